package com.dortefen.guchejia.common.view.wheelDataPiker.bean;

/**
 * Which wheels a DatePicker shows: TYPE_YM year and month.
 */
public enum DateType {
    TYPE_YM
}
