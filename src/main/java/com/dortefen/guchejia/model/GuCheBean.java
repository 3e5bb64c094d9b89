/*
 * A concrete DBaseCtrlBean with a TAG_NAME constant; getType returns null.
 */
package com.dortefen.guchejia.model;

public class GuCheBean extends DBaseCtrlBean {

    public static final String TAG_NAME = "base_bean";

    @Override
    public String getType() {
        return null;
    }
}
