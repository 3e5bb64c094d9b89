/*
 * Shows the second level of a cascade: the children of the FILTER_LIST_BEAN group, loaded over
 * HTTP when the group has none yet, using the URL, list name and parameters from the bundle. A row
 * click marks only that child as selected on a clone of the group and reports it through
 * "select_to_previous" before popping the stack. refresh replaces all state from a new bundle and
 * reruns onShow. onDestory sends the same action again and disposes any request still running.
 */
package com.dortefen.guchejia.carlist.control;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.adapter.FilterListAdapter;
import com.dortefen.guchejia.carlist.bean.BaseListBean;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.control.base.SubViewController;
import com.dortefen.guchejia.carlist.control.base.ViewController;
import com.dortefen.guchejia.carlist.http.IHttpListener;
import com.dortefen.guchejia.carlist.utils.JsonUtils;
import com.dortefen.guchejia.carlist.view.RequestLoadingWeb;
import com.dortefen.guchejia.net.http.CarHttp;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterMoreCascadeController extends SubViewController implements AdapterView.OnItemClickListener{
	private FilterItemBean mFilterItemBean;
	
	private RequestLoadingWeb mRequestLoading;
	
	private ListView mListView;
	
	private FilterListAdapter mFilterListAdapter;

	/**
	 * The bundle kept from init; onItemClick writes FILTER_SELECT_BEAN into it, so the bundle
	 * onDestory sends carries the last selection too.
	 */
	private Bundle bundle;
	
	private String mFilterTaskUrl;
	private String mFilterListName;
	/**
	 * Request parameters, changed in place by onShow and by every request: "key" is removed and
	 * "action" is set.
	 */
	private HashMap<String, String> mParms;
	
	private Disposable mDisposable;
	
	public FilterMoreCascadeController(ViewController viewController,Bundle bundle) {
		super(viewController);
		init(bundle);
	}
	
	/**
	 * Also called by refresh, so each field is replaced by the new bundle's values.
	 */
	private void init(Bundle bundle) {
		mFilterItemBean = (FilterItemBean) bundle.getSerializable("FILTER_LIST_BEAN");
		mFilterTaskUrl = bundle.getString("FILTER_CASCADE_URL");
		mFilterListName = bundle.getString("FILTER_CASCADE_LISTNAME");
		mParms = (HashMap<String, String>) bundle.getSerializable("FILTER_CASCADE_PARMS");
		this.bundle = bundle;
	}
	
	@Override
	public View onCreateView() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tradeline_filter_listview, null);
		
		// Manages the loading and error states; its retry listener reruns the request with the
		// current URL, name and parameters.
		mRequestLoading = new RequestLoadingWeb(view, mAgainListener, null);
		
		mListView = (ListView) view.findViewById(R.id.filter_list);
		
		ArrayList<FilterItemBean> filterItemBeans = mFilterItemBean.getSubList();
        mFilterListAdapter = new FilterListAdapter(getContext(), filterItemBeans,FilterListAdapter.FILTER_LEVEL_SECOND);
		mListView.setAdapter(mFilterListAdapter);
		mListView.setOnItemClickListener(this);
		
		View filterDiv = view.findViewById(R.id.filter_div);
        filterDiv.setVisibility(View.VISIBLE);
        
        if (filterItemBeans != null) {
			for (int i=0; i < filterItemBeans.size(); i++) {
				FilterItemBean filterItemBean = filterItemBeans.get(i);
				if (filterItemBean.isSelected()) {
					mFilterListAdapter.setSelectPos(i);
				}
			}
		}
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WmdaAgent.onItemClick(parent, view, position, id);
        // Clears every child's selected flag on the clone, then sets it on the clicked position,
        // so only one child is marked selected in the bean sent back.
        FilterItemBean newFilterItemBean = mFilterItemBean.clone();
        if (newFilterItemBean.getSubList() == null) {
            return;
        }
        //先清除所有选中状态
        for (FilterItemBean filterItemBean : newFilterItemBean.getSubList()) {
            filterItemBean.setSelected(false);
        }

        FilterItemBean selectedItemBean = newFilterItemBean.getSubList().get(position);
        selectedItemBean.setSelected(true);

        bundle.putSerializable("FILTER_SELECT_BEAN", newFilterItemBean);

        navigate("select_to_previous", bundle);
	}
	
    @Override
    public void navigate(String direction, Bundle bundle) {
        // The listener gets the selection before the stack is popped; any other direction is
        // ignored.
        if ("select_to_previous".equals(direction)){
            getOnControllerActionListener().onControllerAction(direction, bundle);
            getControllerStack().popTillControllerAndView();
        }
    }
	
    @Override
	public boolean onBack() {
		return getOnControllerActionListener().onControllerAction("back", null);
	}
    
    
	@Override
	public void refresh(Bundle bundle) {
		init(bundle);
		onShow();
	}
    
	
	private View.OnClickListener mAgainListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
            WmdaAgent.onViewClick(view);
			executeRequestMarkerTasFormMorek(mFilterTaskUrl, mFilterListName, mParms);
		}
	};
	
	
	/**
	 * 获取parms参数
	 * @return
	 */
	private HashMap<String, String> getParms() {
		// Builds a one-entry map keyed by the bundle's extra_param, holding the group's value;
		// extra_param "x" with value "5" gives {x=5}.
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put(bundle.getString("extra_param"), mFilterItemBean.getValue());
		return parms;
	}

	@Override
	public void onShow() {
		// With no children yet, the new map becomes the request parameters, or is added
		// JSON-encoded under filterParams when parameters exist, and the request runs instead of
		// filling the list. Otherwise each selected row is highlighted and scrolled to.
		ArrayList<FilterItemBean> subList = mFilterItemBean.getSubList();
		if (subList == null) {
			HashMap<String, String> parms = getParms();
			if (mParms == null) {
				mParms = parms;
			} else {
				mParms.put("filterParams", JsonUtils.hashMapToJson(parms));
			}
			executeRequestMarkerTasFormMorek(mFilterTaskUrl, mFilterListName, mParms);
			return;
		}
		
		mFilterListAdapter.setFilterItemBeans(subList);
		
		int i = -1;
		for (FilterItemBean filterItemBean: subList) {
			i++;
			if (filterItemBean.isSelected()) {
				mFilterListAdapter.setSelectPos(i);
				mListView.setSelection(i);
			}
		}
	}

    /**
     * params must be non-null because it is changed in place. On success, the result's
     * single-filter list is stored in the group and in the adapter and row 0 is highlighted. On
     * failure an error view is shown from which the retry listener can rerun the request.
     */
    private void executeRequestMarkerTasFormMorek(String requestUrl, String listName, final HashMap<String, String> params) {
        FilterMoreCascadeController.this.mRequestLoading
                .statuesToInLoading(getContext().getResources().getString(R.string.request_loading_info));

        if (params.containsKey("key")) {
            params.remove("key");
        }
        params.put("action", "getSingleFilterInfo");

        mDisposable = CarHttp.getCarLine(params, new IHttpListener<BaseListBean>() {
            @Override
            public void setResult(BaseListBean result) {
                mRequestLoading.statuesToNormal();
                mFilterItemBean.setSubList(result.getFilter().getSingleFilter());
                mFilterListAdapter.setFilterItemBeans(result.getFilter().getSingleFilter());
                mFilterListAdapter.setSelectPos(0);
            }
            @Override
            public void setResultFail() {
                mRequestLoading.statuesToErrorGoneErrorView(getContext().getResources().getString(R.string.request_loading_fail));
            }
        });
    }

    private void cancelTasks() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
	
    @Override
    public void onDestory() {
        getOnControllerActionListener().onControllerAction("select_to_previous", bundle);
        cancelTasks();
        super.onDestory();
    }
	
}
