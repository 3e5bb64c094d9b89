/*
 * Callback that receives a Date whenever the picked value changes.
 */
package com.dortefen.guchejia.common.view.wheelDataPiker;

import java.util.Date;

public interface OnChangeListener {
    void onChanged(Date date);
}
