/*
 * Drives a floating action button from a list's scroll direction, passing the direction to the
 * button's toggle and hiding the button while the list rests at its very top. Each onScroll call
 * compares the first visible position and its child's top offset with the values saved by the
 * previous call. onScrollStateChanged only records whether a touch scroll is in progress.
 */
package com.telmelor.aosm.lib.base.widget;

import android.view.View;
import android.widget.AbsListView;

class FabScrollListener implements AbsListView.OnScrollListener {
    private static final int TOUCH_SCROLL_STATE = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    /**
     * Touch is currently scrolling the list
     */
    private boolean isTouchScrolling = false;
    private final FloatingActionButton fab;
    private int lastFirstVisibleItem, lastTop, scrollState;
    private boolean hasScrolled;

    FabScrollListener(FloatingActionButton floatingActionButton) {
        this.fab = floatingActionButton;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        fab.setVisibility(View.VISIBLE);
        View topChild = view.getChildAt(0);
        // An empty list has no child, so its offset counts as 0.
        int top = topChild != null ? topChild.getTop() : 0;

        boolean isScrollingDown;
        boolean hasVerticalScroll;  // False if just the first visible view has changed
        // With the same first item, direction comes from its pixel offset. For example, lastTop
        // -20 and top -45 mean the content moved up, so the list is scrolling down, and the
        // 25-pixel change passes the jitter check of more than 1.
        if (lastFirstVisibleItem == firstVisibleItem) {
            isScrollingDown = top < lastTop;
            hasVerticalScroll = Math.abs(lastTop - top) > 1;
        } else {
            isScrollingDown = firstVisibleItem > lastFirstVisibleItem;
            hasVerticalScroll = true;
        }
        fab.setVisibility(View.VISIBLE);
        // hasScrolled skips the first callback, whose saved values are still the initial zeros.
        if (hasVerticalScroll && hasScrolled) {
            fab.toggle(isScrollingDown);
            fab.setVisibility(View.VISIBLE);
        }
        lastFirstVisibleItem = firstVisibleItem;
        lastTop = top;
        hasScrolled = true;
        if (firstVisibleItem == 0) {
            View firstChild = view.getChildAt(0);
            // The list is at the top only when item 0 sits flush at offset 0.
            if (firstChild != null && firstChild.getTop() == 0) {
                fab.toggle(true);
                fab.setVisibility(View.INVISIBLE);
            }
        } else {
            fab.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        fab.setVisibility(View.VISIBLE);
        if (scrollState == TOUCH_SCROLL_STATE) {
            isTouchScrolling = true;
        } else {
            isTouchScrolling = false;
        }
    }
}
