/*
 * Empty Parcelable: it writes nothing and its creator reads nothing, so an item comes back from a
 * Parcel as a fresh instance.
 */
package com.mivorio.dev691939.app775863;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item InterstitialHelperBase keeps while playback is paused. Nothing in this program
 * plays audio, so it carries no fields.
 */
public class AudioItem
    implements Parcelable
{
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
    {
        @Override
        public AudioItem createFromParcel(Parcel source)
        {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes nothing, to match createFromParcel, which reads nothing. Any field added must be
     * written here and read there in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }
}
