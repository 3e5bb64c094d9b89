/*
 * Behaves exactly as AlertDialog.Builder; the constructor only passes the context on.
 */
package com.dortefen.loginsdk.views.base.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * SDK 页面的提示框
 */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }
}
