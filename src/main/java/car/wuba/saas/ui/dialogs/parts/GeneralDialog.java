/*
 * Builds a dialog with a title, text content and up to two buttons on top of BaseDialog. Callers
 * set the text and buttons after construction and then call show, which works out the divider
 * visibility from the buttons that are visible at that moment. Button callbacks receive the
 * underlying Dialog and the clicked view, and none of them dismisses the dialog on its own, so
 * each listener must do that itself.
 */
package car.wuba.saas.ui.dialogs.parts;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import car.wuba.saas.ui.R;
import car.wuba.saas.ui.dialogs.BaseDialog;

public class GeneralDialog extends BaseDialog {
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView mTitleTV;
    private TextView mContentTV;
    private int viewType;
    private View mViewDiv;
    private View mBtnDiv;

    public GeneralDialog(Context context) {
        super(context);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // With a null parent, the root's layout params from XML are dropped; the window size comes
        // from getLayoutParams instead.
        return inflater.inflate(R.layout.ui_general_dialog_layout, null);
    }

    @Override
    protected void initViews(View root) {
        negativeButton = (TextView) root.findViewById(R.id.negative);
        positiveButton = (TextView) root.findViewById(R.id.positive);
        mTitleTV = (TextView) root.findViewById(R.id.title);
        mContentTV = (TextView) root.findViewById(R.id.content);
        mViewDiv = root.findViewById(R.id.viewDivider);
        mBtnDiv = root.findViewById(R.id.btnDivider);
        // Makes clickable spans inside SpannableString content respond to taps.
        mContentTV.setMovementMethod(new LinkMovementMethod());
        // This listener runs once, before the first draw, because it removes itself at the start.
        // Content that wraps to more than one line switches to left alignment and is centered
        // vertically, while a single line keeps the gravity from the layout. Returning false skips
        // that frame so that the next frame is drawn with the new gravity.
        mContentTV.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mContentTV.getViewTreeObserver().removeOnPreDrawListener(this);
                if (mContentTV.getLineCount() > 1) {
                    mContentTV.setGravity(Gravity.LEFT | Gravity.CENTER);
                }
                return false;
            }
        });

    }

    /**
     * Type 1 leaves only the negative button visible, and type 2 shows both buttons. Any other
     * value changes nothing. The button setters and show can change these visibilities again
     * later.
     */
    public void setViewType(int type) {
        this.viewType = type;
        // 1: single button, 2: two buttons
        if (viewType == 1) {
            negativeButton.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.GONE);
            mBtnDiv.setVisibility(View.GONE);
        }
        if (viewType == 2) {
            negativeButton.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            mBtnDiv.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleTV.setTextColor(color);
    }

    public void hiddenTitle() {
        mTitleTV.setVisibility(View.GONE);
    }

    /**
     * Null or empty content is ignored, so the previous text stays.
     */
    public void setContent(SpannableString msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        mContentTV.setText(msg);
    }

    public void setContentColor(int color) {
        mContentTV.setTextColor(color);
    }

    /**
     * Null or empty text hides the button and keeps any earlier click listener. Other text shows
     * the button and replaces its listener. With a null listener, a click does nothing.
     */
    public void setPositiveButton(String text, final BaseDialog.OnDialogClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDialogClick(getDialog(), v);
                    }
                }
            });
        }
    }

    public void setNegativeButton(String text, final BaseDialog.OnDialogClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(text);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDialogClick(getDialog(), v);
                    }
                }
            });
        }
    }

    public void setPositiveButtonTextColor(int color) {
        positiveButton.setTextColor(color);
    }

    public void setNegativeButtonTextColor(int color) {
        negativeButton.setTextColor(color);
    }

    /**
     * The result depends only on the buttons that are visible now. If both are visible, both
     * dividers show. If only one is visible, the top divider shows and the divider between the
     * buttons is hidden. If neither is visible, both dividers are hidden. This overrides the
     * divider visibility that setViewType set.
     */
    @Override
    public synchronized void show() {
        //分割线处理
        if (negativeButton.getVisibility() == View.GONE && positiveButton.getVisibility() == View.GONE) {
            mViewDiv.setVisibility(View.GONE);
        } else {
            mViewDiv.setVisibility(View.VISIBLE);
        }
        if (negativeButton.getVisibility() == View.GONE || positiveButton.getVisibility() == View.GONE) {
            mBtnDiv.setVisibility(View.GONE);
        } else {
            mBtnDiv.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    @Override
    protected WindowManager.LayoutParams getLayoutParams(WindowManager.LayoutParams params) {
        // A fixed 200 px margin is used, so a 1080 px wide screen gives an 880 px wide dialog,
        // with the height following the content.
        params.width = screenWidth - 200;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

}
