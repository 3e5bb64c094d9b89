/*
 * Holds one titled report value as two strings, title and value_description, with plain getters
 * and setters and no checks, so both stay null until set.
 */
package com.dortefen.guchejia.cydera.bean;

public class DetailReportValueBean {

    private String title;
    private String value_description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue_description() {
        return value_description;
    }

    public void setValue_description(String value_description) {
        this.value_description = value_description;
    }
}
