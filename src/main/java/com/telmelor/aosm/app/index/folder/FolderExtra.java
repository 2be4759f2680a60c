package com.telmelor.aosm.app.index.folder;

/**
 * The server's version info for the update check: the version code, the update content and the
 * slogan the update dialog shows.
 */
public class FolderExtra {
    private int versionCode;
    private String updateContent;
    private String storeSlogan;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getStoreSlogan() {
        return storeSlogan;
    }

    public void setStoreSlogan(String storeSlogan) {
        this.storeSlogan = storeSlogan;
    }
}
