package com.dortefen.guchejia.carlist.utils;

/**
 * 
 * 标签接口
 */
public interface BaseType {

}
