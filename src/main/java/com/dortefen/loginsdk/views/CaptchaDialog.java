/*
 * A Dialog built in code that shows a title, a captcha image with a loading spinner, an input
 * field, an error line and cancel and confirm buttons. It reports each user action to one
 * Listener. The dialog makes no decisions: confirm and cancel only notify, and the caller reads
 * getInputText, shows messages, swaps the image and dismisses. prepare resets the view to its
 * loading state, and setImageLoading(false) together with setCaptchaImage shows a fetched image.
 */
package com.dortefen.loginsdk.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 图片验证码输入框：验证码图片(点击刷新)、输入框、提示信息、确定/取消
 */
public class CaptchaDialog extends Dialog {

    /**
     * Every callback gets null as its argument, because the Object parameter carries nothing from
     * this dialog.
     */
    public interface Listener {
        void onConfirm(Object custom);

        void onCancel(Object custom);

        void onRefresh(Object custom);

        void onDismiss(Object custom);
    }

    private final TextView titleView;
    private final ImageView imageView;
    private final ProgressBar imageLoading;
    private final EditText input;
    private final TextView messageView;
    /**
     * May be null. Each click and the dismissal check it, so events that happen before setListener
     * are dropped.
     */
    private Listener listener;

    public CaptchaDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        titleView = new TextView(context);
        imageView = new ImageView(context);
        imageLoading = new ProgressBar(context);
        input = new EditText(context);
        input.setHint("请输入图片中的字符");
        messageView = new TextView(context);
        messageView.setTextColor(0xFFE53935);
        // The error line starts hidden and takes no space until showMessage is called with true.
        messageView.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(titleView);
        root.addView(imageView);
        root.addView(imageLoading);
        root.addView(input);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
        // A tap on the image only asks the listener for a new image. The dialog does not switch to
        // loading by itself.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh(null);
                }
            }
        });
        // Neither confirm nor cancel closes the dialog. The listener must call dismiss, which then
        // fires onDismiss.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(null);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(null);
                }
            }
        });
        // Fires on every dismissal, whether through dismiss or through the back key, which cancels
        // and in turn dismisses.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(null);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDialogTitle(int resId) {
        titleView.setText(resId);
    }

    public void setCaptchaImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageLoading(boolean loading) {
        imageLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the image's layout space while the spinner shows.
        imageView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    public void setRefreshAnimation(Animation animation, boolean start) {
        // A null animation makes both starting and stopping a no-op.
        if (animation == null) {
            return;
        }
        if (start) {
            imageView.startAnimation(animation);
        } else {
            imageView.clearAnimation();
        }
    }

    public void showMessage(boolean show, String message) {
        messageView.setText(message);
        messageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public String getInputText() {
        // Surrounding whitespace is trimmed, so input made only of spaces reads as empty.
        return input.getText().toString().trim();
    }

    /**
     * 显示前回到初始状态：图片加载中、无提示
     */
    public void prepare() {
        // The typed text is left as it is. Call resetInput to clear it.
        setImageLoading(true);
        showMessage(false, "");
    }

    public void resetInput() {
        input.setText("");
    }
}
