/*
 * Shows the detail screen for one car listing, opened with an "id" intent extra. initData shows a
 * loading page, queries the collection state and starts getDetail, which fetches the detail record
 * and then the buy-info record before setCtrl appends the screen's sections, in a fixed order, as
 * Ctrl items of a vertical RecyclerView. initData relies on the views that initView creates, so
 * initView must run first. Collect, call and share buttons act on the listing id and the loaded
 * data, and every request's Disposable goes into one CompositeDisposable that onDestroy clears.
 */
package com.dortefen.guchejia.cardetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.ercar.adapter.rv.CarDetailDecoration;
import com.dortefen.ercar.ctrl.CarDetailConfigCtrl;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.MyLinearLayoutManager;
import com.dortefen.guchejia.cardetail.bean.BuyInfoBean;
import com.dortefen.guchejia.cardetail.ctrl.CarDetailImgCtrl;
import com.dortefen.guchejia.cardetail.ctrl.CarDetailRecommendCtrl;
import com.dortefen.guchejia.cardetail.ctrl.CarDetailTitleInfoCtrl;
import com.dortefen.guchejia.cardetail.ctrl.CarDetailTopImgCtrl;
import com.dortefen.guchejia.cardetail.ctrl.DLineItemCtrl;
import com.dortefen.guchejia.cardetail.ctrl.DMerchantDescAreaCtrl;
import com.dortefen.guchejia.carlist.http.IHttpListener;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.dialog.ShareDialog;
import com.dortefen.guchejia.kt.ctlr.base.Ctrl;
import com.dortefen.guchejia.kt.ctlr.base.CtrlRVAdapter;
import com.dortefen.guchejia.kt.protocol.http.CollectService;
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory;
import com.dortefen.guchejia.kt.widget.PageStateLayout;
import com.dortefen.guchejia.model.CollectDetailBean;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.net.http.CarHttp;
import com.dortefen.guchejia.utils.DeviceInfoUtils;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.guchejia.utils.EncryptUtil;
import com.dortefen.guchejia.utils.NetworkUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车详情
 */
public class CarDetailActivity extends BaseActivity {

    /**
     * Adapter over mCtrlList; each addItem appends one section, so the order of the handle calls
     * in setCtrl is the order on screen.
     */
    private CtrlRVAdapter mCtrlRVAdapter;

    private CarDetailTopImgCtrl mCarDetailTopImgCtrl;

    private CarDetailImgCtrl mCarDetailImgCtrl;

    private CarDetailTitleInfoCtrl mCarDetailTitleInfoCtrl;

    private CarDetailConfigCtrl mCarDetailConfigCtrl;

    private DMerchantDescAreaCtrl mDMerchantDescAreaCtrl;

    private CarDetailRecommendCtrl mCarDetailRecommendCtrl;

    /**
     * A second recommend control, filled from the same-brand area rather than the same-price area.
     */
    private CarDetailRecommendCtrl mSamebrandCtrl;

    /**
     * Listing id read from the intent in initData and sent with the detail, buy-info and phone
     * requests; the collection requests read the intent extra directly instead.
     */
    private String id;
    private PageStateLayout mPageStateLayout;
    private ShareDialog shareDialog;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Header height in pixels (260dp converted in initView); the scroll listener measures scroll
     * distance against it to fade the title bar in.
     */
    private float mHeaderHeight;
    private RelativeLayout rlTitle;
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivCollection;
    /**
     * Detail from the last successful request; share() reads it and finds nothing before that
     * request succeeds.
     */
    private CarDetailBean mCarDetailBean;
    private CollectDetailBean.CollectCarBean mCollectBean;
    /**
     * Starts empty and is handed to the adapter, which fills it as setCtrl adds sections.
     */
    private ArrayList<Ctrl<?>> mCtrlList = new ArrayList<>();

