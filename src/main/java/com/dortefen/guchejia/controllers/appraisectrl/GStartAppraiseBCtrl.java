/*
 * Drives a two-tab vehicle appraisal form. Tab 0 collects model, registration date, mileage and
 * city. Tab 1 also shows color, transfer, maintenance, working-condition, interior, exterior and
 * use rows. Each tab keeps its selection both in a ConfigBean (carData or precisionData) and in
 * plain string fields, while the condition fields are single fields that only tab 1 reads. Outside
 * callers push picks in through the set*Info methods and option lists through the init*Dialog
 * methods; the auto* and city paths then call hasNextShow to open the first missing picker.
 * Submitting validates the current tab, calls AppraiseHttp, and on code "100" saves a capped,
 * deduplicated history in shared preferences and opens AppraiseActivity; onCreateView restores the
 * last tab and newest history per tab from those preferences.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import car.wuba.saas.tools.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.CarSearchSampleActivity;
import com.dortefen.guchejia.activity.SelectCityActivity;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.common.view.LinearLayoutItemView;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.controllers.filterctrl.FilterCarBrandController;
import com.dortefen.guchejia.controllers.filterctrl.FilterCtrlStack;
import com.dortefen.guchejia.dialog.CarColorDialog;
import com.dortefen.guchejia.dialog.CarTimePickDialog;
import com.dortefen.guchejia.dialog.LoadingDialog;
import com.dortefen.guchejia.dialog.MileageDialog;
import com.dortefen.guchejia.dialog.ShareDialog;
import com.dortefen.guchejia.dialog.SinglePickDialog;
import com.dortefen.guchejia.dialog.TransferDialog;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.EventBusUtils;
import com.dortefen.guchejia.kt.act.AppraiseActivity;
import com.dortefen.guchejia.model.AppraiseHistoryBean;
import com.dortefen.guchejia.model.CarColorEvent;
import com.dortefen.guchejia.model.CarTypeShow;
import com.dortefen.guchejia.model.ConfigBean;
import com.dortefen.guchejia.model.GCity;
import com.dortefen.guchejia.model.JingzhunFilterBean;
import com.dortefen.guchejia.model.MileageEvent;
import com.dortefen.guchejia.model.RegTimeBean;
import com.dortefen.guchejia.model.RegisterDateEvent;
import com.dortefen.guchejia.model.SelectItemBrandBean;
import com.dortefen.guchejia.model.SinglePickBean;
import com.dortefen.guchejia.model.TransferEvent;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.net.Response.GCarBrandResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.AppraiseHttp;
import com.dortefen.guchejia.utils.DeviceInfoUtils;
import com.dortefen.guchejia.utils.NetworkUtils;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.guchejia.utils.TimeUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.guchejia.utils.Utils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import okhttp3.Request;

/**
 * Acts as both the click handler for every row and tab header and the child-click listener through
 * which brand picks reach the filter drawer.
 */
