/*
 * An EditText that shows a clear icon as its right compound drawable while it is focused and holds
 * text. Releasing a touch over that icon empties the text. Both text changes and focus changes
 * recompute the icon, and clearing the text hides it again through the same watcher.
 */
package com.dortefen.loginsdk.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dortefen.loginsdk.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时在右侧显示清除图标，点击清空内容
 */
public class LoginAutoClearEditView extends EditText {

    private Drawable clearIcon;

    public LoginAutoClearEditView(Context context) {
        super(context);
        init();
    }

    public LoginAutoClearEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginAutoClearEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Bounds are set by hand because setCompoundDrawables, unlike its IntrinsicBounds variant,
        // draws with whatever bounds the drawable already has.
        clearIcon = getResources().getDrawable(R.drawable.loginsdk_clear, getContext().getTheme());
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the initial icon state for any text the superclass constructor applied before the
        // watcher existed.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        boolean show = isFocused() && getText().length() > 0;
        // The left, top and bottom drawables are kept, and only the right slot is toggled.
        setCompoundDrawables(d[0], d[1], show ? clearIcon : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // clearIcon is null until init has loaded it, and the icon cannot be updated before then.
        if (clearIcon != null) {
            updateClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // Tests only the x position. With a width of 600, right padding of 20 and a 48-pixel icon,
        // a release at x >= 532 clears the text. The event is then consumed and not passed on to
        // the EditText. The check does nothing while no icon is shown.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
