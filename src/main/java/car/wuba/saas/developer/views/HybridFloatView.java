/*
 * Builds the floating panel for hybrid messages by inflating its own layout into itself. It
 * exposes its RecyclerView and close icon so a window manager can attach an adapter and a close
 * action. A touch that begins on the title label is intercepted and handled by BaseFloatView's
 * onTouchEvent. Other touches go to the children, and whatever falls back to this view is consumed
 * without further handling.
 */
package car.wuba.saas.developer.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import car.wuba.saas.developer.R;

public class HybridFloatView extends BaseFloatView {
    private RecyclerView mContent;

    private TextView mTitleView;

    /**
     * Set on every intercept check and read by onTouchEvent, so the two methods must see the same
     * touch event.
     */
    private boolean isIntercept;

    public HybridFloatView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.developer_debug_hybrid_float_view, this);

        mContent = (RecyclerView) findViewById(R.id.contentView);
        mTitleView = (TextView) findViewById(R.id.titleLabel);

        mContent.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is reset first so a previous title touch cannot carry over. Raw coordinates are
        // compared against the title's area on screen.
        isIntercept = false;
        if (isInViewArea(mTitleView, ev.getRawX(), ev.getRawY())){
            isIntercept = true;
        } else {
            isIntercept = false;
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the title that reach this view are consumed by returning true; only
        // title touches go to the base handling.
        return !isIntercept ? true : super.onTouchEvent(event);
    }

    public RecyclerView getRecyclerView() {
        return mContent;
    }

    public void setCloseClickListener(View.OnClickListener l) {
        findViewById(R.id.closeIcon).setOnClickListener(l);
    }
}
