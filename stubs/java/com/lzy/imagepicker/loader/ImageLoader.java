/*
 * Stand-in for ImagePicker 0.6.x (com.lzy.imagepicker), which Maven Central does not serve:
 * loader.ImageLoader, which the picker's grid uses to show each picture.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
