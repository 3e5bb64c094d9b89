/*
 * Extends ViewPager to advance pages automatically, sending itself a Handler message every time
 * milliseconds while isLoop is true. Auto-play starts on attach, setLoop(true) or setAdapter, and
 * stops on detach, on a touch down or on setLoop(false). currentPage is shared by the handler and
 * the touch code, and an optional dot layout is redrawn to show the selected page. A page-change
 * listener also records, once each, which positions below the dot count have been selected.
 */
package com.dortefen.guchejia.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.guchejia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可自己设置是否自动轮播ViewPager<br>
 * 可传入xml属性{@link AutoPlayViewPager#setLoop(boolean)}是否无限滚动<br>
 * isLoop 是否循环滚动 <br>
 * selectIcon onPagerSelect的标志<br>
 * selectIconMargin 标志间的距离<br>
 */
public class AutoPlayViewPager extends ViewPager {
    private Context mContext;
    private boolean isLoop;    // 是否循环滚动
    private int selectIcon;    // onPagerSelect的标志
    private int unSelectIcon;  // 未选中的标志
    private int selectIconMargin;
    private String mCateId;

    // 触摸位置，用于判断滑动方向
    private int downX,downY,tempX,tempY;
    private boolean isMoveLeft = false;

    public AutoPlayViewPager(Context context) {
        this(context, null);
    }

    /**
     * Styleable indexes 0, 1 and 2 supply loop, selected icon and dot margin; with the
     * one-argument constructor attrs is null, so isLoop stays false and the icon ids and margin
     * stay 0.
     */
    public AutoPlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        if(attrs!=null){
            TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.AutoPlayViewPager);
            isLoop=typedArray.getBoolean(0,false);
            selectIcon=typedArray.getResourceId(1,R.drawable.car_view_page_select);
            unSelectIcon=R.drawable.car_view_page_unselect;
            // DEF_MARGIN is already 30 here, because field initializers run before the rest of the
            // constructor body.
            selectIconMargin=(int) typedArray.getDimension(2,DEF_MARGIN);
            typedArray.recycle();
        }
    }

    public boolean isLoop() {
        return this.isLoop;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-play begins only if isLoop is already true when the view is attached.
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super so no queued advance fires after the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }

    public void setLoop(boolean loop) {
        this.isLoop = loop;
        if (!this.isLoop) {
            stop();
            return;
        }
        // Stopping before starting restarts the delay, so the next advance comes a full time
        // interval after this call.
        stop();
        start();
    }

    /**
     * 停止轮播动作
     */
    public void stop() {
        // Removes only the advance message, so other messages on this handler are left alone.
        if (this.handler.hasMessages(START_MSG_WHAT))
            this.handler.removeMessages(START_MSG_WHAT);
    }

    /**
     * 开始轮播动作
     */
    public void start() {
        // The hasMessages check keeps at most one advance message queued; a second one would make
        // pages advance twice per interval.
        if ((this.isLoop) && (!this.handler.hasMessages(START_MSG_WHAT)))
            this.handler.sendEmptyMessageDelayed(START_MSG_WHAT, this.time);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // getAction() is not masked, so multi-touch pointer actions fall through to the common
            // handling below.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used, and auto-play pauses while a finger is
                    // down.
                    downX = (int) ev.getRawX();
                    downY = (int) ev.getRawY();
                    tempX = downX;
                    tempY = downY;
                    this.stop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) ev.getRawX();
                    int nowY = (int) ev.getRawY();
                    // Offsets are measured from the previous move event, not from the down point;
                    // a positive offsetX means the finger moved left.
                    int offsetX = tempX - nowX;
                    int offsetY = tempY - nowY;
                    isMoveLeft = offsetX > 0;
                    tempX = nowX;
                    tempY = nowY;
                    // For example, offsetX 3 and offsetY -10 counts as a vertical move, so the
                    // parent may take over the gesture and auto-play resumes.
                    if (Math.abs(offsetY)>Math.abs(offsetX)){
                        getParent().requestDisallowInterceptTouchEvent(false);
                        this.start();
                        return super.dispatchTouchEvent(ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // If the last move step went left, currentPage is set one past the item shown;
                    // from item 2 the next tick calls setCurrentItem(3) and then sets currentPage
                    // to 4.
                    currentPage = getCurrentItem();
                    if (isMoveLeft){
                        currentPage++;
                    }
                    this.start();
                    break;
            }
            // For down, up and horizontal moves the parent is told not to intercept, so the pager
            // keeps the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private int currentPage = 0;
    private int START_MSG_WHAT = 0;
    private int DEF_MARGIN = 30;
    private ImageView currentImageView;
    private LinearLayout ll_yuan;
    /**
     * Delay between automatic page changes, in milliseconds.
     */
    private long time = 3000;
    private ViewPager.SimpleOnPageChangeListener listener = null;
    /**
     * String forms of positions already recorded; setAdapter seeds it with "0".
     */
    private List<String> list = new ArrayList<String>();

    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == START_MSG_WHAT) {
                // currentPage keeps rising on every tick; ViewPager limits the item to the
                // adapter's count, so endless advancing depends on the adapter reporting enough
                // pages.
                AutoPlayViewPager.this.setCurrentItem(currentPage);
                currentPage = (currentPage + 1);
                handler.sendEmptyMessageDelayed(START_MSG_WHAT, time);
            } else {
                handler.removeMessages(START_MSG_WHAT);
            }
        }
    };

    public void setYuanLayout(LinearLayout dotLayout) {
        ll_yuan = dotLayout;
    }

    public void notifyYuanLayout(int pageCount) {
        // With a single page the dots are cleared and the method returns before swapping
        // listeners, so any earlier listener stays installed.
        if (pageCount == 1) {
            if (ll_yuan != null) {
                this.ll_yuan.removeAllViews();
            }
            return;
        }
        if (ll_yuan != null) {
            this.ll_yuan.removeAllViews();
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These sizes are in pixels, because layout params take raw pixel values.
            dotParams.width = 15;
            dotParams.height = 15;
            dotParams.leftMargin = selectIconMargin;
            int i = 0;
            // Builds pageCount dots, all unselected; for example, 3 pages give three dots, and
            // after the loop the first dot gets the selected icon.
            while (true) {
                if (i >= pageCount) {
                    if (currentImageView != null) {
                        this.currentImageView.setImageResource(selectIcon);
                    }
                    break;
                }
                ImageView dot = new ImageView(getContext());
                dot.setLayoutParams(dotParams);
                ll_yuan.addView(dot);
                if (i == 0) {
                    this.currentImageView = dot;
                    currentImageView.setImageResource(unSelectIcon);
                } else {
                    dot.setImageResource(unSelectIcon);
                }
                i++;
            }
        }
        // The old listener is removed first, so repeated calls leave only one listener on the
        // pager.
        removeOnPageChangeListener(this.listener);
        this.listener = new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                if (currentImageView != null) {
                    currentImageView.setImageResource(unSelectIcon);
                }
                int count = ll_yuan.getChildCount();
                if (count>0) {
                    // The modulo maps any position onto a dot; with 3 dots, position 7 selects dot
                    // 1.
                    int index = position % ll_yuan.getChildCount();
                    currentImageView = (ImageView) ll_yuan.getChildAt(index);
                    currentImageView.setImageResource(selectIcon);
                }

                // Positions below the dot count are recorded only the first time; a repeat returns
                // before the default category id is checked.
                if (position<count){
                    if (list.contains(""+position)) {
                        return;
                    }else {
                        list.add(""+position);
                    }

                    if (TextUtils.isEmpty(mCateId)) {
                        mCateId = "29";
                    }
                }
            }
        };
        addOnPageChangeListener(this.listener);
    }


    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Starting again from page 0 with "0" already recorded, because page 0 is shown without an
        // onPageSelected callback.
        currentPage=0;
        if (TextUtils.isEmpty(mCateId)) {
            mCateId = "29";
        }
        if (list != null) {
            list.clear();
            list.add("" + 0);
        }
        // Only takes effect when isLoop is true and no advance is already queued.
        start();
    }

    /**设置所属分类id 本页或者列表页id
     *
     * @param mCateId
     */
    public void setCateId(String mCateId) {
        this.mCateId = mCateId;
    }

}
