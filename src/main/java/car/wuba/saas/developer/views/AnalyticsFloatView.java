/*
 * Builds a floating panel by inflating its layout into itself. It hands its RecyclerView out for
 * an adapter and its close icon out for a click listener. Touch handling depends on where a touch
 * lands: one starting on the title label is intercepted and passed to BaseFloatView's
 * onTouchEvent. Other touches go to the children, and any that fall back to this view are consumed
 * here.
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

public class AnalyticsFloatView extends BaseFloatView {

    /**
     * The list the window manager attaches its adapter to; it gets a vertical LinearLayoutManager
     * in initViews.
     */
    private RecyclerView mContent;

    private TextView mTitleView;

    private boolean isIntercept;

    public AnalyticsFloatView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.developer_debug_analytics_float_view, this);

        mContent = (RecyclerView) findViewById(R.id.contentView);
        mTitleView = (TextView) findViewById(R.id.titleLabel);

        mContent.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is reset on each call, so an earlier title touch cannot leave it set.
        // isInViewArea receives raw screen coordinates, so the title's on-screen bounds decide the
        // result.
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
        // When the touch was not on the title, this returns true and swallows the event here; only
        // title touches reach the base class handling.
        return !isIntercept ? true : super.onTouchEvent(event);
    }

    public RecyclerView getRecyclerView() {
        return mContent;
    }

    public void setCloseClickListener(View.OnClickListener l) {
        findViewById(R.id.closeIcon).setOnClickListener(l);
    }
}
