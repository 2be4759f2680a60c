package com.telmelor.aosm.lib.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image URL (or file path) into a view through Glide.
 */
public class ImageLoader {

    public static void load(Context context, ImageView imageView, String url) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        load(context, imageView, url);
    }
}
