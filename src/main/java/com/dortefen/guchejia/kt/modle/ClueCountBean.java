/*
 * Serializable plain holder of three public strings: code, desc and text.
 */
package com.dortefen.guchejia.kt.modle;

import java.io.Serializable;

public class ClueCountBean implements Serializable {
    public String code;
    public String desc;
    public String text;
}
