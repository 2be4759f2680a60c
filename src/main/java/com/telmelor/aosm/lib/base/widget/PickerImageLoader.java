/*
 * Adapts the image picker library's loader interface to the app's own ImageLoader utility.
 */
package com.telmelor.aosm.lib.base.widget;

import android.app.Activity;
import android.widget.ImageView;

import com.telmelor.aosm.lib.base.util.ImageLoader;

public class PickerImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

    /**
     * Width and height are ignored; only the activity, view and path are passed on.
     */
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoader.load(activity, imageView, path);
    }

    @Override
    public void clearMemoryCache() {

    }
}
