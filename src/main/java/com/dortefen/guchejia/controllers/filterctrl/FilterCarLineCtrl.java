/*
 * Shows a side panel of lines for one brand, either car lines or, when a truck type id is given,
 * truck lines, and opens a car type panel for the line the user taps. show() slides the panel in,
 * stores brand, line and truck type state, and fetches the list asynchronously. attachBean() then
 * fills the adapter and scrolls to the current line. The truck type id set in show() decides which
 * endpoint update() calls and is passed on to the type panel. This panel and the type panel share
 * one FilterCtrlStack, and destroying this panel also calls onDestroy on that stack.
 */
package com.dortefen.guchejia.controllers.filterctrl;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.adapter.FilterCarLineAdapter;
import com.dortefen.guchejia.model.CarLine;
import com.dortefen.guchejia.net.Response.GCarLineResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.GBrandHttp;
import com.dortefen.guchejia.utils.GlideUtils;

public class FilterCarLineCtrl extends BaseFilterCtrl<GCarLineResponse> {
    private ViewGroup mRootView;
    private ViewGroup mParent;
    /**
     * True between the end of show() and close(). While true, show() skips re-adding the panel and
     * the slide-in.
     */
    private boolean mShow;
    private ImageView mIcon;
    private TextView mTitle;
    /**
     * Saved in onCreateView() and used later by show(), close() and the preset showType(), so
     * onCreateView() must run first.
     */
    private Context mContext;
    private FilterCarLineAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private String mBrandName;
    private String mBrandId;
    private String mLineId;
    /**
     * Null or empty means car lines. Any other value switches the fetch to truck lines for that
     * type.
     */
    private String truckTypeId;
    private String mLineIcon;
    private String mTypeId;
    private String mPicUrl;
    private int mResId;
    private GCarLineResponse mBean;
    private int mLstPos;

    private FilterCtrlStack mCtrlStack;

    public FilterCarLineCtrl(FilterCtrlStack ctrlStack) {
        mCtrlStack = ctrlStack;
        mCtrlStack.push(this);
    }

