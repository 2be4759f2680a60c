/*
 * Builds the loading dialog in code on the first show and reuses that one Dialog afterwards, so
 * show and dismiss can be called repeatedly without stacking dialogs.
 */
package com.telmelor.aosm.lib.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The modal "loading" dialog of a screen. dismiss is safe when it is not showing.
 */
public class DialogUtils {
    private final Context context;
    private Dialog dialog;

    public DialogUtils(Context context) {
        this.context = context;
    }

    public void show() {
        // A finishing activity gets no dialog; the call just returns.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER_VERTICAL);
            // 16 dp of padding, scaled by dip2px, goes around the content and between the spinner
            // and the text.
            int padding = AppHelper.dip2px(context, 16);
            content.setPadding(padding, padding, padding, padding);
            content.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText("加载中...");
            text.setPadding(padding, 0, 0, 0);
            content.addView(text);
            dialog = new Dialog(context);
            dialog.setContentView(content);
            // Neither Back nor a touch outside closes it; only dismiss does.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        // A second show while the dialog is visible does nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
