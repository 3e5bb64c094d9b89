/*
 * Wraps each screen's content in a vertical LinearLayout, with a 48dp TitleBar, an inflated
 * delegate layout or nothing on top, and calls initView then initData as soon as the content is in
 * place. The delegate id, no-title and back-enabled flags are read when setContentView runs, so
 * changes made later reach only a TitleBar that already exists.
 */
package com.android.gmacs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;

/**
 * Base of the chat's screens: a title bar above the content, then initView and initData once the
 * content is set. A screen that calls requestWindowNoTitle(true) before setContentView gets no
 * title bar; one that sets a delegate layout gets that layout as its title bar instead.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set per instance to the running subclass's simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected TitleBar mTitleBar;
    protected View mTitleBarDelegate;
    /**
     * True from onStop until the next onResume, and still false while the screen is only paused.
     */
    protected boolean isBackground;

    private boolean noTitle;
    private boolean backEnabled = true;
    private int titleBarDelegateResId;
    private LinearLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isValidate(getIntent())) {
            // finish() only schedules the close; the caller's onCreate still runs to its end.
            finish();
        }
    }

    /**
     * Whether the starting intent carries what the screen needs; the screen finishes when not.
     */
    protected boolean isValidate(Intent intent) {
        return true;
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so layout params on the layout's root are not kept; the wrapper
        // supplies its own.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // A delegate id wins, even over requestWindowNoTitle(true).
        if (titleBarDelegateResId != 0) {
            // Inflated against rootView without attaching, so the delegate's XML layout params are
            // made for a LinearLayout.
            mTitleBarDelegate = LayoutInflater.from(this).inflate(titleBarDelegateResId, rootView, false);
            rootView.addView(mTitleBarDelegate);
        } else if (!noTitle) {
            mTitleBar = new TitleBar(this);
            mTitleBar.setBackEnabled(backEnabled);
            // getTitle() gives the activity's current title, by default its manifest label, so a
            // title set before setContentView shows in the bar.
            CharSequence label = getTitle();
            if (label != null) {
                mTitleBar.setTitle(label);
            }
            rootView.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics())));
        }
        // A height of 0 with weight 1 makes the content take all the height left below the title
        // bar.
        rootView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(rootView);
        // Both run inside every setContentView call, so a second call runs them again on the new
        // tree.
        initView();
        initData();
    }

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
        // Before setContentView only the flag is kept, and the TitleBar built later reads it.
        if (mTitleBar != null) {
            mTitleBar.setBackEnabled(enabled);
        }
    }

    public void requestWindowNoTitle(boolean noTitle) {
        this.noTitle = noTitle;
        if (mTitleBar != null) {
            // After setContentView the bar is hidden with GONE, not removed, and a later false
            // shows it again. A delegate title bar is not affected.
            mTitleBar.setVisibility(noTitle ? View.GONE : View.VISIBLE);
        }
    }

    public void requestFitSystemWindow(boolean fit) {
        // rootView exists only after setContentView, so an earlier call has no effect.
        if (rootView != null) {
            rootView.setFitsSystemWindows(fit);
        }
    }

    public void setTitleBarDelegateResId(int resId) {
        // Read only in setContentView, so it must be set before that call.
        titleBarDelegateResId = resId;
    }

    /**
     * Asks for a permission not yet granted; the answer comes to onRequestPermissionsResult.
     */
    public void requestPermissionOnNeed(String permission, int requestCode) {
        // A permission already granted makes no request and brings no onRequestPermissionsResult
        // call.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The bar is null before setContentView, with no title, or with a delegate; then only the
        // window title changes.
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isBackground = true;
    }

    /**
     * Back arrow (or text) at the left, title in the middle, an optional text or icon at the right.
     */
    public class TitleBar extends RelativeLayout {
        public TextView mTitleView;
        public TextView mLeftTextView;
        public ImageView mBackView;
        public TextView mRightTextView;
        public ImageView mRightImageView;

        public TitleBar(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            // The 12dp padding leaves a 48dp-wide icon 24dp for its image.
            int pad = dp(12);

            mBackView = new ImageView(context);
            mBackView.setId(R.id.gmacs_title_back);
            mBackView.setImageResource(R.drawable.gmacs_ic_title_back);
            mBackView.setPadding(pad, pad, pad, pad);
            mBackView.setContentDescription(context.getString(R.string.back));
            mBackView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TitleBar is an inner class, so this calls the enclosing activity's
                    // onBackPressed.
                    onBackPressed();
                }
            });
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
            // The back icon and the left text both align to the left edge; the left text starts
            // hidden.
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            addView(mBackView, backParams);

            mLeftTextView = new TextView(context);
            mLeftTextView.setGravity(Gravity.CENTER_VERTICAL);
            mLeftTextView.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
            mLeftTextView.setTextSize(15);
            mLeftTextView.setPadding(pad, 0, pad, 0);
            mLeftTextView.setVisibility(GONE);
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            addView(mLeftTextView, leftParams);

            mTitleView = new TextView(context);
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
            mTitleView.setTextSize(17);
            mTitleView.setSingleLine(true);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Centered over the whole bar, not between the side views.
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(mTitleView, titleParams);

            mRightTextView = new TextView(context);
            mRightTextView.setGravity(Gravity.CENTER_VERTICAL);
            mRightTextView.setTextColor(ContextCompat.getColor(context, R.color.chatui_accent));
            mRightTextView.setTextSize(15);
            mRightTextView.setPadding(pad, 0, pad, 0);
            mRightTextView.setVisibility(GONE);
            RelativeLayout.LayoutParams rightTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            rightTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(mRightTextView, rightTextParams);

            mRightImageView = new ImageView(context);
            mRightImageView.setPadding(pad, pad, pad, pad);
            mRightImageView.setVisibility(GONE);
            RelativeLayout.LayoutParams rightImageParams = new RelativeLayout.LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
            // Shares the right edge with mRightTextView, so if both are visible they lie on top of
            // each other.
            rightImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(mRightImageView, rightImageParams);

            View line = new View(context);
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_ebebeb));
            // A height of 1 is a raw pixel, not a dp.
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(line, lineParams);
        }

        public void setTitle(CharSequence title) {
            mTitleView.setText(title);
        }

        public void setBackEnabled(boolean enabled) {
            mBackView.setVisibility(enabled ? VISIBLE : GONE);
        }

        public void setRightText(CharSequence text) {
            mRightTextView.setText(text);
            // Setting the text also shows the view.
            mRightTextView.setVisibility(VISIBLE);
        }

        public void setRightTextListener(OnClickListener listener) {
            mRightTextView.setOnClickListener(listener);
        }

        private int dp(float value) {
            // Truncates toward zero: 12dp at density 2.625 is 31.5 and becomes 31 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }
    }
}
