/*
 * Builds a phone-verification dialog with a message, the phone number formatted through a string
 * resource, a code input, a countdown send button and negative/positive buttons. Callers register
 * OnDialogClickListener handlers, and each click passes the dialog and the clicked view back.
 * startTimer starts the send button's countdown, and dismissing the dialog stops it. The raw phone
 * number is kept as the phone view's tag so getPhoneTest can return it unformatted.
 */
package car.wuba.saas.ui.dialogs.parts;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import car.wuba.saas.ui.R;
import car.wuba.saas.ui.dialogs.BaseDialog;
import car.wuba.saas.ui.widgets.VerifyCodeButton;

/**
 * <pre>
 * Note: 手机验证的dialog
 * </pre>
 */

public class PhoneDialog extends BaseDialog {

    /**
     * These fields are assigned only in initViews, and every public setter dereferences them, so
     * the setters must be called after initViews has run.
     */
    private TextView mContentTV, mPhoneTV, mPositiveTV, mNegativeTV;
    private EditText mVerifyCodeET;
    private VerifyCodeButton mVerifyBtn;


    public PhoneDialog(Context context) {
        super(context);
    }

    /**
     * 获取子view
     *
     * @param inflater
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ui_phone_verify_dialog_layout, null);
    }

    /**
     * 子view初始化
     *
     * @param mRootView
     */
    @Override
    protected void initViews(View mRootView) {
        mContentTV = (TextView) mRootView.findViewById(R.id.content);
        mVerifyCodeET = (EditText) mRootView.findViewById(R.id.ver_code_et);
        mPhoneTV = (TextView) mRootView.findViewById(R.id.phone_tv);
        mVerifyBtn = (VerifyCodeButton) mRootView.findViewById(R.id.verifyBtn);
        mNegativeTV = (TextView) mRootView.findViewById(R.id.negative);
        mPositiveTV = (TextView) mRootView.findViewById(R.id.positive);

        // Stops the countdown on every dismiss, so the send button is enabled again and shows its
        // default text.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                stopTimer();
            }
        });

    }
    @Override
    protected WindowManager.LayoutParams getLayoutParams(WindowManager.LayoutParams params) {
        // The window is 200 narrower than screenWidth; for example, 1080 gives a width of 880, and
        // the height follows the content.
        params.width = screenWidth - 200;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public void setContentText(SpannableString contentText) {
        // TextUtils.isEmpty is true for both null and zero length; GONE removes the view from
        // layout, so no blank gap is left.
        if (TextUtils.isEmpty(contentText)) {
            mContentTV.setVisibility(View.GONE);
        } else {
            mContentTV.setText(contentText);
            mContentTV.setVisibility(View.VISIBLE);
        }
    }

    public void setContentTextColor(int textColorId) {
        mContentTV.setTextColor(textColorId);
    }

    public void setPhoneText(String phone) {
        // The resource is a format pattern, and the phone is substituted through String.format; a
        // null phone is formatted as the text "null".
        String phoneRegex = mDialog.getContext().getString(R.string.ui_bind_phone_regex);
        mPhoneTV.setText(String.format(phoneRegex, phone));
        // The unformatted number is stored here because the label holds the formatted text;
        // getPhoneTest reads it back.
        mPhoneTV.setTag(phone);
    }

    public void setNagetiveTextColor(int textColorId) {
        mNegativeTV.setTextColor(textColorId);
    }

    public void setPositiveTextColor(int textColorId) {
        mPositiveTV.setTextColor(textColorId);
    }

    /**
     * 获取输入的验证码
     *
     * @return
     */
    public String getInputVerifyCode() {
        return mVerifyCodeET.getText().toString();
    }

    /*
     * 负面按钮
     * */
    public void setNegativeButton(String text, final OnDialogClickListener listener) {
        // Null or empty text leaves the previous label and click handler in place; a null listener
        // still installs a handler that does nothing.
        if (!TextUtils.isEmpty(text)) {
            mNegativeTV.setText(text);
            mNegativeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDialogClick(getDialog(), v);
                    }
                }
            });
        }

    }

    /*
     * 正面按钮
     * */
    public void setPositiveButton(String text, final OnDialogClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            mPositiveTV.setText(text);
            mPositiveTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDialogClick(getDialog(), v);
                    }
                }
            });
        }
    }

    /*
     * 发送按钮
     * */
    public void setSendButtonClick(final OnDialogClickListener listener) {
        // The click is only reported; the countdown starts only when the caller calls startTimer,
        // for example after the code request is sent.
        mVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogClick(getDialog(), v);
                }
            }
        });
    }

    public void startTimer() {
        mVerifyBtn.startDownTimer();
    }

    public void stopTimer() {
        mVerifyBtn.stopDownTimer();
    }

    public String getPhoneTest() {
        // Returns an empty string when setPhoneText was never called.
        return String.valueOf(mPhoneTV.getTag() == null ? "" : mPhoneTV.getTag());
    }

    public String getVerifyCode() {
        // Returns the same value as getInputVerifyCode.
        return mVerifyCodeET.getText().toString();
    }


}
