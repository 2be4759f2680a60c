/*
 * Builds a full-screen comment input popup from the comment_pop layout and wires the caller's
 * click listener to the submit button only. After a click, the caller reads what was typed through
 * getCommentText or the exposed EditText. The popup dismisses itself when a touch is released
 * above the pop_layout container.
 */
package com.telmelor.aosm.lib.base.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.telmelor.aosm.lib.base.R;

public class CommentPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private EditText commentEditText;
    private Button submitButton;
    private Button extraButton;

    public CommentPopup(Context context, View.OnClickListener onClickListener) {
        contentView = LayoutInflater.from(context).inflate(R.layout.comment_pop, null);
        submitButton = contentView.findViewById(R.id.comment_submit);
        commentEditText = contentView
                .findViewById(R.id.comment_poped);
        submitButton.setOnClickListener(onClickListener);
        setOutsideTouchable(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取菜单容器顶部位置，点击其上方区域时关闭
                int top=contentView.findViewById(R.id.pop_layout).getTop();
                int y=(int)event.getY();
                // Acts only on release, so a drag that starts above the panel closes it once the
                // finger lifts. For example, with top at 800, a release at y 300 dismisses the
                // popup and a release at y 900 does not.
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<top){
                        dismiss();
                    }

                }
                // Consumes every touch that reaches the content view, whether or not it dismissed
                // the popup.
                return true;
            }
        });
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Together with focusability, this lets the keyboard resize the popup window rather than
        // cover the input.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The colour's alpha byte is zero, so the background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xffffff));
        setAnimationStyle(R.style.take_photo_anim);
    }


    public EditText getCommentEditText() {
        return commentEditText;
    }

    public String getCommentText() {
        return commentEditText.getText().toString();
    }
}
