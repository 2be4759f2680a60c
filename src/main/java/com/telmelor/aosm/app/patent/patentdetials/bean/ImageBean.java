/*
 * Holds one patent drawing: its thumbnail address, its large image address and its name, all fixed
 * at construction.
 */
package com.telmelor.aosm.app.patent.patentdetials.bean;

/**
 * 专利附图：缩略图、大图地址和图名（如“图1”）
 */
public class ImageBean {
    private String smallPicUrl;
    private String bigPicUrl;
    private String imageName;

    /**
     * The arguments go in this order: small address, large address, then name.
     */
    public ImageBean(String smallPicUrl, String bigPicUrl, String imageName) {
        this.smallPicUrl = smallPicUrl;
        this.bigPicUrl = bigPicUrl;
        this.imageName = imageName;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public String getImageName() {
        return imageName;
    }
}
