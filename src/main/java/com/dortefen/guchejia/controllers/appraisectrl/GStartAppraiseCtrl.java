/*
 * Drives a home-screen appraisal card that collects a car model, registration date, mileage and
 * city, requests a price and opens AppraiseActivity with the result. onCreateView builds the card
 * and either restores the newest appraisal cached in shared preferences or shows a row of brand
 * shortcuts from getSubItemCtrl. Tapping a shortcut or the model area opens a right-hand drawer
 * that holds a FilterCarBrandController kept in a FilterCtrlStack. Outside code feeds choices back
 * through setDefInfo, setLocationInfo, setMileageInfo and setRegisterDateInfo, and setSelectbtn
 * turns the first missing field into a prompt button or reveals the buy and sell pair.
 * setDrawerView has to run before onCreateView, because onCreateView already places the brand
 * controller inside mDrawerLayout.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import car.wuba.saas.tools.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.SelectCityActivity;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.controllers.filterctrl.FilterCarBrandController;
import com.dortefen.guchejia.controllers.filterctrl.FilterCtrlStack;
import com.dortefen.guchejia.dialog.CarColorDialog;
import com.dortefen.guchejia.dialog.CarTimePickDialog;
import com.dortefen.guchejia.dialog.LoadingDialog;
import com.dortefen.guchejia.dialog.MileageDialog;
import com.dortefen.guchejia.dialog.ShareDialog;
import com.dortefen.guchejia.dialog.TransferDialog;
import com.dortefen.guchejia.kt.act.AppraiseActivity;
import com.dortefen.guchejia.model.AppraiseHistoryBean;
import com.dortefen.guchejia.model.CarTypeShow;
import com.dortefen.guchejia.model.ConfigBean;
import com.dortefen.guchejia.model.GCity;
import com.dortefen.guchejia.model.JingzhunFilterBean;
import com.dortefen.guchejia.model.MileageEvent;
import com.dortefen.guchejia.model.RegTimeBean;
import com.dortefen.guchejia.model.RegisterDateEvent;
import com.dortefen.guchejia.model.SelectItemBrandBean;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.net.Response.GCarBrandResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.AppraiseHttp;
import com.dortefen.guchejia.utils.CachUtils;
import com.dortefen.guchejia.utils.DeviceInfoUtils;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.guchejia.utils.NetworkUtils;
import com.dortefen.guchejia.utils.ResourcesUtils;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Request;

/**
 * Acts as the click listener for its own views and, through ChildClickListener, for every brand
 * shortcut built in getSubItemCtrl, so both kinds of tap end in onChildClick.
 */
public class GStartAppraiseCtrl extends DCtrl implements View.OnClickListener,GAppraiseSelectItemCtrl.ChildClickListener {
    private LinearLayout carTypeSelectList;
    private TextView currentLocation;
    /**
     * Kept public and stored even before the view exists, so onBindView can show a city that
     * setLocationInfo delivered earlier.
     */
    public String cityName;
    /**
     * An empty id blocks both price requests in checkCityIsSelected and makes setSelectbtn prompt
     * for a city.
     */
    private String cityId;
    /**
     * Selected model value. Empty means no model: setDefInfo and onGetDefInfo fill it,
     * initSelectItemData sets it to null and clearFilter sets it to an empty string, and every
     * check uses isEmpty, so both count as unset.
     */
    private String modelid;
    /**
     * Mileage text exactly as the MileageEvent delivered it; the label adds the 万公里 unit and the
     * request sends the value as the default mileage.
     */
    private String mileage;
    private LoadingDialog mLoadingDialog;
    private FilterCtrlStack mCtrlStack;
    public DrawerLayout mDrawerLayout;
    private GCarBrandResponse mGCarBrandResponse;
    private TextView tvSell, registerTimeView;
    private TextView car_brand_layout, tv_mileage_input;
    private TransferDialog transferDialog;
    private CarTimePickDialog datePickDialog;
    private MileageDialog mileageDialog;
    private CarColorDialog carColorDialog;
    /**
     * ConfigBean of the current model choice. refresh and the model click use null to mean nothing
     * is chosen, and handleHistory caches this object so a later start can restore the choice.
     */
    private ConfigBean data;
    private LinearLayout llSelect, llTwoBtn;
    private TextView tvSelect, tvReset;
    /**
     * Brand that CachUtils stores as a recent brand after each response, so it appears among the
     * shortcuts next time.
     */
    private SelectItemBrandBean mCurrentSelectBrand;

    public GStartAppraiseCtrl(Context context) {
        this.mContext = context;
    }

