/*
 * Builds and drives a password-and-captcha dialog from a PassportCommonBean. show lays out the
 * views and wires the buttons, then calls refresh with the bean's message and vcodekey before
 * displaying the dialog. Captcha images are fetched through LoginApi on a new background thread
 * and posted back through a main-looper Handler. vcodeKey is the shared state that lets stale
 * fetches be dropped. Confirm leaves the dialog open and hands this helper to the callback, so the
 * callback can refresh when the server asks again or dismiss when done.
 */
package com.dortefen.loginsdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.loginsdk.login.LoginApi;
import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * 第三方登录要求重新确认密码时的对话框：服务端提示、密码、图片验证码(按 vcodekey 取图，点击换一张)。
 * 确定时把密码(signature)和验证码交给回调；服务端再次要求时用 refresh 换提示和验证码。
 */
public class CaptchaDialogHelper {

    public interface CaptchaCallback {
        void onCancel();

        void onConfirm(String signature, String vCode, CaptchaDialogHelper dialog);
    }

    private final PassportCommonBean bean;
    /**
     * Bound to the main looper so that image results from the worker thread are applied on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView messageView;
    private ImageView captchaView;
    private EditText passwordInput;
    private EditText captchaInput;
    /**
     * Key of the captcha currently wanted. refresh replaces it, and each loadCaptcha result is
     * compared against it.
     */
    private String vcodeKey;

    public CaptchaDialogHelper(PassportCommonBean bean) {
        this.bean = bean;
    }

    public PassportCommonBean getBean() {
        return bean;
    }

    public void show(Activity activity, final CaptchaCallback callback) {
        // Each call builds a fresh dialog and fresh views and overwrites the fields, so dismiss
        // and refresh act on the latest dialog.
        dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        messageView = new TextView(activity);
        passwordInput = new EditText(activity);
        passwordInput.setHint("请输入密码");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        captchaView = new ImageView(activity);
        captchaInput = new EditText(activity);
        captchaInput.setHint("请输入图片中的字符");
        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        Button confirm = new Button(activity);
        confirm.setText("确定");
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(messageView);
        root.addView(passwordInput);
        root.addView(captchaView);
        root.addView(captchaInput);
        root.addView(buttons);
        dialog.setContentView(root);
        // A touch outside does not cancel. Only the back key or the cancel button ends the dialog
        // without confirming.
        dialog.setCanceledOnTouchOutside(false);
        // The back key cancels the dialog and lands here. The cancel button's dismiss does not
        // reach this listener, so each path calls onCancel once.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callback.onCancel();
            }
        });
        captchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onCancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is passed untrimmed while the captcha answer is trimmed. The dialog
                // stays open for the caller to refresh or dismiss.
                callback.onConfirm(passwordInput.getText().toString(), captchaInput.getText().toString().trim(),
                        CaptchaDialogHelper.this);
            }
        });
        // refresh needs the views built above. It runs before dialog.show, so the first image
        // starts loading right away.
        refresh(bean.getMsg(), bean.getVcodekey());
        dialog.show();
    }

    /**
     * 显示服务端新的提示并换用新的验证码
     */
    public void refresh(String message, String vcodeKey) {
        this.vcodeKey = vcodeKey;
        // Before show the views are null, so only the key is stored. show later replaces it with
        // the bean's key.
        if (messageView != null) {
            messageView.setText(message);
            // Clears the old answer, because it belonged to the previous image.
            captchaInput.setText("");
            loadCaptcha();
        }
    }

    private void loadCaptcha() {
        // The key is captured now so that the result can be matched to the request that produced
        // it.
        final String key = vcodeKey;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Any failure, including a null response, leaves bitmap null and leads to the
                    // retry state below.
                    bitmap = LoginApi.requestCaptchaImage(key).getBitmap();
                } catch (Exception ignored) {
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale results. If key A is loading and refresh switches to B, A's
                        // image arrives, A is not equal to B, and it is ignored. TextUtils.equals
                        // treats two nulls as equal.
                        if (!TextUtils.equals(key, vcodeKey)) {
                            return;
                        }
                        if (result == null) {
                            // On failure the system rotate icon is shown. A tap on the image calls
                            // loadCaptcha again, which is the retry the toast asks for.
                            captchaView.setImageResource(android.R.drawable.ic_menu_rotate);
                            Toast.makeText(captchaView.getContext(), "验证码加载失败，请点击图标重试",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        captchaView.setImageBitmap(result);
                    }
                });
            }
        }, "loginsdk-captcha").start();
    }

    public void dismiss() {
        // Does nothing before show or when the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
