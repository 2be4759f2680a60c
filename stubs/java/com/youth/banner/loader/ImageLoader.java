/*
 * Stand-in for Banner 1.4.x (com.youth.banner), which Maven Central does not serve:
 * loader.ImageLoader, which puts one banner picture (path) into the ImageView the Banner made.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
