/*
 * Stand-in for ImagePicker 0.6.x (com.lzy.imagepicker), which Maven Central does not serve:
 * view.CropImageView, here only its Style (the shape of the crop area; the app uses RECTANGLE).
 */
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style { RECTANGLE }
}