    private List<JingzhunFilterBean.ColorBean> carColorBeanList = new ArrayList<>();
    /**
     * Registration date options shown by the date dialog; handleHistory saves nothing while this
     * list is null or empty.
     */
    private List<RegTimeBean> regTimeBeanList;
    private String carTransfer;
    private String registerDateValue;
    private Context mContext;

    /**
     * Cleared while a request is in flight so repeated taps on buy or sell do not start
     * overlapping calls.
     */
    private boolean requestAble = true;
    /**
     * A single result row that is inflated once and re-added to carTypeSelectList each time a
     * model is shown.
     */
    private View selectResultView;
    private ShareDialog shareDialog;

    @Override
    public boolean refresh(DCtrl caller) {
        // With no model chosen the base refresh runs; otherwise the inputs are wiped, the
        // shortcuts come back and true is returned. The city is kept.
        if (data == null) {
            return super.refresh(caller);
        }
        data = null;
        mileage = null;
        setTagImageText(tv_mileage_input, "请输入", TXT_STATUS_HINT);
        registerDateValue = null;
        // A fresh list replaces the old one instead of clearing it, so a list that the history
        // cache or the date dialog still holds stays intact.
        regTimeBeanList = new ArrayList<>();
        setTagImageText(registerTimeView, "请选择", TXT_STATUS_HINT);
        // Rebuilds the shortcut row and also sets modelid to null.
        initSelectItemData(mContext);
        tvReset.setVisibility(View.GONE);
        showTwoBtn(false);
        return true;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        mContext = context;
        mLoadingDialog = new LoadingDialog(context);
        // Inflated once here and reused by onGetDefInfo for every later selection.
        selectResultView = LayoutInflater.from(context).inflate(R.layout.item_select_car_type_show, parent, false);
        View rootView = LayoutInflater.from(context).inflate(R.layout.guche_home_start_appraise_area_layout, parent, false);
        CardView cardView = rootView.findViewById(R.id.card_view);

        cardView.setRadius(DisplayUtil.dip2px(context,10));
        cardView.setCardElevation(DisplayUtil.dip2px(context,10));
        carTypeSelectList = rootView.findViewById(R.id.ll_appraise_car_type_select);
        currentLocation = rootView.findViewById(R.id.tv_current_local);
        tv_mileage_input = rootView.findViewById(R.id.tv_mileage_input);
        registerTimeView = rootView.findViewById(R.id.tv_register_time);
        car_brand_layout = rootView.findViewById(R.id.car_brand_layout);
        llSelect = (LinearLayout) rootView.findViewById(R.id.ll_apprise_select);
        llTwoBtn = (LinearLayout) rootView.findViewById(R.id.ll_apprise_two_btn);
        tvSelect = (TextView) rootView.findViewById(R.id.tv_apprise_select);
        tvReset = (TextView) rootView.findViewById(R.id.car_apprise_reset);
        tvReset.setOnClickListener(this);
        llSelect.setOnClickListener(this);
        setTagImageText(tv_mileage_input, "请输入", TXT_STATUS_HINT);
        setTagImageText(registerTimeView, "请选择", TXT_STATUS_HINT);
        // Needs mDrawerLayout already set, since the controller is inflated into the drawer.
        initFilterCarBandCtrl();
        rootView.findViewById(R.id.share_btn).setOnClickListener(this);
        tvSell = rootView.findViewById(R.id.tv_appraise_sell_car);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvSell.getLayoutParams();
        // A negative left margin of 15dp pulls the sell button left, over its neighbour.
        layoutParams.setMargins(DisplayUtil.dip2px(mContext, -15), 0, 0, 0);
        tvSell.setLayoutParams(layoutParams);
        String history = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW");
        //没有缓存的数据展示灰色的车型
        if (StringUtils.isEmpty(history)) {
            initSelectItemData(mContext);
            return rootView;
        }
        // The cache holds a JSON array written by handleHistory, newest entry first.
        List<AppraiseHistoryBean> historys = JSONArray.parseArray(history, AppraiseHistoryBean.class);
        if (historys.size() <= 0) {
            initSelectItemData(mContext);
            return rootView;
        }
        // clearFilter sets this flag and each price response clears it, so a card the user reset
        // stays empty across restarts until the next appraisal.
        if (!SharePreferencesUtils.getBoolean("is_reset_select")) {
            showHistory(context, historys.get(0));
        } else {
            initSelectItemData(mContext);
        }
        // Only this path, with a non-empty history, sets the prompt button from the current
        // inputs.
        setSelectbtn();
        return rootView;
    }

