package com.dortefen.guchejia.carlist.view;

import android.view.View;
import android.widget.TextView;

import com.dortefen.guchejia.R;

/**
 * The loading state of a filter panel: the panel's request_loading_layout shows "loading" or an error
 * (a tap on it retries through the again listener), or hides when the content is there.
 */
public class RequestLoadingWeb {
    private final View mLayout;
    private final TextView mText;
    private final View.OnClickListener mAgainListener;
    private final View.OnClickListener mCancelListener;

    public RequestLoadingWeb(View root, View.OnClickListener againListener, View.OnClickListener cancelListener) {
        mLayout = root.findViewById(R.id.request_loading_layout);
        mText = (TextView) root.findViewById(R.id.request_loading_text);
        mAgainListener = againListener;
        mCancelListener = cancelListener;
    }

    public void statuesToInLoading(String text) {
        mLayout.setVisibility(View.VISIBLE);
        mText.setText(text);
        mLayout.setOnClickListener(null);
    }

    public void statuesToNormal() {
        mLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the error text; the error view itself stays hidden behind the text, which retries.
     */
    public void statuesToErrorGoneErrorView(String text) {
        mLayout.setVisibility(View.VISIBLE);
        mText.setText(text);
        mLayout.setOnClickListener(mAgainListener);
    }
}
