package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.gmacs.R;

/**
 * The loading row above (or below) a message list: a small spinner in a content box whose visible
 * height the list animates from 0 up to the loading height and back.
 */
public class GmacsChatListViewHeader extends LinearLayout {

    private RelativeLayout content;
    private ProgressBar progressBar;

    public GmacsChatListViewHeader(Context context) {
        super(context);
        content = new RelativeLayout(context);
        content.setId(R.id.gmacs_chat_listview_header_content);
        progressBar = new ProgressBar(context);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(progressBar, params);
        setGravity(Gravity.CENTER);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setProgressbarGravity(int gravity) {
        setGravity(gravity);
    }

    /**
     * Negative heights count as 0.
     */
    public void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.height = height;
        content.setLayoutParams(params);
    }

    public int getVisibleHeight() {
        return content.getLayoutParams().height;
    }
}
