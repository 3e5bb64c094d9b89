/*
 * Shows a gold valuer's detail page as a vertical list of Ctrl items, with call, chat and collect
 * actions around it. intentTo starts the activity with the valuer id and phone as extras, or only
 * shows a toast when there is no network. initView wires views and listeners, queries the
 * collection state when the user is logged in, and builds the RecyclerView over mCtrlList.
 * initData then shows the loading state and calls getDetail, whose reply setCtrl turns into top,
 * card, optional recommend and bottom Ctrls. Requests are added to mCompositeDisposable, which
 * onDestroy clears along with the EventBus registration.
 */
package com.dortefen.guchejia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.compress.StoragePaths;
import com.dortefen.ercar.adapter.rv.CarDetailDecoration;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.MyLinearLayoutManager;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.dialog.NormalDialog;
import com.dortefen.guchejia.event.LogRegEvent;
import com.dortefen.guchejia.kt.ctlr.GoldDetailCardCtrl;
import com.dortefen.guchejia.kt.ctlr.GoldDetailOverCtrl;
import com.dortefen.guchejia.kt.ctlr.GoldDetailRecommendCtrl;
import com.dortefen.guchejia.kt.ctlr.GoldDetailTopCtrl;
import com.dortefen.guchejia.kt.ctlr.base.Ctrl;
import com.dortefen.guchejia.kt.ctlr.base.CtrlRVAdapter;
import com.dortefen.guchejia.kt.protocol.http.CollectService;
import com.dortefen.guchejia.kt.protocol.http.GoldDetailService;
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory;
import com.dortefen.guchejia.kt.widget.PageStateLayout;
import com.dortefen.guchejia.model.BaseResponse;
import com.dortefen.guchejia.model.CollectDetailBean;
import com.dortefen.guchejia.model.GoldDetailBean;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.NetworkUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 金牌估价师详情页
 * Ctrl列表式渲染
 */
public class GoldValuerDetailActivity extends BaseActivity {

    private RecyclerView mCtrlRV;
    private CtrlRVAdapter mCtrlRVAdapter;
    private NormalDialog mNormalDialog;
    /**
     * The tag on ivCollection holds the collect state as "selected" or "un_select". It is set only
     * from collection replies, and the click handler reads it to pick the action.
     */
    private ImageView ivCollection,ivTatleBg;

    // Ctrl列表
    private ArrayList<Ctrl<?>> mCtrlList = new ArrayList<>();
    /**
     * Each Ctrl field is replaced by a new instance on every setCtrl call; the adapter holds the
     * ones actually shown.
     */
    private GoldDetailTopCtrl mGoldDetailTopCtrl;
    private GoldDetailCardCtrl mGoldDetailCardCtrl;
    private GoldDetailRecommendCtrl mGoldDetailRecommendCtrl;
    private GoldDetailOverCtrl mGoldDetailOverCtrl;

    private TextView tvPhone;
    private TextView tvWChar;
    private ImageView ivBack;

    private RelativeLayout rlTitle;

    /**
     * Switches between the loading, error and content pages; clicking the error page runs
     * getDetail again.
     */
    private PageStateLayout mPageStateLayout;

    /**
     * Holds the request subscriptions so onDestroy can dispose them together.
     */
    private CompositeDisposable mCompositeDisposable;
    //金牌估价师id
    private String mEvalUserId;

