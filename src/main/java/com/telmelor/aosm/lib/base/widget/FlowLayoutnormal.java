package com.telmelor.aosm.lib.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FlowLayout whose gaps between children are set in code (patent status tags).
 */
public class FlowLayoutnormal extends FlowLayout {

    public FlowLayoutnormal(Context context) {
        super(context);
    }

    public FlowLayoutnormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }
}