    @Override
    public void attachBean(GCarLineResponse bean) {
        mBean = bean;
        if (mBean != null && mBean.carLines != null) {
            // Row 0 is the scroll target when no row matches. With duplicates, the later index is
            // kept.
            mLstPos = 0;
            for (int i = 0; i < mBean.carLines.size(); i++) {
                if (mBean.carLines.get(i).value.equals(mLineId)) {
                    mLstPos = i;
                }
            }
            // Without an adapter, which exists only after onCreateView(), the response is stored
            // but not drawn.
            if (mAdapter != null) {
                mAdapter.setData(bean);
                mAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(mLineId)) {
                    mRecyclerView.scrollToPosition(mLstPos);
                }
            }
        }
    }

    @Override
    public View onCreateView(final Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
        View view = View.inflate(context, R.layout.car_filter_car_line_layout, null);
        mRootView = (ViewGroup) view;
        mTitle = mRootView.findViewById(R.id.title);
        mIcon = mRootView.findViewById(R.id.icon);
        mRecyclerView = view.findViewById(R.id.listview);
        closeDefaultAnimator(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mAdapter = new FilterCarLineAdapter(context);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new FilterCarLineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CarLine item) {
                // Unlike the gold-line panel, every tap drills down to car types.
                showType(item, context);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging or flinging the list pops any open type panel.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (mCtrlStack != null) {
                        mCtrlStack.popCtrl(FilterCarTypeCtrl.class);
                    }
                }

            }
        });
        return mRootView;
    }

    @Override
    protected void onBindView(View view, BaseViewHolder holder) {
    }

    /**
     * Zero durations and no change animations make data refreshes redraw without fading. This
     * needs a SimpleItemAnimator, which the default animator is.
     */
    private void closeDefaultAnimator(RecyclerView recyclerView) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
    }

    /**
     * The truck type and the tapped line's icon are passed both when building the type panel and
     * when showing it. The panel is read back from the stack after construction.
     */
    private void showType(CarLine line, Context context) {
        if (mCtrlStack.getTypeCtrl() == null) {
            // Always load type 0 with no jump bean. This panel has no other mode.
            FilterCarTypeCtrl typeCtrl = new FilterCarTypeCtrl(mCtrlStack, 0);
            typeCtrl.setArgs(truckTypeId, mBrandName, mPicUrl, line.text, mBrandId, line.value, mTypeId, mResId, line.icon);
            mCtrlStack.getTypeCtrl().onCreateView(context, mRootView);
        }
        ((FilterCarTypeCtrl) mCtrlStack.getTypeCtrl()).show(truckTypeId, line.value, line.text, line.icon);
    }

    /**
     * Preset-line variant, run from show(). It uses the context saved in onCreateView().
     */
    private void showType(String name, String lineId, String line_icon) {
        if (mCtrlStack.getTypeCtrl() == null) {
            FilterCarTypeCtrl typeCtrl = new FilterCarTypeCtrl(mCtrlStack, 0);
            typeCtrl.setArgs( truckTypeId,mBrandName, mPicUrl, name,  mBrandId, lineId, mTypeId, mResId, line_icon);
            mCtrlStack.getTypeCtrl().onCreateView(mContext, mRootView);
        }
        ((FilterCarTypeCtrl) mCtrlStack.getTypeCtrl()).show( truckTypeId,lineId, name, line_icon);
    }

    /**
     * Passes no truck type, so car lines are listed. truckTypeId is stored only by the
     * nine-argument show().
     */
    public void show(String brandId, String picUrl, String brandName, int brandResId, String curLineId, String typeId, String name, String line_icon) {
        show(null,brandId,picUrl,brandName,brandResId,curLineId,typeId,name,line_icon);
    }
    /**
     * The truck type is stored first because update() and both showType() methods read it.
     */
    public void show(String truckTypeId, String brandId, String picUrl, String brandName, int brandResId, String curLineId, String typeId, String name, String line_icon) {
        this.truckTypeId=truckTypeId;
        // Closes a type panel left from an earlier line before the new brand's list appears.
        if (mCtrlStack.getTypeCtrl() != null) {
            mCtrlStack.popCtrl((BaseFilterCtrl) mCtrlStack.getTypeCtrl());
        }

        if (!mShow) {
            mParent.removeView(mRootView);
            mParent.addView(mRootView);

            // For a 1080 px screen, w = 1080 × 674 / 750 = 970 and the margin = 970 / 5.3 = 183.
            int w = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 674 / 750f);
            int margin = (int) (w / 5.3);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(margin, 0, 0, 0);
            mRootView.setLayoutParams(params);

            // Slides in from one panel width off to its place over 500 ms, holding the end
            // position.
            TranslateAnimation animation = new TranslateAnimation(w, 0, 0, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            mRootView.startAnimation(animation);
        }

        // Stored before update() so attachBean() matches rows against the new line id.
        mBrandName = brandName;
        mBrandId = brandId;
        mLineId = curLineId;
        mLineIcon = line_icon;
        mTypeId = typeId;

        mPicUrl = picUrl;
        mResId = brandResId;
        // A resource icon is used only with no URL and a positive id.
        if (TextUtils.isEmpty(picUrl) && brandResId > 0) {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageResource(brandResId);
            mTitle.setText(mBrandName);
        } else {
            // A truck type with no URL hides the icon. For example, truckTypeId "5" with an empty
            // picUrl gives GONE.
            if (!TextUtils.isEmpty(truckTypeId)&&TextUtils.isEmpty(picUrl)) {
                mIcon.setVisibility(View.GONE);
            } else {
                mIcon.setVisibility(View.VISIBLE);
                mPicUrl = picUrl;
            }
            mTitle.setText(mBrandName);
            // Runs for the URL branch only, using the stored URL.
            GlideUtils.loadImage(mContext, mPicUrl, mIcon, GlideUtils.GlideEnum.CarLogo);
        }


        // An empty line id leaves the adapter's earlier highlight in place.
        if (!TextUtils.isEmpty(mLineId)) {
            mAdapter.setLineId(mLineId);
        }

        // The list arrives later through attachBean().
        update(brandId);

        mShow = true;

        // A preset line always opens its type panel. There is no load-type check here.
        if (!TextUtils.isEmpty(mLineId)) {
            showType(name, curLineId, line_icon);
        }
    }

    private void update(String brandId) {
        BaseCallBack<GCarLineResponse> callBack = new BaseCallBack<GCarLineResponse>() {
            @Override
            public void onResponse(GCarLineResponse bean) {
                super.onResponse(bean);
                attachBean(bean);
            }

            @Override
            public GCarLineResponse parseListJson(String json) {
                GCarLineResponse bean = new GCarLineResponse();
                bean.carLines = JSON.parseArray(json, CarLine.class);
                return bean;
            }
        };
        // TextUtils.isEmpty treats null and "" alike, so both fetch car lines.
        if(TextUtils.isEmpty(truckTypeId)) {
            GBrandHttp.getCarLine(brandId, callBack);
        }else{
            GBrandHttp.getTruckLine(truckTypeId,brandId, callBack);
        }
    }

    @Override
    public void close() {
        // Same width as in show(), so the slide-out moves the panel a full width.
        int w = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 674 / 750f);
        TranslateAnimation animation = new TranslateAnimation(0, w, 0, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        mRootView.startAnimation(animation);

        // Detaching and clearing mShow make the next show() re-add the root and animate again.
        mParent.removeView(mRootView);

        mShow = false;
    }

    public boolean isShow() {
        return mShow;
    }

    @Override
    protected void onDestroy() {
        // Also calls onDestroy on the shared stack, which the type panel and any other registered
        // panels use as well.
        super.onDestroy();
        mCtrlStack.onDestroy();
    }
}
