package com.telmelor.aosm.lib.base.news;

public class NewsBean {
    private String title;
    private String image;
    private String source;
    private String time;
    /**
     * NewsAdapter uses layout B for 3 and layout A for any other value; it is 0 when never set.
     */
    private int type;
    private String id;
    private String clickNum;
    private String contentUrl;
    private String shareUri;
    private String label;
    private String topImage;
    private String homeImage;
    private String typeStr;

    public String getTypeStr() {
        // Returns "" for null, so callers can use string methods on the result without a null
        // check.
        return typeStr == null ? "" : typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public void setHomeImage(String homeImage) {
        this.homeImage = homeImage;
    }

    public String getHomeImage() {
        return homeImage;
    }

    public void setTopImage(String topImage) {
        this.topImage = topImage;
    }

    public String getTopImage() {
        return topImage;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getShareUri() {
        return shareUri;
    }

    public void setShareUri(String shareUri) {
        this.shareUri = shareUri;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClickNum(String clickNum) {
        this.clickNum = clickNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getClickNum() {
        return clickNum;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Labels source as pn and uses lowercase keys for clickNum, topImage and homeImage.
        // typeStr is printed from the field, so a null shows as null rather than the empty string
        // that getTypeStr gives.
        return "NewsBean{" +
                "title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", pn='" + source + '\'' +
                ", time='" + time + '\'' +
                ", type=" + type +
                ", id='" + id + '\'' +
                ", clicknum='" + clickNum + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", shareUri='" + shareUri + '\'' +
                ", label='" + label + '\'' +
                ", topimage='" + topImage+ '\'' +
                ", homeimage='" + homeImage + '\'' +
                ", typeStr='" + typeStr + '\'' +
                '}';
    }
}
