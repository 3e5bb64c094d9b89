/*
 * Empty Serializable base type with no fields or methods.
 */
package com.dortefen.guchejia.carlist.bean;

import java.io.Serializable;

public class BaseListItemBean implements Serializable {
}
