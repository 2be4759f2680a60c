/*
 * Holds a login reply: a success flag, an error type code, a message, and a nested DataBean with
 * the user's name, token, nickname, head image URI and numeric id. Each field has a plain getter
 * and setter with no checks, so any value, null included, is stored as given. Both classes build
 * their toString from every field, so printing a LoginBean also prints its DataBean in full, token
 * included.
 */
package com.telmelor.aosm.app.login;

public class LoginBean {

    private boolean success;
    /**
     * Plain int code; LoginPresenter.parseLoginResponse treats the text form "2" of this field as
     * a reply to discard.
     */
    private int errorType;
    private String message;
    private DataBean data;

    @Override
    public String toString() {
        // Appends data through its own toString, so a null data prints as the word null rather
        // than failing.
        return "LoginBean{" +
                "success=" + success +
                ", errorType=" + errorType +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean can be built and filled without an enclosing LoginBean.
     */
    public static class DataBean {

        private String username;
        private String token;
        private String nickname;
        private String headUri;
        /**
         * Kept as an int here, while parseLoginResponse keeps the same userid as a string in its
         * map.
         */
        private int userid;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadUri() {
            return headUri;
        }

        public void setHeadUri(String headUri) {
            this.headUri = headUri;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        @Override
        public String toString() {
            // Writes the token out as plain text alongside the other fields.
            return "DataBean{" +
                    "username='" + username + '\'' +
                    ", token='" + token + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", headUri='" + headUri + '\'' +
                    ", userid=" + userid +
                    '}';
        }
    }
}
