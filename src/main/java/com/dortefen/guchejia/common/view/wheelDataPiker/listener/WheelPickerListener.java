/*
 * Notified with the date field type and its bean when a wheel selects a value.
 */
package com.dortefen.guchejia.common.view.wheelDataPiker.listener;

import com.dortefen.guchejia.common.view.wheelDataPiker.bean.DateBean;
import com.dortefen.guchejia.common.view.wheelDataPiker.bean.DateType;

public interface WheelPickerListener {
    public void onSelect(DateType type, DateBean bean);
}
