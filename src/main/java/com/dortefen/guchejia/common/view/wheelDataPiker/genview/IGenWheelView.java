/*
 * Contract for building a wheel item view from an index into arbitrary container data.
 */
package com.dortefen.guchejia.common.view.wheelDataPiker.genview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IGenWheelView {
    public View setup(Context context, int index, View convertView, ViewGroup parent,
                      Object data);
}
