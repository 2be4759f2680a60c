package com.telmelor.aosm.app.qa.bean;

/**
 * One answer to a question, as the answers reply lists it. feelGood tells whether the signed-in
 * user likes it; deletable ("true"/"false") whether the user may delete it.
 */
public class AskBean {
    private String id;
    private String name;
    private String userHeader;
    private String time;
    private String comments;
    private int feelGoodNum;
    private boolean feelGood;
    private String deletable;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserHeader() {
        return userHeader;
    }

    public String getTime() {
        return time;
    }

    public String getComments() {
        return comments;
    }

    public int getFeelGoodNum() {
        return feelGoodNum;
    }

    public void setFeelGoodNum(int feelGoodNum) {
        this.feelGoodNum = feelGoodNum;
    }

    public boolean isFeelGood() {
        return feelGood;
    }

    public void setFeelGood(boolean feelGood) {
        this.feelGood = feelGood;
    }

    public String isDeletable() {
        return deletable;
    }
}
