/*
 * Base for every controller: each subclass supplies its own root view through onCreateView.
 */
package com.dortefen.guchejia.carlist.control.base;

import android.view.View;

/**
 * Controller基类
 */
public abstract class Controller {
    public Controller() {
    }

    abstract public View onCreateView();
}