    /**
     * Restores a cached appraisal. The date options load first so the dialog can offer them, then
     * setDefInfo fills the model, mileage and date.
     */
    private void showHistory(Context context, AppraiseHistoryBean abBean) {
        ConfigBean configBean = abBean.getConfigData();
        if (configBean != null) {
            initRegDateDialog(context, abBean.getRegTimeList());
            setDefInfo(configBean.getPicUrl(), configBean.getResId(), configBean);
            //没有选择过车型需要重新赋值
            if (mCurrentSelectBrand == null) {
                mCurrentSelectBrand = new SelectItemBrandBean();
                mCurrentSelectBrand.setBrandValue(data.getBrandValue());
                mCurrentSelectBrand.setPicUrl(configBean.getPicUrl());
                mCurrentSelectBrand.setBrandName(data.getBrandName());
            }
        }
    }

    /**
     * Inflates the controller into the drawer's main_right_drawer_layout container, so
     * mDrawerLayout must be set first.
     */
    public void setFilterCtrl(FilterCarBrandController controller) {
        ViewGroup menuLayout = mDrawerLayout.findViewById(R.id.main_right_drawer_layout);
        controller.onCreateView(mContext, menuLayout);
    }

    @Override
    protected void onBindView(View rootView, BaseViewHolder holder) {

        // The buy, sell and model listeners are attached here rather than in onCreateView, so
        // those views do nothing until the card has been bound.
        tvSell.setOnClickListener(this);
        car_brand_layout.setOnClickListener(this);
        carTypeSelectList.setOnClickListener(this);
        // Shows a city that setLocationInfo stored before the view existed, or the grey hint if
        // none has been chosen.
        if (!StringUtils.isEmpty(cityName)) {
            currentLocation.setTextColor(ResourcesUtils.getResColor(mContext, R.color.color_333));
            currentLocation.setText(cityName);
            setTagImageText(currentLocation, cityName, TXT_STATUS_SELECT);
        } else {
            setTagImageText(currentLocation, "请选择", TXT_STATUS_HINT);
        }
        rootView.findViewById(R.id.ll_appraise_select_city).setOnClickListener(this);
        rootView.findViewById(R.id.ll_first_time).setOnClickListener(this);
        rootView.findViewById(R.id.ll_mileage).setOnClickListener(this);
        rootView.findViewById(R.id.tv_appraise_buy_car).setOnClickListener(this);
    }

    public void setDrawerView(DrawerLayout drawerView) {
        mDrawerLayout = drawerView;
    }

