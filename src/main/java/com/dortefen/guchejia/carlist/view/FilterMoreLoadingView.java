/*
 * Shows one of three states: a spinner while loading, a message with a retry button on error, or
 * nothing. The constructor builds the three children and starts hidden. The status methods switch
 * the children's visibility, and setErrorListener supplies the retry button's text and action.
 */
package com.dortefen.guchejia.carlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading state of the "more" drawer: a spinner while loading, a message with a retry button on
 * error, hidden otherwise.
 */
public class FilterMoreLoadingView extends LinearLayout {
    private final ProgressBar mProgress;
    private final TextView mText;
    private final Button mRetry;

    public FilterMoreLoadingView(Context context) {
        this(context, null);
    }

    public FilterMoreLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mRetry = new Button(context);
        addView(mProgress);
        addView(mText);
        addView(mRetry);
        // Starts hidden until statusToLoading or statusToError is called.
        statusToNormal();
    }

    /**
     * Sets the retry button's text and click action. The button shows only in the error state.
     */
    public void setErrorListener(String buttonText, View.OnClickListener listener) {
        mRetry.setText(buttonText);
        mRetry.setOnClickListener(listener);
    }

    public void statusToLoading() {
        setVisibility(VISIBLE);
        mProgress.setVisibility(VISIBLE);
        mText.setVisibility(GONE);
        mRetry.setVisibility(GONE);
    }

    public void statusToNormal() {
        // Only the container is hidden. The children keep their last visibility, which each
        // visible state sets again in full.
        setVisibility(GONE);
    }

    public void statusToError(String text) {
        setVisibility(VISIBLE);
        mProgress.setVisibility(GONE);
        mText.setVisibility(VISIBLE);
        mText.setText(text);
        mRetry.setVisibility(VISIBLE);
    }
}
