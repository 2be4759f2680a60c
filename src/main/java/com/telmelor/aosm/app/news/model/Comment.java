/*
 * Holds one article comment as strings: id, time, content, nickname, author and avatar. The
 * constructor fills only time, content and nickname, and the others stay null until their setters
 * run.
 */
package com.telmelor.aosm.app.news.model;

public class Comment {

    private String commentId;

    private String time;

    private String content;

    private String nickname;

    private String createdBy;

    private String avatar;

    public Comment(String time, String content, String nickname) {
    this.time = time;
    this.content = content;
    this.nickname = nickname;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        // Joins with no separator, so content "Nice" and nickname "reader" give "Nicereader".
        return content + nickname;
    }
}
