/*
 * Spaces RecyclerView items evenly by giving every item the same pixel inset on all four sides.
 */
package com.mivorio.dev691939.app775863;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class GridSpacingDecoration
    extends RecyclerView.ItemDecoration
{
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp)
    {
        // The spacing is halved before conversion. 8dp at density 2.0 gives 4dp, which is 8px per
        // side and 16px between items. The cast truncates, so 3dp at density 1.5 gives 2.25px and
        // ends as 2px.
        halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp / 2,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Half the spacing on every side of each item gives the full spacing between neighbours.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
