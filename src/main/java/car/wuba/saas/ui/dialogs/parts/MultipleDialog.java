/*
 * Builds a dialog with a title, text content and up to three buttons (positive, negative and
 * natural) on top of BaseDialog. Unlike GeneralDialog, it has no view-type switch and no divider
 * between buttons. Each button starts with the visibility from the layout until its setter is
 * called. Before showing, show hides the single divider above the buttons when no button is
 * visible. Button callbacks receive the underlying Dialog and the clicked view, and none of them
 * dismisses the dialog.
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

public class MultipleDialog extends BaseDialog {
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView naturalButton;
    private TextView mTitleTV;
    private TextView mContentTV;
    private View mViewDiv;

    public MultipleDialog(Context context) {
        super(context);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // With a null parent, the root's layout params are dropped, and getLayoutParams sets the
        // window size instead.
        return inflater.inflate(R.layout.ui_multiple_dialog_layout, null);
    }

    @Override
    protected void initViews(View root) {
        negativeButton = (TextView) root.findViewById(R.id.negative);
        positiveButton = (TextView) root.findViewById(R.id.positive);
        naturalButton = (TextView) root.findViewById(R.id.natural);
        mTitleTV = (TextView) root.findViewById(R.id.title);
        mContentTV = (TextView) root.findViewById(R.id.content);
        mViewDiv = root.findViewById(R.id.viewDivider);
        // Makes clickable spans in the SpannableString content respond to taps.
        mContentTV.setMovementMethod(new LinkMovementMethod());
        // This listener runs once, before the first draw, and removes itself first. Content that
        // wraps to more than one line becomes left-aligned and centered vertically, while a single
        // line keeps the gravity from the layout. Returning false skips the current frame so that
        // the next one is drawn with the new gravity.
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
     * Null or empty text hides the button and keeps any earlier listener. Other text shows the
     * button and replaces its listener. With a null listener, a click does nothing.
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

    /**
     * Follows the same rules as the other two setters: empty text hides the button, and other text
     * shows it and replaces its listener.
     */
    public void setNaturalButton(String text, final BaseDialog.OnDialogClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            naturalButton.setVisibility(View.GONE);
        } else {
            naturalButton.setVisibility(View.VISIBLE);
            naturalButton.setText(text);
            naturalButton.setOnClickListener(new View.OnClickListener() {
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

    public void setNaturalButtonTextColor(int color) {
        naturalButton.setTextColor(color);
    }

    /**
     * For example, if only the natural button was given text and the other two were hidden with
     * empty text, the divider stays visible. It is hidden only when all three buttons are gone at
     * the moment show is called.
     */
    @Override
    public synchronized void show() {
        //分割线处理
        if (negativeButton.getVisibility() == View.GONE &&
                positiveButton.getVisibility() == View.GONE &&
                naturalButton.getVisibility() == View.GONE) {
            mViewDiv.setVisibility(View.GONE);
        } else {
            mViewDiv.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    @Override
    protected WindowManager.LayoutParams getLayoutParams(WindowManager.LayoutParams params) {
        // The width leaves a fixed 200 px margin, so a 1080 px screen gives 880 px, with the
        // height following the content.
        params.width = screenWidth - 200;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
