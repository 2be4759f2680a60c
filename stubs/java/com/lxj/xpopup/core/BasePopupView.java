/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which Maven Central does not serve:
 * core.BasePopupView. The popup is a view shown in a real android.app.Dialog. show() posts the
 * creation to the main thread as the library does: initPopupContent() inflates getImplLayoutId(),
 * then onCreate() and the callback's onCreated() run, then the dialog shows. dismiss() closes it.
 */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;
    private boolean created;
    private PopupAnimator popupAnimator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            doShow();
        }
    };

    public BasePopupView(Context context) {
        super(context);
    }

    public BasePopupView show() {
        handler.removeCallbacks(showTask);
        if (dialog == null || !dialog.isShowing()) {
            handler.post(showTask);
        }
        return this;
    }

    public void dismiss() {
        handler.removeCallbacks(showTask);
        if (dialog != null && dialog.isShowing()) {
            if (popupAnimator != null) {
                popupAnimator.animateDismiss();
            }
            dialog.dismiss();
        }
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Puts the popup's own views in place: the layout of getImplLayoutId(), if any. */
    protected void initPopupContent() {
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        }
    }

    /** Runs once, after the views exist and before the popup shows. */
    protected void onCreate() {
    }

    /** Largest width in pixels, 0 for no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Largest height in pixels, 0 for no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Fixed width in pixels, 0 to fit the content. */
    protected int getPopupWidth() {
        return 0;
    }

    /** Fixed height in pixels, 0 to fit the content. */
    protected int getPopupHeight() {
        return 0;
    }

    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    /** Places the dialog window; the popup kinds override it. */
    void layoutWindow(Window window) {
        window.setGravity(android.view.Gravity.CENTER);
        window.setLayout(getPopupWidth() > 0 ? getPopupWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                getPopupHeight() > 0 ? getPopupHeight() : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = getMaxWidth();
        if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        int maxHeight = getMaxHeight();
        if (maxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void doShow() {
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onCreated();
            }
        }
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            final boolean backDismisses = !Boolean.FALSE.equals(popupInfo.isDismissOnBackPressed);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(!Boolean.FALSE.equals(popupInfo.isDismissOnTouchOutside));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && !backDismisses;
                }
            });
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                layoutWindow(window);
                if (Boolean.TRUE.equals(popupInfo.autoOpenSoftInput)) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        }
        dialog.show();
        if (Boolean.TRUE.equals(popupInfo.autoOpenSoftInput)) {
            EditText input = firstEditText(this);
            if (input != null) {
                input.requestFocus();
            }
        }
        popupAnimator = getPopupAnimator();
        if (popupAnimator != null) {
            popupAnimator.animateShow();
        }
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
