/*
 * Compares a theme name with the app's theme_name string resource. A null themeName throws.
 */
package com.mivorio.dev691939.app775863;

import android.content.Context;

public class ActivityHelper
{
    /**
     * The app's theme name is the setting R.string.theme_name.
     */
    public boolean hasTheme(Context context, String themeName)
    {
        return themeName.equals(context.getString(R.string.theme_name));
    }
}
