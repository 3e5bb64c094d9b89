/*
 * Shows a side panel listing the car lines of one brand, fetched by brand id, and handles a pick
 * either by opening a car type panel or by posting the choice as an event. show() slides the panel
 * in, stores the brand and line state, starts the fetch and, when a current line is given, opens
 * the type panel at once. The fetch result comes back through attachBean(), which fills the
 * adapter and scrolls to that line. This panel and the type panel share one FilterCtrlStack: this
 * controller pushes itself there, and the type panel is looked up, created and popped through it.
 * onCreateView() must run before show() or close(), since both use the views and parent it stores.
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
import com.dortefen.guchejia.event.EventBusUtils;
import com.dortefen.guchejia.event.SelectBrandEvent;
import com.dortefen.guchejia.kt.hybrid.bean.DataCarOption;
import com.dortefen.guchejia.kt.hybrid.bean.JumpCarBean;
import com.dortefen.guchejia.kt.hybrid.bean.OptionBean;
import com.dortefen.guchejia.model.CarLine;
import com.dortefen.guchejia.model.CarTypeShow;
import com.dortefen.guchejia.net.Response.GCarLineResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.GBrandHttp;
import com.dortefen.guchejia.utils.GlideUtils;

public class FilterCarGoldLineCtrl extends BaseFilterCtrl<GCarLineResponse> {
    private ViewGroup mRootView;
    private ViewGroup mParent;
    /**
     * True from the end of show() until close(). While true, a repeat show() keeps the panel where
     * it is and skips the slide-in.
     */
    private boolean mShow;
    private ImageView mIcon;
    private TextView mTitle;
    private FilterCarLineAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private String mBrandName;
    private String mBrandId;
    private String mLineId;
    private String mTypeId;
    private String mPicUrl;
    private int mResId;
    private GCarLineResponse mBean;
    /**
     * Index of the row whose value equals mLineId, set in attachBean() and used as the scroll
     * target.
     */
    private int mLstPos;

    private FilterCtrlStack mCtrlStack;

    /**
     * Load type. 0, the default with the one-argument constructor, opens the type panel on a pick.
     * Any other value posts a SelectBrandEvent instead, and 2 also stops show() from opening the
     * type panel for a preset line.
     */
    private int flag;
    /**
     * Optional. When set, a pick under a non-zero flag writes the chosen brand and line into its
     * data, and the bean is sent with the event.
     */
    private JumpCarBean carBean;

    public FilterCarGoldLineCtrl(FilterCtrlStack ctrlStack) {
        mCtrlStack = ctrlStack;
        // Registering here lets the stack find and pop this panel along with the others.
        mCtrlStack.push(this);
    }

    public FilterCarGoldLineCtrl(FilterCtrlStack ctrlStack, JumpCarBean bean, int loadType) {
        mCtrlStack = ctrlStack;
        flag = loadType;
        mCtrlStack.push(this);
        carBean = bean;
    }

    /**
     * Turns off item animations so notifyDataSetChanged() and highlight changes redraw rows at
     * once. The cast needs the list's animator to be a SimpleItemAnimator, which the default
     * animator is.
     */
    private void closeDefaultAnimator(RecyclerView recyclerView) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
    }

    @Override
    public void attachBean(GCarLineResponse bean) {
        mBean = bean;
        if (mBean != null && mBean.carLines != null) {
            // If several entries match mLineId, the last one wins. With no match, mLstPos is 0.
            mLstPos = 0;
            for (int i = 0; i < mBean.carLines.size(); i++) {
                if (mBean.carLines.get(i).value.equals(mLineId)) {
                    mLstPos = i;
                }
            }
            // Before onCreateView() there is no adapter, so the response is kept in mBean but
            // nothing is drawn.
            if (mAdapter != null) {
                mAdapter.setData(bean);
                mAdapter.notifyDataSetChanged();
                // Scrolls only when a current line was given; a plain brand open stays at the top.
                if(!TextUtils.isEmpty(mLineId)){
                    mRecyclerView.scrollToPosition(mLstPos);
                }
            }
        }
    }

    @Override
    public View onCreateView(final Context context, ViewGroup parent) {
        mParent = parent;
        // Inflated without a root; show() sets RelativeLayout params before the slide-in.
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
                // Flag 0 drills down to car types. Other flags finish the selection at the line
                // level.
                if (flag == 0) {
                    showType(item, context);
                } else {
                    CarTypeShow carTypeShow = new CarTypeShow();
                    carTypeShow.brand = mBrandName;
                    carTypeShow.brandId = mBrandId;
                    carTypeShow.carline = item.text;
                    carTypeShow.carlineId = item.value;
                    if(carBean != null) {
                        // The third option is null because no car type has been chosen at this
                        // level.
                        DataCarOption o = new DataCarOption(new OptionBean(carTypeShow.brand,carTypeShow.brandId),new OptionBean(carTypeShow.carline,carTypeShow.carlineId),null);
                        carBean.getData().setOption(o);
                    }
                    EventBusUtils.post(new SelectBrandEvent(flag, carTypeShow,carBean));
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Dragging or flinging the line list pops an open type panel, so browsing shows
                // the line list alone.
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
     * Builds the type panel on first use with this panel's brand state and the tapped line's text
     * and id. The next line reads the panel back from the stack rather than using typeCtrl, so it
     * relies on the new FilterCarTypeCtrl being reachable there. The panel is then shown with the
     * line's icon.
     */
    private void showType(CarLine line, Context context) {
        if (mCtrlStack.getTypeCtrl() == null) {
            FilterCarTypeCtrl typeCtrl = new FilterCarTypeCtrl(mCtrlStack, flag, carBean);
            typeCtrl.setArgs(mBrandName, mPicUrl, line.text, mBrandId, line.value, mTypeId, mResId, "");
            mCtrlStack.getTypeCtrl().onCreateView(context, mRootView);
        }
        ((FilterCarTypeCtrl) mCtrlStack.getTypeCtrl()).show(line.value, line.text, line.icon);
    }

    /**
     * Variant for a line preset through show(). No CarLine is at hand, so it uses the list's
     * context and passes the brand picture URL as the icon.
     */
    private void showType(String name, String lineId) {
        if (mCtrlStack.getTypeCtrl() == null) {
            FilterCarTypeCtrl typeCtrl = new FilterCarTypeCtrl(mCtrlStack, flag, carBean);
            typeCtrl.setArgs(mBrandName, mPicUrl, name, mBrandId, lineId, mTypeId, mResId,"");
            mCtrlStack.getTypeCtrl().onCreateView(mRecyclerView.getContext(), mRootView);
        }
        ((FilterCarTypeCtrl) mCtrlStack.getTypeCtrl()).show(lineId, name, mPicUrl);
    }

    public void show(String brandId, String picUrl, String brandName, int brandResId, String curLineId, String typeId, String name) {

        // A type panel left open from an earlier line is popped first, so it does not sit over the
        // new brand's list.
        if (mCtrlStack.getTypeCtrl() != null) {
            mCtrlStack.popCtrl((BaseFilterCtrl) mCtrlStack.getTypeCtrl());
        }

        if (!mShow) {
            // Removing first lets addView() succeed even if the root is still a child of mParent.
            mParent.removeView(mRootView);
            mParent.addView(mRootView);

            // Width is 674/750 of the screen. For a 1080 px screen: 1080 × 674 / 750 = 970.56,
            // giving 970, with a left margin of 970 / 4 = 242.
            int w = (int) (mRootView.getContext().getResources().getDisplayMetrics().widthPixels * 674 / 750f);
            int margin = w / 4;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(margin, 0, 0, 0);
            mRootView.setLayoutParams(params);

            // Slides in from one panel width off to its place over 500 ms. setFillAfter keeps the
            // end position.
            TranslateAnimation animation = new TranslateAnimation(w, 0, 0, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            mRootView.startAnimation(animation);
        }

        // Set before update() so the asynchronous attachBean() compares rows against the new line
        // id.
        mBrandName = brandName;
        mBrandId = brandId;
        mLineId = curLineId;
        mTypeId = typeId;

        mPicUrl = picUrl;
        mResId = brandResId;
        // A positive resource id is used only when there is no URL. Otherwise Glide loads the URL.
        if (TextUtils.isEmpty(picUrl) && brandResId > 0) {
            mIcon.setImageResource(brandResId);
            mTitle.setText(mBrandName);
        } else {
            mPicUrl = picUrl;
            GlideUtils.loadImage(mIcon.getContext(), picUrl, mIcon, GlideUtils.GlideEnum.CarLogo);
            mTitle.setText(mBrandName);
        }

        // An empty id leaves whatever line id the adapter already holds.
        if (!TextUtils.isEmpty(mLineId)) {
            mAdapter.setLineId(mLineId);
        }

        // Asynchronous. The list fills later through attachBean().
        update(brandId);

        mShow = true;

        // A preset line opens its type panel right away, except under flag 2.
        if(!TextUtils.isEmpty(mLineId)){
            if(flag != 2){
                showType(name, curLineId);
            }
        }
    }

    /**
     * Fetches this brand's lines and hands the parsed response to attachBean() on the callback.
     */
    private void update(String brandId) {
        GBrandHttp.getCarLine(brandId, new BaseCallBack<GCarLineResponse>() {
            @Override
            public void onResponse(GCarLineResponse bean) {
                super.onResponse(bean);
                attachBean(bean);
            }

            @Override
            public GCarLineResponse parseListJson(String json) {
                GCarLineResponse bean = new GCarLineResponse();
                // The body is a bare JSON array, wrapped here into a response's carLines.
                bean.carLines = JSON.parseArray(json, CarLine.class);
                return bean;
            }
        });
    }

    @Override
    public void close() {
        // Uses the same width formula as show(), so the slide-out covers exactly the panel width.
        int w = (int) (mRootView.getContext().getResources().getDisplayMetrics().widthPixels * 674 / 750f);
        TranslateAnimation animation = new TranslateAnimation(0, w, 0, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        mRootView.startAnimation(animation);

        // Detaching and clearing mShow make the next show() re-add the root and replay the
        // slide-in.
        mParent.removeView(mRootView);

        mShow = false;
    }

    public boolean isShow() {
        return mShow;
    }
}
