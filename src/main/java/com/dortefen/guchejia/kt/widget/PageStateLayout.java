/*
 * Builds its loading spinner, error text, empty text and back arrow in code and stacks them in one
 * FrameLayout. setPage makes only the current state's view visible, and the caller's content view,
 * added later, shows only in STATE_SUCCEED. The layout starts in STATE_LOADING. Every view swap
 * calls setPage again so the new view follows the current state, and the back arrow, when enabled,
 * appears over every state except success.
 */
package com.dortefen.guchejia.kt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.guchejia.R;

/**
 * A page that shows one of four states over the same place: its content, a loading spinner, a
 * network error (tap to retry) or an empty view. Loading and error pages can carry a back arrow.
 */
public class PageStateLayout extends FrameLayout {

    public enum PageState { STATE_LOADING, STATE_SUCCEED, STATE_ERROR, STATE_EMPTY }


    public interface OnPageBackListener { void onPageBack(); }

    private View contentView;
    private View emptyView;
    private final View loadingView;
    private final View errorView;
    private final ImageView backView;
    private PageState pageState = PageState.STATE_LOADING;
    private boolean showBack;

    public PageStateLayout(Context context) { this(context, null); }

    public PageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView error = new TextView(context);
        error.setText(R.string.page_state_error);
        error.setGravity(Gravity.CENTER);
        errorView = error;
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView empty = new TextView(context);
        empty.setText(R.string.page_state_empty);
        empty.setGravity(Gravity.CENTER);
        emptyView = empty;
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.page_state_back);
        // Converts 44 dp to pixels, e.g. 88 px at density 2.0.
        int size = (int) (44 * context.getResources().getDisplayMetrics().density);
        addView(backView, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        // Hides error, empty and back before any content is set; contentView is still null here,
        // which setPage allows for.
        setPage(PageState.STATE_LOADING);
    }

    public void setContentView(int layoutId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setContentView(View view) {
        // Only one content view is kept, so any previous one is removed first.
        if (contentView != null) removeView(contentView);
        contentView = view;
        // Index 0 puts the content at the bottom of the stack, under the state views and the back
        // arrow.
        addView(view, 0);
        setPage(pageState);
    }

    public View getContentView() { return contentView; }

    public void setEmptyView(View view) {
        // The exact z-order barely matters, since setPage keeps a single state view visible and
        // brings the back arrow to the front.
        removeView(emptyView);
        emptyView = view;
        addView(view, 1);
        setPage(pageState);
    }

    public PageState getPageState() { return pageState; }

    public PageState getPage() { return pageState; }

    public void setPage(PageState state) {
        pageState = state;
        if (contentView != null) contentView.setVisibility(state == PageState.STATE_SUCCEED ? VISIBLE : GONE);
        loadingView.setVisibility(state == PageState.STATE_LOADING ? VISIBLE : GONE);
        errorView.setVisibility(state == PageState.STATE_ERROR ? VISIBLE : GONE);
        emptyView.setVisibility(state == PageState.STATE_EMPTY ? VISIBLE : GONE);
        // The arrow shows only when setOnPageBackStatusListener enabled it and the page is not in
        // success. For example, show=true with STATE_ERROR shows it, while STATE_SUCCEED hides it.
        backView.setVisibility(showBack && state != PageState.STATE_SUCCEED ? VISIBLE : GONE);
        // Keeps the arrow at the top of the stack, whatever views were inserted since.
        backView.bringToFront();
    }

    public void setOnPageErrorClickListener(final kotlin.jvm.functions.Function0<kotlin.Unit> listener) {
        // Takes a Kotlin Function0 so Kotlin callers can pass a plain lambda; the whole error view
        // is the tap target for retry.
        errorView.setOnClickListener(v -> listener.invoke());
    }

    public void setOnPageBackStatusListener(boolean show, final OnPageBackListener listener) {
        // showBack is set before setPage reruns, so the arrow's visibility follows it at once.
        showBack = show;
        backView.setOnClickListener(v -> listener.onPageBack());
        setPage(pageState);
    }
}
