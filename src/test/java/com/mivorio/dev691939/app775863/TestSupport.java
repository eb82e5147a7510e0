/*
 * Shared test helpers reach app resources, assets, the package-manager and content-resolver
 * shadows, the ThumbnailCache singleton and the main looper. Tests use them to fake another app's
 * activity, grant storage as though the user agreed, read back MediaStore inserts, and pump the
 * looper until Glide has filled every visible image.
 */
package com.mivorio.dev691939.app775863;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

final class TestSupport
{
    static final String PHOTO_DIR = "Gallery142517/gallery_775863_691939_142517/";

    /**
     * An index outside the photo array throws ArrayIndexOutOfBoundsException.
     */
    static String photoFile(int position)
    {
        return RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.Gallery142517_photo_files)[position];
    }

    static byte[] assetBytes(String path) throws Exception
    {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path))
        {
            return in.readAllBytes();
        }
    }

    /**
     * The ResolveInfo names an activity in another package. When it is added to the
     * package-manager shadow for an intent, that intent resolves, and name tells the fakes apart.
     */
    static ResolveInfo resolveInfo(String name)
    {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = name;
        return info;
    }

    static void grantStorage(Activity activity)
    {
        // The grant comes first so that the permission checks run from the callback already see it
        // granted. The callback is then called directly with request code 2, as the system would
        // after the user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });
    }

    /** The file path in the index-th MediaStore insert. */
    static String insertedData(int index)
    {
        // index counts inserts in the order they went through the application's content resolver.
        // An index past them throws IndexOutOfBoundsException.
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()
                .get(index).getContentValues().getAsString(MediaStore.Images.Media.DATA);
    }

    /**
     * The cache outlives a test, as it outlives a screen in the app; each test starts with none so
     * that its images arrive through a load.
     */
    static void forgetCachedImages() throws ReflectiveOperationException
    {
        // This is found by name, so renaming the static field in ThumbnailCache makes it throw
        // NoSuchFieldException.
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
        // On timeout the loop just returns, so the caller's own assertions must catch images that
        // never arrived.
        long deadline = System.currentTimeMillis() + 5000;
        do
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (allImagesShown(activity.getWindow().getDecorView()))
            {
                return;
            }
            // Sleeping gives Glide's worker threads time to post results for the next idle to run.
            Thread.sleep(10);
        }
        while (System.currentTimeMillis() < deadline);
    }

    private static boolean allImagesShown(View view)
    {
        // Only a shown ImageView with no drawable counts as waiting. Hidden ones are ignored, and
        // the walk stops at the first one still empty.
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
