package com.telmelor.aosm.app.patent.patentdetials.detailsimage.model;

import java.util.ArrayList;

/**
 * 图片信息bean
 */
public class PatentImageBean {

    private String name;
    private String url;
    private String path;
    private ArrayList<String> images;
    private ArrayList<String> thumbnails;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Unlike getThumbnails, this returns null when never set.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    // 返回缩略图列表，未设置时返回空列表
    public ArrayList<String> getThumbnails() {
        // Each call without a stored list builds a new empty one, so items added to it are lost;
        // use setThumbnails to keep a list.
        if (thumbnails == null) return new ArrayList<>();
        return thumbnails;
    }

    public void setThumbnails(ArrayList<String> thumbnails) {
        this.thumbnails = thumbnails;
    }
}
