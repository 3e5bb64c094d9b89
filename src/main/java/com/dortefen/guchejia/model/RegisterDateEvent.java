/*
 * An event carrying a register date twice, as a display text and as a value string, both set by
 * the constructor. Each setter changes only its own field, so a caller updating one should update
 * the other too.
 */
package com.dortefen.guchejia.model;

import com.dortefen.guchejia.event.BaseEvent;

public class RegisterDateEvent extends BaseEvent {

    private String registerDateText;
    private String registerDateValue;

    public RegisterDateEvent(String registerDateText, String registerDateValue) {
        this.registerDateText = registerDateText;
        this.registerDateValue = registerDateValue;
    }

    public String getRegisterDateText() {
        return registerDateText;
    }

    public void setRegisterDateText(String registerDateText) {
        this.registerDateText = registerDateText;
    }

    public String getRegisterDateValue() {
        return registerDateValue;
    }

    public void setRegisterDateValue(String registerDateValue) {
        this.registerDateValue = registerDateValue;
    }
}
