/*
 * Bottom popup with a comment input and two buttons: cancel clears the field and closes the popup,
 * and send passes the typed text to the listener set with setOnClickDoneListener. The text is read
 * from the et_comment view whenever it is needed, so the popup keeps no copy of it. Send neither
 * clears the field nor closes the popup; what happens next is up to the listener.
 */
package com.telmelor.aosm.app.patent.patentdetials;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.lxj.xpopup.core.BottomPopupView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description: 底部评论输入弹窗
 */
public final class CustomEditTextBottomPopup extends BottomPopupView {
    /**
     * Null until a listener is set; until then send does nothing beyond its empty check.
     */
    private OnClickDoneListener clickDone;

    public final void setOnClickDoneListener(@NotNull OnClickDoneListener listener) {
        this.clickDone = listener;
    }

    /**
     * Static accessors for the listener, which the click handlers in onCreate() read through.
     */
    @Nullable
    public static final OnClickDoneListener getClickDone(CustomEditTextBottomPopup popup) {
        return popup.clickDone;
    }

    public static final void setClickDone(CustomEditTextBottomPopup popup, @Nullable OnClickDoneListener listener) {
        popup.clickDone = listener;
    }

    @NotNull
    public final String getComment() {
        // Read fresh on each call, so it reflects what is typed at that moment.
        View view = this.findViewById(R.id.et_comment);
        return ((EditText) view).getText().toString();
    }

    @SuppressLint("WrongViewCast")
    @NotNull
    public final EditText getEditText() {
        View view = this.findViewById(R.id.et_comment);
        return (EditText) view;
    }

    protected void onCreate() {
        super.onCreate();
        // Cancel empties the input before calling dismiss(), so no typed text is left in the field.
        this.findViewById(R.id.cancle_question).setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                ((EditText) CustomEditTextBottomPopup.this.findViewById(R.id.et_comment)).setText("");
                CustomEditTextBottomPopup.this.dismiss();
            }
        });
        this.findViewById(R.id.ask_question).setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                // Any character counts, so a comment of only spaces passes. An empty field shows a
                // toast instead, and no listener is called.
                if (CustomEditTextBottomPopup.this.getComment().length() > 0) {
                    if (CustomEditTextBottomPopup.getClickDone(CustomEditTextBottomPopup.this) != null) {
                        OnClickDoneListener listener = CustomEditTextBottomPopup.getClickDone(CustomEditTextBottomPopup.this);
                        if (listener != null) {
                            listener.onClickDone(CustomEditTextBottomPopup.this.getComment());
                        }
                    }
                } else {
                    ToastUtils.show("输入不能为空！");
                }

            }
        });
    }

    /**
     * The library inflates this layout, which must hold the et_comment, cancle_question and
     * ask_question views that the code looks up.
     */
    protected int getImplLayoutId() {
        return R.layout.custom_edittext_bottom_popup;
    }

    public CustomEditTextBottomPopup(@NotNull Context context) {
        super(context);
    }

    public interface OnClickDoneListener {
        void onClickDone(@NotNull String question);
    }
}
