/*
 * Callback that ThumbnailCache.load calls with the finished image for one view.
 */
package com.mivorio.dev691939.app775863;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in its view, unless the view was recycled for another file meanwhile: the
 * view's tag names the file it expects.
 */
public class ThumbnailLoadRequest
{
    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailLoadRequest(ImageView imageView, String assetPath)
    {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void onLoaded(BitmapDrawable image)
    {
        if (assetPath.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(image);
            // A null tag marks the view as filled, so a second delivery for the same path does
            // nothing.
            imageView.setTag(null);
        }
    }
}
