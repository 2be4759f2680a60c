/*
 * Holds a value, a label and a code as strings, all null until set; nothing here links the three.
 */
package com.telmelor.aosm.app.news.model;

public class Option {

    private String value;

    private String label;

    private String code;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
