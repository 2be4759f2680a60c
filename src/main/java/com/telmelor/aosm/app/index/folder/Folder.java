/*
 * Plain mutable bean built through its implicit no-argument constructor; id and collectSize are
 * both strings, so a count such as "12" must be parsed before any arithmetic.
 */
package com.telmelor.aosm.app.index.folder;

/**
 * A favourites folder: its id, name and how many patents it holds.
 */
public class Folder {
    private String id;
    private String folderName;
    private String collectSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getCollectSize() {
        return collectSize;
    }

    public void setCollectSize(String collectSize) {
        this.collectSize = collectSize;
    }
}
