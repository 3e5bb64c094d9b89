/*
 * Runs the "more filters" side panel. It shows the sub-items of a cloned filter bean in a
 * RecyclerView and keeps two things alongside: a map of the current filter parameters and a list
 * of keys the user has cleared. Changes arrive through dispatch ("update") or onControllerAction
 * ("select_to_previous"). update merges them, moves empty-valued keys into the remove list and
 * asks the server for fresh filter data; the response replaces the bean, and refresh rebuilds the
 * list and the map. Reset queues every key for removal and asks again, while confirm sends the map
 * and the remove list upward as "select". onCreateView must run before any request, because
 * refresh and requestFilterData use the adapter, loading view and button it creates.
 */
package com.dortefen.guchejia.carlist.control;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.MyLinearLayoutManager;
import com.dortefen.guchejia.carlist.adapter.FilterSideMoreAdapter;
import com.dortefen.guchejia.carlist.bean.ActionListener;
import com.dortefen.guchejia.carlist.bean.BaseListBean;
import com.dortefen.guchejia.carlist.bean.CommonAction;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.control.base.SubViewController;
import com.dortefen.guchejia.carlist.control.base.ViewController;
import com.dortefen.guchejia.carlist.http.IHttpListener;
import com.dortefen.guchejia.carlist.utils.JsonUtils;
import com.dortefen.guchejia.carlist.view.FilterMoreLoadingView;
import com.dortefen.guchejia.net.http.CarHttp;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilterSideMoreController extends SubViewController implements ActionListener {

    private FilterSideMoreAdapter mAdapter;

    private FilterMoreLoadingView mLoadingView;
    private FilterItemBean mFilterItemBean;

    /**
     * Current filter key/value pairs. initFilterParams rebuilds them from the bean's items on each
     * refresh, and update merges user changes into them.
     */
    private HashMap<String, String> mFilterParams = new HashMap<>();
    /**
     * Keys the user has cleared, kept without duplicates. Entries are only ever added here, never
     * removed, so a key cleared once is still sent with the confirm action under
     * FILTER_AREA_REMOVE_KEY even if a later refresh puts it back.
     */
    private ArrayList<String> mRemoveKeys = new ArrayList<>();

    private String mRequestUrl;
    private String mCateId;

    /**
     * Base request parameters from the bundle. Every request overwrites its filterParams,
     * isShowList and action entries before sending it.
     */
    private HashMap<String, String> mRequestParams;
    /**
     * Kept so that dispatch can write itemIdKey and FILTER_LIST_BEAN into it and hand it to the
     * brand controller it pushes.
     */
    private Bundle mBundle;

    private io.reactivex.disposables.Disposable mSubscription;
    private Button mConfirmBtn;
    private String mListName;


    public FilterSideMoreController(ViewController viewController, Bundle bundle) {
        super(viewController);
        this.mBundle = bundle;
        // The cast result is cloned so the panel works on its own copy. If FILTER_LIST_BEAN is
        // absent, clone() is called on null and the constructor throws.
        mFilterItemBean = ((FilterItemBean) bundle.getSerializable("FILTER_LIST_BEAN")).clone();
        mRequestUrl = bundle.getString("FILTER_CASCADE_URL");
        mListName = bundle.getString("FILTER_CASCADE_LISTNAME");
        mCateId = bundle.getString("FILTER_FULL_PATH");
        // Must be present, because requestFilterData calls put on this map without a null check.
        mRequestParams = (HashMap<String, String>) bundle.getSerializable("FILTER_CASCADE_PARMS");
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.car_filter_side_more_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_more_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new FilterSideMoreAdapter(getContext(), this);
        recyclerView.setAdapter(mAdapter);

        mLoadingView = (FilterMoreLoadingView) view.findViewById(R.id.loading_view);
        // Retry re-sends the current mFilterParams unchanged.
        mLoadingView.setErrorListener("重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                requestFilterData();
            }
        });

        view.findViewById(R.id.btn_more_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Every current key is queued for removal before the map is cleared, so the reset
                // still reaches the caller as removals once the map is empty.
                for (String key : mFilterParams.keySet()) {
                    if (!mRemoveKeys.contains(key)) {
                        mRemoveKeys.add(key);
                    }
                }
                mFilterParams.clear();
                requestFilterData();
            }
        });

        mConfirmBtn = (Button) view.findViewById(R.id.btn_more_ok);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Confirm packs the current params and the remove list and passes them up as a
                // "select" action.
                Bundle bundle = new Bundle();
                bundle.putBoolean("FILTER_LOG_SAVE_MORE", true);
                bundle.putSerializable("FILTER_SELECT_PARMS", mFilterParams);
                bundle.putSerializable("FILTER_AREA_REMOVE_KEY", mRemoveKeys);
                getOnControllerActionListener().onControllerAction("select", bundle);
                confirmLog();
            }
        });

        refresh();

        return view;
    }


    private void refresh() {
        // With a null bean the adapter keeps whatever list it showed last.
        if (mFilterItemBean == null) return;
        ArrayList<FilterItemBean> list = mFilterItemBean.getSubList();
        mAdapter.setList(list);
        // initFilterParams clears mFilterParams only when the list is non-null, so a bean without
        // a sub-list keeps the old params.
        initFilterParams(list);

        if (!TextUtils.isEmpty(mFilterItemBean.getConfirmText())) {
            mConfirmBtn.setText(mFilterItemBean.getConfirmText());
        } else {
            mConfirmBtn.setText("确定");
        }
    }

    /**
     * Asks for filter info only (isShowList is "false"). On success the response's more-filter
     * bean replaces mFilterItemBean and refresh redraws the list and restores the button text. On
     * failure the error view is shown and the button keeps "正在筛选中..." until a retry succeeds.
     */
    private void requestFilterData() {
        mLoadingView.statusToLoading();
        mConfirmBtn.setText("正在筛选中...");

        mRequestParams.put("filterParams", JsonUtils.hashMapToJson(mFilterParams));
        mRequestParams.put("isShowList", "false");
        mRequestParams.put("action", "getListInfo,getFilterInfo");

        // Stored so onDestory can dispose a request that is still pending.
        mSubscription = CarHttp.getCarLine(mRequestParams, new IHttpListener<BaseListBean>() {
            @Override
            public void setResult(BaseListBean baseBean) {
                mLoadingView.statusToNormal();
                mFilterItemBean = baseBean.getFilter().getMoreBeans();
                refresh();
            }

            @Override
            public void setResultFail() {
                mLoadingView.statusToError("呀，网络好像不太好哟，刷新一下试试");
            }
        });

    }


    @Override
    public void dispatch(CommonAction commonAction) {
        if ("update".equals(commonAction.type)) {
            // An "update" action carries its parameter map as value 0.
            HashMap<String, String> params = (HashMap<String, String>) commonAction.getValue(0);
            update(params);
        } else if ("push_brand".equals(commonAction.type) && !getControllerStack().hasNextController(this)) {
            FilterItemBean itemBean = (FilterItemBean) commonAction.getValue(0);
            if (commonAction.values.length >= 2) {
                String id = (String) commonAction.getValue(1);
                mBundle.putString("itemIdKey", id);
            }
            mBundle.putSerializable("FILTER_LIST_BEAN", itemBean);

            FilterSideslipBrandController viewController = new FilterSideslipBrandController(mViewController, mBundle);
            getControllerStack().pushDrawerController(viewController);
        }
    }

    private void update(HashMap<String, String> params) {
        // putAll runs first so an incoming empty value overwrites an existing one and is then
        // stripped. Example: map {brand:"3", price:"1_2"} plus {brand:""} leaves {price:"1_2"},
        // adds "brand" to mRemoveKeys, then requests.
        mFilterParams.putAll(params);
        Iterator<Map.Entry<String, String>> iterator = mFilterParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getValue())) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the entries.
                iterator.remove();
                if (!mRemoveKeys.contains(entry.getKey())) {
                    mRemoveKeys.add(entry.getKey());
                }
            }
        }
        requestFilterData();
    }


    @Override
    public boolean onControllerAction(String from, Bundle bundle) {
        // The brand controller sends its selection map under this name. Handling it here returns
        // true; every other action goes on to the superclass.
        if ("select_to_previous".equals(from)) {
            HashMap<String, String> selParams = (HashMap<String, String>) bundle.getSerializable("FILTER_SELECT_PARMS");
            update(selParams);
            return true;
        }

        return super.onControllerAction(from, bundle);
    }

    private void initFilterParams(List<FilterItemBean> list) {
        if (list == null) return;
        mFilterParams.clear();
        for (FilterItemBean itemBean : list) {
            Pair<String, String>[] filterParams = itemBean.getFilterParms();
            if (filterParams != null) {
                for (Pair<String, String> params : filterParams) {
                    // For a key that appears more than once, the later put wins, so child pairs
                    // override the item's own pairs.
                    mFilterParams.put(params.first, params.second);
                }
            }
            if (itemBean.getUseChildSelected()) {
                Pair<String, String>[] childs = itemBean.getChildFilterParams();
                if (childs != null) {
                    for (Pair<String, String> child : childs) {
                        mFilterParams.put(child.first, child.second);
                    }
                }
            }

        }
    }


    @Override
    public void onDestory() {
        // Stops a pending request so its callbacks do not reach views of a destroyed panel.
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
    }


    //更多页面确定日志
    private void confirmLog() {
        if (mFilterItemBean == null) return;
        HashMap<String, String> params = new HashMap<>();
        ArrayList<FilterItemBean> lists = mFilterItemBean.getSubList();
        if (lists == null) return;
        // Maps each sub-item's type to its selected text. It returns early when the bean or its
        // sub-list is null.
        for (FilterItemBean itemBean : lists) {
            params.put(itemBean.getType(), itemBean.getSelectedText());
        }
    }

}
