/*
 * Loads the user's collected valuers in the background and shows them in a list, or shows an empty
 * layout when nothing comes back. initData subscribes to CollectService on an IO thread and
 * handles the response on the main thread. On the main thread it either fills the RecyclerView
 * through CollectGoldValuerAdapter or switches to the empty layout; a failed request also shows
 * the empty layout. Both callbacks use the views bound in initView. The subscription is kept in
 * mDisposable so onDestroy can cancel it. Tapping the select layout opens GoldvaluerActivity.
 */
package com.dortefen.guchejia.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.GoldvaluerActivity;
import com.dortefen.guchejia.adapter.CollectGoldValuerAdapter;
import com.dortefen.guchejia.adapter.MyLinearLayoutManager;
import com.dortefen.guchejia.adapter.RecycleViewDivider;
import com.dortefen.guchejia.common.fragment.BaseFragment;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.kt.protocol.http.CollectService;
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory;
import com.dortefen.guchejia.model.CollectListBean;
import com.dortefen.guchejia.utils.Utils;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CollectValuerFragment extends BaseFragment {
    private LinearLayout llEmpty;
    private LinearLayout llUnEmpty;
    private RecyclerView rvList;
    private CollectGoldValuerAdapter mCollectGoldAdapter;
    /**
     * Backing list handed to the adapter; each response clears and refills it rather than
     * replacing the list object.
     */
    private ArrayList<CollectListBean.CollectGoldListBean.GoldValuerBean> mlist = new ArrayList<>();
    private LinearLayout llAll;
    /**
     * The single request subscription, kept so onDestroy can cancel a pending response.
     */
    private Disposable mDisposable;

    @Override
    protected void initData(List<DCtrl> controls) {

        // The request runs on Schedulers.io() and results arrive on the main thread, because both
        // consumers change view visibility and the adapter. The two int arguments are passed as
        // they stand.
        mDisposable = HttpFactory.INSTANCE.getProtocol(CollectService.class,false).getGoldListCollection(-1,-2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CollectListBean.CollectGoldListBean>() {
                    @Override
                    public void accept(CollectListBean.CollectGoldListBean goldBean) throws Exception {
                        // One or more items switch to the list layout; zero items fall to the
                        // empty layout, the same state an error gives.
                        if (goldBean.getResult().size() > 0) {
                            llUnEmpty.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);
                            mlist.clear();
                            mlist.addAll(goldBean.getResult());
                            // A new adapter, layout manager and divider are created on each
                            // non-empty response and attached to rvList.
                            mCollectGoldAdapter = new CollectGoldValuerAdapter(getContext(), mlist);
                            rvList.setLayoutManager(new MyLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                            rvList.addItemDecoration(new RecycleViewDivider(getContext(), RecyclerView.VERTICAL));
                            rvList.setAdapter(mCollectGoldAdapter);
                        } else {
                            llUnEmpty.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure is only printed as a stack trace and then shown as an empty
                        // list.
                        throwable.printStackTrace();
                        llUnEmpty.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void initView(View contentView) {

    // These fields are assigned here and read later by the response callbacks in initData.
    llEmpty = contentView.findViewById(R.id.ll_valuer_list_empty);
        llUnEmpty = contentView.findViewById(R.id.ll_valuer_list_unempty);
        rvList = contentView.findViewById(R.id.rv_used_gold_list);
        llAll = contentView.findViewById(R.id.ll_apprise_select);
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported to WmdaAgent before navigating.
                WmdaAgent.onViewClick(v);
                startActivity(new Intent(getContext(), GoldvaluerActivity.class));
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.fixInputMethodManagerLeak(getActivity());
        // Dispose only while still active, so a late response can no longer reach views after the
        // fragment is destroyed.
        if (mDisposable!=null&&!mDisposable.isDisposed()){
            mDisposable.dispose();
        }
    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_collect_valuer;
    }
}
