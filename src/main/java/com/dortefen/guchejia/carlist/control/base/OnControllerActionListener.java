/*
 * Contract for receiving actions that controllers raise as strings with a Bundle of data, plus
 * back-key handling; the Action constants are compared by value.
 */
package com.dortefen.guchejia.carlist.control.base;

import android.os.Bundle;

/**
 * 处理返回事件
 */
public interface OnControllerActionListener {

    public static class Action {
        public final static String BACK = "back";
        public final static String FORWARD = "forward";
        public final static String SELECT_TO_PREVIOUS = "select_to_previous";
        public final static String SELECT = "select";
    }

    /**
     * Returns true when the action was consumed.
     */
    public boolean onControllerAction(String action, Bundle bundtd);

    public boolean onBack();
}
