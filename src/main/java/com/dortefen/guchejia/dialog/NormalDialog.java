/*
 * Shows a content line with submit and cancel buttons in a Dialog styled by dialog_style and laid
 * out from dialog_normal. Text given before the views exist is kept in fields and applied in
 * onStart; setters called later also update the views directly. Submit passes the content to
 * OnNatvieListener and cancel calls OnCancelListener. When either listener is set, it replaces the
 * default dismiss, so it must close the dialog itself.
 */
package com.dortefen.guchejia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortefen.guchejia.R;

/**
 * A two-button prompt: a content line (a phone number or a notice), a submit button that hands the
 * content to OnNatvieListener, and a cancel button.
 */
public class NormalDialog extends Dialog implements View.OnClickListener {

    public interface OnNatvieListener {
        void onNative(String text);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private TextView tv_content;
    private TextView tv_submit;
    private TextView tv_cancel;
    private String content;
    private String submit;
    private OnNatvieListener onNatvieListener;
    private OnCancelListener onCancelListener;

    public NormalDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_submit.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the dialog is shown, so the latest content is applied. The submit label
        // keeps the layout's text unless one was set.
        tv_content.setText(content);
        if (submit != null) {
            tv_submit.setText(submit);
        }
    }

    public void setTv_content(String content) {
        this.content = content;
        // The view is null before onCreate; the field alone carries the text until onStart.
        if (tv_content != null) {
            tv_content.setText(content);
        }
    }

    public void setTv_submit(String submit) {
        this.submit = submit;
        if (tv_submit != null) {
            tv_submit.setText(submit);
        }
    }

    public void setOnNatvieListener(OnNatvieListener listener) {
        onNatvieListener = listener;
    }

    /**
     * A different type from Dialog's own cancel listener, so only the cancel button reaches it,
     * not back-key or outside-touch cancels.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            if (onNatvieListener != null) {
                // Null content is passed on as an empty string.
                onNatvieListener.onNative(content == null ? "" : content);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.tv_cancel) {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            } else {
                dismiss();
            }
        }
    }
}
