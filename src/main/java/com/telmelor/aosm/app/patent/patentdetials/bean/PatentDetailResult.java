/*
 * Holds a parsed details response: the top-level success, errorType and message texts plus the
 * flattened data map that PatentDetailsPresenter.parseResult fills.
 */
package com.telmelor.aosm.app.patent.patentdetials.bean;

import java.util.Map;

public class PatentDetailResult {

    private String success;

    private String errorType;

    private String message;

    /**
     * Stays null when the response had no data array; the getters here return null rather than
     * empty values.
     */
    private Map<String,String> data;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
