/*
 * Stand-in for ImagePicker 0.6.x (com.lzy.imagepicker), which Maven Central does not serve:
 * bean.ImageItem, one picked picture: the path of its file. ImageGridActivity returns a list of them
 * under ImagePicker.EXTRA_RESULT_ITEMS.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
