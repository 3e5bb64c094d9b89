package com.zenvelor.core.mvp;

import android.app.Activity;

/**
 * A view a presenter drives.
 */
public interface IBaseView {
    Activity getActivity();
}
