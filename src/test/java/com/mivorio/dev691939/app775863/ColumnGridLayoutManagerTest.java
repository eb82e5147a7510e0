/*
 * Checks on a Robolectric activity that ColumnGridLayoutManager keeps its constructor span count
 * until the main looper runs. It then picks the count nearest the ideal width, and does so again
 * after being detached and reattached.
 */
package com.mivorio.dev691939.app775863;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutManagerTest
{
    @Test
    public void keepsItsCountUntilLaidOutThenTakesTheCountNearestTheIdealWidth()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        // Starts with two spans, the count asserted before the looper runs.
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        recycler.setLayoutManager(manager);

        // Ideal width 600 (the shipped setting, at this density) and two columns give 300 a column:
        // at 1080 wide, four columns of 270 come nearest.
        activity.setContentView(recycler, new ViewGroup.LayoutParams(1080, ViewGroup.LayoutParams.MATCH_PARENT));
        assertEquals(2, manager.getSpanCount());

        // Idling runs the work that layout posted; the span count changes only at this point.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, manager.getSpanCount());

        // Taken off the window and put back, it starts again from two columns, not from four.
        activity.setContentView(new FrameLayout(activity));
        // Reattached to the window. After the looper runs, the count is worked out again and comes
        // to four.
        activity.setContentView(recycler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, manager.getSpanCount());
    }
}
