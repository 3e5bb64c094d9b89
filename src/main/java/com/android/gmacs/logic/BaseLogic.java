/*
 * Base class that gives each subclass a TAG set to its simple class name and an empty init hook.
 */
package com.android.gmacs.logic;

public abstract class BaseLogic {

    protected final String TAG = getClass().getSimpleName();

    public void init() {
    }
}