    /**
     * 启动方法
     */
    public static void intentTo(String infoid, final Context context) {
        // Without a network only a toast appears and the activity is never started.
        if (!NetworkUtils.isAvailable(context)) {
            ToastUtils.showToast(GApplication.getInstance(), R.string.net_unavailable);
        } else {
            Intent intent = new Intent(context, CarDetailActivity.class);
            // The key "id" must match the one read back in initData and in the collection
            // requests.
            intent.putExtra("id", infoid);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_detai;
    }

    @Override
    protected void initView() {
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mPageStateLayout = findViewById(R.id.page_state_car_detail);
        // The content layout must be set before the RecyclerView lookup further down, because that
        // view is found inside the content of mPageStateLayout.
        mPageStateLayout.setContentView(R.layout.layout_rv);
        mCompositeDisposable = new CompositeDisposable();
        // Tapping the error page shows loading again and repeats getDetail; the lambda returns
        // null because the listener has to return a value.
        mPageStateLayout.setOnPageErrorClickListener(()->{
            mPageStateLayout.setPage(PageStateLayout.PageState.STATE_LOADING);
            getDetail();
            return null;
        });

        //返回
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            WmdaAgent.onViewClick(v);
            finish();
        });

        //收藏
        ivCollection = findViewById(R.id.iv_detail_collection);
        ivCollection.setOnClickListener(v -> {
            WmdaAgent.onViewClick(v);
            // When logged out only the login flow starts and no collection request is sent.
            if (!User.isLogin()) {
                LoginUtil.getInstance(getApplication()).login();
            } else {
                // The request parameter is the user id and listing id joined by "_anticollect_"
                // and encrypted with EncryptUtil, built the same way as in setCollection.
                String collectParams = EncryptUtil.desEncryptNormal(User.getUserBean().getUserId() + "_anticollect_"
                        + getIntent().getStringExtra("id"), "DES_KEY_PLACEHOLDER");
                Disposable disposable;
                // 未确认已收藏时按未收藏处理
                if (!"selected".equals(ivCollection.getTag())) {
                   disposable = HttpFactory.INSTANCE.getProtocol(CollectService.class, false)
                            .getDetailCollection(1, collectParams)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(collectCarBean -> {
                                // Only code "100" changes the tag and icon; "0" shows the server's
                                // desc, and any other code asks the user to log in.
                                if (collectCarBean.getCode().equals("100")) {
                                    ivCollection.setTag("selected");
                                    ivCollection.setImageResource(R.drawable.gold_collection_yellow);
                                    ToastUtils.showToast(CarDetailActivity.this, "已收藏 在我的查看");
                                } else if (collectCarBean.getCode().equals("0")) {
                                    ToastUtils.showToast(CarDetailActivity.this, collectCarBean.getDesc());
                                } else {
                                    ToastUtils.showToast(CarDetailActivity.this, "请先登录");
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                                ToastUtils.showToast(CarDetailActivity.this, "收藏失败");
                            });
                } else {
                    // Operation 0 removes the listing from the collection; the response codes are
                    // handled as for adding.
                    disposable  = HttpFactory.INSTANCE.getProtocol(CollectService.class, false)
                            .getDetailCollection(0, collectParams)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(collectCarBean -> {
                                if (collectCarBean.getCode().equals("100")) {
                                    ivCollection.setImageResource(R.drawable.gold_collection);
                                    ivCollection.setTag("un_select");
                                    ToastUtils.showToast(CarDetailActivity.this, "取消收藏");
                                } else if (collectCarBean.getCode().equals("0")) {
                                    ToastUtils.showToast(CarDetailActivity.this, collectCarBean.getDesc());
                                } else {
                                    ToastUtils.showToast(CarDetailActivity.this, "请先登录");
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                                ToastUtils.showToast(CarDetailActivity.this, "取消收藏失败");
                            });
                }
                // Kept so that onDestroy can dispose a request still running when the screen
                // closes.
                mCompositeDisposable.add(disposable);
            }
        });

        //分享
        findViewById(R.id.tv_detail_share).setOnClickListener(v -> {
            WmdaAgent.onViewClick(v);
            share();
        });

        //电话
        findViewById(R.id.ll_car_detail_call).setOnClickListener(v -> {
            WmdaAgent.onViewClick(v);
            /*商家电话 */
            mPageStateLayout.setPage(PageStateLayout.PageState.STATE_LOADING);
            // The device id is sent as the token with the phone request.
            String dToken = DeviceInfoUtils.getDeviceId(this);
            mCompositeDisposable.add(CarHttp.getDetailTel(id, dToken, new IHttpListener<String>() {
                @Override
                public void setResult(String target) {
                    mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED);
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + target));
                    startActivity(intent);
                }

                @Override
                public void setResultFail() {
                    mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED);
                    ToastUtils.showToast(CarDetailActivity.this, "获取电话失败");
                }
            }));

        });


        RecyclerView rv = mPageStateLayout.findViewById(R.id.recycler_view);//RECYCLER LAYOUT
        rv.setLayoutManager(new MyLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv.addItemDecoration(new CarDetailDecoration());
        mCtrlRVAdapter = new CtrlRVAdapter(this, mCtrlList);
        rv.setAdapter(mCtrlRVAdapter);

        /* 头部高度 */
        mHeaderHeight = DisplayUtil.dip2px(this, 260);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast relies on the MyLinearLayoutManager set on this list above.
                MyLinearLayoutManager layoutManager = ((MyLinearLayoutManager) recyclerView.getLayoutManager());
                int firstItem = layoutManager.findFirstVisibleItemPosition();

                // A negative position means no item is visible, for example before the detail has
                // loaded, so the bar is left as it is.
                if (firstItem < 0) return;

                /* top图高度 */
                View topView = layoutManager.findViewByPosition(firstItem);
                // Once item 0 has scrolled out, the header counts as fully scrolled
                // (mHeaderHeight); otherwise the distance is how far item 0's top sits above the
                // list top. Example: top at -390px gives scrollY 390.
                float scrollY = firstItem > 0 ? mHeaderHeight : -topView.getTop();

                // At zero scroll the bar is fully transparent and the title is hidden.
                if (scrollY <= 0) {
                    rlTitle.setBackgroundColor(Color.argb(0, 55, 119, 214));
                    tvTitle.setVisibility(View.INVISIBLE);
                } else if (scrollY > 1) {
                    // Alpha is the scrolled fraction of the header, capped at 1. Example: header
                    // 780px, scrollY 390 gives 0.5, alpha 127.5, cast to 127.
                    float percent = Math.min(scrollY / mHeaderHeight, 1);
                    float alpha = percent * 255;
                    rlTitle.setBackgroundColor(Color.argb((int) alpha, 55, 119, 214));
                    // The title shows only past half the header; with a 780px header, 390 exactly
                    // keeps it hidden and 391 shows it.
                    if (scrollY > mHeaderHeight / 2) {
                        tvTitle.setVisibility(View.VISIBLE);
                    } else {
                        tvTitle.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void initData(List<DCtrl> list) {
        // Loading stays visible until getDetail sets success or error.
        mPageStateLayout.setPage(PageStateLayout.PageState.STATE_LOADING);
        id = getIntent().getStringExtra("id");
        // The collection query runs on its own and does not wait for the detail request.
        setCollection();
        getDetail();
    }

    /*加载收藏状态*/
    private void setCollection() {
        // When logged out no query is made and the icon tag stays null, which the collect button
        // treats as not collected.
        if (User.isLogin()) {
            String url = EncryptUtil.desEncryptNormal(User.getUserBean().getUserId() + "_anticollect_"
                    + getIntent().getStringExtra("id"), "DES_KEY_PLACEHOLDER");
            Disposable disposable = HttpFactory.INSTANCE.getProtocol(CollectService.class, false)
                    .getDetailCollection(2, url)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(collectCarBean -> {
                        // Any code other than "100" marks the listing not collected; a failed
                        // request leaves the tag unchanged.
                        if (collectCarBean.getCode().equals("100")) {
                            ivCollection.setTag("selected");
                            ivCollection.setImageResource(R.drawable.gold_collection_yellow);
                        } else {
                            ivCollection.setImageResource(R.drawable.gold_collection);
                            ivCollection.setTag("un_select");
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    
    /**
     * Fetches the detail and then the buy info in sequence; the page turns to success only after
     * the second request returns, either way. A failed detail request shows the error page, whose
     * tap handler calls this again; no sections have been added at that point, so the retry cannot
     * add them twice.
     */
    private void getDetail() {
        Map<String, String> options = new HashMap<String, String>();
        // The same fixed query options are sent with every detail request.
        options.put("localname", "bj");
        options.put("locationcity", "1");
        options.put("formal", "json");
        Disposable disposable = CarHttp.getCarDetail(id, options, new IHttpListener<CarDetailBean>() {
            @Override
            public void setResult(CarDetailBean baseListBean) {
                // Stored before the buy-info request, so sharing works even if that request fails.
                mCarDetailBean = baseListBean;
                Disposable disposable = CarHttp.getGuJiaByInfoId(id, new IHttpListener<BuyInfoBean>() {
                    @Override
                    public void setResult(BuyInfoBean buyInfoBean) {
                        // Buy info is attached to the title bean before setCtrl, so the title
                        // section is built with it.
                        baseListBean.getTagsTitleBean().setBuyInfoBean(buyInfoBean);
                        setCtrl(baseListBean);
                        mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED);
                    }

                    @Override
                    public void setResultFail() {
                        // On buy-info failure the sections are still built, just without buy info.
                        setCtrl(baseListBean);
                        mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED);
                    }
                });
                mCompositeDisposable.add(disposable);
            }

            @Override
            public void setResultFail() {
                mPageStateLayout.setPage(PageStateLayout.PageState.STATE_ERROR);
            }
        });
        mCompositeDisposable.add(disposable);

    }

    /**
     * setCtrl appends nine sections in this order: top images, title, config, merchant, middle
     * images, divider, same-price, divider, same-brand. It never clears earlier items, so it must
     * run only once per screen.
     */
    private void setCtrl(CarDetailBean baseListBean) {
        /*顶部小视频+大图*/
        handleTopImg(baseListBean.getCarImageAreabean());
        /* 头部信息 */
        handlerCarTitleInfo(baseListBean.getTagsTitleBean());
        /* 车源配置 */
        handleCarConfig(baseListBean.getNew_carinfo_area());
        /* 商家信息 */
        handleMerchantDesc(baseListBean.getMerchant_car_desc_area());
        /* 车源之二图 */
        handleMiddleImg(baseListBean.getCar_mid_image_new_area());
        handLineCtrl();
        /* 同价位同品牌 */
        handSamePrice(baseListBean.getNew_recom_price_area());
        handLineCtrl();

        handSameBrand(baseListBean.getNew_recom_area());
    }

    /**
     * 顶部小视频+图片轮播
     */
    private void handleTopImg(CarDetailBean.CarImageAreabean bean) {
        // Each handler below creates a new control, passes it its part of the detail and appends
        // it to the adapter.
        mCarDetailTopImgCtrl = new CarDetailTopImgCtrl(this);
        mCarDetailTopImgCtrl.setData(bean);
        mCtrlRVAdapter.addItem(mCarDetailTopImgCtrl);
    }

    /**
     * 详情头部信息
     */
    private void handlerCarTitleInfo(CarDetailBean.TagsTitleBean bean) {
        mCarDetailTitleInfoCtrl = new CarDetailTitleInfoCtrl(this);
        mCarDetailTitleInfoCtrl.setData(bean);
        mCtrlRVAdapter.addItem(mCarDetailTitleInfoCtrl);
    }

    /**
     * 车源配置
     */
    private void handleCarConfig(CarDetailBean.NewCarInfoAreabean bean) {
        mCarDetailConfigCtrl = new CarDetailConfigCtrl(this);
        mCarDetailConfigCtrl.setData(bean);
        mCtrlRVAdapter.addItem(mCarDetailConfigCtrl);
    }

    /**
     * 商户信息（头部、图片、描述轮播...）
     */
    private void handleMerchantDesc(CarDetailBean.MerchantCarDescbean bean) {
        // The merchant control also receives the listing id, and it is the one control that
        // onDestroy tears down.
        mDMerchantDescAreaCtrl = new DMerchantDescAreaCtrl(this, id);
        mDMerchantDescAreaCtrl.setData(bean);
        mCtrlRVAdapter.addItem(mDMerchantDescAreaCtrl);
    }

    /**
     * 图片（封面、详情图片轮播）
     */
    private void handleMiddleImg(CarDetailBean.CarImageAreabean bean) {
        mCarDetailImgCtrl = new CarDetailImgCtrl(this);
        // The middle images use the same bean type as the top area but come from a different field
        // of the detail.
        mCarDetailImgCtrl.setData(bean);
        mCtrlRVAdapter.addItem(mCarDetailImgCtrl);
    }

    /**
     * 同车型价格推荐
     */
    private void handSamePrice(CarDetailBean.NewRecomPriceAreaBean bean) {
        mCarDetailRecommendCtrl = new CarDetailRecommendCtrl(this);
        mCarDetailRecommendCtrl.setData(bean);
        mCtrlRVAdapter.addItem(mCarDetailRecommendCtrl);
    }

    /* 分割线 */
    private void handLineCtrl() {
        // Divider controls are not kept in fields; there is one after the middle images and one
        // after the same-price section.
        DLineItemCtrl businessLineCtrl = new DLineItemCtrl(this);
        mCtrlRVAdapter.addItem(businessLineCtrl);
    }

    /**
     * 同品牌车推荐
     */
    private void handSameBrand(CarDetailBean.NewRecomPriceAreaBean recommend) {
        // Same-brand data shares NewRecomPriceAreaBean with the same-price section and is shown by
        // the same control class.
        mSamebrandCtrl = new CarDetailRecommendCtrl(this);
        mSamebrandCtrl.setData(recommend);
        mCtrlRVAdapter.addItem(mSamebrandCtrl);
    }


    private void share() {
        CarDetailBean.TitleInfoBean.ShareBean.DataBean dataBean = null;
        // Any exception in this getter chain, such as a detail not yet loaded or a missing share
        // section, leaves dataBean null, and the method returns without showing anything.
        try {
            dataBean = mCarDetailBean.getOther().getShare().getData();
        } catch (Exception e) {
        }
        if (dataBean == null) {
            return;
        }
        // The dialog is created on first use and reused; its parameters are set again on every
        // tap.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(CarDetailActivity.this);
        }
        shareDialog.initShareParams(ShareDialog.SHARE_TYPE.DETAIL, dataBean.getTitle(), dataBean.getUrl(), dataBean.getContent());

        shareDialog.show();
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so that it does not outlive its
        // window.
        if (null != shareDialog) {
            shareDialog.dismiss();
        }
        super.onDestroy();
        if (mCompositeDisposable != null) {
            // clear() disposes pending requests so their callbacks no longer update views, and it
            // leaves the container usable.
            mCompositeDisposable.clear();
        }
        if (mDMerchantDescAreaCtrl != null) {
            // This is null if the detail never loaded, because the merchant control is only
            // created in setCtrl.
            mDMerchantDescAreaCtrl.onDestroy();
        }
    }
}
