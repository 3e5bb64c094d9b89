/*
 * Drives a list footer and a page-level PageStateLayout from one integer status. The constructor
 * looks up the footer's child views once; changeFooterStatus then records the status, restores the
 * footer's full height and switches between the loading row, with or without a spinning progress
 * view, and the retry row. changeFooterGoneStatus instead hides the footer, collapses it to 1px
 * and shows the page loading state. Each status that shows a footer row also puts the page layout
 * in its succeed state.
 */
package com.dortefen.guchejia.carlist.others;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.carlist.view.SimpleRotateCircle;
import com.dortefen.guchejia.kt.widget.PageStateLayout;

/**
 * 列表的FooterView状态改变的封装类
 *
 *
 */
public class FooterViewChanger {

    /**
     * Returns the last status passed to either change method, including values the switch does not
     * handle.
     */
    public int getFooterViewStatus() {
        return mFooterViewStatus;
    }

    private View mFootView;

    private View mLoadingView;

    private View mRefreshView;

    private TextView mFooterText;

    private View mRefreshBtn;

    private TextView mErrorText;

    private PageStateLayout mRequestLoading;

    private SimpleRotateCircle mLoadingProgress;

    /** 列表默认显示的页大小 */
    private int mPageSize;

    private int mFooterViewStatus;

    /** 加载失败，显示重试 */
    public static final int LIST_FOOTER_MODE_REFRESH = 1;

    /** 更多或者下一页 ；上拉加载更多 */
    public static final int LIST_FOOTER_MODE_MORE = 2;

    /** 正在加载数据 */
    public static final int LIST_FOOTER_MODE_REQUESTING = 3;

    /** 隐藏footerview */
    public static final int LIST_FOOTER_MODE_GONE = 4;

    /** 正在加载下一页 */
    public static final int LIST_FOOTER_MODE_REQUESTING_NEXTPAGE = 5;

    /** 没有读取到数据 */
    public static final int LIST_FOOTER_MODE_NONE = 0;

    public static final int LIST_FOOTER_MODE_GONE_ADD_RSS = 8;

    public static final int LIST_FOOTER_MODE_NONE_ADD_RSS = 9;
    
    public static final int LIST_FOOTER_MODE_SERVER_TIMEOUT = 7;

    public static final int LIST_FOOTER_MODE_LAST_PAGE = 11;
    
    public static final int LIST_FOOTER_MODE_SIFT_NONE_ADD_RSS = 10;

    /** footView的高度 作为隐藏和展示使用 */
    private int mFootViewHeght = 2;
    /**
     * mFootViewHeght starts as 2, equal to FILL, so a first changeFooterStatus leaves the height
     * alone and only a collapse changes it.
     */
    private static final int FOOT_VIEW_HEGHT_ONE = 1;
    private static final int FOOT_VIEW_HEGHT_FILL = 2;

    private Context mContext;

    public View getLoadingProgress() {
        return mLoadingProgress.view();
    }

    /**
     * footView must contain every id looked up here, because later calls use the rows, retry
     * button and texts without checks.
     */
    public FooterViewChanger(Context context, View footView, PageStateLayout loadingPage, int pageSize) {
        mRequestLoading = loadingPage;
        mContext = context;
        mFootView = footView;

        mLoadingView = footView.findViewById(R.id.next_page_layout);

        mRefreshView = footView.findViewById(R.id.next_page_layout_retry);

        mRefreshBtn = footView.findViewById(R.id.loading_retry);

        mErrorText = (TextView) footView.findViewById(R.id.loading_error_text);

        View progress = footView.findViewById(R.id.loading_progress);
        // The progress view is wrapped so it can be animated; getLoadingProgress and the show
        // methods reach it through view().
        mLoadingProgress = new SimpleRotateCircle.Builder().setCustomView(progress).create(context);

        mFooterText = (TextView) footView.findViewById(R.id.next_page);
        mPageSize = pageSize;
    }

    public void setRefreshClickListener(View.OnClickListener clickListener) {
        mRefreshBtn.setOnClickListener(clickListener);
    }

    /**
     * 隐藏列表底部状态显示控件
     */
    public void changeFooterGoneStatus() {
        // Unlike changeFooterStatus(LIST_FOOTER_MODE_GONE), which shows the end-of-list text, this
        // hides the footer and switches the page to loading.
        mFooterViewStatus = LIST_FOOTER_MODE_GONE;
        mRequestLoading.setPage(PageStateLayout.PageState.STATE_LOADING);
        if (mFootView.getVisibility() == View.VISIBLE) {
            mFootView.setVisibility(View.GONE);
        }
        setLoadingViewVisible(FOOT_VIEW_HEGHT_ONE);

    }

