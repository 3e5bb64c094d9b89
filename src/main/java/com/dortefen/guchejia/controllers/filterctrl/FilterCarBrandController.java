/*
 * Drives the brand column of a filter drawer. attachBean flattens a grouped brand response into
 * letter rows followed by their brands, and builds a letter index. onCreateView builds the list
 * with a hot-brand grid as its header and a side letter bar. Picking a brand opens the series
 * controller through the shared FilterCtrlStack. Each constructor that takes a stack pushes this
 * controller onto it, and onDestroy destroys that stack. Data reaches the list only when
 * attachBean runs after onCreateView, because the adapter and hot controller are created there.
 * The stored brand, series and type fields let an earlier selection be shown again.
 */
package com.dortefen.guchejia.controllers.filterctrl;

import android.content.Context;
import android.os.Process;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.adapter.FilterCarBrandAdapter;
import com.dortefen.guchejia.adapter.FilterCarBrandRemenAdapter;
import com.dortefen.guchejia.common.view.LetterIndexView;
import com.dortefen.guchejia.model.BrandAdapterInterface;
import com.dortefen.guchejia.model.CarBrand;
import com.dortefen.guchejia.model.CarBrandShow;
import com.dortefen.guchejia.model.SelectItemBrandBean;
import com.dortefen.guchejia.net.Response.GCarBrandResponse;
import com.dortefen.guchejia.utils.NetworkUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.guchejia.utils.Utils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class FilterCarBrandController extends BaseFilterCtrl<GCarBrandResponse> {
    private RecyclerView mRecyclerView;
    private ViewGroup mRootView;
    private LinearLayoutManager linearLayoutManager;
    private List<BrandAdapterInterface> mDatas;
    private FilterCarBrandAdapter<Object, RecyclerView.ViewHolder> mAdapter;
    private FilterCarBrandHotCtrl mHotCtrl;
    private GCarBrandResponse mBean;
    private List<CarBrand.Brand> mRemenDatas;
    private LetterIndexView mLetterIndexView;
    private TextView mTvHint;
    /**
     * Letter index entries, each holding its row's adapter position on the assumption of a single
     * header row. An empty list also means the response has not been parsed yet.
     */
    private List<LetterIndexView.Letter> mLetterLst = new ArrayList<>();
    private ViewGroup mDrawerView;
    private Context mContext;
    private String mBrandId;
    private String mBrandName;
    private String mLineName;
    private int mResId;
    private String mLineId;
    private String mTypeId;
    /**
     * Index in mDatas, not the adapter position, of the selected brand. Adapter calls add
     * getHeaderCnt to it.
     */
    private int mLstPos;
    private FilterCtrlStack mCtrlStack;

    /**
     * The default -1 and empty string mean no type is set. truckTypeId sets the hot-grid column
     * count and is passed to both adapters and to the series controller.
     */
    private int carType = -1;
    private String truckTypeId = "";
    private String mPicUrl;
    private SelectItemBrandBean mItemBrandBean;
    private String mLineIcon;

    public FilterCarBrandController() {

    }

    @Deprecated
    public FilterCarBrandController(FilterCtrlStack ctrlStack, String brandId,
                                    String brandName, int resId, String lineId, String lineName, String typeId) {
        mCtrlStack = ctrlStack;
        mCtrlStack.push(this);
        mBrandId = brandId;
        mBrandName = brandName;
        mResId = resId;
        mLineId = lineId;
        mTypeId = typeId;
        mLineName = lineName;
    }

    public FilterCarBrandController(FilterCtrlStack ctrlStack) {
        mCtrlStack = ctrlStack;
        mCtrlStack.push(this);
    }

    /**
     * 此构造方法专门整理回显逻辑而设定
     */
    public FilterCarBrandController(FilterCtrlStack ctrlStack, SelectItemBrandBean item) {
        mCtrlStack = ctrlStack;
        mCtrlStack.push(this);
        // Keeps the earlier selection so attachBean can flag and scroll to that brand and showLine
        // can reopen its series and type.
        mItemBrandBean = item;
        mBrandId = item.getBrandValue();
        mBrandName = item.getBrandName();
        mResId = item.getResId();
        mLineId = item.getSeriesId();
        mLineName = item.getSeriesName();
        mLineIcon = item.getModeIcon();
        mTypeId = item.getModeValue();
        mPicUrl = item.getPicUrl();
    }

    /**
     * 设置车辆类型及货车类型id
     */
    public void setCarType(int carType, String truckTypeId) {
        this.carType = carType;
        this.truckTypeId = truckTypeId;
    }

    public void setDrawerView(ViewGroup drawerView) {
        this.mDrawerView = drawerView;
    }

    /**
     * Parsing runs only for the first non-null bean, while mLetterLst is empty. Later calls keep
     * the built lists and only rebind the header, data and letters. Group 0 of carBrands is taken
     * as the hot brands; each later group adds a letter row followed by its brands. For example,
     * groups hot, A with two brands and B with one give mDatas [A, a1, a2, B, b1] and letters 热→0,
     * A→1, B→4, which match adapter positions once the hot grid sits at position 0.
     */
    @Override
    public void attachBean(GCarBrandResponse bean) {
        if (bean == null) {
            return;
        }
        mBean = bean;
        // A new list is made only before the first parse, so a repeated call does not duplicate
        // rows.
        if (mDatas == null || mLetterLst.size() == 0) {
            mDatas = new ArrayList<>();
        }
        Log.i("@@@guche", "解析时间片开始：" + Process.getElapsedCpuTime());
        if (mBean != null && mBean.carBrands != null && mLetterLst.size() == 0) {
            mRemenDatas = mBean.carBrands.get(0).getBrandList();
            LetterIndexView.Letter hotLetter = new LetterIndexView.Letter("热", 0);
            mLetterLst.add(hotLetter);
            // Counts adapter positions, starting at 1 because the hot header takes 0. It advances
            // once per letter row and once per brand.
            int index = 1;
            for (int i = 1; i < mBean.carBrands.size(); i++) {
                final CarBrandShow carBrandShow = new CarBrandShow();
                carBrandShow.zimu = mBean.carBrands.get(i).zimu;
                LetterIndexView.Letter letter = new LetterIndexView.Letter(carBrandShow.zimu, index++);
                mLetterLst.add(letter);
                mDatas.add(carBrandShow);
                List<CarBrand.Brand> brandLst = mBean.carBrands.get(i).getBrandList();
                if (brandLst != null) {
                    for (int j = 0; j < brandLst.size(); j++) {
                        CarBrand.Brand brand = brandLst.get(j);
                        final CarBrandShow brandShow = new CarBrandShow();
                        brandShow.text = brand.text;
                        brandShow.value = brand.value;
                        // A full picUrl is preferred, with a URL built from img as the fallback;
                        // with neither, picUrl stays unset.
                        if (!TextUtils.isEmpty(brand.picUrl)) {
                            brandShow.picUrl = brand.picUrl;
                        } else if (!TextUtils.isEmpty(brand.img)) {
                            brandShow.picUrl = Utils.getImageUrl(brand.img);
                        }
                        mDatas.add(brandShow);
                        // Matches the earlier brand id and flags that row so the adapter draws it
                        // selected.
                        if (brand.value.equals(mBrandId)) {
                            mLstPos = mDatas.size() - 1;
                            //增加选中状态，回到上一个页面会回显
                            brandShow.isSelected = true;
                        }
                        index++;
                    }
                }
            }
        }
        Log.i("@@@guche", "解析时间片结束：" + Process.getElapsedCpuTime());
        // This runs only if onCreateView has already built the adapter. The hot grid becomes the
        // header row and the brand rows follow it.
        if (mAdapter != null) {
            if (mHotCtrl != null) {
                mHotCtrl.attachBean(mRemenDatas);
                mAdapter.addHeader(mHotCtrl.onCreateView(mContext, mDrawerView));
            }
            mAdapter.setData(mDatas);
            mAdapter.notifyDataSetChanged();

            // With no earlier brand there is nothing to scroll to, and mLstPos stays 0.
            if (!TextUtils.isEmpty(mBrandId)) {
                //数据更新回显
                // 平移到Item位置，注意addHeader但是是无数据的ItemPos向下偏移了1
                mRecyclerView.scrollToPosition(mLstPos + mAdapter.getHeaderCnt());
            }
        }

        if (mLetterIndexView != null) {
            mLetterIndexView.setLetters(mLetterLst);
        }

        // "-1" is treated like an empty id, so only a real earlier brand reopens its series panel.
        if (!TextUtils.isEmpty(mBrandId) && !"-1".equals(mBrandId)) {
            showLine();
        }
    }

    /**
     * Stores the context and drawer that attachBean and showLine use later. It wires the hot
     * header, list, scroll and letter listeners, then attaches the root to the drawer.
     */
    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        mContext = context;
        mDrawerView = parent;
        final ViewGroup view = (ViewGroup) View.inflate(context, R.layout.car_filter_car_brand_layout, null);
        //点击空白处关闭所有控制器
        view.findViewById(R.id.lly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                if (mCtrlStack != null) {
                    mCtrlStack.popAll();
                }
            }
        });
        mRootView = view;
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // mDatas may still be null here if no bean has arrived; attachBean supplies the data later
        // through setData.
        mAdapter = new FilterCarBrandAdapter<>(context, mDatas,truckTypeId);

        mHotCtrl = new FilterCarBrandHotCtrl(truckTypeId);
        mHotCtrl.setItemClickListener(new FilterCarBrandRemenAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CarBrand.Brand curBrand) {
                String text = curBrand.text;
                String icon = curBrand.getBrandPicUrl();
                String value = curBrand.value;
                showLine(text, icon, value);
            }
        });

        //add item clicklistener
        mAdapter.setOnItemClickListener(new FilterCarBrandAdapter.OnItemClickListener() {
            // position is used as an index into mDatas, so both the old and new rows are redrawn
            // at that index plus the header count. With one header and the old pick at 5, for
            // example, rows 6 and position+1 are refreshed.
            @Override
            public void onItemClick(int position, BrandAdapterInterface item) {
                String text = item.getText();
                String icon = item.getBrandPicUrl();
                String value = item.getBrandValue();
                showLine(text, icon, value);
                mDatas.get(mLstPos).setSelected(false);
                mAdapter.notifyItemChanged(mLstPos + mAdapter.getHeaderCnt());
                //增加选中状态，回到上一个页面会回显
                item.setSelected(true);
                mAdapter.notifyItemChanged(position + mAdapter.getHeaderCnt());
                mLstPos = position;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling of the brand list closes the series and type panels opened by
                // an earlier pick.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    //退出车系车型页面
                    if(mCtrlStack!=null){
                        mCtrlStack.popLineAndType();
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Removing first stops the root being added twice when the view is rebuilt; removeView has
        // no effect if it is not a child.
        mDrawerView.removeView(mRootView);
        mDrawerView.addView(mRootView);
        mLetterIndexView = (LetterIndexView) view.findViewById(R.id.view_index);
        mTvHint = (TextView) view.findViewById(R.id.tv_hint);
        mLetterIndexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {

            @Override
            public void onHit(String letter, int pos) {
                mTvHint.setVisibility(View.VISIBLE);
                mTvHint.setText(letter);
                //选择的字母
                int position = pos;
                // The hint bubble stays visible even when the letter has no valid target.
                if (position < 0) {
                    return;
                }

                //有此字母  跳转到对应的位置
                if (position >= 0 && position < mRecyclerView.getAdapter().getItemCount()) {
                    moveToPosition(position);
                }
            }

            @Override
            public void onCancel() {
                mTvHint.setVisibility(View.INVISIBLE);
            }

            // Each case puts the target row at the top. A row above the first visible one is
            // brought to the top by scrollToPosition. A visible row is reached by scrolling by its
            // child's top; for example, with first 10 and pos 14, child 4 is used. A row below the
            // last visible one is pinned with scrollToPositionWithOffset and offset 0.
            private void moveToPosition(int pos) {
                int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastItem = linearLayoutManager.findLastVisibleItemPosition();
                if (pos <= firstItem) {
                    mRecyclerView.scrollToPosition(pos);
                } else if (pos <= lastItem) {
                    int top = mRecyclerView.getChildAt(pos - firstItem).getTop();
                    mRecyclerView.scrollBy(0, top);
                } else {
                    mRecyclerView.scrollToPosition(pos);
                    LinearLayoutManager mLinearLayoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
                    mLinearLayoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }
        });
        return view;
    }


    /**
     * Opens the series panel for a freshly picked brand. mResId is cleared to -1, and series, type
     * and icon are passed empty so nothing from an earlier selection is preselected. Without a
     * network it only shows a toast. If the stack has no line controller yet, one is created with
     * the stack and its view is inflated into the viewswitcher container.
     */
    private void showLine(String brandName, String icon, String brandId) {
        mResId = -1;
        if (!NetworkUtils.isAvailable(mContext)) {
            ToastUtils.showToast(mContext, R.string.net_unavailable);
            return;
        }
        if (mCtrlStack.getLineCtrl() == null) {
            FilterCarLineCtrl lineCtrl = new FilterCarLineCtrl(mCtrlStack);
            ViewGroup parent = (ViewGroup) mRootView.findViewById(R.id.viewswitcher);
            lineCtrl.onCreateView(mContext, parent);
        }
        mBrandName = brandName;
        ((FilterCarLineCtrl) mCtrlStack.getLineCtrl()).show(truckTypeId, brandId, icon, mBrandName,
                mResId, "", "", "", "");
    }

    /**
     * 将已选筛选项回显，请求车系车型
     */
    private void showLine() {
        if (!NetworkUtils.isAvailable(mContext)) {
            ToastUtils.showToast(mContext, R.string.net_unavailable);
            return;
        }
        // Creates the line controller lazily, as the other overload does, but passes every stored
        // field, including series, type and icons, so the earlier selection comes back.
        if (mCtrlStack.getLineCtrl() == null) {
            FilterCarLineCtrl lineCtrl = new FilterCarLineCtrl(mCtrlStack);
            ViewGroup parent = (ViewGroup) mRootView.findViewById(R.id.viewswitcher);
            lineCtrl.onCreateView(mContext, parent);
        }
        ((FilterCarLineCtrl) mCtrlStack.getLineCtrl()).show(truckTypeId, mBrandId, mPicUrl,
                mBrandName, mResId, mLineId, mTypeId, mLineName,mLineIcon);
    }


    /**
     * Requires onCreateView to have run, because it uses mAdapter. The adapter's selection is
     * synced by brand id, not by mLstPos, so mLstPos keeps the value attachBean or the last click
     * gave it.
     */
    public void update(SelectItemBrandBean item) {
        mBrandId = item.getBrandValue();
        mBrandName = item.getBrandName();
        mResId = item.getResId();
        mLineId = item.getSeriesId();
        mLineName = item.getSeriesName();
        mLineIcon = item.getModeIcon();
        mTypeId = item.getModeValue();
        mPicUrl = item.getPicUrl();

        //同步adapter的选中状态
        if (!TextUtils.isEmpty(item.getBrandValue())) {
            mAdapter.setSelectedBrandId(item.getBrandValue());
            mAdapter.notifyDataSetChanged();
        }

        //加载车系车型信息
        if (!TextUtils.isEmpty(mBrandId) && !"-1".equals(mBrandId)) {
            showLine();
        }
    }

    /**
     * Clears the adapter's selected brand by setting an empty id; the adapter must already exist.
     */
    public void resetDefault() {
        mAdapter.setSelectedBrandId("");
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onBindView(View convertView, BaseViewHolder baseViewHolder) {

    }

    /**
     * 关闭控制器
     */
    @Override
    public void close() {
        ((DrawerLayout) mDrawerView.getParent()).closeDrawer(Gravity.RIGHT);
    }

    /**
     * 销毁时一并销毁控制器栈
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCtrlStack.onDestroy();
    }

    private int getIndex() {
        return 0;
    }
}
