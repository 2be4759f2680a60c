package com.telmelor.aosm.lib.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;

/**
 * A round action button that slides out of sight while a list it is attached to scrolls down
 * and comes back when it scrolls up.
 */
public class FloatingActionButton extends ImageButton {
    private boolean hidden;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachToListView(AbsListView listView) {
        listView.setOnScrollListener(new FabScrollListener(this));
    }

    /**
     * true slides the button below its parent's bottom edge, false brings it back.
     */
    void toggle(boolean hide) {
        if (hidden == hide) {
            return;
        }
        hidden = hide;
        int distance = 0;
        if (hide) {
            int bottomMargin = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                    ? ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin : 0;
            distance = getHeight() + bottomMargin;
        }
        animate().translationY(distance).setDuration(200).start();
    }
}
