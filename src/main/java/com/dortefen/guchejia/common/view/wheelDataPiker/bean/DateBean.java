package com.dortefen.guchejia.common.view.wheelDataPiker.bean;

/**
 * A value picked on one of a DatePicker's wheels.
 */
public class DateBean {
}
