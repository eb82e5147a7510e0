package com.mivorio.dev691939.app775863;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

final class TestSupport
{
    /**
     * The cache outlives a test, as it outlives a screen in the app; each test starts with none so
     * that its images arrive through a load.
     */
    static void forgetCachedImages() throws ReflectiveOperationException
    {
        Field instance = ThumbnailCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs the main looper until every shown ImageView of the activity has its image; Glide
     * delivers on the main looper from its own threads. Gives up after five seconds.
     */
    static void waitForImages(Activity activity) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 5000;
        do
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (allImagesShown(activity.getWindow().getDecorView()))
            {
                return;
            }
            Thread.sleep(10);
        }
        while (System.currentTimeMillis() < deadline);
    }

    private static boolean allImagesShown(View view)
    {
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() == null)
        {
            return false;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                if (!allImagesShown(group.getChildAt(i)))
                {
                    return false;
                }
            }
        }
        return true;
    }
}
