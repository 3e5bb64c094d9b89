/*
 * Turns a picked ColorBean into an event carrying its text and value, fixed at construction and
 * exposed through getters only.
 */
package com.dortefen.guchejia.model;

import com.dortefen.guchejia.event.BaseEvent;

/**
 * 功能:车身颜色选择 (the colour picked in the estimate form)
 */
public class CarColorEvent extends BaseEvent {

    private String text;
    private String value;

    public CarColorEvent(JingzhunFilterBean.ColorBean colorBean) {
        // A null bean still yields an event, with both fields null.
        if (colorBean != null) {
            text = colorBean.getText();
            value = colorBean.getValue();
        }
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
