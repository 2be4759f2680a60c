/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which Maven Central does not serve:
 * impl.ConfirmPopupView, a title, a message and the buttons 取消 (android.R.id.button2, closes) and
 * 确定 (android.R.id.button1, calls the OnConfirmListener, then closes unless autoDismiss(false)).
 * Title and message have the ids android.R.id.title and android.R.id.message.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Builds every view in code under the platform ids android.R.id.title, message, button1 and
 * button2, whereas the library inflates its own layout with its own view ids, so lookups by the
 * library's ids find nothing here.
 */
public class ConfirmPopupView extends CenterPopupView {
    protected String title, content, hint;
    protected LinearLayout body;
    private OnConfirmListener confirmListener;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    public ConfirmPopupView setTitleContent(String title, String content, String hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    protected void initPopupContent() {
        int pad = dp(16);
        body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        body.setPadding(pad, pad, pad, pad / 2);
        TextView titleView = new TextView(getContext());
        titleView.setId(android.R.id.title);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        body.addView(titleView);
        TextView contentView = new TextView(getContext());
        contentView.setId(android.R.id.message);
        contentView.setText(content);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        contentView.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        body.addView(contentView);
        addInput(body);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        buttons.addView(button(android.R.id.button2, "取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        buttons.addView(button(android.R.id.button1, "确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
                if (!Boolean.FALSE.equals(popupInfo.autoDismiss)) {
                    dismiss();
                }
            }
        }));
        body.addView(buttons);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Room for an input row between the message and the buttons. */
    void addInput(LinearLayout body) {
    }

    void onConfirmClicked() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    private TextView button(int id, String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        button.setTextColor(Color.parseColor("#12a8bc"));
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        button.setOnClickListener(listener);
        return button;
    }

    int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
