/*
 * Shows a filter panel that lists the car models of one car line and slides it in over a parent
 * view. The constructor pushes the controller onto the shared FilterCtrlStack. truckTypeId must be
 * set (through setArgs or the four-argument show) before onCreateView, because onCreateView uses
 * it to pick the adapter. show() then attaches the view, sends a network request and passes the
 * result to attachBean. An empty truckTypeId takes the passenger-car path, where year header rows
 * are followed by the models of that year. A non-empty one takes the commercial-vehicle path,
 * which is a flat SinglePickBean list.
 */
package com.dortefen.guchejia.controllers.filterctrl;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dortefen.guchejia.adapter.FilterCarTypeAdapter;
import com.dortefen.guchejia.adapter.FilterTruckTypeAdapter;
import com.dortefen.guchejia.kt.hybrid.bean.JumpCarBean;
import com.dortefen.guchejia.model.CarType;
import com.dortefen.guchejia.model.CarTypeShow;
import com.dortefen.guchejia.model.SinglePickBean;
import com.dortefen.guchejia.net.Response.GCarTypeResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.GBrandHttp;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 车的型号部分
 */
public class FilterCarTypeCtrl extends BaseFilterCtrl<GCarTypeResponse> {

    private FilterCarTypeAdapter<Object, RecyclerView.Adapter> mAdapter;
    private FilterTruckTypeAdapter<Object, RecyclerView.Adapter> mTruckAdapter;
    private Context mContext;
    private ViewGroup mParent;
    private View mRootView;
    private TextView mTitle;
    private ImageView mCarImg;
    private RecyclerView mRecyclerView;
    /**
     * True while the view is attached; show skips re-adding and re-animating when it is set, and
     * close clears it.
     */
    private boolean mShow;
    private GCarTypeResponse mBean;
    /**
     * Flattened rows built by setData; it keeps its previous value when a response has no
     * carTypeList.
     */
    private List<CarTypeShow> mData;
    private String mBrand;
    private String mPicUrl;
    private String mBrandId;
    private String mCaline;
    private String mCalineId;
    /**
     * Model id to preselect; the row with a matching id is marked selected and scrolled to after
     * data arrives.
     */
    private String mTypeId;
    /**
     * Index of the last row whose id matched mTypeId; 0 when nothing matched.
     */
    private int mLstPos;
    private int mResId;
    private String mCarlineIcon;
    /**
     * Final and set in both constructors, so popThis can always reach the stack that owns this
     * controller.
     */
    private final FilterCtrlStack mCtrlStack;
    /**
     * Passed unchanged to whichever adapter onCreateView builds.
     */
    private int flag;

    /**
     * Empty means the passenger-car adapter and request; a non-empty value switches both to the
     * truck variants.
     */
    private String truckTypeId;   // 商用车车型ID

    private JumpCarBean mJumpCarBean;

    /**
     * Pushing here puts the controller on the stack before any view exists, so a stack-wide close
     * can reach it early; close returns at once until onCreateView has run.
     */
    public FilterCarTypeCtrl(FilterCtrlStack ctrlStack, int flag) {
        this.flag = flag;
        mCtrlStack = ctrlStack;
        mCtrlStack.push(this);
    }

    /**
     * Same as the other constructor, but the jump bean is also handed to the adapter created in
     * onCreateView.
     */
    public FilterCarTypeCtrl(FilterCtrlStack ctrlStack, int flag, JumpCarBean jumpCarBean) {
        this.mJumpCarBean = jumpCarBean;
        this.flag = flag;
        mCtrlStack = ctrlStack;
        mCtrlStack.push(this);
    }

    @Override
    protected void onBindView(View rootView, BaseViewHolder holder) {

    }

    @Override
    public void attachBean(GCarTypeResponse bean) {
        mBean = bean;
        setData();
    }

