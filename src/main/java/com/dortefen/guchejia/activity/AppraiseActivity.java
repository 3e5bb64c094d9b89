/*
 * Shows a car's appraisal result in either a buy or a sell mode, and lets the user switch modes,
 * leave feedback, follow links and share a picture of the result. init reads the car parameters
 * from the intent, and initData either renders a response passed in or fetches one. mDataMap
 * caches one GAppraiseResultResponse per mode, so each mode is fetched at most once per successful
 * load, and initPage turns a response into the header, tabs, list sections and bottom buttons. The
 * app bar listener fades header views as the bar collapses and captures the header bitmap that
 * shareCut places on top of the share image. Bottom-button and feedback actions that need login
 * pass a code to LoginUtil, and onRecieveLoginEvent resumes them using that code.
 */
package com.dortefen.guchejia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import car.wuba.saas.tools.StringUtils;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.AppraiseDecoration;
import com.dortefen.guchejia.adapter.BaseRecyclerViewAdapter;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.common.activity.BaseWebActivity;
import com.dortefen.guchejia.common.view.DialogWindow;
import com.dortefen.guchejia.common.view.PageStateLayout;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.controllers.appraisectrl.CarBusinessmanRankCtrl;
import com.dortefen.guchejia.controllers.appraisectrl.EmptyCtrl;
import com.dortefen.guchejia.controllers.appraisectrl.GBuyAndSellAppraiseCtrl2;
import com.dortefen.guchejia.controllers.appraisectrl.GNewCarPriceCtrl;
import com.dortefen.guchejia.controllers.appraisectrl.GPreservRateCtrl;
import com.dortefen.guchejia.controllers.appraisectrl.RecommendAppraiserCtrl;
import com.dortefen.guchejia.controllers.appraisectrl.RecommendNewCarCtrl;
import com.dortefen.guchejia.controllers.appraisectrl.RecommendUsedCarCtrl;
import com.dortefen.guchejia.dialog.LoadingDialog;
import com.dortefen.guchejia.dialog.ShareDialog;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.LogRegEvent;
import com.dortefen.guchejia.interfaces.AppBarStateChangeListener;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.AppraiseHttp;
import com.dortefen.guchejia.utils.DeviceInfoUtils;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.guchejia.utils.PermissionUtils;
import com.dortefen.guchejia.utils.ShareBitmapUtils;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.loginsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppraiseActivity extends BaseActivity implements View.OnClickListener, PageStateLayout.PageStateCallBack {

    /**
     * Feedback codes sent to the server and also used as login codes, so they must stay distinct
     * from the BaseEvent codes matched alongside them in onRecieveLoginEvent's switch.
     */
    public static final int TYPE_FEEDBACK_BAD=-1;
    public static final int TYPE_FEEDBACK_GOOD=1;
    /**
     * Tags given to the two RecommendUsedCarCtrl instances so the same controller class can tell
     * the same-model list from the same-price list.
     */
    public static final String RECOMMEND_SAME_TYPE = "SameType";
    public static final String RECOMMEND_SAME_PRICE = "PriceType";
    /**
     * Mode values, used as mDataMap keys and passed as the first argument of
     * AppraiseHttp.getAppraiseDetail.
     */
    public static final int TYPE_APPRAISE_SELL = 0;
    public static final int TYPE_APPRAISE_BUY = 1;

    private int mCurAppraiseType = TYPE_APPRAISE_BUY;
    /**
     * Previous mode, kept so a failed fetch started from a tab switch can put mCurAppraiseType
     * back to the mode that is still on screen.
     */
    private int mLastAppraiseType = TYPE_APPRAISE_BUY;
    private RecyclerView mRecyclerView;
    private BaseRecyclerViewAdapter baseRecyclerViewAdapter;
    private AppBarLayout mAppBar;
    private TextView tv_buy_appraise, tv_sell_appraise;
    private View view_index_buy_selected, view_index_sell_selected;
    private ImageView carHeadImg;
    private TextView carHeadText, carHeadDesc, carHeadRegTime, carHeadMileage, carHeadCity;
    private TextView appraiseTitle;
    private PageStateLayout mPageLayout;
    private String mModelValue;
    private String mRegTime;
    private String mMiles;
    private String mUid;
    private String mPlatform;
    private String mCityId;
    /**
     * Per-mode response cache: filled from the intent extra or a successful fetch, and read by
     * every render, bottom-button and login-resume path through mCurAppraiseType.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, GAppraiseResultResponse> mDataMap = new HashMap<>();
    /**
     * Evaluation id of the rendered result, sent with feedback; null when the response has no
     * price result key.
     */
    private String evialId;
    //是否已经关注
    private boolean isRemind = false;
    /**
     * Section controllers are created lazily and kept, so re-rendering after a mode switch reuses
     * the same instances and only attaches new data.
     */
    private GBuyAndSellAppraiseCtrl2 mBuyAndSellAppraiseCtrl;
    private GNewCarPriceCtrl mNewCarPriceCtrl;
    private GPreservRateCtrl mPreservRateCtrl;
    private CarBusinessmanRankCtrl carBusinessmanRankCtrl;
    private RecommendUsedCarCtrl recommendSameTypeUsedCarCtrl;
    private RecommendUsedCarCtrl recommendSamePriceUsedCarCtrl;
    private RecommendNewCarCtrl recommendNewCarCtrl;
    private RecommendAppraiserCtrl recommendAppraiserCtrl;
    private int currentBuy = 0;
    private int currentSell = 0;
    private LoadingDialog mLoadingDialog;
    /**
     * Remembers which of the four feedback kinds (buy or sell, good or bad) were already sent, for
     * the lifetime of this activity only.
     */
    private FootCtrl ctrl = new FootCtrl();

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    private Toolbar toolbar;
    private View topView;
    /**
     * Captured header image; it is assigned only once, so later captures return the same bitmap.
     */
    private Bitmap bitmapFromView;
    private TextView tvBottomLeft;
    private TextView tvBottomRight;
    private View ll_appbar_bottom;
    private View line_appbar_horizontal;
    private ShareDialog shareDialog;
    private View line_appbar_vertical1,line_appbar_vertical2,line_appbar_vertical3;
    private View tab_appraise_layout;
    private TextView tv_car_appraise_config;

    /**
     * Records the previous mode before switching so getAppraiseDatFromNet's error path can revert.
     * A cached mode renders at once; otherwise a dialog-style fetch runs, which keeps the current
     * page visible while loading.
     */
    public void changeAppraiseType(int appraiseType) {
        this.mLastAppraiseType = this.mCurAppraiseType;
        this.mCurAppraiseType = appraiseType;
        if (mDataMap.get(mCurAppraiseType) == null) {
            getAppraiseDatFromNet(false);
        } else {
            initPage(mDataMap.get(mCurAppraiseType));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_page_state;
    }

    @Override
    public boolean isHasBus() {
        return true;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        mCurAppraiseType = intent.getIntExtra("appraiseType", TYPE_APPRAISE_BUY);
        mModelValue = intent.getStringExtra("catTypeId");
        mRegTime = intent.getStringExtra("carRegisterTime");
        mMiles = intent.getStringExtra("mileage");
        mCityId = intent.getStringExtra("cityId");
        mPlatform = "APP_ANDROID";
        String imei = DeviceInfoUtils.getImei(this);
        // When no IMEI is available, a fixed value is used as the uid, so the request always
        // carries one.
        if (TextUtils.isEmpty(imei)) {
            imei = "23434";
        }
        mUid = imei;
        GAppraiseResultResponse data = (GAppraiseResultResponse) intent.getSerializableExtra("dataAppraise");
        if (data != null) {
            mDataMap.put(mCurAppraiseType, data);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mLoadingDialog = new LoadingDialog(this);
        mPageLayout = (PageStateLayout) findViewById(R.id.layout_page);
        mPageLayout.setContentView(R.layout.activity_appraise_car);
        mPageLayout.addCallBack(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.content_layout);
        mRecyclerView.setItemViewCacheSize(10);
        mRecyclerView.addItemDecoration(new AppraiseDecoration());
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(AppraiseActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(recyclerViewLayoutManager);
        // Turning off change animations stops the default item animator from cross-fading rows
        // that are changed in place, such as when setNewData reuses controllers.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        appraiseTitle = (TextView) findViewById(R.id.tv_appraise_title);
        tv_buy_appraise = (TextView) findViewById(R.id.tv_buy_appraise);
        tv_sell_appraise = (TextView) findViewById(R.id.tv_sell_appraise);
        view_index_buy_selected = findViewById(R.id.view_index_buy_selected);
        view_index_sell_selected = findViewById(R.id.view_index_sell_selected);
        tab_appraise_layout=findViewById(R.id.tab_appraise_layout);
        carHeadImg = (ImageView) findViewById(R.id.iv_car);
        carHeadText = (TextView) findViewById(R.id.tv_car_text);
        carHeadDesc = (TextView) findViewById(R.id.tv_car_text_desc);
        carHeadRegTime = (TextView) findViewById(R.id.tv_car_reg_time);
        carHeadMileage = (TextView) findViewById(R.id.tv_car_mileage);
        carHeadCity = (TextView) findViewById(R.id.tv_car_appraise_city);
        ll_appbar_bottom = findViewById(R.id.ll_appbar_bottom);
        line_appbar_horizontal = findViewById(R.id.line_appbar_horizontal);
        line_appbar_vertical1 = findViewById(R.id.line_appbar_vertical1);
        line_appbar_vertical2 = findViewById(R.id.line_appbar_vertical2);
        line_appbar_vertical3= findViewById(R.id.line_appbar_vertical3);
        tv_car_appraise_config = (TextView) findViewById(R.id.tv_car_appraise_config);
        // Underlines the configuration link text so it reads as a link.
        tv_car_appraise_config.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        topView = findViewById(R.id.ctl_appraise);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvBottomLeft = (TextView) findViewById(R.id.tv_bottom_left);
        tvBottomRight = (TextView) findViewById(R.id.tv_bottom_right);
        tvBottomLeft.setOnClickListener(this);
        tvBottomRight.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_buy_appraise).setOnClickListener(this);
        findViewById(R.id.rl_sell_appraise).setOnClickListener(this);
        findViewById(R.id.ll_bottom_accurate).setOnClickListener(this);
        findViewById(R.id.ll_bottom_inaccurate).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        // This listener both fades the header while scrolling and triggers the header capture used
        // for sharing.
        mAppBar.addOnOffsetChangedListener(appBarStateChangeListener);

        // When scrolling stops with the list at its top (it cannot scroll further up), the app bar
        // is expanded, so the header comes back without an extra drag.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //                当前状态停止滑动
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    mAppBar.setExpanded(true, true);

                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        baseRecyclerViewAdapter = new BaseRecyclerViewAdapter<>();
        baseRecyclerViewAdapter.bindToRecyclerView(mRecyclerView);
        setBottomTab();
        if (mDataMap.get(mCurAppraiseType) == null) {
            getAppraiseDatFromNet(true);
        } else {
            mPageLayout.setPageState(PageStateLayout.STATE_SUCCEED);
            initPage(mDataMap.get(mCurAppraiseType));
        }
    }

    /**
     * Takes the header snapshot only while the app bar is fully expanded, hiding the toolbar
     * during the capture so it does not appear in the image. If the bar is not expanded and no
     * earlier snapshot exists, it returns null. Once a bitmap exists, the pending-capture flag is
     * cleared.
     */
    private Bitmap getHeadBitmap(){
        if (bitmapFromView == null && appBarStateChangeListener.getState() == AppBarStateChangeListener.State.EXPANDED) {
            toolbar.setVisibility(View.GONE);
            ShareBitmapUtils shareBitmapUtils=new ShareBitmapUtils();
            bitmapFromView = shareBitmapUtils.getBitmapFromView(topView);
            toolbar.setVisibility(View.VISIBLE);
        }
        if(bitmapFromView!=null){
            mHeadNeedCut=false;
        }
        return bitmapFromView;
    }
    /**
     * The full-loading mode covers the page with the loading state and, on error, shows the error
     * page whose retry calls back here. The dialog mode keeps the current page and only shows a
     * loading dialog. The request sends mCurAppraiseType as read at call time.
     */
    private void getAppraiseDatFromNet(final boolean isFullLoading) {
        if (isFullLoading) {
            mPageLayout.setPageState(PageStateLayout.STATE_LOADING);
        } else {
            showLoadDialog();
        }
        AppraiseHttp.getAppraiseDetail(mCurAppraiseType, mModelValue, mRegTime, mMiles, mCityId, mPlatform, mUid, new BaseCallBack<GAppraiseResultResponse>() {
            @Override
            public void onResponse(final GAppraiseResultResponse appraiseResult) {
                if (isFullLoading) {
                    mPageLayout.setPageState(PageStateLayout.STATE_SUCCEED);
                } else {
                    dismissLoadDialog();
                }
                //拿到数据就把当前设置的appraiseType 设置给数据，这里比较重要
                appraiseResult.setAppraiseType(mCurAppraiseType);
                // The response is cached before rendering, so a later switch back to this mode
                // uses initPage without another request.
                mDataMap.put(mCurAppraiseType, appraiseResult);
                initPage(appraiseResult);
            }

            @Override
            public void onError(int errorCode, Exception exception) {
                super.onError(errorCode, exception);
                if (isFullLoading) {
                    mPageLayout.setPageState(PageStateLayout.STATE_ERROR);
                } else {
                    dismissLoadDialog();
                    mCurAppraiseType = mLastAppraiseType;
                }
            }
        });
    }

    public void dismissLoadDialog() {
        mLoadingDialog.dismiss();
    }

    public void showLoadDialog() {
        mLoadingDialog.show();
    }

    private boolean mHeadNeedCut;
    /**
     * A null response, or any code other than "100", shows the error page and renders nothing.
     * Otherwise it sets the tabs, header and list. Sections are added in a fixed order: appraisal,
     * new-car price, preservation rate, dealer ranking, same-model, same-price, new-car
     * recommendations, appraisers. Each section is added only when its data is present.
     */
    private void initPage(final GAppraiseResultResponse curData) {
        if (curData == null || !"100".equals(curData.getCode())) {
            mPageLayout.setPageState(PageStateLayout.STATE_ERROR);
            return;
        }
        // The id is refreshed on every render, so feedback always refers to the result currently
        // shown.
        evialId = curData.getPriceResultKey() == null ? null : String.valueOf(curData.getPriceResultKey().getEvalId());
        if (TYPE_APPRAISE_BUY == mCurAppraiseType) {
            changeTabStatus(tv_buy_appraise, view_index_buy_selected, true);
            changeTabStatus(tv_sell_appraise, view_index_sell_selected, false);
        } else {
            changeTabStatus(tv_buy_appraise, view_index_buy_selected, false);
            changeTabStatus(tv_sell_appraise, view_index_sell_selected, true);
        }
//头部
        if (curData.getInitModelInfo() != null) {
            handleTitle(curData.getInitModelInfo());
        }
//body
        ArrayList<DCtrl> dCtrls = new ArrayList<>();
//pinggu
        if (curData.getInitModelInfo() != null && curData.getPriceResultKey() != null) {
            if (mBuyAndSellAppraiseCtrl == null) {
                mBuyAndSellAppraiseCtrl = new GBuyAndSellAppraiseCtrl2();
            }
            mBuyAndSellAppraiseCtrl.attachBean(curData);
            dCtrls.add(mBuyAndSellAppraiseCtrl);
        }
//xinchehao
        if (curData.getNewCarprice() != null && !TextUtils.isEmpty(curData.getNewCarprice().getLowestPrice()) && getCheckPrice(curData.getNewCarprice()) && !TextUtils.isEmpty(curData.getNewCarprice().getPrice())) {


            if (mNewCarPriceCtrl == null) {
                mNewCarPriceCtrl = new GNewCarPriceCtrl();
            }
            mNewCarPriceCtrl.attachBean(curData);
            dCtrls.add(mNewCarPriceCtrl);
        }
//baozhilv
        if (curData.getBzlData() != null) {
            if (mPreservRateCtrl == null) {
                mPreservRateCtrl = new GPreservRateCtrl();
            }
            mPreservRateCtrl.attachBean(curData);
            dCtrls.add(mPreservRateCtrl);
        }

        if (curData.getCardealer() != null && curData.getCardealer().size() > 0) {
            if (carBusinessmanRankCtrl == null) {
                carBusinessmanRankCtrl = new CarBusinessmanRankCtrl();
            }
            carBusinessmanRankCtrl.attachBean(curData.getCardealer());
            dCtrls.add(carBusinessmanRankCtrl);

        }

        //同车型
        if (curData.getSameModelRecommend() != null && curData.getSameModelRecommend().getData() != null && curData.getSameModelRecommend().getData().size() > 0) {
            if (recommendSameTypeUsedCarCtrl == null) {
                recommendSameTypeUsedCarCtrl = new RecommendUsedCarCtrl();
                // The tag is set only when the controller is created, because the instance is then
                // kept for later renders.
                recommendSameTypeUsedCarCtrl.setTagName(RECOMMEND_SAME_TYPE);

            }

            recommendSameTypeUsedCarCtrl.attachBean(curData.getSameModelRecommend());
            dCtrls.add(recommendSameTypeUsedCarCtrl);
        }

        //同价格
        if (curData.getSamePriceRecommend() != null && curData.getSamePriceRecommend().getData() != null && curData.getSamePriceRecommend().getData().size() > 0) {
            if (recommendSamePriceUsedCarCtrl == null) {
                recommendSamePriceUsedCarCtrl = new RecommendUsedCarCtrl();
                recommendSamePriceUsedCarCtrl.setTagName(RECOMMEND_SAME_PRICE);

            }

            recommendSamePriceUsedCarCtrl.attachBean(curData.getSamePriceRecommend());
            dCtrls.add(recommendSamePriceUsedCarCtrl);
        }
//xinche
        if (curData.getNewCarRecommend() != null && curData.getNewCarRecommend().getData() != null) {
            if (recommendNewCarCtrl == null) {
                recommendNewCarCtrl = new RecommendNewCarCtrl();
            }
            // The mode is set before attachBean, so the controller has it when it receives the
            // data.
            recommendNewCarCtrl.setType(mCurAppraiseType);
            recommendNewCarCtrl.attachBean(curData.getNewCarRecommend().getData());
            dCtrls.add(recommendNewCarCtrl);
        }
//appriaser
        List<GAppraiseResultResponse.EstimatorModel> goldEstimator = curData.getGoldEstimator();
        if (goldEstimator != null && goldEstimator.size() > 0) {
            if (recommendAppraiserCtrl == null) {
                recommendAppraiserCtrl = new RecommendAppraiserCtrl();
            }
            recommendAppraiserCtrl.setType(mCurAppraiseType);
            recommendAppraiserCtrl.attachBean(goldEstimator);
            dCtrls.add(recommendAppraiserCtrl);
        }

        // The configuration link shows only when both its text and URL are non-empty. Its divider
        // is hidden or shown with it, so no separator is left dangling.
        if (curData.getInitModelInfo() == null || TextUtils.isEmpty(curData.getInitModelInfo().getMoreparamText()) || TextUtils.isEmpty(curData.getInitModelInfo().getMoreparamURL())) {
            line_appbar_vertical3.setVisibility(View.GONE);
            tv_car_appraise_config.setVisibility(View.GONE);
        } else {
            line_appbar_vertical3.setVisibility(View.VISIBLE);
            tv_car_appraise_config.setVisibility(View.VISIBLE);
            tv_car_appraise_config.setText(curData.getInitModelInfo().getMoreparamText());
            // The listener captures this render's curData, so a later click opens the URL of the
            // result rendered last.
            tv_car_appraise_config.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseWebActivity.intentTo(curData.getInitModelInfo().getMoreparamURL(), curData.getInitModelInfo().getMoreparamText(), AppraiseActivity.this);
                }
            });
        }
        // When exactly one section was built, an EmptyCtrl is added as a second item. For example,
        // a response with only the appraisal section ends up with two list items.
        if(dCtrls.size()==1){
            dCtrls.add(new EmptyCtrl());
        }
        // Replaces all list items, then refreshes the bottom buttons from the footer of the
        // current mode.
        baseRecyclerViewAdapter.setNewData(dCtrls);
        setBottomTab();
    }

    /**
     * Returns true unless both values equal the placeholder text. For example, a lowest price
     * equal to the placeholder and a real price still give true.
     */
    private boolean getCheckPrice(GAppraiseResultResponse.NewCarprice newCarprice) {
        return !"暂无".equals(newCarprice.getLowestPrice()) || !"暂无".equals(newCarprice.getPrice());
    }

    /**
     * The car image loads asynchronously. On success it is captured at once if the bar is
     * expanded; otherwise mHeadNeedCut is set, so the next EXPANDED state captures it. The brand
     * text also goes into the toolbar title that shows when the bar is collapsed.
     */
    private void handleTitle(final GAppraiseResultResponse.ModeInfo initModelInfo) {
        GlideUtils.loadImage(this, initModelInfo.getPicUrl(), carHeadImg, GlideUtils.GlideEnum.TopBigImage,new GlideUtils.ImageLoadListener() {
            @Override
            public void imageSuccess(Bitmap bitmap) {
                //把之后滑到合适的位置进行截图
                if(appBarStateChangeListener.getState()== AppBarStateChangeListener.State.EXPANDED){
                    WuBaLog.i("lqw imageSuccess");
                    getHeadBitmap();
                }else {
                    mHeadNeedCut=true;
                }
            }
        });
        carHeadText.setText(initModelInfo.getPinpaiText());
        carHeadDesc.setText(initModelInfo.getTitleDesc());
        carHeadRegTime.setText(initModelInfo.getRegTime());
        carHeadMileage.setText(initModelInfo.getMiles());
        carHeadCity.setText(initModelInfo.getCityName());

        appraiseTitle.setText(initModelInfo.getPinpaiText());
    }

    /**
     * The selected tab uses 17sp text and a visible indicator; the other uses 15sp. INVISIBLE
     * rather than GONE keeps the indicator's space, so the tab layout does not shift.
     */
    private void changeTabStatus(TextView tv, View indexView, boolean isSelected) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? 17 : 15);
        indexView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                WuBaLog.i("iv_back onClick");
                finish();
                break;
            case R.id.tv_bottom_left:
                leftBottomClick();
                break;
            case R.id.tv_bottom_right:
                rightBottomClick();
                break;
            case R.id.rl_buy_appraise:
                changeAppraiseType(TYPE_APPRAISE_BUY);
                break;
            case R.id.rl_sell_appraise:
                changeAppraiseType(TYPE_APPRAISE_SELL);
                break;
            case R.id.ll_bottom_accurate:
                feedBack(TYPE_FEEDBACK_GOOD);
                break;
            case R.id.ll_bottom_inaccurate:
                feedBack(TYPE_FEEDBACK_BAD);
                break;
            case R.id.iv_share:
                checkPermission();
                break;
        }
    }

    /**
     * Only the write permission is checked. If it is missing, both write and read are requested
     * through PermissionUtils with request code 2, and sharing continues only when both results
     * are granted. Results index 0 and 1 follow the order of the requested array.
     */
    private void checkPermission(){
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            try {

                PermissionUtils.getInstance().requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 2, new PermissionUtils.PermissionCallBack() {
                    @Override
                    public void onPermissionResult(String[] permissions, int[] grantResults) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            // 申请成功
                            WuBaLog.i("读取手机内存卡授权成功");
                            shareCut();
                        } else {
                            //获取失败

                            new DialogWindow.Builder(AppraiseActivity.this)
                                    .setContent("请在设置中开启“58估车价”的读写手机存储权限")
                                    .setLeftText("前往设置")
                                    .setListenLeft(new DialogWindow.ImplLeftClick() {
                                        @Override
                                        public void leftClick(DialogWindow dialogWindow) {
                                            // With a package name, this opens the app's details
                                            // page in system settings; with an empty one, it falls
                                            // back to the accessibility settings screen.
                                            String packageName=getPackageName();
                                            if(StringUtils.isEmpty(packageName)){
                                                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                                startActivity(intent);
                                            }else {
                                                Uri packageURI = Uri.parse("package:" + packageName);
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                                startActivity(intent);
                                            }

                                        }
                                    })
                                    .setRightText("取消").build().showPopupView();
                        }
                    }
                });
            }catch (Exception exception){
                // If the request itself throws, the same go-to-settings dialog is shown instead.
                new DialogWindow.Builder(this)
                        .setContent("请在设置中开启“58估车价”的读写手机存储权限")
                        .setLeftText("前往设置")
                        .setListenLeft(new DialogWindow.ImplLeftClick() {
                            @Override
                            public void leftClick(DialogWindow dialogWindow) {
                                String packageName=getPackageName();
                                if(StringUtils.isEmpty(packageName)){
                                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                    startActivity(intent);
                                }else {
                                    Uri packageURI = Uri.parse("package:" + packageName);
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }

                            }
                        })
                        .setRightText("取消").build().showPopupView();
            }
        }else {
            shareCut();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Builds the share image from top to bottom with collapseBitmap: header snapshot, then the tab
     * strip, then the appraisal controller's drawing at the header's width (when there is one),
     * then the hidden footer layout with a generated QR code, drawn at the list's width. The
     * result is saved as a JPEG whose path goes to the reused ShareDialog. With no header
     * snapshot, it returns null and shares nothing.
     */
    private Bitmap shareCut(){
        ShareBitmapUtils shareBitmapUtils=new ShareBitmapUtils();
        if (getHeadBitmap() == null) {
            return null;
        }

        Bitmap dCode = shareBitmapUtils.createTwoDCode("http://cdn.example/car/m/2018/app.html");
        mRecyclerView.setDrawingCacheEnabled(true);
        Bitmap gjTabBit = shareBitmapUtils.getBitmapFromView(tab_appraise_layout);
        Bitmap collapseBitmap = shareBitmapUtils.collapseBitmap(bitmapFromView, gjTabBit);
        Bitmap tabBitmap = mBuyAndSellAppraiseCtrl.getDrawBitmap(bitmapFromView.getWidth());
        if (tabBitmap != null) {
            collapseBitmap = shareBitmapUtils.collapseBitmap(collapseBitmap, tabBitmap);
        }
        View layout = findViewById(R.id.test_layout);
        ImageView img = (ImageView) layout.findViewById(R.id.dimen_code_iv);
        img.setImageBitmap(dCode);
        Bitmap layouBit = shareBitmapUtils.getBitmapFromView(layout,mRecyclerView.getWidth(),layout.getMeasuredHeight());
        Bitmap finalBit = shareBitmapUtils.collapseBitmap(collapseBitmap, layouBit);

        String imgPath = shareBitmapUtils.saveBitmap(finalBit,"58guchejia.jpg");
        if(shareDialog==null){
            shareDialog=new ShareDialog(this);
        }
        shareDialog.setShareImgPath(imgPath);
        shareDialog.show();
        return finalBit;
    }

    /**
     * Sets the two bottom button labels from footer entries 0 and 1 of the current mode: yellow
     * backgrounds in buy mode, blue in sell mode. With no data or an empty footer, the buttons
     * keep their previous labels and colors.
     */
    private void setBottomTab() {
        GAppraiseResultResponse data = mDataMap.get(mCurAppraiseType);
        if (data == null||data.getFooter() == null || data.getFooter().size() <= 0) {
            return;
        }
        if (mCurAppraiseType == TYPE_APPRAISE_BUY) {
            tvBottomLeft.setText(data.getFooter().get(0).getTitle());
            tvBottomLeft.setBackgroundResource(R.drawable.bg_yellow_left_round);
            tvBottomRight.setText(data.getFooter().get(1).getTitle());
            tvBottomRight.setBackgroundResource(R.drawable.bg_yellow_right_round);
        } else {
            tvBottomLeft.setText(data.getFooter().get(0).getTitle());
            tvBottomLeft.setBackgroundResource(R.drawable.bg_blue_left_round);
            tvBottomRight.setText(data.getFooter().get(1).getTitle());
            tvBottomRight.setBackgroundResource(R.drawable.bg_blue_right_round);
        }
    }
    /**
     * In buy mode this is the price-change reminder, which needs login. Inside this branch the
     * ternary always picks APPRISE_REMIND, so after login the handler calls priceChangeRemind. In
     * sell mode it opens footer entry 0's URL.
     */
    private void leftBottomClick(){
        if (mCurAppraiseType == TYPE_APPRAISE_BUY) {
//                        变化提醒
            if (!User.isLogin()) {
                LoginUtil.getInstance(getApplication()).login(mCurAppraiseType == TYPE_APPRAISE_BUY ? BaseEvent.APPRISE_REMIND : BaseEvent.APPRISE_HIGH_COST);
            } else {
                priceChangeRemind();
            }
        } else {
//                        询问车商
            goWeb(mDataMap.get(mCurAppraiseType).getFooter().get(0).getUrl());
        }
    }
    private void rightBottomClick(){
        // In sell mode this needs login and appends the user id to footer entry 1's URL. For
        // example, "x?a=1" becomes "x?a=1&userId=42", or ends in "&userId=" when there is no user
        // bean. In buy mode the URL opens directly.
        if (mCurAppraiseType == TYPE_APPRAISE_SELL) {
//                        卖车找车商
            if (!User.isLogin()) {
                LoginUtil.getInstance(getApplication()).login(BaseEvent.APPRISE_SELL_CAR);
            } else {
                String webUrl = mDataMap.get(mCurAppraiseType).getFooter().get(1).getUrl();

                webUrl = webUrl + "&userId=" + (User.getUserBean() == null ? "" : User.getUserBean().getUserId());
                goWeb(webUrl);
            }
        } else {
            goWeb(mDataMap.get(mCurAppraiseType).getFooter().get(1).getUrl());
        }
    }
    private void feedBack(int feedBackType) {
        // The login code is the feedback type itself, so after login onRecieveLoginEvent calls
        // back here with the same type. Each mode-and-kind pair is sent once per activity. The
        // flag is set before the request, so repeat taps only show the already-sent toast.
        if (!User.isLogin()) {
            LoginUtil.getInstance(getApplication()).login(feedBackType);
        } else {
            if (mCurAppraiseType == TYPE_APPRAISE_BUY) {
                if (feedBackType == TYPE_FEEDBACK_GOOD) {
                    if (ctrl.isBuyGood) {
                        ToastUtils.showToast(this, getResources().getString(R.string.feedbacked_toast));
                        return;
                    } else {
                        ctrl.isBuyGood = true;
                    }
                } else {
                    if (ctrl.isBuybad) {
                        ToastUtils.showToast(this, getResources().getString(R.string.feedbacked_toast));
                        return;
                    } else {
                        ctrl.isBuybad = true;
                    }
                }

            } else {
                if (feedBackType == TYPE_FEEDBACK_GOOD) {
                    if (ctrl.isSellGood) {
                        ToastUtils.showToast(this, getResources().getString(R.string.feedbacked_toast));
                        return;
                    } else {
                        ctrl.isSellGood = true;
                    }
                } else {
                    if (ctrl.isSellBad) {
                        ToastUtils.showToast(this, getResources().getString(R.string.feedbacked_toast));
                        return;
                    } else {
                        ctrl.isSellBad = true;
                    }
                }
            }
            feedBackHttp(feedBackType);
        }
    }

    private void feedBackHttp(int feedBackType) {
        // Sends the evaluation id of the shown result with the feedback type as text, "1" or "-1".
        AppraiseHttp.evalResultFeedBack(evialId, feedBackType + "", mPlatform, new BaseCallBack<String>() {
            @Override
            public void onResponse(String response) {
                ToastUtils.showToast(AppraiseActivity.this, getResources().getString(R.string.feedback_suc_toast));
            }

            @Override
            public void onError(int errorCode, Exception exception) {
                super.onError(errorCode, exception);
                currentBuy = 0;
            }
        });
    }

    private void priceChangeRemind() {
        // Only local state is updated: the first call shows the added toast, and later calls show
        // the already-added toast.
        if (!User.isLogin()) {
            LoginUtil.getInstance(getApplication()).login(BaseEvent.APPRISE_REMIND);
        } else {
            ToastUtils.showToast(this, isRemind ? getResources().getString(R.string.remind_added_toast) : getResources().getString(R.string.remind_add_suc_toast));
            isRemind = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecieveLoginEvent(LogRegEvent event) {
        // event.fromeCode is the code passed to LoginUtil.login
        switch (event.fromeCode) {
            case BaseEvent.APPRISE_REMIND:
                priceChangeRemind();
                break;
            case BaseEvent.APPRISE_HIGH_COST:
                goWeb(mDataMap.get(mCurAppraiseType).getFooter().get(1).getUrl());
                break;
            case BaseEvent.APPRISE_BUY_CAR:
                goWeb(mDataMap.get(mCurAppraiseType).getFooter().get(0).getUrl());
                break;
            case BaseEvent.APPRISE_SELL_CAR:
                String webUrl = mDataMap.get(mCurAppraiseType).getFooter().get(1).getUrl();
                webUrl = webUrl + "&userId=" + (User.getUserBean() == null ? "" : User.getUserBean().getUserId());
                goWeb(webUrl);
                break;
            case TYPE_FEEDBACK_BAD:
            case TYPE_FEEDBACK_GOOD:
                feedBack(event.fromeCode);
                break;

        }
    }

    private void goWeb(String url) {
        // Opens the URL with a null title.
        BaseWebActivity.intentTo(url, null, this);
    }
    /**
     * EXPANDED captures the header when none exists yet or a capture is pending. COLLAPSED shows
     * the toolbar title. Any in-between state hides it again.
     */
    AppBarStateChangeListener appBarStateChangeListener= new AppBarStateChangeListener() {

        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            switch (state) {
                case EXPANDED:
                    //展开状态
                    if(bitmapFromView==null||mHeadNeedCut){
                        getHeadBitmap();
                    }

                    break;
                case COLLAPSED:
                    //折叠状态
                appraiseTitle.setVisibility(View.VISIBLE);

                    break;
                default:
                    //中间状态
                if(appraiseTitle.isShown()){
                    appraiseTitle.setVisibility(View.INVISIBLE);
                }
                    break;
            }
        }

        @Override
        public void onAppBarOffsetChanged(State state, AppBarLayout appBarLayout, int dy) {
            int tabBottom=DisplayUtil.measureViewHeight(ll_appbar_bottom);
            int carHeadDescHeight=DisplayUtil.measureViewHeight(carHeadDesc);
            int carHeadDescHeightDY=DisplayUtil.dip2px(AppraiseActivity.this,5);
            int carHeadTextHeight=DisplayUtil.measureViewHeight(carHeadText);
            int carHeadImgHeight=DisplayUtil.measureViewHeight(carHeadImg);
            int carHeadImgHeightDY=DisplayUtil.dip2px(AppraiseActivity.this,5);
            int topViewHeight=DisplayUtil.measureViewHeight(topView);
            int toolbarHeight=DisplayUtil.dip2px(AppraiseActivity.this,40);
            int lv1=tabBottom;
            int lv2=lv1+carHeadDescHeightDY+carHeadDescHeight;
            int lv3=lv2+carHeadTextHeight;
            int lv4=lv3+carHeadImgHeight+carHeadImgHeightDY;
            // The offset is negative while collapsing, so its magnitude is used for all the band
            // comparisons.
            dy=Math.abs(dy);
            if(dy<lv1){
                int a= (int) (1.0f*(lv1-dy)/lv1*255);
                int textColor= Color.argb(a, 0x9e, 0x9e, 0xa8);
                carHeadRegTime.setTextColor(textColor);
                carHeadMileage.setTextColor(textColor);
                carHeadCity.setTextColor(textColor);
                line_appbar_vertical1.setBackgroundColor(textColor);
                line_appbar_vertical2.setBackgroundColor(textColor);
                line_appbar_vertical3.setBackgroundColor(textColor);
                tv_car_appraise_config.setTextColor(textColor);
                line_appbar_horizontal.setBackgroundColor(Color.argb(a, 0x58, 0x58, 0x58));
            }else if(dy<lv2){

                int a= (int) (1.0f*((lv2-lv1)-(dy-lv1))/(lv2-lv1)*255);
                int textColor= Color.argb(a, 0xd1, 0xc3, 0xa0);
                carHeadDesc.setTextColor(textColor);
            }else if(dy<lv3){

                int a= (int) (1.0f*((lv3-lv2)-(dy-lv2))/(lv3-lv2)*255);
                int textColor= Color.argb(a, 0xff, 0xff, 0xff);
                carHeadText.setTextColor(textColor);
            }else if(dy<lv4){
                int a= (int) (1.0f*((lv4-lv3)-(dy-lv3))/(lv4-lv3)*255);
                carHeadImg.setAlpha(a);
            }
            float topHeight=topViewHeight-toolbarHeight;
            if(dy<=topHeight){
                // For example, topHeight=400 and dy=100 give a toolbar alpha of 25/100*255 = 63.
                int a= (int) (1.0f*dy/topHeight*255);
                int textColor= Color.argb(a, 0x25, 0x24, 0x27);
                toolbar.setBackgroundColor(textColor);
            }

            // Each band only updates its own views, so a jump back to 0 would only reset the info
            // row and leave the description, text and image partly faded. This block restores
            // every view to full opacity and makes the toolbar transparent again.
            if(dy==0){
                int a= 255;
                int textColor= Color.argb(a, 0x9e, 0x9e, 0xa8);
                carHeadRegTime.setTextColor(textColor);
                carHeadMileage.setTextColor(textColor);
                carHeadCity.setTextColor(textColor);
                tv_car_appraise_config.setTextColor(textColor);
                line_appbar_vertical1.setBackgroundColor(textColor);
                line_appbar_vertical2.setBackgroundColor(textColor);
                line_appbar_vertical3.setBackgroundColor(textColor);
                line_appbar_horizontal.setBackgroundColor(Color.argb(255, 0x58, 0x58, 0x58));
                carHeadDesc.setTextColor(Color.argb(255, 0xd1, 0xc3, 0xa0));
                carHeadText.setTextColor(Color.argb(255, 0xff, 0xff, 0xff));
                carHeadImg.setAlpha(255);
                toolbar.setBackgroundColor(Color.argb(0, 0x25, 0x24, 0x27));
            }
        }
    };
    @Override
    public void onErrorClick() {
        getAppraiseDatFromNet(true);
    }

    @Override
    public void onCloseClick() {
        finish();
    }


    /**
     * Holder for the feedback-sent flags that feedBack reads and sets.
     */
    public class FootCtrl {
        boolean isBuyGood, isBuybad, isSellGood, isSellBad, isLogin;
    }

}
