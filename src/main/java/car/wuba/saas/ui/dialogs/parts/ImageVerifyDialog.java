/*
 * Asks the user to type the code shown in an image. The dialog has an input field, a tappable
 * image, an error line that starts hidden, a title and two buttons. Callers load the picture
 * through getVerifyImageView, can reload it from the image click callback, and read the typed text
 * with getInputText. None of the callbacks dismisses the dialog, so each listener decides whether
 * to close it.
 */
package car.wuba.saas.ui.dialogs.parts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import car.wuba.saas.ui.R;
import car.wuba.saas.ui.dialogs.BaseDialog;

public class ImageVerifyDialog extends BaseDialog {
    private EditText mInputText;
    private ImageView mVerifyImage;
    private TextView mNegative;
    private TextView mPositive;
    private TextView mErrorTV;
    private TextView mTitle;

    public ImageVerifyDialog(Context context) {
        super(context);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ui_image_verify_dialog_layout, null);
    }

    @Override
    protected void initViews(View root) {
        mInputText = (EditText) root.findViewById(R.id.inputET);
        mVerifyImage = (ImageView) root.findViewById(R.id.verifyImage);
        mNegative = (TextView) root.findViewById(R.id.negative);
        mPositive = (TextView) root.findViewById(R.id.positive);
        mErrorTV = (TextView) root.findViewById(R.id.errorTV);
        mTitle = (TextView) root.findViewById(R.id.title);
        // Focus goes to the input's parent container, so the EditText itself starts without focus
        // when the dialog opens.
        View focusView = (View) mInputText.getParent();
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        focusView.requestFocus();
        focusView.requestFocusFromTouch();
        // The error line is hidden at start, whatever the layout says.
        mErrorTV.setVisibility(View.GONE);
    }

    @Override
    protected WindowManager.LayoutParams getLayoutParams(WindowManager.LayoutParams params) {
        // The width leaves a 200 px margin, so a 1080 px screen gives an 880 px wide dialog.
        params.width = screenWidth - 200;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public void toggleErrorInfo(boolean isShow) {
        mErrorTV.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Null or empty input returns early and keeps the previous text and visibility, so this method
     * cannot hide the error. Call toggleErrorInfo(false) to hide it. Any non-empty text shows the
     * error line.
     */
    public void setErrorText(String errorInfo) {
        if (TextUtils.isEmpty(errorInfo)) {
            return;
        }
        mErrorTV.setText(errorInfo);
        toggleErrorInfo(!TextUtils.isEmpty(errorInfo));
    }

    /**
     * Resolves the resource through the error view's context and then follows the same path as the
     * String overload.
     */
    public void setErrorText(int errorInfoResId) {
        setErrorText(mErrorTV.getContext().getString(errorInfoResId));
    }

    public void setOnVerifyImageClickListener(final BaseDialog.OnDialogClickListener listener) {
        mVerifyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogClick(getDialog(), v);
                }
            }
        });
    }

    /**
     * Null or empty text keeps the label from the layout, but the listener is still replaced.
     * Unlike GeneralDialog, this method never hides the button.
     */
    public void setNegativeClickListener(String text, final BaseDialog.OnDialogClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            mNegative.setText(text);
        }
        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogClick(getDialog(), v);
                }
            }
        });
    }

    public void setPositiveClickListener(String text, final BaseDialog.OnDialogClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            mPositive.setText(text);
        }
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogClick(getDialog(), v);
                }
            }
        });
    }

    public void setNegativeBtnColor(int color) {
        mNegative.setTextColor(color);
    }

    public void setPositiveBtnColor(int color) {
        mPositive.setTextColor(color);
    }

    /**
     * An empty title is ignored here, while the resource-id overload passes its id straight to
     * setText.
     */
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    public void setTitleText(int resId) {
        mTitle.setText(resId);
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public String getInputText() {
        return mInputText.getText().toString();
    }

    public ImageView getVerifyImageView() {
        return mVerifyImage;
    }
}
