/*
 * Builds a one-button AlertDialog explaining why a missing storage or camera permission blocks the
 * avatar flow. The message comes from the chosen PermissionsStyle. The dialog is created once in
 * the constructor and displayed by show.
 */
package com.dortefen.loginsdk.grant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 缺少权限时的说明框
 */
public class PermissionsDialog {

    public enum PermissionsStyle {
        STORAGE("需要存储权限才能选择和保存头像，请在系统设置中允许后重试"),
        CAMERA("需要相机权限才能拍摄头像，请在系统设置中允许后重试");

        final String message;

        PermissionsStyle(String message) {
            this.message = message;
        }
    }

    private final AlertDialog dialog;

    public PermissionsDialog(Activity activity, PermissionsStyle style) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(style.message)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The only button just dismisses the dialog; it does not open system
                        // settings itself.
                        d.dismiss();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
