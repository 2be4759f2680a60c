/*
 * Lets the banner library display images by casting each banner item to a String and loading it
 * with the app's ImageLoader.
 */
package com.telmelor.aosm.app.news;

import android.content.Context;
import android.widget.ImageView;

import com.telmelor.aosm.lib.base.util.ImageLoader;

public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
    @Override
    public void displayImage(Context context, Object content, ImageView imageView) {
        ImageLoader.load(context,imageView, (String)content);
    }
}
