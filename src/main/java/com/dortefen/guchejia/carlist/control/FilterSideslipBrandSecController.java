/*
 * Shows a second-level brand filter page: a header with the parent item's text and icon, and a
 * list of that item's sub-items. If the parent item from the bundle already has a sub-list, the
 * list is shown at once and its selected entry is highlighted. Otherwise the options are fetched
 * with CarHttp, and RequestLoadingWeb shows the loading and failed states. Tapping a row puts the
 * chosen text and filter parameters in a Bundle and reports them to the owning ViewController, or
 * to the controller below when this page is stacked. onCreateView must run before refresh, because
 * bindView writes into the views it creates.
 */
package com.dortefen.guchejia.carlist.control;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.adapter.FilterSideslipBrandSecAdapter;
import com.dortefen.guchejia.carlist.bean.BaseListBean;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.control.base.SubViewController;
import com.dortefen.guchejia.carlist.control.base.ViewController;
import com.dortefen.guchejia.carlist.http.IHttpListener;
import com.dortefen.guchejia.carlist.utils.DisplayUtil;
import com.dortefen.guchejia.carlist.utils.GlideUtils;
import com.dortefen.guchejia.carlist.utils.JsonUtils;
import com.dortefen.guchejia.carlist.utils.UriUtil;
import com.dortefen.guchejia.carlist.view.RequestLoadingWeb;
import com.dortefen.guchejia.net.http.CarHttp;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterSideslipBrandSecController extends SubViewController implements AdapterView.OnItemClickListener {
    private ListView mListView;
    /**
     * Passed to RequestLoadingWeb; on click it repeats the request with the stored url, list name
     * and parameters.
     */
    private View.OnClickListener mAgainListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            requsetDate(mFilterTaskUrl, mFilterListName, mParms);

        }
    };
    private FilterSideslipBrandSecAdapter mAdapter;
    private String mFilterTaskUrl;
    private String mFilterListName;
    /**
     * Request parameters read from the bundle; bindView may replace this map or add "filterParams"
     * to it, and requsetDate adds "action" to this same map.
     */
    private HashMap<String, String> mParms;
    private ImageView mBrandIcom;
    private TextView mTitle;
    private RequestLoadingWeb mRequestLoading;

    private FilterItemBean mFilterItemBean;
    private int imgWidth;
    private int imgHeight;
    private Bundle mBundle;
    private String fullpath;

    /**
     * Handle of the current request, disposed before a new one starts and in onDestory, so a
     * superseded response never reaches the adapter.
     */
    private io.reactivex.disposables.Disposable mDisposable;

    public FilterSideslipBrandSecController(ViewController viewController, Bundle bundle) {
        super(viewController);
        init(bundle);
    }

    /**
     * Called from the constructor and from refresh. On the first call mAdapter is still null, so
     * the reset is skipped. On refresh it clears the old highlight, and bindView then sets the new
     * one.
     */
    private void init(Bundle bundle) {
        mFilterItemBean = (FilterItemBean) bundle.getSerializable("FILTER_LIST_BEAN");
        mFilterTaskUrl = bundle.getString("FILTER_CASCADE_URL");
        mFilterListName = bundle.getString("FILTER_CASCADE_LISTNAME");
        mParms = (HashMap<String, String>) bundle.getSerializable("FILTER_CASCADE_PARMS");
        fullpath = bundle.getString("FILTER_FULL_PATH");
        mBundle = bundle;
        if (mAdapter != null) {
            mAdapter.setSelectPos(-1);
        }
    }

    @Override
    public View onCreateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.car_filter_sideslipbrand_sec_layout, null);
        // The icon is a 32dp square converted to pixels and reused as both width and height.
        imgWidth = DisplayUtil.dip2px(getContext(), 32);
        imgHeight = imgWidth;
        mListView = view.findViewById(R.id.listview);
        mBrandIcom = view.findViewById(R.id.icon);
        mTitle = view.findViewById(R.id.title);
        mRequestLoading = new RequestLoadingWeb(view, mAgainListener, null);
        // With no parent item the adapter starts with a null list.
        ArrayList<FilterItemBean> list = null;
        if (mFilterItemBean != null) {
            list = mFilterItemBean.getSubList();
        }
        mAdapter = new FilterSideslipBrandSecAdapter(getContext(), list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        bindView();
        return view;
    }

    @Override
    public void refresh(Bundle requestParams) {
        init(requestParams);
        bindView();
    }

    /**
     * With no parent item it returns early, leaving the header and list unchanged.
     */
    private void bindView() {
        if (mFilterItemBean == null) {
            return;
        }
        mTitle.setText(mFilterItemBean.getText());
        GlideUtils.loadImageViewSize(mBrandIcom.getContext(), UriUtil.parseUri(mFilterItemBean.getListIcon()).toString(),
                imgWidth, imgHeight, mBrandIcom);
        ArrayList<FilterItemBean> list = mFilterItemBean.getSubList();
        // No sub-list means the options come from the server. With no params in the bundle, the
        // parent's four fields become the whole request. Otherwise those fields are JSON-encoded
        // into a "filterParams" entry of the existing map.
        if (list == null) {//此时是单独筛选

            HashMap<String, String> parms = getParms();
            if (mParms == null) {
                mParms = parms;
            } else {
                mParms.put("filterParams", JsonUtils.hashMapToJson(parms));
            }

            requsetDate(mFilterTaskUrl, mFilterListName, mParms);

        } else {
            mAdapter.setFilterItemBeans(list);
            // pos starts at -1 and is increased before each check, so the first row is index 0.
            // Every selected row overwrites the highlight and scroll position, so if rows 2 and 5
            // are selected, row 5 wins.
            int pos = -1;
            for (FilterItemBean bean : list) {
                pos++;
                if (bean.isSelected()) {
                    mAdapter.setSelectPos(pos);
                    mListView.setSelection(pos);
                }
            }

        }

    }

    /**
     * Only reached from bindView after its null check, so mFilterItemBean is non-null here; any
     * field may still be null, which HashMap accepts.
     */
    private HashMap<String, String> getParms() {
        HashMap<String, String> filterParms = new HashMap<>();
        filterParms.put("filtercate", mFilterItemBean.getFiltercate());
        filterParms.put("cmcspid", mFilterItemBean.getCmcspid());
        filterParms.put("pk", mFilterItemBean.getId());
        filterParms.put("pv", mFilterItemBean.getValue());
        return filterParms;
    }

    //栈中少于两个controller时为最底层页面
    private boolean isBottomView() {
        return getControllerStack().getStackSize() < 2;
    }

    /**
     * Rows whose type is "title" do nothing. A row with id "-1" selects the parent item itself and
     * takes its parameters and text from mFilterItemBean. Any other row uses its own values.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WmdaAgent.onItemClick(parent, view, position, id);
        FilterItemBean subEntry = (FilterItemBean) mAdapter.getItem(position);
        if (subEntry == null) {
            return;
        }

        if ("title".equals(subEntry.getType())) {
            return;
        }

        Bundle b = new Bundle();

        HashMap<String, String> hashMap = new HashMap<>();
        String action = "";
        if (!TextUtils.isEmpty(subEntry.getAction())) {
            action = subEntry.getAction();
        }
        String result = "";
        // For the parent item, filtercate and cmcspid are added only when non-empty, while pk and
        // pv are always put.
        if ("-1".equals(subEntry.getId())) {
            if (!TextUtils.isEmpty(mFilterItemBean.getFiltercate())) {
                hashMap.put("filtercate", mFilterItemBean.getFiltercate());
            }
            if (!TextUtils.isEmpty(mFilterItemBean.getCmcspid())) {
                hashMap.put("cmcspid", mFilterItemBean.getCmcspid());
            }
            hashMap.put("pk", mFilterItemBean.getId());
            hashMap.put("pv", mFilterItemBean.getValue());
            result = mFilterItemBean.getText();
        } else {
            // An empty filtercate on the sub item falls back to the parent's, so the key is always
            // present on this path.
            if (!TextUtils.isEmpty(subEntry.getFiltercate())) {
                hashMap.put("filtercate", subEntry.getFiltercate());
            } else {
                hashMap.put("filtercate", mFilterItemBean.getFiltercate());
            }
            if (!TextUtils.isEmpty(subEntry.getCmcspid())) {
                hashMap.put("cmcspid", subEntry.getCmcspid());
            }
            hashMap.put("pk", subEntry.getId());
            hashMap.put("pv", subEntry.getValue());
            result = subEntry.getText();
        }


        // The receiver of the action reads the chosen text and parameters under these two keys.
        b.putString("FILTER_SELECT_TEXT", result);
        b.putSerializable("FILTER_SELECT_PARMS", hashMap);

        if (!"-1".equals(subEntry.getId())) {
            subEntry.getFiltercate();
        }

        // Alone or at the bottom, the page reports SELECT to its owner. Above another controller,
        // it hands the result back with SELECT_TO_PREVIOUS.
        if (isBottomView()) {
            navigate(Action.SELECT, b);
        } else {
            navigate(Action.SELECT_TO_PREVIOUS, b);
        }

    }

    /**
     * ControllerStack never consumes SELECT, so ViewController passes it on to its own outer
     * listener. SELECT_TO_PREVIOUS is delivered to the controller just under the top before
     * popTillControllerAndView pops every controller above the bottom one, this one included.
     * Other actions are ignored.
     */
    @Override
    public void navigate(String action, Bundle bundle) {
        if (Action.SELECT.equals(action)) {
            getOnControllerActionListener().onControllerAction(Action.SELECT, bundle);
        } else if (Action.SELECT_TO_PREVIOUS.equals(action)) {
            getOnControllerActionListener().onControllerAction(action, bundle);
            getControllerStack().popTillControllerAndView();
        }

    }

    /**
     * 开始请求
     */
    private void requsetDate(String url, String listName, HashMap<String, String> parms) {
        // Shows the loading state, adds the "action" key to the caller's map, and cancels any
        // earlier request. A response missing its filter or single-filter list is treated the same
        // as a failure.
        mRequestLoading.statuesToInLoading(getContext().getResources().getString(R.string.request_loading_info));
        parms.put("action", "getSingleFilterInfo");
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = CarHttp.getCarLine(parms, new IHttpListener<BaseListBean>() {

            @Override
            public void setResult(BaseListBean responseBean) {
                if (responseBean != null && responseBean.getFilter() != null && responseBean.getFilter().getSingleFilter() != null) {
                    mRequestLoading.statuesToNormal();
                    // On success the fetched list replaces the adapter's contents.
                    mAdapter.setFilterItemBeans(responseBean.getFilter().getSingleFilter());
                } else {
                    mRequestLoading.statuesToErrorGoneErrorView(getContext().getResources().getString(R.string.request_loading_fail));
                }
            }
            @Override
            public void setResultFail() {
                mRequestLoading.statuesToErrorGoneErrorView(getContext().getResources().getString(R.string.request_loading_fail));
            }
        });
    }

    /**
     * Cancels a pending request so its callback never touches the adapter or loading view after
     * the page is destroyed.
     */
    @Override
    public void onDestory() {
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();
    }
}