    /**
     * With no network only a toast is shown and nothing starts. The "id" and "phone" extras set
     * here are the only intent values the activity reads.
     */
    public static void intentTo(String id, String phone, Context context) {
        if (!NetworkUtils.isAvailable(context)) {
            ToastUtils.showToast(GApplication.getInstance(), R.string.net_unavailable);
            return;
        }
        Intent intent = new Intent(context, GoldValuerDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gold_valuer_detail_layout;
    }

    @Override
    protected void initView() {
        //背景置空
        getWindow().setBackgroundDrawable(null);
        ivBack = findViewById(R.id.gold_detail_back);
        ivCollection = findViewById(R.id.gold_collection);
        mPageStateLayout = findViewById(R.id.page_state_layout);
        rlTitle = findViewById(R.id.rl_title);
        mEvalUserId = getIntent().getStringExtra("id");
        mCompositeDisposable = new CompositeDisposable();
        mNormalDialog = new NormalDialog(GoldValuerDetailActivity.this);

        // The content layout is given to the page state layout first, so tvPhone and tvWChar can
        // be found inside it on the next lines.
        mPageStateLayout.setContentView(R.layout.view_gold_valuer_detail);

        tvPhone = mPageStateLayout.findViewById(R.id.tv_phone);
        tvWChar = mPageStateLayout.findViewById(R.id.tv_wchar);
        ivTatleBg = findViewById(R.id.iv_gold_detail_bg);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_gold_empty, mPageStateLayout, false);
        view.findViewById(R.id.tv_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                finish();
            }
        });
        // Retry from the error page shows loading again and refetches. setCtrl clears the adapter
        // first, so a retry does not stack a second set of items.
        mPageStateLayout.setOnPageErrorClickListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                mPageStateLayout.setPage(PageStateLayout.PageState.STATE_LOADING);
                getDetail();
                return null;
            }
        });

        // Registered before any request so a LogRegEvent arriving while this screen is open
        // reaches onCollectionBack. The registration is removed in onDestroy.
        EventBus.getDefault().register(this);
        // Only logged-in users ask for the collection state. Otherwise the icon has no tag, and
        // the click handler treats that as not collected.
        if (User.isLogin()) {
            Disposable disposable = HttpFactory.INSTANCE.getProtocol(
                    CollectService.class, false)
                    .getGoldCollection(2, getIntent().getStringExtra("id"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResponse<CollectDetailBean.CollectGoldBean>>() {
                        @Override
                        public void accept(BaseResponse<CollectDetailBean.CollectGoldBean> response) throws Exception {
                            // Reply code "100" marks the valuer as collected. Any other code,
                            // including an error code, shows the empty icon with the "un_select"
                            // tag.
                            if (response.code.equals("100")) {
                                ivCollection.setTag("selected");
                                ivCollection.setImageResource(R.drawable.gold_collection_yellow);
                            } else {
                                ivCollection.setImageResource(R.drawable.gold_collection);
                                ivCollection.setTag("un_select");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // A failure of this status query closes the whole page.
                            finish();
                        }
                    });
            // Tracked so that clearing in onDestroy disposes a reply that is still pending.
            mCompositeDisposable.add(disposable);
        }

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                if (mNormalDialog == null) {
                    mNormalDialog = new NormalDialog(GoldValuerDetailActivity.this);
                }
                // The dialog shows the "phone" extra passed to intentTo. The listener below
                // receives a phone string and handles dialing it.
                mNormalDialog.setTv_content(getIntent().getStringExtra("phone"));
                mNormalDialog.setTv_submit("呼叫");
                mNormalDialog.setOnNatvieListener(new NormalDialog.OnNatvieListener() {
                    @Override
                    public void onNative(String phone) {
                        // Dashes become commas before the check and before the tel: URI is built,
                        // so "400-123-4567" is checked and dialed as "400,123,4567".
                        if (phone.contains("-")) {
                            phone = phone.replace("-", ",");
                        }
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call. A number that fails the check only gets a toast.
                        if (StringUtils.checkPhone(phone)) {
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                        } else {
                            ToastUtils.showToast(GoldValuerDetailActivity.this, "号码不正确");
                        }
                        // The dialog is dismissed whether or not the dialer was opened.
                        mNormalDialog.dismiss();
                    }
                });
                mNormalDialog.show();
            }
        });

        tvWChar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // A logged-out user reaches the chat screen only through the login success
                // callback; a logged-in user opens it directly. Both paths build the same intent
                // from mEvalUserId.
                if (!User.isLogin()) {
                    LoginUtil.getInstance(GApplication.getInstance()).login(
                        new LoginUtil.LoginSuccessCallBack() {
                            @Override
                            public void onSuccess() {
                                Intent intent = StoragePaths.getTalkDetailIntent(GoldValuerDetailActivity.this,
                                        2, mEvalUserId, 2);
                                startActivity(intent);
                            }
                        });
                } else {
                    Intent intent = StoragePaths.getTalkDetailIntent(GoldValuerDetailActivity.this,
                            2, mEvalUserId, 2);
                    startActivity(intent);
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                finish();
            }
        });

        ivCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // When logged out, the click starts login with no callback, so this click collects
                // nothing. The icon is refreshed by onCollectionBack if a LogRegEvent arrives
                // afterwards.
                if (!User.isLogin()) {
                    LoginUtil.getInstance(getApplication()).login();
                } else {
                    Disposable disposable;
                    // The tag decides the toggle. "selected" sends action 0 (cancel) and any
                    // other tag sends action 1 (collect). The tag is set only by collection
                    // responses, so a click before one arrives is treated as collect.
                    if (!"selected".equals(ivCollection.getTag())) {
                        // 收藏操作
                        disposable = HttpFactory.INSTANCE.getProtocol(
                                CollectService.class, false)
                                .getGoldCollection(1, getIntent().getStringExtra("id"))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<BaseResponse<CollectDetailBean.CollectGoldBean>>() {
                                    @Override
                                    public void accept(BaseResponse<CollectDetailBean.CollectGoldBean> response) throws Exception {
                                        // Only code "100" changes the tag and icon. Code "0" shows
                                        // the server's desc, "-1" asks the user to log in, and any
                                        // other code changes nothing and shows nothing.
                                        if (response.code.equals("100")) {
                                            ivCollection.setTag("selected");
                                            ivCollection.setImageResource(R.drawable.gold_collection_yellow);
                                            ToastUtils.showToast(GoldValuerDetailActivity.this, "已收藏 在个人中心查看");
                                        } else {
                                            if (response.code.equals("0")) {
                                                ToastUtils.showToast(GoldValuerDetailActivity.this, response.desc);
                                            } else if (response.code.equals("-1")) {
                                                ToastUtils.showToast(GoldValuerDetailActivity.this, "请先登录");
                                            }
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        throwable.printStackTrace();
                                        // A failed collect request finishes the activity, as each
                                        // request failure in this class does.
                                        finish();
                                    }
                                });
                    } else {
                        // 取消操作
                        disposable = HttpFactory.INSTANCE.getProtocol(
                                CollectService.class, false)
                                .getGoldCollection(0, getIntent().getStringExtra("id"))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<BaseResponse<CollectDetailBean.CollectGoldBean>>() {
                                    @Override
                                    public void accept(BaseResponse<CollectDetailBean.CollectGoldBean> response) throws Exception {
                                        // Same code handling as the collect branch, except that
                                        // success shows the empty icon and sets the tag back to
                                        // "un_select".
                                        if (response.code.equals("100")) {
                                            ivCollection.setImageResource(R.drawable.gold_collection);
                                            ivCollection.setTag("un_select");
                                            ToastUtils.showToast(GoldValuerDetailActivity.this, "取消收藏");
                                        } else {
                                            if (response.code.equals("0")) {
                                                ToastUtils.showToast(GoldValuerDetailActivity.this, response.desc);
                                            } else if (response.code.equals("-1")) {
                                                ToastUtils.showToast(GoldValuerDetailActivity.this, "请先登录");
                                            }
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        throwable.printStackTrace();
                                        finish();
                                    }
                                });
                    }
                    // The subscription from whichever branch ran is tracked for disposal in
                    // onDestroy.
                    mCompositeDisposable.add(disposable);
                }
            }
        });
        mCtrlRV = (RecyclerView) findViewById(R.id.guchejia_ctrl_rv);
        // Vertical, non-reversed orientation, so items appear top to bottom in the order setCtrl
        // adds them.
        mCtrlRV.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is built over mCtrlList; setCtrl later changes the items only through the
        // adapter's clear and addItem.
        mCtrlRVAdapter = new CtrlRVAdapter(this, mCtrlList);
        mCtrlRV.addItemDecoration(new CarDetailDecoration());
        mCtrlRV.setAdapter(mCtrlRVAdapter);
    }

    @Override
    protected void initData(List<DCtrl> list) {
        super.initData(list);
        // getDetail uses mCompositeDisposable, mCtrlRVAdapter and mPageStateLayout, which are
        // created in initView, so this must run after initView.
        mPageStateLayout.setPage(PageStateLayout.PageState.STATE_LOADING);
        // Reads the same "id" extra as initView; getDetail sends it to the detail service.
        mEvalUserId = getIntent().getStringExtra("id");
        getDetail();

    }

    private void getDetail() {
        Disposable disposable = HttpFactory.INSTANCE.getProtocol(GoldDetailService.class, false)
                .getGoldDetail(mEvalUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GoldDetailBean>() {
                    @Override
                    public void accept(GoldDetailBean detailBean) throws Exception {
                        // 错误请求时做finish并弹框处理
                        if (detailBean.getCode().equals("-1")) {
                            // Only code "-1" is handled as an error. Any other code, whatever it
                            // is, switches to the content page and builds the list.
                            mPageStateLayout.setPage(PageStateLayout.PageState.STATE_ERROR);
                            ToastUtils.showToast(GoldValuerDetailActivity.this, detailBean.getDesc());
                            finish();
                        } else {
                            mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED);
                            setCtrl(detailBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        // A failed request finishes the activity without switching to the error
                        // page.
                        finish();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 根据数据设置每个Ctrl
     */
    private void setCtrl(GoldDetailBean detailBean) {
        // Clearing first keeps a refetch from appending a second set of items.
        mCtrlRVAdapter.clear();
        // With no data, the list holds only the bottom Ctrl, built with hasLoadMore false.
        // userData is passed to the top and card Ctrls as it is, even when null.
        if (detailBean.getData() != null) {
            handleTopImg(detailBean.getData().getUserData());
            // 专家卡
            handleCard(detailBean.getData().getUserData());
            // 精彩案例 && 更多估价师推荐
            handlemCarRecommend(detailBean.getData());
        }
        // 判断是否加载底部
        boolean hasLoadMore;
        // hasLoadMore is true when data exists and either userData.likeSeries or recomData is
        // non-empty. Example: empty likeSeries and recomData with 3 entries gives true; null
        // userData and empty recomData gives false. A non-empty likeSeries alone also gives true,
        // even though no recommend Ctrl was added.
        if (detailBean.getData() != null && ((detailBean.getData().getUserData() != null && !(detailBean.getData().getUserData().likeSeries == null || detailBean.getData().getUserData().likeSeries.isEmpty())) ||
                !(detailBean.getData().recomData == null || detailBean.getData().recomData.isEmpty()))) {
            hasLoadMore = true;
        } else {
            hasLoadMore = false;
        }
        // The bottom Ctrl is always the last item added.
        handleOver(hasLoadMore);
    }

    /**
     * 处理TopImg
     */
    private void handleTopImg(GoldDetailBean.DataBean.UserData userData) {
        // Each handler builds a new Ctrl, gives it its data and appends it, so the call order in
        // setCtrl is the display order.
        mGoldDetailTopCtrl = new GoldDetailTopCtrl(GoldValuerDetailActivity.this);
        mGoldDetailTopCtrl.setData(userData);
        mCtrlRVAdapter.addItem(mGoldDetailTopCtrl);
    }

    /**
     * 处理专家卡
     */
    private void handleCard(GoldDetailBean.DataBean.UserData userData) {
        mGoldDetailCardCtrl = new GoldDetailCardCtrl(GoldValuerDetailActivity.this);
        mGoldDetailCardCtrl.setData(userData);
        mCtrlRVAdapter.addItem(mGoldDetailCardCtrl);
    }

    /**
     * 处理精彩案例 && 更多估价师推荐
     */
    private void handlemCarRecommend(GoldDetailBean.DataBean data) {
        //精彩案例
        if (data.recomData != null && data.recomData.size() > 0) {
            // The recommend Ctrl receives the whole data object and is added only when recomData
            // has at least one entry; a null or empty list adds nothing.
            mGoldDetailRecommendCtrl = new GoldDetailRecommendCtrl(GoldValuerDetailActivity.this);
            mGoldDetailRecommendCtrl.setData(data);
            mCtrlRVAdapter.addItem(mGoldDetailRecommendCtrl);
        }
    }

    /**
     * 处理底部
     */
    private void handleOver(Boolean hasLoadMore) {
        // The flag computed in setCtrl is passed straight to the bottom Ctrl's constructor.
        mGoldDetailOverCtrl = new GoldDetailOverCtrl(GoldValuerDetailActivity.this, hasLoadMore);
        mCtrlRVAdapter.addItem(mGoldDetailOverCtrl);
    }

    /**
     * Delivered on the main thread. Whenever a LogRegEvent arrives and the user is logged in, this
     * repeats the load-time status query so the icon matches the current collection state; when
     * logged out it does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectionBack(LogRegEvent event) {
        if (User.isLogin()) {
            Disposable disposable = HttpFactory.INSTANCE.getProtocol(
                    CollectService.class, false)
                    .getGoldCollection(2, getIntent().getStringExtra("id"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResponse<CollectDetailBean.CollectGoldBean>>() {
                        @Override
                        public void accept(BaseResponse<CollectDetailBean.CollectGoldBean> response) throws Exception {
                            // Same mapping as the load-time query: "100" means collected and every
                            // other code means not collected. A failure finishes the activity.
                            if (response.code.equals("100")) {
                                ivCollection.setTag("selected");
                                ivCollection.setImageResource(R.drawable.gold_collection_yellow);
                            } else {
                                ivCollection.setImageResource(R.drawable.gold_collection);
                                ivCollection.setTag("un_select");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            finish();
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending requests so their callbacks do not run after destroy. The
        // unregister matches the register in initView.
        if (mCompositeDisposable != null) mCompositeDisposable.clear();
        EventBus.getDefault().unregister(this);

    }
}
