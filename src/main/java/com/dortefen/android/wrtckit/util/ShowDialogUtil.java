/*
 * Builds and shows a one-button alert in one call, returning the dialog already on screen so the
 * caller can dismiss it later. A zero resource id leaves out the title, or puts a fixed label on
 * the button.
 */
package com.dortefen.android.wrtckit.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The call kit's one-button notice: 0 for a title means none, 0 for the button means "确定".
 */
public class ShowDialogUtil {

    public static AlertDialog showSingleButtonDialog(Activity activity, int titleId, int messageId, int buttonId,
                                                     DialogInterface.OnClickListener listener) {
        // setCancelable(false) stops the back key from closing the dialog, so only the button
        // dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(messageId).setCancelable(false);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        if (buttonId != 0) {
            builder.setPositiveButton(buttonId, listener);
        } else {
            builder.setPositiveButton("确定", listener);
        }
        return builder.show();
    }
}
