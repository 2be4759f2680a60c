/*
 * Compound view of a title text and a delete button, inflated from a layout into this
 * LinearLayout. Pressing the button reports the view's own tag to the registered OnDeleteListener,
 * so callers set the tag to the item id before showing the view.
 */
package com.telmelor.aosm.app.projectlibrary.nlevetreelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.aosm.R;

public class deledeTextView extends LinearLayout {
    private ImageButton deleteButton = null;
    private TextView titleView = null;
    private OnDeleteListener listener;

    public deledeTextView(Context context) {
        this(context, null);
    }

    public deledeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain imbtn and title_tv, because the two lookups below use them
        // without a check.
        LayoutInflater.from(context).inflate(R.layout.delete_textview, this, true);
        deleteButton = (ImageButton) findViewById(R.id.imbtn);
        titleView = (TextView) findViewById(R.id.title_tv);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is cast to String, so a non-null tag of another type throws
                // ClassCastException. With no listener set, the press is ignored.
                if (listener != null)
                    listener.onDelete((String) getTag());
            }
        });

    }

    public void setText(String text) {
        this.titleView.setText(text);
    }

    public String getText() {
        return (String) titleView.getText();
    }

    public void setOnDelelteListenr(OnDeleteListener onDeleteListener) {
        this.listener = onDeleteListener;
    }
}
