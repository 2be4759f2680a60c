package com.telmelor.aosm.app.patent.patentdetials.detailsimage.model;

import java.util.ArrayList;

/**
 * 图片信息bean
 */
public class PatentImageBean {

    private String success;
    private String errorType;
    private String message;
    private ArrayList<String> images;
    private ArrayList<String> imageNames;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Unlike getImageNames, this returns null when never set.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    // 返回图名列表，未设置时返回空列表
    public ArrayList<String> getImageNames() {
        // Each call without a stored list builds a new empty one, so items added to it are lost;
        // use setImageNames to keep a list.
        if (imageNames == null) return new ArrayList<>();
        return imageNames;
    }

    public void setImageNames(ArrayList<String> imageNames) {
        this.imageNames = imageNames;
    }
}
