/*
 * Robolectric shadow that replaces WallpaperManager.setStream and records the bytes in a static
 * field that tests read.
 */
package com.mivorio.dev691939.app775863;

import android.app.WallpaperManager;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stands in for a device's wallpaper service: Robolectric 4.18.1's own shadow of WallpaperManager
 * names a class that SDK 35 lacks. Keeps the bytes last set.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperManager
{
    /**
     * Static, so it keeps an earlier test's bytes until another setStream call overwrites them.
     */
    static byte[] wallpaper;

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which)
            throws IOException
    {
        // Reads the stream to its end. The crop hint, backup flag and which are ignored, and 1 is
        // returned as a nonzero wallpaper id.
        wallpaper = data.readAllBytes();
        return 1;
    }
}
