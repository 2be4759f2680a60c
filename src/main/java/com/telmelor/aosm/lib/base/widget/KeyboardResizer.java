/*
 * Keeps an activity's content view as tall as the visible window frame, shrinking it when the soft
 * keyboard covers part of the screen. On each global layout pass it measures the visible frame
 * and, if that changed, resets the content view's layout height.
 */
package com.telmelor.aosm.lib.base.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizer {
    public static void attach(Activity activity) {
        // Only the layout listener it registers holds a reference to the instance.
        new KeyboardResizer(activity);
    }

    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    private KeyboardResizer(Activity activity) {
        FrameLayout contentContainer = activity.findViewById(android.R.id.content);
        // Requires the activity's content view to be set already; otherwise getChildAt(0) returns
        // null.
        this.contentView = contentContainer.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resizeContent();
                    }
                });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView
                .getLayoutParams();
    }

    private void resizeContent() {
        int usableHeightNow = computeUsableHeight();
        // Skipping unchanged heights keeps requestLayout below from re-requesting layout on every
        // pass it triggers.
        if (usableHeightNow != lastVisibleHeight) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Both branches set the visible height. For example, a root of 2000 and a visible
            // height of 1100 give a difference of 900, which is above the 500 quarter, so the
            // height becomes 2000 - 900 = 1100.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                contentLayoutParams.height = usableHeightNow;
            }
            contentView.requestLayout();
            lastVisibleHeight = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
