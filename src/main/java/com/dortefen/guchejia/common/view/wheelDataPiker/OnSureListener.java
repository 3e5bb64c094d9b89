/*
 * Callback that receives the chosen Date when a selection is confirmed.
 */
package com.dortefen.guchejia.common.view.wheelDataPiker;

import java.util.Date;

public interface OnSureListener {
    void onSure(Date date);
}
