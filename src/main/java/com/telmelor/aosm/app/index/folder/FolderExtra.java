package com.telmelor.aosm.app.index.folder;

/**
 * A count with a name and a note (the update check keeps the server's version, update content
 * and slogan in one).
 */
public class FolderExtra {
    private int extraCount;
    private String extraName;
    private String extraNote;

    public int getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public String getExtraName() {
        return extraName;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    public String getExtraNote() {
        return extraNote;
    }

    public void setExtraNote(String extraNote) {
        this.extraNote = extraNote;
    }
}
