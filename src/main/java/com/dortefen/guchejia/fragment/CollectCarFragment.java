/*
 * Shows the user's collected cars: initData fetches the collection once through CollectService on
 * an io thread and handles the result on the main thread, switching between a list layout and an
 * empty layout. The button set up in initView opens CarListActivity for the saved city, and
 * onDestroy disposes the request so its callbacks cannot run after the fragment is gone.
 */
package com.dortefen.guchejia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.CarListActivity;
import com.dortefen.guchejia.adapter.CollectCarAdapter;
import com.dortefen.guchejia.adapter.MyLinearLayoutManager;
import com.dortefen.guchejia.adapter.RecycleViewDivider;
import com.dortefen.guchejia.common.fragment.BaseFragment;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.kt.protocol.http.CollectService;
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory;
import com.dortefen.guchejia.model.CollectListBean;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.guchejia.utils.Utils;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的车
 */

public class CollectCarFragment extends BaseFragment {


    private RecyclerView rvList;
    private CollectCarAdapter mCollectCarAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled from each successful result.
     */
    private ArrayList<CollectListBean.CollectCarListBean.CollectModelBean> mlist = new ArrayList<>();
    private LinearLayout llEmpty, llUnEmpty, llAll;
    /**
     * The single collection request, kept so onDestroy can dispose it.
     */
    private Disposable mDisposable;

    @Override
    protected void initData(List<DCtrl> ctrlList) {
        // Relies on initView having bound the list and both layouts, which the callbacks use.
        mDisposable = HttpFactory.INSTANCE.getProtocol(CollectService.class, false)
                .getDetailListCollection()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CollectListBean.CollectCarListBean>() {
                    @Override
                    public void accept(CollectListBean.CollectCarListBean result) throws Exception {
                        // 非空处理以及缓存数据
                        if (result.getResult().size() > 0) {
                            // A result with at least one car shows the list; zero cars fall
                            // through to the empty layout.
                            llUnEmpty.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);
                            mlist.clear();
                            mlist.addAll(result.getResult());
                            // The adapter, layout manager and divider are created here on success,
                            // so the list is only set up once data exists.
                            mCollectCarAdapter = new CollectCarAdapter(getContext(), mlist);
                            rvList.setLayoutManager(new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            rvList.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL));
                            rvList.setAdapter(mCollectCarAdapter);
                        } else {
                            llUnEmpty.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request shows the same empty layout as an empty collection.
                        throwable.printStackTrace();
                        llUnEmpty.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void initView(View contentView) {
        rvList = (RecyclerView) contentView.findViewById(R.id.rv_used_car_list);
        llEmpty = (LinearLayout) contentView.findViewById(R.id.ll_ca_list_empty);
        llUnEmpty = (LinearLayout) contentView.findViewById(R.id.ll_ca_list_unempty);
        llAll = (LinearLayout) contentView.findViewById(R.id.ll_apprise_select);
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                //跳转二手车列表页
                Intent intent = new Intent(getContext(), CarListActivity.class);
                Bundle mBundle = new Bundle();

                // Opens the full list with no filter and the city saved in preferences: the name
                // as location, the id as locationId and the directory name as locationDir.
                mBundle.putString("filterParams", "");
                mBundle.putString("location", SharePreferencesUtils.getString("current_city_name"));
                mBundle.putString("locationId", SharePreferencesUtils.getString("current_city_id"));
                mBundle.putString("locationDir", SharePreferencesUtils.getString("current_city_dir_name"));

                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //修复输入法导致的内存泄漏
        Utils.fixInputMethodManagerLeak(getActivity());
        // Disposing stops a late response from touching views after destruction.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_collect_car;
    }
}
