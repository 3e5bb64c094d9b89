/*
 * Parameterless callback fired when the wheel selection is confirmed.
 */
package com.dortefen.guchejia.common.view.wheelDataPiker.listener;

public interface WheelViewSureListener {

    void onSure();
}
