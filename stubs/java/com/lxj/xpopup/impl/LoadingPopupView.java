/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which Maven Central does not serve:
 * impl.LoadingPopupView, a spinning ProgressBar beside its title (android.R.id.message).
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * Builds its dark box in code, whereas the library inflates its own layout, so the title here
 * carries android.R.id.message rather than the library's own view id.
 */
public class LoadingPopupView extends CenterPopupView {
    private String title;

    public LoadingPopupView(Context context) {
        super(context);
    }

    public LoadingPopupView setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void initPopupContent() {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout body = new LinearLayout(getContext());
        body.setGravity(Gravity.CENTER_VERTICAL);
        body.setBackgroundColor(Color.parseColor("#CC000000"));
        body.setPadding(pad, pad, pad, pad);
        body.addView(new ProgressBar(getContext()));
        TextView titleView = new TextView(getContext());
        titleView.setId(android.R.id.message);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(pad, 0, 0, 0);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        body.addView(titleView);
        addView(body, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
