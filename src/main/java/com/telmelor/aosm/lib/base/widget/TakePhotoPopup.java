/*
 * Builds a bottom photo-source popup from the select_hearimg layout. Its take-photo and
 * select-album buttons both call the caller's listener. Cancel and the empty area close the popup
 * without notifying the caller.
 */
package com.telmelor.aosm.lib.base.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telmelor.aosm.lib.base.R;

public class TakePhotoPopup extends PopupWindow {
    private View contentView;
    private Button takePhotoButton;
    private Button selectAlbumButton;
    private Button cancelButton;
    private View emptyArea;
    private Context context;

    public TakePhotoPopup(Context context, View.OnClickListener onClickListener) {
        contentView = LayoutInflater.from(context).inflate(R.layout.select_hearimg, null);
        takePhotoButton = contentView.findViewById(R.id.headimg_take_photo);
        selectAlbumButton = contentView.findViewById(R.id.headimg_select_album);
        cancelButton = contentView.findViewById(R.id.headimg_cancle);
        emptyArea= contentView.findViewById(R.id.popup_enpty);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        emptyArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // One listener serves both choices; it receives the clicked view, so it must tell them
        // apart by view id.
        selectAlbumButton.setOnClickListener(onClickListener);
        takePhotoButton.setOnClickListener(onClickListener);
        setOutsideTouchable(true);
        setContentView(contentView);
        // Width fills the screen while height follows the inflated layout.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key input, so a back press can dismiss it.
        setFocusable(true);
        // Partly transparent black backdrop behind the popup content.
        setBackgroundDrawable(new ColorDrawable(0x40000000));
        setAnimationStyle(R.style.take_photo_anim);

    }




}
