/*
 * Declares an empty class with no fields or methods.
 */
package com.dortefen.guchejia.utils;

public class MapUtils {

}
