/*
 * Adds a horizontal ProgressBar as a child of the WebView and exposes it, while the nested chrome
 * client moves the bar from the page's load progress. The bar updates only when an instance of
 * that client is set on this view.
 */
package com.dortefen.guchejia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top; the page's chrome client moves the bar.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A 3 dp bar height; at density 2 this gives 6 px.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // WebView's LayoutParams take width, height, x and y; x 0 and y 0 pin the bar to the
        // top-left corner of the web content.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        progressBar.setMax(100);
        addView(progressBar);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A chrome client that moves the loading bar of the ProgressWebView it serves.
     */
    public static class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (view instanceof ProgressWebView) {
                ProgressBar bar = ((ProgressWebView) view).getProgressBar();
                // The bar hides at 100, and any lower value shows it again, so a new load brings
                // back a bar that hideProgress had hidden.
                bar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                bar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