    /**
     * 列表底部控件状态转换
     *
     * @param status
     *            状态值
     * @param errMsg
     *            错误信息
     */
    public void changeFooterStatus(int status, String errMsg) {

        this.mFooterViewStatus = status;

        // Runs before the switch, so every status, even REQUESTING, which then hides the footer,
        // restores WRAP_CONTENT height.
        setLoadingViewVisible(FOOT_VIEW_HEGHT_FILL);

        switch (status) {
            case LIST_FOOTER_MODE_NONE:
                showLoadingView(false);

                mFooterText.setText(R.string.tradeline_list_empty_info_text);
                break;
            case LIST_FOOTER_MODE_MORE:
                showLoadingView(false);

                // With pageSize 25, each "${num}" in the string resource becomes "25", since
                // String.replace substitutes every occurrence.
                mFooterText.setText(mContext.getResources().getString(R.string.tradeline_next_page_text).replace(
                        "${num}", String.valueOf(mPageSize)));

                break;
            case LIST_FOOTER_MODE_REQUESTING_NEXTPAGE:
                showLoadingView(true);

                // Text is cleared so only the spinner shows while the next page loads.
                mFooterText.setText("");
                break;
            case LIST_FOOTER_MODE_REFRESH:
                showRetryView();

                // A null or empty errMsg falls back to the default error string.
                if (!StringUtils.isEmpty(errMsg)) {
                    mErrorText.setText(errMsg);
                } else {
                	mErrorText.setText(R.string.tradeline_rss_list_error_info_text);
                }

                break;
            case LIST_FOOTER_MODE_LAST_PAGE:
                showLoadingView(false);
                mFooterText.setText(R.string.tradeline_info_end_page);
                break;
            case LIST_FOOTER_MODE_REQUESTING:
                // First-page loading uses the page-level loading state instead of the footer, and
                // the spinner is left as it was.
                mRequestLoading.setPage(PageStateLayout.PageState.STATE_LOADING);
                if (mFootView.getVisibility() == View.VISIBLE) {
                    mFootView.setVisibility(View.GONE);
                }
                break;
            case LIST_FOOTER_MODE_GONE:

                showLoadingView(false);

                mFooterText.setText(R.string.tradeline_info_end_page);
                break;
            case LIST_FOOTER_MODE_SERVER_TIMEOUT:
            	showLoadingView(false);
            	if(!StringUtils.isEmpty(errMsg)){
            		mFooterText.setText(errMsg);
            	}else{
            		mFooterText.setText(R.string.tradeline_list_empty_info_text);
            	}
            	break;
			// Statuses 8, 9 and 10, and any unknown value, end here: the status is recorded and
			// the height restored, but no row changes.
			default:
				break;
        }
    }

    /**
     * Visibility is changed only when it differs, and the retry row is hidden last so that just
     * one row shows.
     */
    private void showLoadingView(boolean progress) {
        if (mFootView.getVisibility() == View.GONE) {
            mFootView.setVisibility(View.VISIBLE);
        }
        mRequestLoading.setPage(PageStateLayout.PageState.STATE_SUCCEED);

        if (mLoadingView.getVisibility() != View.VISIBLE) {
            mLoadingView.setVisibility(View.VISIBLE);
        }

        // The spinner animates only for next-page loading; other states hide it and stop its
        // animation.
        if (progress) {
            mLoadingProgress.view().setVisibility(View.VISIBLE);
            mLoadingProgress.startAnimation();
        } else {
            mLoadingProgress.view().setVisibility(View.GONE);
            mLoadingProgress.stopAnimation();
        }

        if (mRefreshView.getVisibility() == View.VISIBLE) {
            mRefreshView.setVisibility(View.GONE);
        }
    }

    private void showRetryView() {
        if (mFootView.getVisibility() == View.GONE) {
            mFootView.setVisibility(View.VISIBLE);
        }
        mRequestLoading.setPage(PageStateLayout.PageState.STATE_SUCCEED);

        if (mRefreshView.getVisibility() != View.VISIBLE) {
            mRefreshView.setVisibility(View.VISIBLE);
        }
        // The animation is stopped only if the loading row was visible; a spinner in an already
        // hidden row is left alone.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingProgress.stopAnimation();
        }
    }

    /**
     * Stops the spinner without touching any visibility or the recorded status.
     */
    public void stopLoadingAnim() {
        if (mLoadingProgress != null) {
            mLoadingProgress.stopAnimation();
        }
    }

    /**
     * mFootViewHeght records the last type of this instance, and a call with the
     * same type does nothing. FILL means WRAP_CONTENT; anything else means 1px, which keeps the
     * footer in the list but visually collapsed. With null params, the type is still recorded.
     */
    private void setLoadingViewVisible(int type) {
        if (mFootViewHeght == type) {
            return;
        }
        mFootViewHeght = type;
        // The cast requires the footer to sit in an AbsListView such as a ListView; the field is
        // changed in place, so the new height applies on the next layout pass.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) mFootView.getLayoutParams();
        if (params != null) {
            if (mFootViewHeght == FOOT_VIEW_HEGHT_FILL) {
                params.height = AbsListView.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = FOOT_VIEW_HEGHT_ONE;
            }
        }
    }
}
