/*
 * Generic serializable envelope: an int state, code and desc strings, and a payload of type T.
 */
package com.dortefen.guchejia.model;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {

    public int state;
    public String code;
    public T data;
    public String desc;


}
