/*
 * Adds a showLoading that takes no argument and uses the request_loading_text string. It also
 * makes showLoadingText open a hidden dialog in the loading state, where the base class only
 * changes the message text.
 */
package com.dortefen.loginsdk.views;

import android.content.Context;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;

/**
 * 第三方登录页用的加载框：不带文字的加载，或只更换提示文字
 */
public class RequestOldLoadingDialog extends RequestLoadingDialog {

    public RequestOldLoadingDialog(Context context) {
        super(context);
    }

    public void showLoading() {
        showLoading(getContext().getString(R.string.request_loading_text));
    }

    @Override
    public void showLoadingText(String msg) {
        // On a hidden dialog the full showLoading path runs, so the state becomes Loading and
        // onLoadingStarted fires.
        if (!isShowing()) {
            showLoading(msg);
        } else {
            super.showLoadingText(msg);
        }
    }
}
