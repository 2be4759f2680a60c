/*
 * Stand-in for ImagePicker 0.6.x (com.lzy.imagepicker), which Maven Central does not serve:
 * ImagePicker, the one set of picker settings that ImageGridActivity follows: the image loader,
 * camera tile, single or multiple choice, cropping (a centred area of focusWidth:focusHeight saved
 * at outPutX x outPutY pixels).
 */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker instance;

    private ImageLoader imageLoader;
    private boolean showCamera = true;
    private boolean crop = true;
    private boolean multiMode = true;
    private boolean saveRectangle = false;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private int outPutX = 800;
    private int outPutY = 800;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    /** Whether a crop is saved as the whole rectangle (with RECTANGLE, the only style here, it always is). */
    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isCrop() {
        return crop && !multiMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }
}
