/*
 * Text-based wheel model: item count, item text by index and maximum text length.
 */
package com.dortefen.guchejia.common.view.wheelDataPiker.view;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