    @Override
    public List<DCtrl> getSubItemCtrl(Context context, HashMap params) {
        //缓存最近选择的品牌
        ArrayList<SelectItemBrandBean> saveHisBrand = CachUtils.getRecentlyBrands();
        ArrayList<SelectItemBrandBean> brandBeans = new ArrayList<>();
        ArrayList<SelectItemBrandBean> bs = new ArrayList<>();
        //最近品牌不足四个时，用默认品牌补齐到四个
        bs.add(new SelectItemBrandBean("丰田", R.mipmap.fengtian,"412596"));
        bs.add(new SelectItemBrandBean("大众", R.mipmap.dazhong,"411611"));
        bs.add(new SelectItemBrandBean("本田", R.mipmap.bentian,"410387"));
        bs.add(new SelectItemBrandBean("奥迪", R.drawable.brand_audi,"408844"));
        // Example: with one recent brand the loop runs 4 - 1 = 3 times and adds 丰田, 大众 and 本田
        // before it, so the row holds four brands plus 更多. With four or more recent brands all of
        // them are used and no defaults are added.
        if (saveHisBrand != null && saveHisBrand.size() > 0) {
            if(saveHisBrand.size() >= 4){
                brandBeans.addAll(saveHisBrand);
            }else {
                for (int i = 0; i < bs.size() - saveHisBrand.size(); i++) {
                    brandBeans.add(bs.get(i));
                }
                brandBeans.addAll(saveHisBrand);
            }
        } else {
            brandBeans.addAll(bs);
        }
        // The brand value -1 marks the open-everything entry; onChildClick and the model click
        // both test for it.
        brandBeans.add(new SelectItemBrandBean("更多", R.mipmap.appraise_more_select,"-1"));
        List<DCtrl> ctrls = new ArrayList();
        // Each shortcut becomes its own GAppraiseSelectItemCtrl that reports taps back to this
        // controller.
        for (int k = 0; k < brandBeans.size(); k++) {
            GAppraiseSelectItemCtrl dCtrl = new GAppraiseSelectItemCtrl();
            dCtrl.attachBean(brandBeans.get(k));
            dCtrl.setOnChildClickListener(this);
            ctrls.add(dCtrl);
        }
        return ctrls;
    }
    @Override
    public void onClick(View view) {
        // Records the tap with the analytics agent before it is handled.
        WmdaAgent.onViewClick(view);
        switch (view.getId()) {
            case R.id.car_brand_layout:
            case R.id.ll_appraise_car_type_select:
                SelectItemBrandBean bean;
                // With a current model the drawer opens on that brand, series and model; with
                // none, the -1 entry opens the full brand list.
                if(data == null){
                    bean = new SelectItemBrandBean("更多", R.mipmap.appraise_more_select,"-1");
                }else{
                    bean = new SelectItemBrandBean(data.getBrandName(), -1, data.getBrandValue());
                    bean.setSeriesId(data.getSeriesValue());
                    bean.setSeriesName(data.getSeriesName());
                    bean.setModeName(data.getModelName());
                    bean.setModeValue(data.getModelValue());
                    bean.setPicUrl(data.getPicUrl());
                    bean.setResId(data.getResId());
                }
                onChildClick(bean);
                break;
            case R.id.share_btn:
                if(shareDialog == null){
                    shareDialog = new ShareDialog(mContext);
                }
                //初始化分享item和参数
                shareDialog.initShareParams(ShareDialog.SHARE_TYPE.HOME, "二手车准确估价", "https://share.example/hmbird_router/carprice_share", "先估价后交易，买卖二手车不吃亏");
                shareDialog.show();
                break;
            case R.id.ll_appraise_select_city:
                //选择城市
                SelectCityActivity.intentTo(SelectCityActivity.FLAG_APPRISE, view.getContext());
                break;
            case R.id.ll_first_time:
                //顶部弹出日历
                if (!checkMoldIsSelected()){
                    return;
                }
                showTimePiker();
                break;
            case R.id.tv_appraise_sell_car:
                //点击卖车，检验参数。
                if(!checkMoldIsSelected()){
                    return;
                }
                if (!checkMileageIsSelected()) {
                    return;
                }
                if(!checkTimeIsSelected()){
                    return;
                }
                if (checkCityIsSelected()) {
                    getAppraiseData(0);
                }
                break;
            case R.id.tv_appraise_buy_car:
                //点击买车，检验参数。
                if (!checkMoldIsSelected()){
                    return;
                }
                if (!checkTimeIsSelected()){
                    return;
                }
                if (!checkMileageIsSelected()) {
                    return;
                }
                if (checkCityIsSelected()) {
                    getAppraiseData(1);
                }
                break;
            case R.id.ll_mileage:
                //弹出列表选择
                showMileageDialog(view.getContext());
                break;
            case R.id.car_apprise_reset:
                clearFilter();
                break;
            // The single prompt button walks the same order as setSelectbtn: model first through
            // the drawer, then mileage, then city. The registration date is not part of this
            // chain.
            case R.id.ll_apprise_select:
                if(StringUtils.isEmpty(modelid)){
                    initFilterCarBandCtrl();
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                    return;
                }
                if (StringUtils.isEmpty(mileage)) {
                    showMileageDialog(mContext);
                }else if(StringUtils.isEmpty(cityId)){
                    SelectCityActivity.intentTo(SelectCityActivity.FLAG_APPRISE, mContext);
                }
                break;
        }
    }

    /**
     * Like the three checks after it, this returns false after showing a toast, colouring the
     * field with color_ff552e and resetting its placeholder text.
     */
    private boolean checkMoldIsSelected() {
        if(StringUtils.isEmpty(modelid)){
            ToastUtils.showToast(car_brand_layout.getContext(), R.string.select_car_type);
            car_brand_layout.setText("请选择车型");
            car_brand_layout.setTextColor(ResourcesUtils.getResColor(car_brand_layout.getContext(), R.color.color_ff552e));
            return false;
        }
        return true;
    }

    private boolean checkCityIsSelected() {
        if (StringUtils.isEmpty(cityId)) {
            ToastUtils.showToast(currentLocation.getContext(), R.string.select_city);
            currentLocation.setTextColor(ResourcesUtils.getResColor(currentLocation.getContext(), R.color.color_ff552e));
            setTagImageText(currentLocation, "请选择", TXT_STATUS_HINT);
            return false;
        }
        return true;

    }

    private boolean checkMileageIsSelected() {
        if (StringUtils.isEmpty(mileage)) {
            ToastUtils.showToast(tv_mileage_input.getContext(), R.string.select_car_mileage);
            tv_mileage_input.setTextColor(ResourcesUtils.getResColor(tv_mileage_input.getContext(), R.color.color_ff552e));
            setTagImageText(tv_mileage_input, "请输入", TXT_STATUS_HINT);
            return false;
        }
        return true;
    }

    private boolean checkTimeIsSelected(){
        if (StringUtils.isEmpty(registerDateValue)) {
            ToastUtils.showToast(registerTimeView.getContext(), R.string.select_car_age);
            registerTimeView.setTextColor(ResourcesUtils.getResColor(tv_mileage_input.getContext(), R.color.color_ff552e));
            setTagImageText(registerTimeView, "请选择", TXT_STATUS_HINT);
            return false;
        }
        return true;
    }