public class GStartAppraiseBCtrl extends GStartAppraiseCtrl
        implements View.OnClickListener, GAppraiseSelectItemCtrl.ChildClickListener {

    /**
     * Tab indices. They are also the values of currentType, the number saved under
     * "last_current_type", and the "carType" extra sent to AppraiseActivity.
     */
    private static final int TYPE_USED_CAR = 0;
    private static final int TYPE_USED_CAR_PRECISION = 1;
    private Context mContext;
    private SinglePickDialog mCarUseDialog;

    /**
     * Guards getAppraiseData against overlapping requests. It is cleared in onBefore and set again
     * in onAfter or onError, so a second submit tap during a request is ignored.
     */
    private boolean requestAble = true;

    /**
     * Set through setDrawerView. It must be set before any path opens the drawer or calls
     * setFilterCtrl, because those dereference it without a check.
     */
    public DrawerLayout mDrawerLayout;
    private LinearLayoutItemView carTypeSelectItem;
    private LinearLayoutItemView carCitySelectItem;
    private LinearLayoutItemView carTimeSelectItem;
    private LinearLayoutItemView carMileageSelectItem;
    private LinearLayoutItemView carColorSelectItem;
    private LinearLayoutItemView carTransferSelectItem;
    private LinearLayoutItemView carMaintainSelectItem;
    private LinearLayoutItemView carRealSelectItem;
    private LinearLayoutItemView carInteriorSelectItem;
    private LinearLayoutItemView carLookSelectItem;
    private LinearLayoutItemView carUseSelectItem;
    private RelativeLayout rl_car_appraise;
    private RelativeLayout rl_truck_appraise;
    private TextView tv_car_appraise;
    private TextView tv_truck_appraise;
    private TextView tvSearchSample;
    private TextView tvSelect;
    private TextView tvReset;

    private CarColorDialog carColorDialog;

    private LoadingDialog mLoadingDialog;
    private TransferDialog transferDialog;
    private SinglePickDialog mMainTainDialog;
    private SinglePickDialog mRealStateDialog;
    private SinglePickDialog mInteriorStateDialog;
    private SinglePickDialog mLookStateDialog;

    /**
     * Option lists for the pickers, replaced by the init*Dialog methods; the show* methods refuse
     * to open a dialog while their list is empty.
     */
    private List<RegTimeBean> carRegTimeBeanList = new ArrayList<>();
    private ArrayList<JingzhunFilterBean.ColorBean> carColorBeanList = new ArrayList<>();
    private ArrayList<JingzhunFilterBean.BaseQingkuangBean> carMainTainBeanList = new ArrayList<>();
    private ArrayList<JingzhunFilterBean.BaseQingkuangBean> carRealStateBeanList = new ArrayList<>();
    private ArrayList<JingzhunFilterBean.BaseQingkuangBean> carInteriorStateBeanList = new ArrayList<>();
    private ArrayList<JingzhunFilterBean.BaseQingkuangBean> carLookStateBeanList = new ArrayList<>();
    private ArrayList<JingzhunFilterBean.BaseQingkuangBean> carUseBeanList = new ArrayList<>();
    private String carModelid;
    private String carMileage;
    private String carRegisterDateValue;
    /**
     * Text/value pairs for the condition rows. Only tab 1 shows these rows, so the fields are not
     * split per tab; updataUI reloads them from precisionData whenever tab 1 is entered.
     */
    private String carMainTain, carMainTainValue;
    private String carColor, carColorValue;
    private String carTransfer;
    private String carRealState, carRealStateValue;
    private String carInteriorState, carInteriorStateValue;
    private String carLookState, carLookStateValue;
    private String carUse, carUseValue;

    /**
     * Tab 1 counterparts of carRegTimeBeanList, carModelid, carMileage and carRegisterDateValue;
     * the check, dialog and submit code picks between the two sets by currentType.
     */
    private List<RegTimeBean> truckRegTimeBeanList = new ArrayList<>();
    private String truckModelid;
    private String truckMileage;
    private String truckRegisterDateValue;

    /**
     * City per tab. setLocationInfo fills both, setSelectCity only the current tab's pair.
     */
    private String cityId;
    private String cityName;
    private String truckCityId;
    private String truckCityName;

    private View view_index_car_selected;
    private View view_index_truck_selected;

    private MileageDialog mileageDialog;
    private CarTimePickDialog datePickDialog;

    /**
     * Starts at -1 so the first checkCarType call always applies a tab layout and posts no
     * tab-change event.
     */
    private int currentType = -1;
    private int lastCurrentType = TYPE_USED_CAR;
    /**
     * mCtrlStack holds tab 0's filter controllers; getFilterStack falls back to it while
     * mTruckCtrlStack is null.
     */
    private FilterCtrlStack mCtrlStack;
    private FilterCtrlStack mTruckCtrlStack;
    private String currentTruckType = "";
    private String currentBrandValue = "";

    private List<SinglePickBean> truckTypeList = new ArrayList<>();
    private List<SinglePickBean> truckBrandList = new ArrayList<>();

    private GCarBrandResponse mGCarBrandResponse; //乘用车车系
    private GCarBrandResponse mGTruckBrandResponse; // 卡客车车系

    private String truckTypeValue;
    private String truckTypeValueId;
    private String truckBrandNewValue;
    private String truckBrandNewValueId;
    private ShareDialog shareDialog;
    /**
     * Live selection beans for tab 0 and tab 1. refresh treats either being non-null as the form
     * having state, and checkCarType creates an empty bean when one is missing.
     */
    private ConfigBean carData;
    private ConfigBean precisionData;
    /**
     * Newest history entries restored for each tab by getLastHistoryBrand; clearFilter drops them.
     */
    private AppraiseHistoryBean mCurrentCarBean;
    private AppraiseHistoryBean mCurrentTruckBean;


    public GStartAppraiseBCtrl(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * When either tab holds a selection bean, both tabs are wiped through clearFilter(true) and
     * the refresh counts as handled; otherwise the parent decides.
     */
    @Override
    public boolean refresh(DCtrl ctrl) {

        if (carData != null || precisionData != null) {
            clearFilter(true);
            return true;
        }

        return super.refresh(ctrl);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // The context passed here replaces the constructor's, and the dialogs later cast it to
        // Activity, so this view must be created from an Activity context.
        mContext = context;
        mLoadingDialog = new LoadingDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.guche_home_b_start_appraise_area_layout, parent, false);
        carTypeSelectItem = (LinearLayoutItemView) contentView.findViewById(R.id.ll_appraise_car_type_select);
        carTimeSelectItem = (LinearLayoutItemView) contentView.findViewById(R.id.ll_first_time);
        carCitySelectItem = (LinearLayoutItemView) contentView.findViewById(R.id.ll_appraise_select_city);
        carMileageSelectItem = (LinearLayoutItemView) contentView.findViewById(R.id.ll_mileage);
        carColorSelectItem = (LinearLayoutItemView) contentView.findViewById(R.id.ll_car_color);
        carTransferSelectItem = (LinearLayoutItemView) contentView.findViewById(R.id.ll_car_transfer);
        carMaintainSelectItem = (LinearLayoutItemView) contentView.findViewById(R.id.ll_car_maintain);
        carRealSelectItem = (LinearLayoutItemView) contentView.findViewById(R.id.ll_car_real_state);
        carInteriorSelectItem = (LinearLayoutItemView) contentView.findViewById(R.id.ll_car_interior_state);
        carLookSelectItem = (LinearLayoutItemView) contentView.findViewById(R.id.ll_car_look_state);
        carUseSelectItem = (LinearLayoutItemView) contentView.findViewById(R.id.ll_car_use);
        rl_car_appraise = (RelativeLayout) contentView.findViewById(R.id.rl_car_appraise);
        rl_truck_appraise = (RelativeLayout) contentView.findViewById(R.id.rl_truck_appraise);
        tv_car_appraise = (TextView) contentView.findViewById(R.id.tv_car_appraise);
        tv_truck_appraise = (TextView) contentView.findViewById(R.id.tv_truck_appraise);
        tvSearchSample = (TextView) contentView.findViewById(R.id.tv_home_search_sample);
        view_index_car_selected = contentView.findViewById(R.id.view_index_car_selected);
        view_index_truck_selected = contentView.findViewById(R.id.view_index_truck_selected);
        tvSelect = (TextView) contentView.findViewById(R.id.tv_appraise_buy_car);
        tvReset = (TextView) contentView.findViewById(R.id.car_apprise_reset);
        tvReset.setOnClickListener(this);
        tvSearchSample.setOnClickListener(this);
        rl_car_appraise.setOnClickListener(this);
        rl_truck_appraise.setOnClickListener(this);
        // A missing or non-numeric stored value makes parseInt throw, and the catch falls back to
        // tab 0.
        try {
            lastCurrentType = Integer.parseInt(SharePreferencesUtils.getString("last_current_type"));
        } catch (Exception e) {
            lastCurrentType = TYPE_USED_CAR;
        }
        // clearFilter sets these flags and a non-null appraisal response clears them. When both
        // tabs were reset, the form opens on tab 0 with nothing restored.
        boolean isResetCar = SharePreferencesUtils.getBoolean("is_reset_select_car");
        boolean isResetPrecision = SharePreferencesUtils.getBoolean("is_reset_select_precision");
        if (isResetCar && isResetPrecision) {
            lastCurrentType = TYPE_USED_CAR;
        }
        // History is a JSON array written by handleHistory, newest entry first. An empty string or
        // a parse that yields no entries leaves the form with no model selected.
        String jsonString = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW");
        if (StringUtils.isEmpty(jsonString)) {
            initSelectItemData(context);
        }
        List<AppraiseHistoryBean> allSaveData = JSONArray.parseArray(jsonString, AppraiseHistoryBean.class);
        if (allSaveData == null || allSaveData.size() <= 0) {
            initSelectItemData(context);
        } else {
            // Restores history unless both tabs were reset; a tab whose own flag is set loses its
            // restored bean, so showHistory and checkCarType treat it as empty.
            if (!isResetCar || !isResetPrecision) {
                getLastHistoryBrand(allSaveData);
                if (isResetCar) {
                    mCurrentCarBean = null;
                    carData = null;
                }
                if (isResetPrecision) {
                    mCurrentTruckBean = null;
                    precisionData = null;
                }
                showHistory(context);
            }
        }

        // Applied after history is restored, so updataUI shows the restored bean of the chosen
        // tab; setSelectbtn then sets the reset button's visibility.
        checkCarType(lastCurrentType);
        setSelectbtn();
        return contentView;
    }

    /**
     * Splits history by colorText: handleHistory writes colorText only for tab 1 entries, so an
     * empty one marks a tab 0 entry. The list is newest first, so the first match of each kind is
     * the latest; the loop stops once both are found.
     */
    private void getLastHistoryBrand(List<AppraiseHistoryBean> list) {
        for (AppraiseHistoryBean bean : list) {
            if (mCurrentCarBean == null && TextUtils.isEmpty(bean.getColorText())) {
                mCurrentCarBean = bean;
                carData = bean.getConfigData();
            }
            if (mCurrentTruckBean == null && !TextUtils.isEmpty(bean.getColorText())) {
                mCurrentTruckBean = bean;
                precisionData = bean.getConfigData();
            }
            if (mCurrentCarBean != null && mCurrentTruckBean != null) {
                break;
            }
        }
    }

    /**
     * Pushes the last tab's history bean through setDefInfo, then copies the stored fields of each
     * tab's entry into the working string fields, including the registration-date list when it is
     * non-empty.
     */
    private void showHistory(Context context) {
        AppraiseHistoryBean appraiseHistoryBean = null;
        if (lastCurrentType == TYPE_USED_CAR) {
            appraiseHistoryBean = mCurrentCarBean;
        } else {
            appraiseHistoryBean = mCurrentTruckBean;
        }
        if (appraiseHistoryBean == null) {
            return;
        }
        ConfigBean configData = appraiseHistoryBean.getConfigData();
        if (configData != null) {
            setDefInfo(configData.getPicUrl(), configData.getResId(), configData);
        }

        if (mCurrentTruckBean != null) {
            ConfigBean truckConfigData = mCurrentTruckBean.getConfigData();
            if (mCurrentTruckBean.getRegTimeList() != null && mCurrentTruckBean.getRegTimeList().size() >= 1) {
                truckRegTimeBeanList = mCurrentTruckBean.getRegTimeList();
            }
            truckModelid = truckConfigData.getModelValue();
            truckMileage = truckConfigData.getDefaultMileValue();
            truckRegisterDateValue = truckConfigData.getDefaultTimeValue();
            carColor = truckConfigData.getColorText();
            carColorValue = truckConfigData.getColorValue();
            carTransfer = truckConfigData.getTransferValue();
            carMainTain = truckConfigData.getMaintainText();
            carMainTainValue = truckConfigData.getMaintainValue();
            carRealState = truckConfigData.getRealText();
            carRealStateValue = truckConfigData.getRealValue();
            carInteriorState = truckConfigData.getInteriorText();
            carInteriorStateValue = truckConfigData.getInteriorValue();
            carLookState = truckConfigData.getLookText();
            carLookStateValue = truckConfigData.getLookValue();
            carUse = truckConfigData.getUseText();
            carUseValue = truckConfigData.getUseValue();
        }
        if (mCurrentCarBean != null) {
            ConfigBean carConfigData = mCurrentCarBean.getConfigData();
            if (mCurrentCarBean.getRegTimeList() != null && mCurrentCarBean.getRegTimeList().size() >= 1) {
                carRegTimeBeanList = mCurrentCarBean.getRegTimeList();
            }
            carModelid = carConfigData.getModelValue();
            carMileage = carConfigData.getDefaultMileValue();
            carRegisterDateValue = carConfigData.getDefaultTimeValue();
            carColor = carConfigData.getColorValue();
            carMainTain = carConfigData.getMaintainValue();
            carTransfer = carConfigData.getTransferValue();
        }
    }

    /**
     * Inflates the filter controller into the right-hand container inside the drawer. This is why
     * mDrawerLayout must be set before the brand drawer is built.
     */
    @Override
    public void setFilterCtrl(FilterCarBrandController filterCtrl) {
        ViewGroup container = (ViewGroup) mDrawerLayout.findViewById(R.id.main_right_drawer_layout);
        filterCtrl.onCreateView(mContext, container);
    }

    /**
     * Row click listeners are attached here rather than in onCreateView; the city row shows the
     * stored name or its hint.
     */
    @Override
    protected void onBindView(View v, BaseViewHolder holder) {
        carTypeSelectItem.setOnClickListener(this);
        carTimeSelectItem.setOnClickListener(this);
        carCitySelectItem.setOnClickListener(this);
        carMileageSelectItem.setOnClickListener(this);
        carColorSelectItem.setOnClickListener(this);
        carTransferSelectItem.setOnClickListener(this);
        carMaintainSelectItem.setOnClickListener(this);
        carRealSelectItem.setOnClickListener(this);
        carInteriorSelectItem.setOnClickListener(this);
        carLookSelectItem.setOnClickListener(this);
        carUseSelectItem.setOnClickListener(this);
        if (!StringUtils.isEmpty(cityName)) {
            carCitySelectItem.setContentText(cityName);
        } else {
            carCitySelectItem.setContentHintText();
        }
        v.findViewById(R.id.tv_appraise_buy_car).setOnClickListener(this);
    }

    @Override
    public void setDrawerView(DrawerLayout mDrawerLayout) {
        this.mDrawerLayout = mDrawerLayout;
    }

    /**
     * The analytics call runs before the fast-click guard, so rapid repeated taps are still
     * reported even though they are ignored.
     */
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // initFilterCarBandCtrl runs first so that the brand controller already exists;
            // onChildClick then takes its update(bean) branch instead of building a new
            // controller.
            case R.id.ll_appraise_car_type_select:
                initFilterCarBandCtrl();
                showCarModelSelect();
                break;
            // The date picker needs a model first, because its option list is stored per model
            // selection by initRegDateDialog.
            case R.id.ll_first_time:
                if (!checkMoldIsSelected()) {
                    return;
                }
                showTimePiker();
                break;
            case R.id.ll_mileage:
                showMileageDialog(v.getContext());
                break;
            case R.id.ll_car_color:
                showCarColor();
                break;
            case R.id.ll_car_transfer:
                showTransferDialog(v.getContext());
                break;
            case R.id.ll_car_maintain:
                showMainTain(v.getContext());
                break;
            case R.id.ll_car_real_state:
                showRealState(v.getContext());
                break;
            case R.id.ll_car_interior_state:
                showInteriorState(v.getContext());
                break;
            case R.id.ll_car_look_state:
                showLookState(v.getContext());
                break;
            case R.id.ll_car_use:
                showCarUse(v.getContext());
                break;
            // The flag tells SelectCityActivity which tab is asking; the chosen city comes back
            // through setSelectCity.
            case R.id.ll_appraise_select_city:
                SelectCityActivity.intentTo(currentType == TYPE_USED_CAR_PRECISION ? SelectCityActivity.FLAG_APPRISE_TRUCK : SelectCityActivity.FLAG_APPRISE, v.getContext());
                break;
            // The tab headers pass fixed indices; checkCarType ignores a tap on the tab that is
            // already active.
            case R.id.rl_car_appraise:
                checkCarType(0);
                break;
            case R.id.rl_truck_appraise:
                checkCarType(1);
                break;
            case R.id.tv_home_search_sample:
                CarSearchSampleActivity.intentTo(mContext);
                break;
            // Passing false clears only the current tab; the other tab keeps its selection.
            case R.id.car_apprise_reset:
                clearFilter(false);
                break;
            // The checks run in a fixed order and stop at the first failure. Condition rows are
            // checked only when visible, which is the case only on the precision tab. The city
            // check reads the current tab's city id.
            case R.id.tv_appraise_buy_car:
                if (!checkMoldIsSelected()) {
                    return;
                }
                if (!checkTimeIsSelected()) {
                    return;
                }
                if (!checkMileageIsSelected()) {
                    return;
                }
                if (!checkCityIsSelected()) {
                    return;
                }
                if (carColorSelectItem.getVisibility() != View.GONE) {
                    if (!checkColorIsSelected()) {
                        return;
                    }
                }
                if (carTransferSelectItem.getVisibility() != View.GONE) {
                    if (!checkTransferIsSelected()) {
                        return;
                    }
                }
                if (carMaintainSelectItem.getVisibility() != View.GONE) {
                    if (!checkMaintainIsSelected()) {
                        return;
                    }
                }
                if (carRealSelectItem.getVisibility() != View.GONE) {
                    if (!checkRealSelectIsSelected()) {
                        return;
                    }
                }
                if (carInteriorSelectItem.getVisibility() != View.GONE) {
                    if (!checkInteriorIsSelected()) {
                        return;
                    }
                }
                if (carLookSelectItem.getVisibility() != View.GONE) {
                    if (!checkLookIsSelected()) {
                        return;
                    }
                }
                // Passing 1 makes handleHistory store the entry with buyType set to true.
                getAppraiseData(1);
                break;
        }
    }

    /**
     * Walks the required fields in a fixed order: model, mileage, city, then each visible
     * condition row from color to exterior. It opens the picker for the first empty one and
     * returns true, or returns false when all are set. For example, on tab 1 with model, mileage
     * and city filled but color empty, it opens the color dialog. Registration date and use are
     * not in this chain.
     */
    public boolean hasNextShow() {
        boolean isShow;
        if (currentType == TYPE_USED_CAR) {
            if (TextUtils.isEmpty(carModelid)) {
                initFilterCarBandCtrl();
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                return true;
            }
        } else if (currentType == TYPE_USED_CAR_PRECISION) {
            if (TextUtils.isEmpty(truckModelid)) {
                initFilterCarBandCtrl();
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                return true;
            }
        }
        // Any currentType other than 0 reads the tab 1 mileage.
        if (StringUtils.isEmpty(currentType == TYPE_USED_CAR ? carMileage : truckMileage)) {
            isShow = true;
            showMileageDialog(mContext);
            return isShow;
        }
        if (StringUtils.isEmpty(currentType == TYPE_USED_CAR ? cityId : truckCityId)) {
            isShow = true;
            SelectCityActivity.intentTo(currentType == TYPE_USED_CAR_PRECISION ? SelectCityActivity.FLAG_APPRISE_TRUCK : SelectCityActivity.FLAG_APPRISE, mContext);
            return isShow;
        }
        // The condition rows are GONE on tab 0, so these checks only run on tab 1.
        if (carColorSelectItem.getVisibility() != View.GONE) {
            if (StringUtils.isEmpty(carColor)) {
                isShow = true;
                showCarColor();
                return isShow;
            }
        }
        if (carTransferSelectItem.getVisibility() != View.GONE) {
            if (StringUtils.isEmpty(carTransfer)) {
                isShow = true;
                showTransferDialog(mContext);
                return isShow;
            }
        }
        if (carMaintainSelectItem.getVisibility() != View.GONE) {
            if (StringUtils.isEmpty(carMainTain)){
                isShow = true;
                showMainTain(mContext);
                return isShow;
            }
        }
        if (carRealSelectItem.getVisibility() != View.GONE) {
            if (StringUtils.isEmpty(carRealState)){
                isShow = true;
                showRealState(mContext);
                return isShow;
            }
        }
        if (carInteriorSelectItem.getVisibility() != View.GONE) {
            if (StringUtils.isEmpty(carInteriorState)){
                isShow = true;
                showInteriorState(mContext);
                return isShow;
            }
        }
        if (carLookSelectItem.getVisibility() != View.GONE) {
            if (StringUtils.isEmpty(carLookState)){
                isShow = true;
                showLookState(mContext);
                return isShow;
            }
        }


        return false;
    }

    /**
     * 选择车型
     */
    private void showCarModelSelect() {
        // With no saved selection for the current tab, a placeholder bean whose brand value is
        // "-1" is sent; onChildClick takes that value to mean that no brand should be preselected.
        // Otherwise the saved brand, series and model are passed through so the drawer can be
        // positioned on them.
        if (currentType == TYPE_USED_CAR) {
            if(carData == null ){
                SelectItemBrandBean bean = new SelectItemBrandBean("更多",R.mipmap.appraise_more_select,"-1");
                onChildClick(bean, currentType);
            }else{
                SelectItemBrandBean bean = new SelectItemBrandBean(carData.getBrandName(),-1,carData.getBrandValue());
                bean.setSeriesId(carData.getSeriesValue());
                bean.setSeriesName(carData.getSeriesName());
                bean.setModeIcon(carData.getModeIcon());
                bean.setModeName(carData.getModelName());
                bean.setModeValue(carData.getModelValue());
                bean.setPicUrl(carData.getPicUrl());
                bean.setResId( carData.getResId());
                onChildClick(bean, currentType);

            }

        } else {
            if(precisionData == null ){
                SelectItemBrandBean bean = new SelectItemBrandBean("更多",R.mipmap.appraise_more_select,"-1");
                onChildClick(bean, currentType);
            }else{
                SelectItemBrandBean bean = new SelectItemBrandBean(precisionData.getBrandName(),-1,precisionData.getBrandValue());
                bean.setSeriesId(precisionData.getSeriesValue());
                bean.setSeriesName(precisionData.getSeriesName());
                bean.setModeIcon(precisionData.getModeIcon());
                bean.setModeName(precisionData.getModelName());
                bean.setModeValue(precisionData.getModelValue());
                bean.setPicUrl(precisionData.getPicUrl());
                bean.setResId( precisionData.getResId());
                onChildClick(bean, currentType);

            }
        }
    }

    /**
     * Clamps the index into 0..1, so 5 becomes 1 and -3 becomes 0. Only a real change restyles the
     * headers, toggles the condition rows and required markers, and reloads the fields from that
     * tab's bean through updataUI.
     */
    public void checkCarType(int type) {
        if (type > 1) {
            type = 1;
        }
        if (type < 0) {
            type = 0;
        }
        if (currentType != type) {
            // Event 40 carries the new tab index. It is skipped on the first call from
            // onCreateView, where currentType is still -1.
            if (currentType >= 0) {
                EventBusUtils.post(new BaseEvent<Integer>(40, type));
            }
            currentType = type;

            tv_car_appraise.setTextColor(Color.parseColor(currentType == TYPE_USED_CAR ? "#333333" : "#666666"));
            tv_car_appraise.setTextSize(currentType == TYPE_USED_CAR ? 17 : 14);
            tv_car_appraise.setTypeface(currentType == TYPE_USED_CAR ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_truck_appraise.setTextColor(Color.parseColor(currentType == TYPE_USED_CAR_PRECISION ? "#333333" : "#666666"));
            tv_truck_appraise.setTextSize(currentType == TYPE_USED_CAR_PRECISION ? 17 : 14);
            tv_truck_appraise.setTypeface(currentType == TYPE_USED_CAR_PRECISION ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            view_index_car_selected.setVisibility(currentType == TYPE_USED_CAR ? View.VISIBLE : View.INVISIBLE);
            view_index_truck_selected.setVisibility(currentType == TYPE_USED_CAR_PRECISION ? View.VISIBLE : View.INVISIBLE);
            switch (type) {
                case 0:
                    carColorSelectItem.setVisibility(View.GONE);
                    carTransferSelectItem.setVisibility(View.GONE);
                    carMaintainSelectItem.setVisibility(View.GONE);
                    carRealSelectItem.setVisibility(View.GONE);
                    carInteriorSelectItem.setVisibility(View.GONE);
                    carLookSelectItem.setVisibility(View.GONE);
                    carUseSelectItem.setVisibility(View.GONE);
                    tvSearchSample.setVisibility(View.GONE);

                    carTypeSelectItem.setMustCondition(false);
                    carTimeSelectItem.setMustCondition(false);
                    carCitySelectItem.setMustCondition(false);
                    carMileageSelectItem.setMustCondition(false);
                    carMileageSelectItem.setShowBottomLine(false);
                    // Guarantees the active tab's bean is non-null. getAppraiseData and the
                    // set*Info methods rely on this and dereference it without a check.
                    if (carData == null) {
                        carData = new ConfigBean();
                    }
                    updataUI(carData, TYPE_USED_CAR);
                    break;
                case 1:
                    carColorSelectItem.setVisibility(View.VISIBLE);
                    carTransferSelectItem.setVisibility(View.VISIBLE);
                    carMaintainSelectItem.setVisibility(View.VISIBLE);
                    carRealSelectItem.setVisibility(View.VISIBLE);
                    carInteriorSelectItem.setVisibility(View.VISIBLE);
                    carLookSelectItem.setVisibility(View.VISIBLE);
                    carUseSelectItem.setVisibility(View.VISIBLE);
                    tvSearchSample.setVisibility(View.VISIBLE);
                    carTypeSelectItem.setMustCondition(true);
                    carTimeSelectItem.setMustCondition(true);
                    carCitySelectItem.setMustCondition(true);
                    carMileageSelectItem.setMustCondition(true);
                    carMileageSelectItem.setShowBottomLine(true);

                    if (precisionData == null) {
                        precisionData = new ConfigBean();
                    }
                    updataUI(precisionData, TYPE_USED_CAR_PRECISION);
                    break;

            }

        }

    }

    /**
     * Loads the working fields from the given tab's bean, then redraws every row. The condition
     * fields are only reloaded for tab 1, because tab 0 hides those rows.
     */
    private void updataUI(ConfigBean data, int type) {

        if (type == TYPE_USED_CAR_PRECISION){
            truckModelid = data.getModelValue();
            truckMileage = data.getDefaultMileValue();
            truckRegisterDateValue = data.getDefaultTimeValue();
            carMainTain = data.getMaintainText();
            carMainTainValue = data.getMaintainValue();
            carColor = data.getColorText();
            carColorValue = data.getColorValue();
            carTransfer = data.getTransferValue();
            carRealState = data.getRealText();
            carRealStateValue = data.getRealValue();
            carInteriorState = data.getInteriorText();
            carInteriorStateValue = data.getInteriorValue();
            carLookState = data.getLookText();
            carLookStateValue = data.getLookValue();
            carUse = data.getUseText();
            carUseValue = data.getUseValue();

        }else{
            carModelid = data.getModelValue();
            carMileage = data.getDefaultMileValue();
            carRegisterDateValue = data.getDefaultTimeValue();
        }

        // The model row shows brand, series and model joined by single spaces, or its hint when no
        // brand is stored.
        if (!TextUtils.isEmpty(data.getBrandName())) {
            String name = data.getBrandName() + " " + data.getSeriesName() + " " + data.getModelName();
            carTypeSelectItem.setContentText(name);
        } else {
            carTypeSelectItem.setContentHintText();
        }
        carTimeSelectItem.setContentText(TimeUtils.formatTime(data.getDefaultTimeText()));
        // The bean's city is overwritten from the tab's own city fields, so the city shown comes
        // from setLocationInfo or setSelectCity rather than from the stored bean.
        data.setCityId(type == TYPE_USED_CAR ? cityId : truckCityId);
        data.setCityName(type == TYPE_USED_CAR ? cityName : truckCityName);
        if (!TextUtils.isEmpty(data.getCityName())) {
            carCitySelectItem.setContentText(data.getCityName());
        }
        carMileageSelectItem.setContentText(data.getDefaultMileValue());
        carColorSelectItem.setContentText(data.getColorText());
        carTransferSelectItem.setContentText(data.getTransferValue());
        carMaintainSelectItem.setContentText(data.getMaintainText());
        carRealSelectItem.setContentText(data.getRealText());
        carInteriorSelectItem.setContentText(data.getInteriorText());
        carLookSelectItem.setContentText(data.getLookText());
        carUseSelectItem.setContentText(data.getUseText());
        setSelectbtn();


    }


    /**
     * Each check* method reads the field for the current tab. On an empty value it shows a toast,
     * puts the row back to its hint, and returns false so that onClick stops at the first failure.
     */
    private boolean checkMoldIsSelected() {
        String modelValue = currentType == TYPE_USED_CAR ? carModelid : truckModelid;
        if (StringUtils.isEmpty(modelValue)) {
            ToastUtils.showToast(carTypeSelectItem.getContext(), "请选择车辆型号");
            carTypeSelectItem.setContentHintText();
            return false;
        }
        return true;
    }

    private boolean checkCityIsSelected() {
        String cityIdValue = currentType == TYPE_USED_CAR ? cityId : truckCityId;
        if (StringUtils.isEmpty(cityIdValue)) {
            ToastUtils.showToast(carCitySelectItem.getContext(), "请选择城市");
            carCitySelectItem.setContentHintText();
            return false;
        }
        return true;
    }

    private boolean checkMileageIsSelected() {
        String mileageValue = currentType == TYPE_USED_CAR ? carMileage : truckMileage;
        if (StringUtils.isEmpty(mileageValue)) {
            ToastUtils.showToast(carMileageSelectItem.getContext(), "请填写里程");
            carMileageSelectItem.setContentHintText();
            return false;
        }
        return true;
    }

    private boolean checkTimeIsSelected() {
        String timeValue = currentType == TYPE_USED_CAR ? carRegisterDateValue : truckRegisterDateValue;

        if (StringUtils.isEmpty(timeValue)) {
            ToastUtils.showToast(carTimeSelectItem.getContext(), "请选择车龄");
            carTimeSelectItem.setContentHintText();
            return false;
        }
        return true;
    }

    /**
     * The condition checks read the shared fields directly because only tab 1 reaches them.
     */
    private boolean checkTransferIsSelected() {
        String transferValue = carTransfer;

        if (StringUtils.isEmpty(transferValue)) {
            ToastUtils.showToast(carTransferSelectItem.getContext(), "请选择过户次数");
            carTransferSelectItem.setContentHintText();
            return false;
        }
        return true;
    }
    private boolean checkMaintainIsSelected() {
        String maintainValue = carMainTain;

        if (StringUtils.isEmpty(maintainValue)) {
            ToastUtils.showToast(carMaintainSelectItem.getContext(), "请选择保障记录");
            carMaintainSelectItem.setContentHintText();
            return false;
        }
        return true;
    }
    private boolean checkRealSelectIsSelected() {
        String realValue = carRealState;

        if (StringUtils.isEmpty(realValue)) {
            ToastUtils.showToast(carRealSelectItem.getContext(), "请选择实际工况");
            carRealSelectItem.setContentHintText();
            return false;
        }
        return true;
    }
    private boolean checkInteriorIsSelected() {
        String interiorValue = carInteriorState;

        if (StringUtils.isEmpty(interiorValue)) {
            ToastUtils.showToast(carInteriorSelectItem.getContext(), "请选择内饰情况");
            carInteriorSelectItem.setContentHintText();
            return false;
        }
        return true;
    }
    private boolean checkLookIsSelected() {
        String lookValue = carLookState;

        if (StringUtils.isEmpty(lookValue)) {
            ToastUtils.showToast(carLookSelectItem.getContext(), "请选择外观情况");
            carLookSelectItem.setContentHintText();
            return false;
        }
        return true;
    }

    private boolean checkColorIsSelected() {
        String colorValue = carColor;

        if (StringUtils.isEmpty(colorValue)) {
            ToastUtils.showToast(carColorSelectItem.getContext(), "请选择车身颜色");
            carColorSelectItem.setContentHintText();
            return false;
        }
        return true;
    }

    /**
     * 打开评估页面
     */
    private void openAppraiseActivity(GAppraiseResultResponse dataAppraise) {
        // The response is passed as an extra together with the request's model, city, mileage and
        // registration date for the current tab; the two truck extras are empty strings on tab 0.
        Intent intent = new Intent(mContext, AppraiseActivity.class);
        intent.putExtra("dataAppraise", dataAppraise);
        intent.putExtra("appraiseType", dataAppraise.getAppraiseType());
        intent.putExtra("catTypeId", currentType == TYPE_USED_CAR ? carModelid : truckModelid);
        intent.putExtra("cityId", currentType == TYPE_USED_CAR ? cityId : truckCityId);
        intent.putExtra("mileage", currentType == TYPE_USED_CAR ? carMileage : truckMileage);
        intent.putExtra("carRegisterTime", currentType == TYPE_USED_CAR ? carRegisterDateValue : truckRegisterDateValue);
        intent.putExtra("carType", currentType);
        intent.putExtra("truck_type_value", currentType == TYPE_USED_CAR_PRECISION ? truckTypeValue : "");
        intent.putExtra("truck_brand_new_value", currentType == TYPE_USED_CAR_PRECISION ? truckBrandNewValue : "");


        mContext.startActivity(intent);
    }

    /**
     * Saves an entry only when the current tab has a bean and a non-empty registration-date list,
     * which initRegDateDialog supplies. The title, description, location and model come from the
     * response; the condition fields come from the tab's bean.
     */
    private void handleHistory(int appraiseType, GAppraiseResultResponse.ModeInfo configBasicInfo, GAppraiseResultResponse.PriceResultKey priceResultKey) {
        ConfigBean configBean;
        ConfigBean car = this.carData;
        ConfigBean truck = precisionData;
        configBean = currentType == TYPE_USED_CAR ? car : truck;
        List<RegTimeBean> registerDateList;
        List<RegTimeBean> carRegistList = carRegTimeBeanList;
        List<RegTimeBean> truckRegistList = truckRegTimeBeanList;
        registerDateList = currentType == TYPE_USED_CAR ? carRegistList : truckRegistList;
        if (configBean != null && registerDateList != null && registerDateList.size() > 0) {
            // 保存历史记录
            String histiryTitle = configBasicInfo.getPinpaiText();
            // Builds city, registration time with the plate suffix, and mileage, separated by
            // middle dots.
            String historyDescribel = configBasicInfo.getCityName() + "·" +
                    configBasicInfo.getRegTime() + "上牌" + "·" + configBasicInfo.getMiles();
            String currentPrice = "";
            // The price stays empty unless the response has a middle price.
            if (priceResultKey != null && priceResultKey.getMiddle() != null) {
                currentPrice = currentPrice + priceResultKey.getMiddle().getShopDisp();
            }
            AppraiseHistoryBean appraiseHistoryBean = new AppraiseHistoryBean(
                    Calendar.getInstance().getTime().getTime(),
                    histiryTitle,
                    historyDescribel,
                    currentPrice);
            appraiseHistoryBean.setCityId(configBasicInfo.getCityId());
            appraiseHistoryBean.setSeriesValue(configBasicInfo.getSeriesValue());
            appraiseHistoryBean.setMiles(configBasicInfo.getMiles());
            appraiseHistoryBean.setModelValue(configBasicInfo.getModelValue());
            appraiseHistoryBean.setRegTime(configBasicInfo.getRegTime());
            appraiseHistoryBean.setBuyType(appraiseType == 1);
            appraiseHistoryBean.setCarType(currentType);
            if (currentType == TYPE_USED_CAR_PRECISION) {
                appraiseHistoryBean.setColorValue(configBean.getColorValue());
                appraiseHistoryBean.setColorText(configBean.getColorText());
                appraiseHistoryBean.setTransferValue(configBean.getTransferValue());
                appraiseHistoryBean.setTransferText(configBean.getTransferText());
                appraiseHistoryBean.setMaintainText(configBean.getMaintainText());
                appraiseHistoryBean.setMaintainValue(configBean.getMaintainValue());
                appraiseHistoryBean.setRealText(configBean.getRealText());
                appraiseHistoryBean.setRealValue(configBean.getRealValue());
                appraiseHistoryBean.setInteriorText(configBean.getInteriorText());
                appraiseHistoryBean.setInteriorValue(configBean.getInteriorValue());
                appraiseHistoryBean.setLookText(configBean.getLookText());
                appraiseHistoryBean.setLookValue(configBean.getLookValue());
                appraiseHistoryBean.setUseText(configBean.getUseText());
                appraiseHistoryBean.setUseValue(configBean.getUseValue());

            }
            // The live bean is given the current mileage and stored inside the entry, so later
            // reads through getConfigData restore the mileage too.
            String mileage = currentType == TYPE_USED_CAR ? carMileage : truckMileage;
            configBean.setDefaultMileValue(mileage);
            appraiseHistoryBean.setConfigData(configBean);
            appraiseHistoryBean.setRegTimeList(registerDateList);
            String jsonString = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW");
            // With no stored history, the list is only the new entry. Otherwise the stored list
            // replaces it, entries equal to the new one under AppraiseHistoryBean.equals are
            // removed, and the new entry is inserted at the front.
            List<AppraiseHistoryBean> allSaveData = new ArrayList<>(10);
            allSaveData.add(appraiseHistoryBean);
            if (!StringUtils.isEmpty(jsonString)) {
                allSaveData = JSON.parseArray(jsonString, AppraiseHistoryBean.class);
                for (Iterator iterator = allSaveData.iterator(); iterator.hasNext(); ) {
                    if (appraiseHistoryBean.equals(iterator.next())) {
                        iterator.remove();
                    }
                }
                allSaveData.add(0, appraiseHistoryBean);
            }

            JSONArray jsonArray = new JSONArray();
            // Caps the saved list at 10. For example, 10 stored entries with no duplicate become
            // 11 after the insert, and subList(0, 10) drops the oldest.
            jsonArray.addAll(allSaveData.size() >= 10
                    ? allSaveData.subList(0, 10) : allSaveData);
            SharePreferencesUtils.saveString("APPRAISE_HISTORY_NEW", jsonArray.toJSONString());
        }
    }

    /**
     * @param type 评估类型
     */
    private void getAppraiseData(final int type) {
        // Returns at once while a request is in flight.
        if (!requestAble) {
            return;
        }
        // An empty device id is replaced by a fixed literal, so the request always carries a
        // non-empty id.
        String imeiNum = DeviceInfoUtils.getImei(mContext);
        if (TextUtils.isEmpty(imeiNum)) {
            imeiNum = "23434";
        }
        ConfigBean data = null;


        // Syncs the current tab's bean with the working fields before sending. Tab 0 needs only
        // city and mileage; tab 1 also copies every condition pair. The bean is non-null because
        // checkCarType created it when the tab was entered.
        if (currentType == TYPE_USED_CAR) {
            data = carData;
            data.setCityId(cityId);
            data.setDefaultMileValue(carMileage);

        } else {
            data = precisionData;
            data.setCityId(truckCityId);
            data.setDefaultMileValue(truckMileage);
            data.setColorText(carColor);
            data.setColorValue(carColorValue);
            data.setTransferValue(carTransfer);
            data.setMaintainText(carMainTain);
            data.setMaintainValue(carMainTainValue);
            data.setRealText(carRealState);
            data.setRealValue(carRealStateValue);
            data.setInteriorText(carInteriorState);
            data.setInteriorValue(carInteriorStateValue);
            data.setLookText(carLookState);
            data.setLookValue(carLookStateValue);
            data.setUseText(carUse);
            data.setUseValue(carUseValue);
            if (!TextUtils.isEmpty(carUseValue)) {
                data.setUseValue(carUseValue);
            }


        }
        // The loading dialog and requestAble are managed in onBefore/onAfter, bracketing the call.
        AppraiseHttp.getAppraiseDetail(currentType, type, data, "APP_ANDROID", imeiNum, new BaseCallBack<GAppraiseResultResponse>() {
            @Override
            public void onBefore(Request request) {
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
            public void onResponse(GAppraiseResultResponse dataResp) {
                if (dataResp == null) {
                    return;
                }
                dataResp.setAppraiseType(type);
                // Only code "100" saves history and opens the result screen; any other code shows
                // the response's desc as a toast.
                if ("100".equals(dataResp.getCode())) {
                    // handle history
                    handleHistory(type, dataResp.getInitModelInfo(), dataResp.getPriceResultKey());
                    openAppraiseActivity(dataResp);
                } else {
                    ToastUtils.showToast(mContext, dataResp.getDesc());
                }

                // Any non-null response clears the current tab's reset flag and records the tab,
                // so the next onCreateView restores this tab and its history.
                if (currentType == 0) {
                    SharePreferencesUtils.saveBoolean("is_reset_select_car", false);
                } else if (currentType == 1) {
                    SharePreferencesUtils.saveBoolean("is_reset_select_precision", false);
                }
                SharePreferencesUtils.saveString("last_current_type", currentType + "");

            }

            @Override
            public void onError(int errorNo, Exception e) {
                super.onError(errorNo, e);
                // Restores requestAble on failure as well, so the submit button works again after
                // an error.
                requestAble = true;
            }
        });
    }

    /**
     * The dialog is created once and reused, and is preset with the current tab's mileage each
     * time. The pick comes back through setMileageInfo.
     */
    private void showMileageDialog(Context context) {
        if (mileageDialog == null) {
            mileageDialog = new MileageDialog(context, true);
        }
        String mileage = currentType == TYPE_USED_CAR ? carMileage : truckMileage;
        mileageDialog.setMileage(mileage);
        // The isFinishing check avoids showing a dialog on an Activity that is closing; the cast
        // means a non-Activity mContext throws here.
        if (!((Activity) mContext).isFinishing()) {
            mileageDialog.show();
        }
    }


    private void showTransferDialog(Context context) {
        if (transferDialog == null) {
            transferDialog = new TransferDialog(context, true);
        }
        transferDialog.setTransfer(carTransfer);
        if (!((Activity) mContext).isFinishing()) {
            transferDialog.show();
        }
    }

    /**
     * Feeds the picker the current tab's registration-date list and preselects the stored value.
     * An empty list, or no tab chosen yet, shows the network toast instead.
     */
    private void showTimePiker() {
        if (datePickDialog == null) {
            datePickDialog = new CarTimePickDialog(mContext);
        }
        if (currentType == TYPE_USED_CAR) {
            if (carRegTimeBeanList != null && carRegTimeBeanList.size() > 0) {
                datePickDialog.setDateList(carRegTimeBeanList);
                if (!TextUtils.isEmpty(carRegisterDateValue)) {
                    datePickDialog.setDefSelectedDate(carRegisterDateValue);
                }
                if (!((Activity) mContext).isFinishing()) {
                    datePickDialog.show();
                }
            } else {
                ToastUtils.showToast(mContext, "当前网络环境不佳，请稍后再试");
            }
        } else if (currentType == TYPE_USED_CAR_PRECISION) {
            if (truckRegTimeBeanList != null && truckRegTimeBeanList.size() > 0) {
                datePickDialog.setDateList(truckRegTimeBeanList);
                if (!TextUtils.isEmpty(truckRegisterDateValue)) {
                    datePickDialog.setDefSelectedDate(truckRegisterDateValue);
                }
                if (!((Activity) mContext).isFinishing()) {
                    datePickDialog.show();
                }
            } else {
                ToastUtils.showToast(mContext, "当前网络环境不佳，请稍后再试");
            }

        } else {
            ToastUtils.showToast(mContext, "当前网络环境不佳，请稍后再试");
        }
    }

    /**
     * The single-pick dialogs share one pattern: lazy creation with the same integer as in the
     * matching init*Dialog method, then title, options and current text applied on every open.
     */
    private void showMainTain(Context context) {
        if (mMainTainDialog == null) {
            mMainTainDialog = new SinglePickDialog(context, 49);
        }
        if (carMainTainBeanList != null && carMainTainBeanList.size() > 0) {
            mMainTainDialog.setDialogTitle("保养记录");
            mMainTainDialog.setWheelDatas(carMainTainBeanList);
            mMainTainDialog.setCurrentSelectValue(carMainTain);
            if (!((Activity) mContext).isFinishing()) {
                mMainTainDialog.show();
            }
        } else {
            // With no options loaded, event 55 is posted before the toast; the same event is
            // posted by each condition picker when its list is empty.
            EventBusUtils.post(new BaseEvent(55));
            ToastUtils.showToast(mContext, "当前网络环境不佳，请稍后再试");
        }
    }

    private void showRealState(Context context) {
        if (mRealStateDialog == null) {
            mRealStateDialog = new SinglePickDialog(context, 50);
        }
        if (carRealStateBeanList != null && carRealStateBeanList.size() > 0) {
            mRealStateDialog.setDialogTitle("实际工况");
            mRealStateDialog.setWheelDatas(carRealStateBeanList);
            mRealStateDialog.setCurrentSelectValue(carRealState);
            if (!((Activity) mContext).isFinishing()) {
                mRealStateDialog.show();
            }
        } else {
            EventBusUtils.post(new BaseEvent(55));
            ToastUtils.showToast(mContext, "当前网络环境不佳，请稍后再试");
        }
    }

    private void showInteriorState(Context context) {
        if (mInteriorStateDialog == null) {
            mInteriorStateDialog = new SinglePickDialog(context, 51);
        }
        if (carInteriorStateBeanList != null && carInteriorStateBeanList.size() > 0) {
            mInteriorStateDialog.setDialogTitle("内饰情况");
            mInteriorStateDialog.setWheelDatas(carInteriorStateBeanList);
            mInteriorStateDialog.setCurrentSelectValue(carInteriorState);
            if (!((Activity) mContext).isFinishing()) {
                mInteriorStateDialog.show();
            }
        } else {
            EventBusUtils.post(new BaseEvent(55));
            ToastUtils.showToast(mContext, "当前网络环境不佳，请稍后再试");
        }
    }

    private void showLookState(Context context) {
        if (mLookStateDialog == null) {
            mLookStateDialog = new SinglePickDialog(context, 52);
        }
        if (carLookStateBeanList != null && carLookStateBeanList.size() > 0) {
            mLookStateDialog.setDialogTitle("外观情况");
            mLookStateDialog.setWheelDatas(carLookStateBeanList);
            mLookStateDialog.setCurrentSelectValue(carLookState);
            if (!((Activity) mContext).isFinishing()) {
                mLookStateDialog.show();
            }
        } else {
            EventBusUtils.post(new BaseEvent(55));
            ToastUtils.showToast(mContext, "当前网络环境不佳，请稍后再试");
        }
    }

    private void showCarUse(Context context) {
        if (mCarUseDialog == null) {
            mCarUseDialog = new SinglePickDialog(context, 53);
        }
        if (carUseBeanList != null && carUseBeanList.size() > 0) {
            mCarUseDialog.setDialogTitle("车辆用途");
            mCarUseDialog.setWheelDatas(carUseBeanList);
            mCarUseDialog.setCurrentSelectValue(carUse);
            if (!((Activity) mContext).isFinishing()) {
                mCarUseDialog.show();
            }
        } else {
            EventBusUtils.post(new BaseEvent(55));
            ToastUtils.showToast(mContext, "当前网络环境不佳，请稍后再试");
        }
    }

    /**
     * The color dialog receives only the option list, with no preselected value; its pick comes
     * back through setCarColorInfo.
     */
    private void showCarColor() {
        if (carColorDialog == null) {
            carColorDialog = new CarColorDialog(mContext);
        }
        if (carColorBeanList != null && carColorBeanList.size() > 0) {
            carColorDialog.setDateList(carColorBeanList);
            if (!((Activity) mContext).isFinishing()) {
                carColorDialog.show();
            }
        } else {
            EventBusUtils.post(new BaseEvent(55));
            ToastUtils.showToast(mContext, "当前网络环境不佳，请稍后再试");
        }

    }


    /**
     * Only the current tab's city is updated, and only when its bean exists. The row text is still
     * set, and hasNextShow then moves on to the next missing field.
     */
    public void setSelectCity(GCity city) {
        if (currentType == TYPE_USED_CAR && carData != null) {
            cityId = city.id;
            cityName = city.name;
            carData.setCityId(cityId);
            carData.setCityName(cityName);
        } else if (currentType == TYPE_USED_CAR_PRECISION && precisionData != null) {
            truckCityId = city.id;
            truckCityName = city.name;
            precisionData.setCityId(truckCityId);
            precisionData.setCityName(truckCityName);
        }
        if (carCitySelectItem != null) {
            carCitySelectItem.setContentText(city.name);
            hasNextShow();
            setSelectbtn();
        }

    }

    /**
     * A location fix sets the city for both tabs, while only the current tab's bean is updated;
     * the other bean gets the city when updataUI runs on a tab switch.
     */
    @Override
    public void setLocationInfo(GCity city) {
        cityId = city.id;
        cityName = city.name;
        truckCityId = city.id;
        truckCityName = city.name;
        if (currentType == TYPE_USED_CAR && carData != null) {
            carData.setCityId(city.id);
            carData.setCityName(city.name);
        } else if (currentType == TYPE_USED_CAR_PRECISION && precisionData != null) {
            precisionData.setCityId(city.id);
            precisionData.setCityName(city.name);
        }
        if (carCitySelectItem != null) {
            carCitySelectItem.setContentText(city.name);
            hasNextShow();
            setSelectbtn();
        }

    }

    /**
     * The reset button is shown directly, since a mileage value now exists.
     */
    @Override
    public void setMileageInfo(MileageEvent event) {
        if (currentType == TYPE_USED_CAR && carData != null) {
            carMileage = event.getMileage();
            carData.setDefaultMileValue(carMileage);
        } else if (currentType == TYPE_USED_CAR_PRECISION && precisionData != null) {
            truckMileage = event.getMileage();
            precisionData.setDefaultMileValue(truckMileage);
        }
        if (carMileageSelectItem != null) {
            carMileageSelectItem.setContentText(event.getMileage());
            tvReset.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the model id first, then onGetDefInfo replaces the tab's bean. That order matters:
     * setMileageInfo and setRegisterDateInfo write into the current bean, so they must run after
     * it has been replaced. Mileage is applied only when non-empty; the registration date is
     * always applied.
     */
    public void setDefInfo(String picUrl, int resId, ConfigBean jsonObject, String modeIcon) {
        if (currentType == TYPE_USED_CAR) {
            carModelid = jsonObject.getModelValue();
        } else if (currentType == TYPE_USED_CAR_PRECISION) {
            truckModelid = jsonObject.getModelValue();
        }
        onGetDefInfo(picUrl, resId, jsonObject, modeIcon);
        if (!StringUtils.isEmpty(jsonObject.getDefaultMileValue())) {
            setMileageInfo(new MileageEvent(jsonObject.getDefaultMileValue()));
        }
        setRegisterDateInfo(new RegisterDateEvent(jsonObject.getDefaultTimeText(), jsonObject.getDefaultTimeValue()));
    }

    /**
     * Stores the date value in the current tab's field and both text and value in its bean. The
     * row shows the text formatted by TimeUtils.
     */
    @Override
    public void setRegisterDateInfo(RegisterDateEvent event) {
        if (carTimeSelectItem == null || event == null) {
            return;
        }
        if (currentType == TYPE_USED_CAR && carData != null) {
            carRegisterDateValue = event.getRegisterDateValue();
            carData.setDefaultTimeText(event.getRegisterDateText());
            carData.setDefaultTimeValue(carRegisterDateValue);
        } else if (currentType == TYPE_USED_CAR_PRECISION && precisionData != null) {
            truckRegisterDateValue = event.getRegisterDateValue();
            precisionData.setDefaultTimeText(event.getRegisterDateText());
            precisionData.setDefaultTimeValue(truckRegisterDateValue);
        }

        carTimeSelectItem.setContentText(TimeUtils.formatTime(event.getRegisterDateText()));

    }

    /**
     * This and the following condition setters write straight into precisionData, so they require
     * it to be non-null, which tab 1 or restored history provides.
     */
    public void setCarColorInfo(CarColorEvent event) {
        if (carColorSelectItem == null || event == null) {
            return;
        }
        carColorSelectItem.setContentText(event.getText());
        carColor = event.getText();
        carColorValue = event.getValue();
        precisionData.setColorText(event.getText());
        precisionData.setColorValue(carColorValue);

    }

    public void setTransferInfo(TransferEvent event) {
        if (carTransferSelectItem == null || event == null) {
            return;
        }
        carTransferSelectItem.setContentText(event.getTransfer());
        carTransfer = event.getTransfer();
        precisionData.setTransferText(event.getTransfer());
        precisionData.setTransferValue(carTransfer);

    }

    /**
     * The option's main title becomes both row text and stored text, and its value is kept
     * separately for the request.
     */
    public void setcarMaintainInfo(JingzhunFilterBean.BaseQingkuangBean bean) {
        if (carMaintainSelectItem == null || bean == null) {
            return;
        }
        carMaintainSelectItem.setContentText(bean.getMainTitle());
        carMainTain = bean.getMainTitle();
        carMainTainValue = bean.getValue();
        precisionData.setMaintainText(bean.getMainTitle());
        precisionData.setMaintainValue(carMainTainValue);

    }

    public void setcarRealInfo(JingzhunFilterBean.BaseQingkuangBean bean) {
        if (carRealSelectItem == null || bean == null) {
            return;
        }
        carRealSelectItem.setContentText(bean.getMainTitle());
        carRealState = bean.getMainTitle();
        carRealStateValue = bean.getValue();
        precisionData.setRealText(bean.getMainTitle());
        precisionData.setRealValue(carRealStateValue);
    }

    public void setcarInteriorInfo(JingzhunFilterBean.BaseQingkuangBean bean) {
        if (carInteriorSelectItem == null || bean == null) {
            return;
        }
        carInteriorSelectItem.setContentText(bean.getMainTitle());
        carInteriorState = bean.getMainTitle();
        carInteriorStateValue = bean.getValue();
        precisionData.setInteriorText(bean.getMainTitle());
        precisionData.setInteriorValue(carInteriorStateValue);

    }

    public void setcarLookInfo(JingzhunFilterBean.BaseQingkuangBean bean) {
        if (carLookSelectItem == null || bean == null) {
            return;
        }
        carLookSelectItem.setContentText(bean.getMainTitle());
        carLookState = bean.getMainTitle();
        carLookStateValue = bean.getValue();
        precisionData.setLookText(bean.getMainTitle());
        precisionData.setLookValue(carLookStateValue);

    }
    public void setcarUseInfo(JingzhunFilterBean.BaseQingkuangBean bean) {
        if (carUseSelectItem == null || bean == null) {
            return;
        }
        carUseSelectItem.setContentText(bean.getMainTitle());
        carUse = bean.getMainTitle();
        carUseValue = bean.getValue();
        precisionData.setUseText(bean.getMainTitle());
        precisionData.setUseValue(carUseValue);

    }

    /**
     * Adopts the given bean as the current tab's selection and stamps it with the picture,
     * resource id and icon. The model row is updated only when the view exists.
     */
    private void onGetDefInfo(String picUrl, int resId, ConfigBean jsonObject, String modeIcon) {
        if (currentType == TYPE_USED_CAR) {
            carData = jsonObject;
            carData.setPicUrl(picUrl);
            carData.setResId(resId);
            carData.setModeIcon(modeIcon);
        } else if (currentType == TYPE_USED_CAR_PRECISION) {
            precisionData = jsonObject;
            precisionData.setPicUrl(picUrl);
            precisionData.setResId(resId);
            precisionData.setModeIcon(modeIcon);
        }
        if (carTypeSelectItem == null) {
            return;
        }

        String carName = jsonObject.getBrandName() + " " + jsonObject.getSeriesName() + " " +
                jsonObject.getModelName();
        carTypeSelectItem.setContentText(carName);

    }

    /**
     * While the drawer is open, Back pops one filter level from the current tab's stack and is
     * consumed. If nothing was popped or the drawer is closed, the parent decides.
     */
    @Override
    public boolean onBackPressed() {
        if (currentType == TYPE_USED_CAR) {
            if (mCtrlStack != null) {
                if (mCtrlStack.pop() != null) {
                    if (mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) {
                        return true;
                    }
                }
            }
        } else {
            if (getFilterStack() != null) {
                if (getFilterStack().pop() != null) {
                    if (mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) {
                        return true;
                    }
                }
            }
        }

        return super.onBackPressed();
    }

    /**
     * Creates the date dialog even when the list is rejected. A null or empty list keeps the
     * previous one; otherwise the list is stored for whichever tab is current.
     */
    @Override
    public void initRegDateDialog(Context context, List<RegTimeBean> carRegTimeBeanList) {
        if (context == null) {
            return;
        }
        if (datePickDialog == null) {
            datePickDialog = new CarTimePickDialog(context);
        }
        if (carRegTimeBeanList == null || carRegTimeBeanList.size() < 1) {
            return;
        }
        if (currentType == TYPE_USED_CAR) {
            this.carRegTimeBeanList = carRegTimeBeanList;
        } else if (currentType == TYPE_USED_CAR_PRECISION) {
            this.truckRegTimeBeanList = carRegTimeBeanList;
        }
    }

    /**
     * This and the following init methods create their dialog, then accept the list only when it
     * has at least 2 entries. For example, a single-entry list is ignored and the previous options
     * stay.
     */
    public void initColorDialog(Context context, ArrayList<JingzhunFilterBean.ColorBean> colorBeen) {
        if (context == null) {
            return;
        }
        if (carColorDialog == null) {
            carColorDialog = new CarColorDialog(context);
        }
        if (colorBeen == null || colorBeen.size() < 2) {
            return;
        }
        this.carColorBeanList = colorBeen;
    }

    public void initRealStateDialog(Context context, ArrayList<JingzhunFilterBean.BaseQingkuangBean> baseQingkuangBeans) {
        if (context == null) {
            return;
        }
        if (mRealStateDialog == null) {
            mRealStateDialog = new SinglePickDialog(context, 50);
        }
        if (baseQingkuangBeans == null || baseQingkuangBeans.size() < 2) {
            return;
        }
        this.carRealStateBeanList = baseQingkuangBeans;
    }

    public void initMainTainDialog(Context context, ArrayList<JingzhunFilterBean.BaseQingkuangBean> baseQingkuangBeans) {
        if (context == null) {
            return;
        }
        if (mMainTainDialog == null) {
            mMainTainDialog = new SinglePickDialog(context, 49);
        }
        if (baseQingkuangBeans == null || baseQingkuangBeans.size() < 2) {
            return;
        }
        this.carMainTainBeanList = baseQingkuangBeans;
    }
    public void initInteriorStateDialog(Context context, ArrayList<JingzhunFilterBean.BaseQingkuangBean> baseQingkuangBeans) {
        if (context == null) {
            return;
        }
        if (mInteriorStateDialog == null) {
            mInteriorStateDialog = new SinglePickDialog(context, 51);
        }
        if (baseQingkuangBeans == null || baseQingkuangBeans.size() < 2) {
            return;
        }
        this.carInteriorStateBeanList = baseQingkuangBeans;
    }
    public void initLookStateDialog(Context context, ArrayList<JingzhunFilterBean.BaseQingkuangBean> baseQingkuangBeans) {
        if (context == null) {
            return;
        }
        if (mLookStateDialog == null) {
            mLookStateDialog = new SinglePickDialog(context, 52);
        }
        if (baseQingkuangBeans == null || baseQingkuangBeans.size() < 2) {
            return;
        }
        this.carLookStateBeanList = baseQingkuangBeans;
    }

    public void initCarUseDialog(Context context, ArrayList<JingzhunFilterBean.BaseQingkuangBean> baseQingkuangBeans) {
        if (context == null) {
            return;
        }
        if (mCarUseDialog == null) {
            mCarUseDialog = new SinglePickDialog(context, 53);
        }
        if (baseQingkuangBeans == null || baseQingkuangBeans.size() < 2) {
            return;
        }
        this.carUseBeanList = baseQingkuangBeans;
    }

    /**
     * Refreshes the reset button and then opens the registration-date picker for the current tab.
     */
    @Override
    public void autoShowDateDialog(CarTypeShow bean) {
        setSelectbtn();
        showTimePiker();
    }

    /**
     * This and the other auto* methods move to the next missing field through hasNextShow and then
     * refresh the reset button.
     */
    @Override
    public void autoShowMileage() {
        hasNextShow();

        setSelectbtn();
    }

    @Override
    public void autoGoSelectCity() {
        hasNextShow();
        setSelectbtn();

    }

    public void autoShowColor() {
        hasNextShow();
        setSelectbtn();

    }

    public void autoShowTransfer() {
        hasNextShow();
        setSelectbtn();

    }

    public void autoShowMainTain() {
        hasNextShow();
        setSelectbtn();

    }

    public void autoShowRealState() {
        hasNextShow();
        setSelectbtn();

    }

    public void autoShowInteriorState() {
        hasNextShow();
        setSelectbtn();

    }

    public void autoShowLookState() {
        hasNextShow();
        setSelectbtn();

    }
    public void autoShowCarUse() {
        hasNextShow();
        setSelectbtn();

    }

    /**
     * Needs a network connection. It opens the drawer and builds the tab 0 filter stack on demand;
     * the first time, the brand controller is created and fed the stored brand response. After
     * that the existing controller is updated with the new bean.
     */
    public void onChildClick(SelectItemBrandBean bean, int type) {
        if (!NetworkUtils.isAvailable(mContext)) {
            ToastUtils.showToast(mContext, R.string.net_unavailable);
            return;
        }
        mDrawerLayout.openDrawer(Gravity.RIGHT);
        if (mCtrlStack == null) {
            mCtrlStack = new FilterCtrlStack();
        }
        if (mCtrlStack.getBrandCtrl() == null) {
            FilterCarBrandController filterCtrl;
            // The "-1" brand value from showCarModelSelect yields a controller with no preselected
            // brand.
            if ("-1".equals(bean.getBrandValue())) {
                filterCtrl = new FilterCarBrandController(mCtrlStack);

            } else {
                filterCtrl = new FilterCarBrandController(mCtrlStack, bean);

            }
            setFilterCtrl(filterCtrl);
            mCtrlStack.getBrandCtrl().attachBean(mGCarBrandResponse);
        } else {
            ((FilterCarBrandController) mCtrlStack.getBrandCtrl()).update(bean);
        }

    }

    /**
     * Type 0 uses the car stack; any other value uses the truck stack once it exists, else the
     * car stack.
     */
    @Override
    public FilterCtrlStack getFilterStack() {
        return currentType == 0 || mTruckCtrlStack == null ? mCtrlStack : mTruckCtrlStack;
    }


    /**
     * Clears both model ids and shows the model hint; it does nothing when the view is not created
     * yet.
     */
    private void initSelectItemData(Context context) {
        if (carTypeSelectItem == null) {
            return;
        }
        carModelid = null;
        truckModelid = null;
        carTypeSelectItem.setContentHintText();

    }


    @Override
    public void setGCarBrandResponse(GCarBrandResponse GCarBrandResponse) {
        mGCarBrandResponse = GCarBrandResponse;
    }

    /**
     * The reset button shows once any field of the current tab is set. For example, on tab 1 a
     * chosen color alone makes it visible, while on tab 0 only model, date or mileage count.
     */
    private void setSelectbtn() {
        if (currentType == TYPE_USED_CAR_PRECISION) {

            if (TextUtils.isEmpty(truckModelid) &&
                    TextUtils.isEmpty(truckRegisterDateValue) &&
                    TextUtils.isEmpty(truckMileage) &&
                    TextUtils.isEmpty(carColor) &&
                    TextUtils.isEmpty(carMainTain) &&
                    TextUtils.isEmpty(carTransfer) &&
                    TextUtils.isEmpty(carRealState) &&
                    TextUtils.isEmpty(carInteriorState) &&
                    TextUtils.isEmpty(carLookState) &&
                    TextUtils.isEmpty(carUse)
                    ) {//不可见
                tvReset.setVisibility(View.GONE);
            } else {//可见
                tvReset.setVisibility(View.VISIBLE);
            }
        } else if (currentType == TYPE_USED_CAR) {
            if (TextUtils.isEmpty(carModelid) && TextUtils.isEmpty(carRegisterDateValue) && TextUtils.isEmpty(carMileage)) {
                tvReset.setVisibility(View.GONE);
            } else {
                tvReset.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置按钮文字
     */
    private void showSelectBtn(String buttonText) {
        // An empty text leaves the current button label unchanged.
        if (!TextUtils.isEmpty(buttonText)) {
            tvSelect.setText(buttonText);
        }
    }

    /**
     * With isReSet true, both tabs are cleared; otherwise only the current one is. Each cleared
     * tab gets a fresh empty bean and its reset flag saved, which onCreateView reads. Every row
     * except city goes back to its hint regardless of tab.
     */
    private void clearFilter(boolean isReSet) {
        tvReset.setVisibility(View.GONE);
        if (isReSet || currentType == TYPE_USED_CAR) {
            carModelid = null;
            carRegisterDateValue = null;
            carMileage = null;
            carRegTimeBeanList.clear();
            mCurrentCarBean = null;
            carData = new ConfigBean();
            SharePreferencesUtils.saveBoolean("is_reset_select_car", true);
        }
        if (isReSet || currentType == TYPE_USED_CAR_PRECISION) {
            truckModelid = null;
            truckRegisterDateValue = null;
            truckMileage = null;
            truckRegTimeBeanList.clear();
            truckTypeValue = null;
            truckBrandNewValue = null;
            truckTypeValueId = null;
            truckBrandNewValueId = null;
            mCurrentTruckBean = null;
            currentTruckType = null;
            currentBrandValue = null;
            carColor = null;
            // Dropping the color dialog makes showCarColor create a fresh one on the next open.
            carColorDialog = null;
            carMainTain = null;
            carTransfer = null;
            carRealState = null;
            carInteriorState = null;
            carLookState = null;
            carUse = null;
            precisionData = new ConfigBean();
            SharePreferencesUtils.saveBoolean("is_reset_select_precision", true);
        }
        carTypeSelectItem.setContentHintText();
        carTimeSelectItem.setContentHintText();
        carMileageSelectItem.setContentHintText();

        carColorSelectItem.setContentHintText();
        carTransferSelectItem.setContentHintText();
        carMaintainSelectItem.setContentHintText();
        carRealSelectItem.setContentHintText();
        carInteriorSelectItem.setContentHintText();
        carLookSelectItem.setContentHintText();
        carUseSelectItem.setContentHintText();

        setSelectbtn();

    }


    /**
     * Builds the tab 0 filter stack and brand controller on first use. Later calls reset the
     * existing controller to its default state instead of creating another one.
     */
    private void initFilterCarBandCtrl() {
        if (mCtrlStack == null) {
            mCtrlStack = new FilterCtrlStack();
        }
        if (mCtrlStack.getBrandCtrl() == null) {
            FilterCarBrandController filterCtrl = new FilterCarBrandController(mCtrlStack);
            setFilterCtrl(filterCtrl);
            mCtrlStack.getBrandCtrl().attachBean(mGCarBrandResponse);
        } else {
            ((FilterCarBrandController) mCtrlStack.getBrandCtrl()).resetDefault();
        }
    }

    /**
     * Reuses the truck stack's brand controller when the requested type id matches the tab 0
     * stack's type. Otherwise it builds a new controller for the current tab and that type id,
     * attaches the truck brand response and records the type on the stack.
     */
    private void initFilterTruckBandCtrl() {
        if (mTruckCtrlStack == null) {
            mTruckCtrlStack = new FilterCtrlStack();
        }
        if (mTruckCtrlStack != null && mCtrlStack.getType() != null) {
            if (mTruckCtrlStack.getBrandCtrl() != null &&
                    truckTypeValueId.equals(mCtrlStack.getType())) {

                ((FilterCarBrandController) mTruckCtrlStack.getBrandCtrl()).resetDefault();
            } else {
                FilterCarBrandController filterCtrl = new FilterCarBrandController(mTruckCtrlStack);
                filterCtrl.setCarType(currentType, truckTypeValueId);
                setFilterCtrl(filterCtrl);
                mTruckCtrlStack.getBrandCtrl().attachBean(mGTruckBrandResponse);
                mTruckCtrlStack.setType(truckTypeValueId);


            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
