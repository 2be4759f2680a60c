/*
 * Wraps a response with a success indicator, a message, an error type and a list of patent
 * results. success is a String rather than a boolean, so callers compare its text, and datas is
 * null until it is set.
 */
package com.telmelor.aosm.app.projectlibrary.bean;

import java.util.List;

public class StatusBean {
    private String success;
    private String message;
    private String errorType;
    private List<PatentItemBean> datas;

    @Override
    public String toString() {
        // Prints the whole datas list, so each PatentItemBean's own toString appears inside the
        // output.
        return "StatusBean [success=" + success + ", message=" + message + ", errorType=" + errorType + ", datas=" +
                datas + "]";
    }
    public String getSuccess() {
        return success;
    }
    public void setSuccess(String success) {
        this.success = success;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getErrorType() {
        return errorType;
    }
    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }
    public List<PatentItemBean> getDatas() {
        return datas;
    }
    public void setDatas(List<PatentItemBean> datas) {
        this.datas = datas;
    }
}