    /**
     * The whole response is passed as an extra, so its type has to be Serializable or Parcelable;
     * the four inputs travel with it so the result screen can request again.
     */
    private void openAppraiseActivity(GAppraiseResultResponse response) {
        Intent intent = new Intent(mContext, AppraiseActivity.class);
        intent.putExtra("dataAppraise", response);
        intent.putExtra("appraiseType", response.getAppraiseType());
        intent.putExtra("catTypeId", modelid);
        intent.putExtra("cityId", cityId);
        intent.putExtra("mileage", mileage);
        intent.putExtra("carRegisterTime", registerDateValue);
        mContext.startActivity(intent);
    }

    private void handleHistory(int appraise, GAppraiseResultResponse.ModeInfo modeInfo, GAppraiseResultResponse.PriceResultKey.CarStatus middle) {
        // The cache entry can only be restored with both a ConfigBean and date options, so without
        // them nothing is written.
        if(data == null || regTimeBeanList == null || regTimeBeanList.size()<=0){
            return;
        }
        // The title is the brand text and the subtitle reads registration time plus 上牌, mileage
        // and city name. The price shown is the shop display value of the middle price band.
        AppraiseHistoryBean historyBean = new AppraiseHistoryBean(Calendar.getInstance().getTime().getTime(),
                modeInfo.getPinpaiText(),
                modeInfo.getRegTime() + "上牌" + "  " + modeInfo.getMiles() + "  " + modeInfo.getCityName(), "" + middle.getShopDisp());
        historyBean.setCityId(modeInfo.getCityId());


        historyBean.setSeriesValue(modeInfo.getSeriesValue());
        historyBean.setMiles(modeInfo.getMiles());
        historyBean.setModelValue(modeInfo.getModelValue());
        historyBean.setRegTime(modeInfo.getRegTime());
        historyBean.setBuyType(appraise == 1);
        // Writing the mileage into the config lets setDefInfo refill the mileage when this entry
        // is restored.
        data.setDefaultMileValue(mileage);
        historyBean.setConfigData(data);
        historyBean.setRegTimeList(regTimeBeanList);
        //缓存估价记录
        String jsonStoryStirng = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW");
        List<AppraiseHistoryBean> historyBeans = new ArrayList<>(10);
        historyBeans.add(historyBean);
        // Older entries that equal the new one under AppraiseHistoryBean.equals are removed, so
        // the same appraisal appears only once, at the front.
        if (!StringUtils.isEmpty(jsonStoryStirng)) {
            List<AppraiseHistoryBean> oldList = JSON.parseArray(jsonStoryStirng, AppraiseHistoryBean.class);
            Iterator<AppraiseHistoryBean> iterator = oldList.iterator();
            while (iterator.hasNext()) {
                AppraiseHistoryBean savedBean = iterator.next();
                if (historyBean.equals(savedBean)) {
                    iterator.remove();
                }
            }
            historyBeans.addAll(oldList);
        }
        JSONArray array = new JSONArray();
        // Caps the history at ten. Example: nine saved entries plus one new one give ten, all
        // kept; ten saved plus one new give eleven, and subList(0, 10) drops the oldest.
        array.addAll(historyBeans.size() >= 10 ? historyBeans.subList(0, 10) : historyBeans);
        SharePreferencesUtils.saveString("APPRAISE_HISTORY_NEW", array.toJSONString());

    }

    private void getAppraiseData(final int appraise) {
        // Ignores the tap while an earlier request is still running.
        if (!requestAble) {
            return;
        }
        String imei = DeviceInfoUtils.getImei(mContext);
        // When no IMEI is available, this constant is sent in its place.
        if (TextUtils.isEmpty(imei)) {
            imei = "23434";
        }
        ConfigBean bean = new ConfigBean();
        bean.setModelValue(modelid);
        // The stored registration date value goes out in the default time text field.
        bean.setDefaultTimeText(registerDateValue);
        bean.setDefaultMileValue(mileage);
        bean.setCityId(cityId);
        AppraiseHttp.getAppraiseDetail(appraise, bean, "APP_ANDROID", imei, new BaseCallBack<GAppraiseResultResponse>() {
            @Override
            public void onBefore(Request request) {
                // The gate closes before the request leaves and reopens in onAfter; onError
                // reopens it as well.
                super.onBefore(request);
                mLoadingDialog.show();
                requestAble = false;
            }

            @Override
            public void onAfter() {
                super.onAfter();
                mLoadingDialog.dismiss();
                requestAble = true;
            }

            @Override
            public void onResponse(GAppraiseResultResponse response) {
                response.setAppraiseType(appraise);
                // A code of 100 is treated as success, which saves the history entry and opens the
                // result screen. Any other code shows the server's description as a toast.
                if ("100".equals(response.getCode())) {
                    handleHistory(appraise, response.getInitModelInfo(), response.getPriceResultKey().getMiddle());
                    openAppraiseActivity(response);
                } else {
                    ToastUtils.showToast(mContext, response.getDesc());
                }
                // These run after every response, whether or not it succeeded.
                SharePreferencesUtils.saveBoolean("is_reset_select", false);
                CachUtils.saveRecentlyBrands(mCurrentSelectBrand);
            }

            @Override
            public void onError(int errCode, Exception e) {
                super.onError(errCode, e);
                requestAble = true;
            }
        });
    }

