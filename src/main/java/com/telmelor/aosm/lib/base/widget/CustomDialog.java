/*
 * Builds a titleless dialog from the custom_dialog layout with a title, a message and two text
 * buttons. The Builder only gathers values. create inflates the layout, fills the texts, gives
 * each button to bind with its text, listener and button code, and sets the layout as content.
 * Each create call returns a new dialog, so one Builder can make several.
 */
package com.telmelor.aosm.lib.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telmelor.aosm.lib.base.R;

/**
 * A dialog with a title, a message and up to two buttons, made through its Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Setters return the builder so calls chain; any field may stay null.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * A button is shown only when its text was set; a click calls its listener with
         * BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // This must run before setContentView, which create calls last; it removes the
            // window's own title bar so only the layout's title shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Title and message are set even when null; TextView shows null as empty text.
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            bind(dialog, (TextView) layout.findViewById(R.id.dialog_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, (TextView) layout.findViewById(R.id.dialog_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private void bind(final CustomDialog dialog, TextView button, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
            // A button without text is GONE and takes no space; its listener is then never used.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the dialog stays open unless the listener dismisses it;
                    // with none, a click just closes the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
