/*
 * Loads images for XPopup's big-image viewer through the app's ImageLoader, using each image's
 * full address.
 */
package com.telmelor.aosm.app.patent;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.telmelor.aosm.lib.base.util.ImageLoader;

/**
 * 大图浏览弹窗的图片加载器，地址为完整的图片url
 */
public class PopupImageLoader implements XPopupImageLoader {
    @Override
    public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
        // The viewer must be given String addresses; this cast fails for any other type.
        ImageLoader.loadImage(imageView.getContext(), imageView, (String) uri);
    }
}
