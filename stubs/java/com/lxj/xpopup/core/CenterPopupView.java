/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which Maven Central does not serve:
 * core.CenterPopupView, a popup in the middle of the screen, at most 86% of the screen wide.
 */
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.86f);
    }
}
