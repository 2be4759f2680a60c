package com.telmelor.aosm.lib.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telmelor.aosm.lib.base.R;

/**
 * Loads an image URL (or file path) into a view through Glide; where it can't be loaded, the view shows
 * the plain avatar_default instead.
 */
public class ImageLoader {

    public static void load(Context context, ImageView imageView, String url) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).load(url).error(R.drawable.avatar_default).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        load(context, imageView, url);
    }
}
