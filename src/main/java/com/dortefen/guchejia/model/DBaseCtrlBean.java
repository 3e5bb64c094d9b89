/*
 * Abstract base whose subclasses each supply a type string through getType.
 */
package com.dortefen.guchejia.model;

public abstract class DBaseCtrlBean {

    public abstract String getType();

}