    /**
     * Flattens each year into a header row followed by that year's models. For example, 2019 with
     * two models and 2020 with one model gives five rows: header, model, model, header, model. If
     * the fifth row's modelid equals mTypeId, mLstPos becomes 4.
     */
    private void setData() {
        List<CarTypeShow> data = new ArrayList<>();
        if (mBean != null && mBean.carTypeList != null) {
            CarTypeShow show;
            List<CarType.Type> modelList;
            // Reset so that a position from an earlier response is not scrolled to.
            mLstPos = 0;

            for (int i = 0; i < mBean.carTypeList.size(); i++) {
                //年份
                show = new CarTypeShow();
                show.year = mBean.carTypeList.get(i).year;
                data.add(show);

                //具体的型号
                modelList = mBean.carTypeList.get(i).modelList;
                if (modelList != null) {
                    for (int j = 0; j < modelList.size(); j++) {
                        show = new CarTypeShow();
                        CarType.Type type = modelList.get(j);
                        show.difftext = type.difftext;
                        show.modelid = type.modelid;
                        show.text = type.text;
                        show.order = type.order;
                        show.priceText = type.priceText;
                        show.shortText = type.shortText;
                        data.add(show);
                        // When several rows match, the last one sets mLstPos, but every matching
                        // row is marked selected.
                        if (type.modelid.equals(mTypeId)) {
                            mLstPos = data.size() - 1;
                            show.isSelected = true;
                        }
                    }
                }
            }
            mData = data;
        }

        // The adapter is created only in onCreateView, so until then the rows stay in mData alone.
        if (mAdapter != null) {
            mAdapter.setData(mData);
            mAdapter.notifyDataSetChanged();
            // Scrolls only when a model was preselected, which leaves a fresh list at the top.
            if (!TextUtils.isEmpty(mTypeId)) {
                mRecyclerView.scrollToPosition(mLstPos);
            }
        }
    }

