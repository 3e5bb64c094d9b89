/*
 * Abstract base for SDK screens whose onCreate runs the four init hooks in a fixed order. A
 * subclass's initView must set a layout holding title_left_btn and title before getTitleBar is
 * used from initTitleBar or later.
 */
package com.dortefen.loginsdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.loginsdk.R;

/**
 * SDK 页面的基类：onCreate 中依次 initData、initView(设置布局)、initTitleBar、initTitleText。
 * 布局中带标题栏(title_left_btn 返回按钮、title 标题)。
 */
public abstract class BaseLoginActivity extends FragmentActivity implements View.OnClickListener {

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        initView();
        initTitleBar();
        initTitleText();
    }

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initView();

    public abstract void initTitleBar();

    public abstract void initTitleText();

    /**
     * Builds the TitleBar on first call and caches it; calling this before the layout is set would
     * cache null views, because findViewById finds nothing yet.
     */
    public TitleBar getTitleBar() {
        if (titleBar == null) {
            titleBar = new TitleBar((ImageButton) findViewById(R.id.title_left_btn), (TextView) findViewById(R.id.title));
        }
        return titleBar;
    }

    /**
     * Empty default, so a subclass can act as click listener and override only the clicks it
     * handles.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Holds the two title views; the fields are final and set once when getTitleBar first builds
     * it.
     */
    public static class TitleBar {
        public final ImageButton backButton;
        public final TextView titleView;

        TitleBar(ImageButton backButton, TextView titleView) {
            this.backButton = backButton;
            this.titleView = titleView;
        }
    }
}
