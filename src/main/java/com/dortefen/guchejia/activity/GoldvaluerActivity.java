/*
 * Shows a list of adverts for one car series in one city. The adverts are fetched through
 * IGoldValuerService with RxJava and shown in a RecyclerView inside a PageStateLayout, which
 * switches between loading, empty, error and content pages. The series and city ids start from the
 * launch extras and are sent by getAdvertList, and each successful response overwrites them with
 * the series, brand and city the server returns. Tapping the city or series label opens a picker.
 * The choice comes back as an EventBus event, which updates the ids and labels and starts a fresh
 * request. Only one request is live at a time, because starting a new one or destroying the
 * activity disposes the previous one.
 */
package com.dortefen.guchejia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.GoldValuerAdaper;
import com.dortefen.guchejia.adapter.RecycleViewDivider;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.SelectBrandEvent;
import com.dortefen.guchejia.event.SelectCiityEvent;
import com.dortefen.guchejia.kt.protocol.http.IGoldValuerService;
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory;
import com.dortefen.guchejia.kt.widget.PageStateLayout;
import com.dortefen.guchejia.model.AdvertBean;
import com.dortefen.guchejia.model.BaseResponse;
import com.dortefen.guchejia.model.CarTypeShow;
import com.dortefen.guchejia.model.GCity;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.guchejia.utils.Utils;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoldvaluerActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private PageStateLayout mPageStateLayout;
    private TextView tvCity;
    private TextView tvAllCar;
    /**
     * Handle of the advert request in flight, kept so it can be disposed before a new request
     * starts or when the activity is destroyed.
     */
    private Disposable mDisposable;
    private GoldValuerAdaper mGoldValuerAdaper;
    private ArrayList<AdvertBean.ResultBean> mlist = new ArrayList<>();
    /**
     * Request state sent by getAdvertList. The defaults stay when no extra or event supplies a
     * value, and each successful response overwrites chexi, brandId and cityId.
     */
    private String brandId = "-1";
    private String chexi = "-2";
    private String cityId = "-1";
    private String chexiName = "";

    /**
     * Launches the screen. initData reads the extras back under the same keys, and a null or empty
     * value falls back to the field defaults.
     */
    public static void intentTo(Context context, String chexi, String cityId) {
        Intent intent = new Intent(context, GoldvaluerActivity.class);
        intent.putExtra("model_id", chexi);
        intent.putExtra("cityId", cityId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mPageStateLayout = (PageStateLayout) findViewById(R.id.pageStateLayout);
        mPageStateLayout.setContentView(R.layout.layout_gold_valuer);
        // Inflated without attaching, so PageStateLayout decides where it goes. Its tv_empty
        // button closes the screen.
        View mEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_gold_empty, mPageStateLayout, false);
        mEmptyView.findViewById(R.id.tv_empty).setOnClickListener(v -> {
            WmdaAgent.onViewClick(v);
            finish();
        });
        mPageStateLayout.setEmptyView(mEmptyView);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvAllCar = (TextView) findViewById(R.id.tv_all_car);
        // Looked up inside mPageStateLayout because the list lives in layout_gold_valuer, which
        // setContentView placed there.
        mRecyclerView = (RecyclerView) mPageStateLayout.findViewById(R.id.rv_gold_list);
        tvCity.setOnClickListener(this);
        tvAllCar.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(v -> {
            WmdaAgent.onViewClick(v);
            finish();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goldvaluer;
    }

    @Override
    protected void initData(List<DCtrl> list) {
        // The loading page is shown before the first request. Missing extras are replaced by the
        // same defaults the fields start with.
        mPageStateLayout.setPage(PageStateLayout.PageState.STATE_LOADING);
        chexi = getIntent().getStringExtra("model_id");
        cityId = getIntent().getStringExtra("cityId");
        if(TextUtils.isEmpty(chexi)){
            chexi = "-2";
        }
        if(TextUtils.isEmpty(cityId)){
            cityId = "-1";
        }
        // Retry on the error page shows the loading page again and repeats the request with the
        // current ids. The lambda returns null as its required result.
        mPageStateLayout.setOnPageErrorClickListener(() -> {
            mPageStateLayout.setPage(PageStateLayout.PageState.STATE_LOADING);
            getAdvertList();
            return null;
        });
        getAdvertList();
    }

    private void setAdapter() {
        // mGoldValuerAdaper is null only on the first call, so the divider is added once; adding
        // it on every refresh would stack dividers. A new adapter and layout manager are built on
        // each call over the shared mlist.
        if (mGoldValuerAdaper == null) {
            mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
        }
        mGoldValuerAdaper = new GoldValuerAdaper(this, mlist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mGoldValuerAdaper);
    }

    private void getAdvertList() {
        // cityId must parse as a positive int or it is replaced. For "-1" or "0" the stored
        // current city id is used. A null or non-numeric value throws and becomes "1", and a
        // non-numeric stored id gets the same treatment on the next call.
        try {
            int citys = Integer.parseInt(cityId);
            // no valid city yet: fall back to the stored current city
            if (citys <= 0) {
                cityId = SharePreferencesUtils.getString("current_city_id");
            }
        } catch (Exception e) {
            cityId = "1";
        }
        // Disposing the previous request stops an older, slower response from landing after a
        // newer one and overwriting the list and ids.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = HttpFactory.INSTANCE.getProtocol(IGoldValuerService.class, false)
                .getAdvertList("" + chexi, cityId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<AdvertBean>>() {
                    @Override
                    public void accept(BaseResponse<AdvertBean> baseResponse) throws Exception {
                        // A null body or null data shows the empty page and leaves the ids and
                        // labels untouched.
                        if (baseResponse == null || baseResponse.data == null) {
                            mPageStateLayout.setPage(PageStateLayout.PageState.STATE_EMPTY);
                            return;
                        }
                        // The server's series, brand and city replace the local ids, so the next
                        // request and the series picker in onClick use what the server resolved. A
                        // blank series name keeps the previous label.
                        chexi = "" + baseResponse.data.getSeriesValue();
                        brandId = "" + baseResponse.data.getBrandValue();
                        if (!TextUtils.isEmpty(baseResponse.data.getSeriesName())) {
                            chexiName = baseResponse.data.getSeriesName();
                        }
                        if (!TextUtils.isEmpty(chexiName)) {
                            tvAllCar.setText(chexiName);
                        }
                        if (!TextUtils.isEmpty(baseResponse.data.getCityName())) {
                            tvCity.setText(baseResponse.data.getCityName());
                        }
                        cityId = "" + baseResponse.data.getCityId();
                        // A null or empty result shows the empty page but keeps the old mlist.
                        // Otherwise mlist is replaced in place and the adapter is rebuilt around
                        // it.
                        if (baseResponse == null || baseResponse.data.getResult() == null || baseResponse.data.getResult().size() == 0) {
                            mPageStateLayout.setPage(PageStateLayout.PageState.STATE_EMPTY);
                        } else {
                            mlist.clear();
                            mlist.addAll(baseResponse.data.getResult());
                            setAdapter();
                            mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any network or parsing failure is logged and the error page is shown;
                        // its retry listener is set in initData.
                        WuBaLog.e(throwable.getMessage());
                        mPageStateLayout.setPage(PageStateLayout.PageState.STATE_ERROR);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Both pickers answer through EventBus rather than an activity result, and receiveEvent
        // handles the reply. The trimmed series label is passed as the current series name,
        // together with brandId and chexi.
        switch (v.getId()) {
            case R.id.tv_city:
                SelectCityActivity.intentTo(SelectCityActivity.FLAG_GOLD, this);
                break;
            case R.id.tv_all_car:
                chexiName = tvAllCar.getText().toString().trim();
                AllCarActivity.intentTo(null, SelectBrandEvent.FLAG_GOLD, this, chexiName, brandId, chexi);
                break;
        }
    }


    @Override
    public boolean isHasBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(BaseEvent baseEvent) {
        // Brand events are acted on only when their flag is FLAG_GOLD, while city events are acted
        // on whatever their source. In both cases the choice is stored, the loading page is shown
        // and the list is fetched again.
        if (baseEvent instanceof SelectBrandEvent) {
            SelectBrandEvent selectEvent = (SelectBrandEvent) baseEvent;
            if (selectEvent.flag == SelectBrandEvent.FLAG_GOLD) {
                setBrand(selectEvent.carType);
                mPageStateLayout.setPage(PageStateLayout.PageState.STATE_LOADING);
                getAdvertList();
            }
        } else if (baseEvent instanceof SelectCiityEvent) {
            SelectCiityEvent SelectCiityEvent = (SelectCiityEvent) baseEvent;
            setCity(SelectCiityEvent.gCity);
            mPageStateLayout.setPage(PageStateLayout.PageState.STATE_LOADING);
            getAdvertList();
        }
    }

    private void setCity(GCity gCity) {
        if (!TextUtils.isEmpty(gCity.name)) {
            tvCity.setText(gCity.name);
        }
        // Stored as given; getAdvertList later replaces an id that is non-positive or cannot be
        // parsed.
        cityId = gCity.id;
    }

    private void setBrand(CarTypeShow carType) {
        // carline becomes both the label and chexiName, and carlineId and brandId are sent on the
        // next request.
        tvAllCar.setText(carType.carline);
        chexiName = carType.carline;
        chexi = carType.carlineId;
        brandId = carType.brandId;
    }

    @Override
    protected void onDestroy() {
        // Disposing here keeps a late response from touching the views of a destroyed activity.
        super.onDestroy();
        Utils.fixInputMethodManagerLeak(this);
        if(mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
