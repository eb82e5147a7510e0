/*
 * Reads two layout settings from resources: whether column adjustment is on, and the ideal grid
 * width converted to whole pixels.
 */
package com.mivorio.dev691939.app775863;

import android.content.Context;

public final class LayoutUtils
{
    public static boolean isColumnAdjustmentEnabled(Context context)
    {
        return context.getResources().getBoolean(R.bool.column_adjustment_enabled);
    }

    public static int getIdealGridWidth(Context context)
    {
        return context.getResources().getDimensionPixelSize(R.dimen.ideal_grid_width);
    }
}
