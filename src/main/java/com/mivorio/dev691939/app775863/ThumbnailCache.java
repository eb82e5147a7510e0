/*
 * Process-wide image cache keyed by asset path. getInstance builds one instance on the application
 * context. load returns a cached drawable, or starts a Glide load whose result is stored and then
 * handed to the caller's ThumbnailLoadRequest.
 */
package com.mivorio.dev691939.app775863;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Images of the app's assets, kept in memory up to an eighth of the heap, counted in bytes. Glide
 * loads what is not cached yet.
 */
public class ThumbnailCache
{
    private static ThumbnailCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> memoryCache;

    public static synchronized ThumbnailCache getInstance(Context context)
    {
        if (instance == null)
        {
            // The application context is kept instead of the caller's, so the single instance
            // never holds on to an activity.
            instance = new ThumbnailCache(context.getApplicationContext());
        }
        return instance;
    }

    private ThumbnailCache(Context context)
    {
        this.context = context;
        // The budget is in bytes: a 256 MB heap gives 32 MB. Beyond it, the least recently used
        // images are evicted.
        memoryCache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
        {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable image)
            {
                // Counting in bytes matches the byte budget. A 1000 by 1000 ARGB_8888 bitmap
                // counts as 4,000,000.
                return image.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Returns the cached image, or null after starting a load that hands the image to request.
     */
    public BitmapDrawable load(final String assetPath, final ThumbnailLoadRequest request)
    {
        BitmapDrawable cachedImage = memoryCache.get(assetPath);
        if (cachedImage == null)
        {
            Glide.with(context)
                    .load(Uri.parse("file:///android_asset/" + assetPath))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>()
                    {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation)
                        {
                            BitmapDrawable image = new BitmapDrawable(context.getResources(), bitmap);
                            // The image is stored before the request is notified, so a later load
                            // of the same path is a hit.
                            memoryCache.put(assetPath, image);
                            request.onLoaded(image);
                        }
                    });
        }
        // Null on a miss, even when the image arrives moments later through the request.
        return cachedImage;
    }
}
