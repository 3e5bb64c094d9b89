/*
 * Lays one page's content under three state views that the constructor inflates: loading, error
 * and empty. setPageState makes at most one of them, or the content, visible. The content is
 * inflated later by setContentView and inserted at index 0, so it sits beneath the overlays in the
 * FrameLayout. The error view's retry and back buttons forward to the single PageStateCallBack, if
 * one was added. Both the constructor and setContentView leave the page showing loading.
 */
package com.dortefen.guchejia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dortefen.guchejia.R;

/**
 * Holds a page's content with a loading view and an error view over it. setPageState: 1 loading,
 * 2 error (retry and, unless setNoBack, a back button), 3 empty, 4 content.
 */
public class PageStateLayout extends FrameLayout {

    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_SUCCEED = 4;

    public interface PageStateCallBack {
        void onErrorClick();

        void onCloseClick();
    }

    private View mContentView;
    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    private PageStateCallBack mCallBack;

    public PageStateLayout(Context context) {
        this(context, null);
    }

    public PageStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so that they receive this FrameLayout's layout params; the
        // addView calls below then stack them as loading, error, empty.
        mLoadingView = inflater.inflate(R.layout.layout_page_loading, this, false);
        mErrorView = inflater.inflate(R.layout.layout_page_error, this, false);
        mEmptyView = inflater.inflate(R.layout.layout_page_empty, this, false);
        addView(mLoadingView);
        addView(mErrorView);
        addView(mEmptyView);
        mErrorView.findViewById(R.id.page_error_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onErrorClick();
                }
            }
        });
        mErrorView.findViewById(R.id.page_error_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onCloseClick();
                }
            }
        });
        // No content exists yet, so this call toggles only the three overlays.
        setPageState(STATE_LOADING);
    }

    public View setContentView(int layoutId) {
        mContentView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        // Index 0 puts the content behind the overlays, and it stays hidden until STATE_SUCCEED is
        // set.
        addView(mContentView, 0);
        setPageState(STATE_LOADING);
        return mContentView;
    }

    /**
     * Only one callback is kept; a later call replaces it.
     */
    public void addCallBack(PageStateCallBack callBack) {
        mCallBack = callBack;
    }

    public void setNoBack(boolean noBack) {
        mErrorView.findViewById(R.id.page_error_back).setVisibility(noBack ? GONE : VISIBLE);
    }

    /**
     * Any value other than the four constants hides all three overlays and leaves the content
     * invisible. The content uses INVISIBLE rather than GONE, so it keeps its layout while a state
     * view covers it.
     */
    public void setPageState(int state) {
        mLoadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mErrorView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        mEmptyView.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
        if (mContentView != null) {
            mContentView.setVisibility(state == STATE_SUCCEED ? VISIBLE : INVISIBLE);
        }
    }
}
