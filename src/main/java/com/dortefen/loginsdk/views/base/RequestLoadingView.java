/*
 * Builds, in code, an overlay that fills its parent and centers a vertical box holding a progress
 * spinner, white message text and an optional button. The overlay starts hidden. showLoading sets
 * the message and the loading flag, then shows the overlay; hideLoading clears the flag and hides
 * it. show, hide, stateToLoading and stateToNormal only forward to those two methods. Only those
 * two methods change the loading flag, so calling setVisibility directly leaves isLoading out of
 * step with what is on screen.
 */
package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面内的请求加载层：盖在页面上，显示进度和提示文字，可带一个按钮。
 */
public class RequestLoadingView extends FrameLayout {

    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button button;
    private boolean loading;

    public RequestLoadingView(Context context) {
        this(context, null);
    }

    public RequestLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 0x99000000 is ARGB black at alpha 0x99 (153 of 255, about 60%), which dims the page
        // underneath.
        setBackgroundColor(0x99000000);
        // Because the overlay is clickable it consumes touches, so the page beneath cannot be
        // tapped while the overlay shows.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setGravity(Gravity.CENTER);
        button = new Button(context);
        button.setText("确定");
        button.setVisibility(GONE);
        box.addView(progressBar);
        box.addView(messageView);
        box.addView(button);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void setOnButClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
        // The button is visible only while a listener is set; passing null hides it again.
        button.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public boolean isLoading() {
        return loading;
    }

    public void showLoading(String msg) {
        loading = true;
        progressBar.setVisibility(VISIBLE);
        messageView.setText(msg == null ? "" : msg);
        setVisibility(VISIBLE);
    }

    public void showLoading() {
        showLoading("");
    }

    public void hideLoading() {
        loading = false;
        setVisibility(GONE);
    }

    public void show(String msg) {
        showLoading(msg);
    }

    public void hide() {
        hideLoading();
    }

    public void stateToLoading(String msg) {
        showLoading(msg);
    }

    public void stateToNormal() {
        hideLoading();
    }
}
