/*
 * Shows a sign-in-again prompt through a single shared instance that is created the first time
 * getInstance is called. Each call builds a new two-button GeneralDialog that cannot be cancelled.
 * Confirming dismisses the dialog and starts an activity from a custom-scheme URI, with a bundle
 * flag that marks the user as logged out. Cancelling sends the same URI with an exit flag instead.
 * A failed activity launch is caught and printed, so the user stays on the current screen with the
 * dialog already closed.
 */
package car.wuba.saas.ui.dialogs;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import car.wuba.saas.ui.dialogs.parts.GeneralDialog;

public class ReLoginDialog {
    public static ReLoginDialog getInstance() {
        return SingleTone.INSTANCE;
    }

    /**
     * The holder class is loaded only when INSTANCE is first read, which defers creating the
     * instance until getInstance runs.
     */
    public static class SingleTone {
        public static ReLoginDialog INSTANCE = new ReLoginDialog();
    }

    private ReLoginDialog() {}

    public void showLoginDialog(Context context, String message) {
        loginDialog(context, message);
    }

    /**
     * Uses a fixed message saying the account was logged in somewhere else.
     */
    public void showKickOutDialog(Context context) {
        String message = "您的账号已在其他地方登陆";
        loginDialog(context, message);
    }

    private void goReLoginPage(Context context) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("wubacst://jumppage/homepage_nativepage"));
            Bundle bundle = new Bundle();
            bundle.putBoolean("loginStatus", false);
            intent.putExtra("data", bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitApp(Context context) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("wubacst://jumppage/homepage_nativepage"));
            Bundle bundle = new Bundle();
            bundle.putBoolean("exitApp", true);
            intent.putExtra("data", bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginDialog(Context context, String message) {
        GeneralDialog dialog = new GeneralDialog(context);
        final SpannableString content = new SpannableString(message);
        dialog.setContent(content);
        // Type 2 shows both buttons and the divider between them. The two button setters below
        // then set the labels and listeners.
        dialog.setViewType(2);
        dialog.setPositiveButton("确定", new BaseDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Navigation uses the clicked view's context, not the context passed to
                // showLoginDialog.
                goReLoginPage(view.getContext());
            }
        });
        dialog.setNegativeButton("取消", new BaseDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(Dialog dialog, View view) {
                dialog.dismiss();
                exitApp(view.getContext());
            }
        });
        // These calls replace the cancelable setting made in BaseDialog, so the user has to press
        // one of the two buttons.
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.getDialog().setCancelable(false);
        dialog.show();
    }

    public void removeLoginNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted with id 1 through the system notification service.
        notificationManager.cancel(1);
    }
}
