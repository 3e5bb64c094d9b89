/*
 * Selectable list entry with text, value, icon and modelid; getType returns null for this
 * DBaseCtrlBean subtype.
 */
package com.dortefen.guchejia.model;

/**
 * 车系
 *
 */

public class CarLine extends DBaseCtrlBean {
    public String text;
    public String value;
    public String icon;

    public boolean isSelected;
    public String modelid;

    @Override
    public String getType() {
        return null;
    }
}
