/*
 * Names the audio states as a nested enum whose only constant is Paused.
 */
package com.mivorio.dev691939.app775863;

/**
 * Holds the playback states InterstitialHelperBase's receiver reads. Nothing in this program plays
 * audio: there is no player and no service.
 */
public class MediaPlayerService
{
    public enum AudioState
    {
        Paused
    }
}