    /**
     * Inflates with no parent; the view joins mParent only when show runs.
     */
    @Override
    public View onCreateView(Context context, ViewGroup viewGroup) {
        mContext = context;
        this.mParent = viewGroup;
        mRootView = View.inflate(mContext, R.layout.car_filter_car_type_layout, null);
        mTitle = (TextView) mRootView.findViewById(R.id.car_line);
        mCarImg = (ImageView) mRootView.findViewById(R.id.iv_title_car);
        mRootView.findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // Going through the stack both closes this panel and removes it from the stack.
                popThis();
            }
        });
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // This check runs once, so a truckTypeId set after this point leaves the adapter type
        // unchanged.
        if (TextUtils.isEmpty(truckTypeId)) {
            mAdapter = new FilterCarTypeAdapter<>(mContext, flag, mJumpCarBean);
            mAdapter.setArgs(mBrand, mPicUrl, mCaline, mBrandId, mCalineId, mResId, mCarlineIcon);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mTruckAdapter = new FilterTruckTypeAdapter<>(mContext, flag, mJumpCarBean);
            mTruckAdapter.setArgs(mBrand, mPicUrl, mCaline, mBrandId, mCalineId, mResId, mCarlineIcon);
            mRecyclerView.setAdapter(mTruckAdapter);
        }
        return mRootView;
    }

    private void popThis() {
        if (mCtrlStack != null) {
            mCtrlStack.popCtrl(this);
        }
    }

    /**
     * Passenger-car variant; passing an empty truckTypeId selects the FilterCarTypeAdapter path.
     */
    public void setArgs(String brand, String picUrl, String caline, String brandId, String calineId, String typeId, int res, String carlineIcon) {
        setArgs("", brand, picUrl, caline, brandId, calineId, typeId, res, carlineIcon);
    }

    /**
     * 各字段重新设置
     */
    public void setArgs(String truckTypeId, String brand, String picUrl, String caline, String brandId, String calineId, String typeId, int res, String carlineIcon) {
        // Stores every value for later use by onCreateView and show, then forwards them to the
        // adapter matching the given truckTypeId. If that adapter does not exist yet, only the
        // fields change.
        this.truckTypeId = truckTypeId;
        mBrand = brand;
        mPicUrl = picUrl;
        mBrandId = brandId;
        mCaline = caline;
        mCalineId = calineId;
        mCarlineIcon = carlineIcon;
        mTypeId = typeId;
        mResId = res;
        if (TextUtils.isEmpty(truckTypeId)) {
            if (mAdapter != null) {
                mAdapter.setArgs(brand, picUrl, caline, brandId, calineId, res, carlineIcon);
            }
        } else {
            if (mTruckAdapter != null) {
                mTruckAdapter.setArgs(brand, picUrl, caline, brandId, calineId, res, carlineIcon);
            }
        }
    }

    /**
     * Stores truckTypeId first so that the branch inside the other show picks the truck request.
     */
    public void show(String truckTypeId, String calineId, String lineName, String carIconUrl) {
        this.truckTypeId = truckTypeId;
        show(calineId, lineName, carIconUrl);
    }

    /**
     * Needs onCreateView to have run, because it uses mParent, mRootView and mContext. The title,
     * the logo and the request are refreshed on every call, even when the panel is already
     * visible.
     */
    public void show(String calineId, String lineName, String carIconUrl) {
        if (!mShow) {
            // Removing before adding keeps the view attached to mParent once, with it on top.
            mParent.removeView(mRootView);
            mParent.addView(mRootView);
            int w = mContext.getResources().getDisplayMetrics().widthPixels;
            int offset = w / 5;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRootView.setLayoutParams(lp);
            // Slides in from the right edge: on a 1080-pixel-wide screen it moves from x offset
            // 1080 to 0 over 500 ms, and fillAfter holds the end position.
            TranslateAnimation animation = new TranslateAnimation(w, 0, 0, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            mRootView.startAnimation(animation);
        }
        mTitle.setText(lineName);
        //设置车标
        GlideUtils.loadImage(mContext, carIconUrl, mCarImg, GlideUtils.GlideEnum.CarLogo);
        if (TextUtils.isEmpty(truckTypeId)) {
            // The callback wraps the parsed CarType array in a response and passes it to
            // attachBean, which rebuilds the rows through setData.
            GBrandHttp.getCarType(calineId, new BaseCallBack<GCarTypeResponse>() {
                @Override
                public void onResponse(GCarTypeResponse gCarTypeResponse) {
                    super.onResponse(gCarTypeResponse);
                    attachBean(gCarTypeResponse);
                }

                @Override
                public GCarTypeResponse parseListJson(String data) {
                    GCarTypeResponse response = new GCarTypeResponse();
                    response.carTypeList = JSON.parseArray(data, CarType.class);
                    return response;
                }
            });
        } else {
            //商用车的车型网络请求
            GBrandHttp.getTruckType(truckTypeId, this.mBrandId, calineId, new BaseCallBack<List<SinglePickBean>>() {
                @Override
                public List<SinglePickBean> parseListJson(String data) {
                    return JSON.parseArray(data, SinglePickBean.class);
                }

                @Override
                public void onResponse(List<SinglePickBean> pickBeans) {
                    attachBean(pickBeans);
                }
            });
        }
        mShow = true;
    }

    /**
     * 商用车的车型
     *
     * @param pickBeans 车型
     */
    public void attachBean(List<SinglePickBean> pickBeans) {
        // Marks the entry whose value equals mTypeId and records its index, for example index 3. A
        // null or empty list changes nothing, so the adapter keeps its old rows.
        if (pickBeans != null && !pickBeans.isEmpty()) {
            int size = pickBeans.size();
            mLstPos = 0;
            for (int i = 0; i < size; i ++){
                if (pickBeans.get(i).getValue().equals(mTypeId)){
                    mLstPos = i;
                    pickBeans.get(i).setSelected(true);
                }
            }
            if (mTruckAdapter != null) {
                mTruckAdapter.setData(pickBeans);
                mTruckAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(mTypeId)) {
                    mRecyclerView.scrollToPosition(mLstPos);
                }
            }
        }

    }

    @Override
    public void close() {
        // Returns early when onCreateView never ran, which lets the stack close controllers that
        // were only constructed.
        if (mRootView == null || mParent == null || mContext == null) {
            return;
        }
        int w = mContext.getResources().getDisplayMetrics().widthPixels;
        // Slides right by 674/750 of the screen width; for a width of 1080 this is 1080 * 674 /
        // 750 = 970.56, truncated to 970 pixels.
        int offset = (int) (w * 674 / 750f);
        int offset5 = offset / 5;
        TranslateAnimation animation = new TranslateAnimation(0, offset, 0, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        mRootView.startAnimation(animation);
        mParent.removeView(mRootView);
        // Clearing the flag makes the next show re-add the view and replay the slide-in.
        mShow = false;
    }

    public boolean isShow() {
        return mShow;
    }
}