    /**
     * Reuses one dialog, preset with the current mileage. mContext is cast to Activity, so the
     * card must be created with an Activity context, and nothing is shown while that Activity is
     * finishing.
     */
    private void showMileageDialog(Context context) {
        if (mileageDialog == null) {
            mileageDialog = new MileageDialog(context);
        }
        mileageDialog.setMileage(mileage);
        if (!((Activity) mContext).isFinishing()) {
            mileageDialog.show();
        }

    }

    /**
     * Label states for setTagImageText: SELECT uses dark text with the black arrow, HINT uses grey
     * text with the grey arrow.
     */
    private static final int TXT_STATUS_SELECT = 1;
    private static final int TXT_STATUS_HINT = 2;

    /**
     * Reuses the dialog that initRegDateDialog may already have loaded with date options, and
     * presets it with the stored date.
     */
    private void showTimePiker() {
        if (datePickDialog == null) {
            datePickDialog = new CarTimePickDialog(mContext);
        }
        Log.e(">>>>showTimePiker", String.valueOf(registerDateValue));
        datePickDialog.setDefSelectedDate(registerDateValue);
        if (!((Activity) mContext).isFinishing()) {
            datePickDialog.show();
        }
    }

    /**
     * The ids are stored even when the view does not exist yet. Once it does, a missing model
     * opens the brand drawer so the user can go on from the city to the model.
     */
    public void setLocationInfo(GCity city) {
        cityId = city.id;
        cityName = city.name;
        if (currentLocation != null) {
            setTagImageText(currentLocation, city.name, TXT_STATUS_SELECT);
            if(StringUtils.isEmpty(modelid)){
                initFilterCarBandCtrl();
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
            setSelectbtn();
        }
    }

    /**
     * Stores the mileage and, once the view exists, shows it with the 万公里 unit and reveals the
     * reset button.
     */
    public void setMileageInfo(MileageEvent mileageInfo) {
        mileage = mileageInfo.getMileage();
        if (tv_mileage_input != null) {
            tv_mileage_input.setTextColor(ResourcesUtils.getResColor(mContext, R.color.color_33));
            setTagImageText(tv_mileage_input, mileage + "万公里", TXT_STATUS_SELECT);
            tvReset.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Entry point for a chosen model, whether it comes from the drawer or from a cached history
     * entry. Mileage is replaced only when the config carries one, but the registration date is
     * always replaced from the config.
     */
    public void setDefInfo(String picUrl, int resId, ConfigBean data) {
        modelid = data.getModelValue();
        onGetDefInfo(picUrl, resId, data);
        if (!StringUtils.isEmpty(data.getDefaultMileValue())) {
            setMileageInfo(new MileageEvent(data.getDefaultMileValue()));
        }
        setRegisterDateInfo(new RegisterDateEvent(data.getDefaultTimeText(), data.getDefaultTimeValue()));
    }

    public void setRegisterDateInfo(RegisterDateEvent dateEvent) {
        // Ignored before the view exists or for a null event, so a date delivered too early is not
        // kept.
        if (registerTimeView != null && dateEvent != null) {
            registerDateValue = dateEvent.getRegisterDateValue();
            Log.e(">>>>>", String.valueOf(registerDateValue));
            registerTimeView.setTextColor(ResourcesUtils.getResColor(mContext, R.color.color_333));
            setTagImageText(registerTimeView, dateEvent.getRegisterDateText(), TXT_STATUS_SELECT);
        }
    }


    /**
     * Keeps the config and writes the logo into it, so a cached history entry carries the image
     * too. Then the shortcut row is swapped for the single result row.
     */
    private void onGetDefInfo(String picUrl, int resId, ConfigBean llData) {
        this.data = llData;
        this.modelid = llData.getModelValue();
        data.setPicUrl(picUrl);
        data.setResId(resId);
        // Without the views only the data is stored; the row is drawn on a later call.
        if (car_brand_layout == null || carTypeSelectList == null || selectResultView == null) {
            return;
        } else {
            car_brand_layout.setTextColor(ResourcesUtils.getResColor(mContext, R.color.color_333));
            car_brand_layout.setText("品牌车型选择");
            carTypeSelectList.removeAllViews();
            ((TextView) selectResultView.findViewById(R.id.tv_car_logo_name)).setText(llData.getBrandName() + " " + llData.getSeriesName());
            setTagImageText((TextView) selectResultView.findViewById(R.id.tv_car_type_name), llData.getModelName(), TXT_STATUS_SELECT);
            ImageView imageView = (ImageView) selectResultView.findViewById(R.id.iv_car_logo);
            // A local resource is used only when there is no URL and the resource id is positive;
            // every other case loads the URL through Glide.
            if (TextUtils.isEmpty(picUrl) && resId > 0) {
                imageView.setImageResource(resId);
            } else {
                GlideUtils.loadImage(mContext, picUrl, imageView, GlideUtils.GlideEnum.CarLogo);
            }
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            selectResultView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            carTypeSelectList.addView(selectResultView);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mCtrlStack != null) {
            // pop runs before the drawer test, so a level is removed even when the drawer is
            // closed. The back press is consumed only when something was popped and the drawer is
            // visible.
            if (mCtrlStack.pop() != null && mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) {
                return true;
            }
        }
        return super.onBackPressed();
    }

    /**
     * Creates the date dialog early so its options can be loaded before it is first shown. A null
     * or empty list leaves the earlier options in place.
     */
    public void initRegDateDialog(Context context, List<RegTimeBean> regTimeBeanList) {
        if (context == null) {
            return;
        }
        if (datePickDialog == null) {
            datePickDialog = new CarTimePickDialog(context);
        }
        if (regTimeBeanList != null && regTimeBeanList.size() >= 1) {
            this.regTimeBeanList = regTimeBeanList;
            datePickDialog.setDateList(regTimeBeanList);
        }
    }

    public void initColorDialog(Context context, List<JingzhunFilterBean.ColorBean> carColorBeans) {
        if (context == null) {
            return;
        }
        if (carColorDialog == null) {
            carColorDialog = new CarColorDialog(context);
        }
        // A new color list is taken only when it holds more than one color.
        if (carColorBeans != null && carColorBeans.size() > 1) {
            carColorBeanList = carColorBeans;
        }
    }

    /**
     * Records the brand from CarTypeShow as the current brand for the recent-brand cache, then
     * opens the date picker straight away.
     */
    public void autoShowDateDialog(CarTypeShow carTypeShow) {
        mCurrentSelectBrand = new SelectItemBrandBean();
        mCurrentSelectBrand.setBrandName(carTypeShow.brand);
        mCurrentSelectBrand.setBrandValue(carTypeShow.brandId);
        mCurrentSelectBrand.setPicUrl(carTypeShow.picUrl);
        setSelectbtn();
        showTimePiker();
    }

    /**
     * Moves on to the next missing step after mileage; with both mileage and city present it only
     * refreshes the prompt button.
     */
    public void autoShowMileage() {
        if (StringUtils.isEmpty(mileage)) {
            showMileageDialog(mContext);
        }else if(StringUtils.isEmpty(cityId)){
            SelectCityActivity.intentTo(SelectCityActivity.FLAG_APPRISE, mContext);
        }
        setSelectbtn();
    }

    /**
     * Same step order as the prompt button: model through the drawer, then city.
     */
    public void autoGoSelectCity() {
        if(StringUtils.isEmpty(modelid)){
            initFilterCarBandCtrl();
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }else if(StringUtils.isEmpty(cityId)){
            SelectCityActivity.intentTo(SelectCityActivity.FLAG_APPRISE, mContext);
        }
        setSelectbtn();
    }

    @Override
    public void onChildClick(SelectItemBrandBean data) {
        // The brand list needs the network, so nothing opens while offline.
        if (!NetworkUtils.isAvailable(mContext)) {
            ToastUtils.showToast(mContext, R.string.net_unavailable);
            return;
        }
        mDrawerLayout.openDrawer(Gravity.RIGHT);
        if (mCtrlStack == null) {
            mCtrlStack = new FilterCtrlStack();
        }
        // The first tap builds the brand controller, preselected unless the tapped entry is -1,
        // and gives it the brand data from setGCarBrandResponse. Later taps reuse that controller
        // and move it to the tapped brand.
        if (mCtrlStack.getBrandCtrl() == null) {
                setFilterCtrl("-1".equals(data.getBrandValue())?new FilterCarBrandController(mCtrlStack):new FilterCarBrandController(mCtrlStack, data));
                mCtrlStack.getBrandCtrl().attachBean(mGCarBrandResponse);
        }else{
            ((FilterCarBrandController)mCtrlStack.getBrandCtrl()).update(data);
        }
    }

    public FilterCtrlStack getFilterStack(){
        return mCtrlStack;
    }

    /**
     * Clears the model and rebuilds the shortcut row. A weight of 1 on every item spreads them
     * evenly across the row.
     */
    private void initSelectItemData(Context context) {
        if(carTypeSelectList == null){
            return;
        }
        modelid = null;
        carTypeSelectList.removeAllViews();
        List<DCtrl> ctrls = getSubItemCtrl(context, null);
        for (int i = 0; i < ctrls.size(); i++) {
            View view = ctrls.get(i).createView(context, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            carTypeSelectList.addView(view);
        }
    }

    public void setGCarBrandResponse(GCarBrandResponse gCarBrandResponse) {
        mGCarBrandResponse = gCarBrandResponse;
    }

    private void setTagImageText(TextView textView, String content, int state) {
        int drawableId;
        int fontColor;
        drawableId = state == TXT_STATUS_HINT ? R.drawable.apprise_select_small_arrow : R.drawable.apprise_select_small_arrow_black;
        fontColor = state == TXT_STATUS_HINT ?
                ResourcesUtils.getResColor(mContext, R.color.color_9E9EA8) :
                ResourcesUtils.getResColor(mContext, R.color.color_333);
        // A trailing asterisk is added as a placeholder that the arrow image replaces. Example:
        // 请选择 has length 3, so the text is 请选择* and the span covers index 3 to 4, the asterisk.
        // With empty content no span is set and only the asterisk shows.
        StringBuffer stringBuffer = new StringBuffer(content+"*");
        SpannableString spanStr = new SpannableString(stringBuffer);
        // The arrow bitmap is decoded again on every call.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (!TextUtils.isEmpty(content) && spanStr.length() >= content.length() + 1) {
            spanStr.setSpan(new ImageSpan(drawable), content.length(), content.length() + 1, 1);
        }
        textView.setText(spanStr);
        textView.setTextColor(fontColor);
    }


    /**
     * Prompts for the first missing field in the order model, mileage, city. Example: model set,
     * mileage 5 and no city give 请选择所在城市. Only when all three are present are the buy and sell
     * buttons shown; the date is not checked here.
     */
    private void setSelectbtn() {
        if (StringUtils.isEmpty(modelid)) {
            showSelectBtn("请选择车型");
        }else{
            tvReset.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(mileage)) {
                showSelectBtn("请填写行驶里程");
            }else if (StringUtils.isEmpty(cityId)) {
                showSelectBtn("请选择所在城市");
            }else{
                showTwoBtn(true);
            }
        }
    }

    private void showSelectBtn(String selectText) {
        llSelect.setVisibility(View.VISIBLE);
        llTwoBtn.setVisibility(View.GONE);
        tvSelect.setText(selectText);
    }

    /**
     * Exactly one of the prompt button and the buy and sell pair is visible at any time.
     */
    private void showTwoBtn(boolean b){
        llSelect.setVisibility(b? View.GONE:View.VISIBLE);
        llTwoBtn.setVisibility(b?View.VISIBLE:View.GONE);
    }

    /**
     * Clears model, mileage and date but keeps the city. It also sets the flag that stops
     * onCreateView from restoring history.
     */
    private void clearFilter() {
        tvReset.setVisibility(View.GONE);
        mileage = "";
        modelid = "";
        registerDateValue = "";
        if (regTimeBeanList != null) {
            // Clears the list in place, so any object still holding the same list sees it emptied.
            regTimeBeanList.clear();
        }
        initSelectItemData(mContext);
        setTagImageText(tv_mileage_input, "请输入", TXT_STATUS_HINT);
        setTagImageText(registerTimeView, "请选择", TXT_STATUS_HINT);
        data = null;
        setSelectbtn();
        SharePreferencesUtils.saveBoolean("is_reset_select", true);
    }

    /**
     * Builds the drawer's brand controller on first use; later calls reset it to default so the
     * drawer opens unfiltered.
     */
    private void initFilterCarBandCtrl(){
        if (mCtrlStack == null) {
            mCtrlStack = new FilterCtrlStack();
        }
        if(mCtrlStack.getBrandCtrl() == null){
            setFilterCtrl(new FilterCarBrandController(mCtrlStack));
            mCtrlStack.getBrandCtrl().attachBean(mGCarBrandResponse);
        }else{
            ((FilterCarBrandController)mCtrlStack.getBrandCtrl()).resetDefault();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
