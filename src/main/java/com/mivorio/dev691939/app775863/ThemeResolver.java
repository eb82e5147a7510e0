/*
 * Looks up colorPrimary in the context's theme. resolveRefs true follows references so data holds
 * the final color, and data stays 0 if nothing resolves.
 */
package com.mivorio.dev691939.app775863;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeResolver
{
    public static int resolveToolbarColor(Context context)
    {
        TypedValue colorValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, colorValue, true);
        return colorValue.data;
    }
}
