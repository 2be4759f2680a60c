/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which Maven Central does not serve:
 * XPopup.Builder, which takes the settings, then builds a popup (asCustom, asConfirm, asInputConfirm,
 * asCenterList, asLoading, asImageViewer) that its show() puts on screen in a Dialog.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.widget.ImageView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.List;

public class XPopup {

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(Boolean isDismissOnBackPressed) {
            popupInfo.isDismissOnBackPressed = isDismissOnBackPressed;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean isDismissOnTouchOutside) {
            popupInfo.isDismissOnTouchOutside = isDismissOnTouchOutside;
            return this;
        }

        public Builder autoDismiss(Boolean autoDismiss) {
            popupInfo.autoDismiss = autoDismiss;
            return this;
        }

        public Builder autoOpenSoftInput(Boolean autoOpenSoftInput) {
            popupInfo.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback xPopupCallback) {
            popupInfo.xPopupCallback = xPopupCallback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public ConfirmPopupView asConfirm(String title, String content, OnConfirmListener confirmListener) {
            ConfirmPopupView popupView = new ConfirmPopupView(context);
            popupView.setTitleContent(title, content, null);
            popupView.setListener(confirmListener);
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public InputConfirmPopupView asInputConfirm(String title, String content, OnInputConfirmListener inputConfirmListener) {
            InputConfirmPopupView popupView = new InputConfirmPopupView(context);
            popupView.setTitleContent(title, content, null);
            popupView.setListener(inputConfirmListener);
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public CenterListPopupView asCenterList(String title, String[] data, OnSelectListener selectListener) {
            CenterListPopupView popupView = new CenterListPopupView(context);
            popupView.setStringData(title, data);
            popupView.setOnSelectListener(selectListener);
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public LoadingPopupView asLoading(String title) {
            LoadingPopupView popupView = new LoadingPopupView(context);
            popupView.setTitle(title);
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public ImageViewerPopupView asImageViewer(ImageView srcView, int currentPosition, List<Object> urls,
                                                  OnSrcViewUpdateListener srcViewUpdateListener,
                                                  XPopupImageLoader imageLoader) {
            ImageViewerPopupView popupView = new ImageViewerPopupView(context);
            popupView.setSrcView(srcView, currentPosition);
            popupView.setImageUrls(urls);
            popupView.setSrcViewUpdateListener(srcViewUpdateListener);
            popupView.setXPopupImageLoader(imageLoader);
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
