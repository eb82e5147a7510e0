/*
 * Asks the package manager whether the attach and set-wallpaper intents have handlers, and starts
 * the wallpaper picker.
 */
package com.mivorio.dev691939.app775863;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperCompat
{
    /**
     * True when some app takes ACTION_ATTACH_DATA for images, so "Set as" can be offered.
     */
    public static boolean prefersAttachIntent()
    {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    public static boolean hasWallpaperPicker()
    {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openWallpaperPicker(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * resolveActivity returns null when no activity matches, and nothing is started. It uses the
     * application instance, so the application's onCreate must have run.
     */
    private static boolean isHandled(Intent intent)
    {
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
