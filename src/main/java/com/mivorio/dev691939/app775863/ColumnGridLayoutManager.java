package com.mivorio.dev691939.app775863;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 *
 * A grid layout manager for a {@link RecyclerView} that can alter its span count depending on how much
 * free space is available.
 *
 */

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Held weakly and reset on detach, so the manager never keeps a detached view alive; with no
     * view, calculateSpanCount returns its argument unchanged.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    /**
     * Last value passed to setSpanCount.
     */
    protected int spanCount;
    /**
     * The count given to the constructor, the starting count for every recalculation, so a
     * reattach does not start from an earlier result.
     */
    private final int initialSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.initialSpanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerRef = new WeakReference<>(view);
        setSpanCount(calculateSpanCount(initialSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    /**
     * Tries optimalCount up to optimalCount + 8 columns, never fewer. optimalCount must be
     * positive or the ideal-width division fails. E.g. ideal width 600, count 2 gives 300 per
     * column; at 1080 wide the widths are 540, 360, 270, 216 (diffs 240, 60, 30, 84), so it stops
     * and returns 4.
     */
    protected final int calculateSpanCount(int optimalCount) {

        final RecyclerView recyclerView = this.recyclerRef.get();
        if (recyclerView != null) {

            // Before the first layout the width is unknown, so the current count is kept and the
            // real one is computed once layout gives a width.
            if (recyclerView.getWidth() == 0) {
                ViewTreeObserver observer = recyclerView.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
                return optimalCount;
            }
            else {

                Context recyclerContext = recyclerView.getContext();
                if(LayoutUtils.isColumnAdjustmentEnabled(recyclerContext)) {
                    int recyclerWidth = recyclerView.getWidth();                            // Actual width of this RecyclerView
                    int optimalColumnWidth = LayoutUtils.getIdealGridWidth(recyclerContext) / optimalCount; // Width we'd ideally like each column to be

                    int closestColumnCount = optimalCount;                                  // Column count that gives a value closest to the ideal with least columns
                    int smallestDiff = Integer.MAX_VALUE;                                   // Difference between the optimal and actual column width
                    int changeInDiff = Integer.MAX_VALUE;                                   // Difference from the previous iteration

                    // Calculate the number of columns that would minimise the difference between the actual and optimal width
                    for(int i = 0; i < 9; i++) {
                        int columnWidth = recyclerWidth / (optimalCount + i);

                        int diff = Math.abs(columnWidth - optimalColumnWidth);
                        if (diff < smallestDiff) {
                            smallestDiff = diff;
                            closestColumnCount = (optimalCount + i);
                        } else if (diff > changeInDiff) {
                            break;
                        }
                        changeInDiff = diff;
                    }
                    return closestColumnCount;
                }
            }
        }
        return optimalCount;
    }

    /**
     * One-shot listener: it removes itself first because global layout fires repeatedly. If the
     * width is still zero, calculateSpanCount registers a new one.
     */
    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            super();
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {

            // removeOnGlobalLayoutListener exists only from API 16; older devices need the
            // deprecated name.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager)this.recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(initialSpanCount));
        }
    }
}
