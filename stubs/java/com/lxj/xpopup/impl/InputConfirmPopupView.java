/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which Maven Central does not serve:
 * impl.InputConfirmPopupView, a confirm popup with an EditText (android.R.id.edit). 确定 hands the
 * typed text to the OnInputConfirmListener. inputContent, when set before the popup is created
 * (creation is posted by show()), is put in the field.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    public String inputContent;
    private EditText input;
    private OnInputConfirmListener inputConfirmListener;

    public InputConfirmPopupView(Context context) {
        super(context);
    }

    public InputConfirmPopupView setListener(OnInputConfirmListener inputConfirmListener) {
        this.inputConfirmListener = inputConfirmListener;
        return this;
    }

    public EditText getEditText() {
        return input;
    }

    @Override
    void addInput(LinearLayout body) {
        input = new EditText(getContext());
        input.setId(android.R.id.edit);
        input.setSingleLine(true);
        if (!TextUtils.isEmpty(hint)) {
            input.setHint(hint);
        }
        body.addView(input, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (!TextUtils.isEmpty(inputContent)) {
            input.setText(inputContent);
            input.setSelection(inputContent.length());
        }
    }

    @Override
    void onConfirmClicked() {
        if (inputConfirmListener != null) {
            inputConfirmListener.onConfirm(input.getText().toString());
        }
    }
}
