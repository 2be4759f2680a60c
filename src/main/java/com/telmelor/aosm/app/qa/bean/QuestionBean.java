/*
 * Data holders for the question replies. Their fields are filled by matching JSON keys, as
 * QuestionDetailsActivity does with Gson for QuestionInfo, and the classes expose getters only. A
 * field stays null, or false for success, when its key is missing from the reply.
 */
package com.telmelor.aosm.app.qa.bean;

import java.util.List;

/**
 * The reply of the question lists (search, my questions): success and the questions. The
 * question details reply's data is one QuestionInfo.
 */
public class QuestionBean {
    private boolean success;
    private String message;
    /**
     * Null when the reply has no "data" key, so callers must check before iterating.
     */
    private List<QuestionInfo> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<QuestionInfo> getData() {
        return data;
    }

    public static class QuestionInfo {
        private String id;
        private String questionId;
        private String title;
        private String content;
        private String name;
        /**
         * Kept as strings, so any counts come back exactly as the reply wrote them.
         */
        private String commentCount;
        private String readCount;
        private String time;

        public String getId() {
            return id;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getName() {
            return name;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public String getReadCount() {
            return readCount;
        }

        public String getTime() {
            return time;
        }
    }
}
