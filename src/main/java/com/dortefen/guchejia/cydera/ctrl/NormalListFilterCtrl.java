/*
 * Builds a single-level filter list. Each item gets a controller from ControllerFactory, chosen by
 * the item's type. A click on a NormalItemCtrl row, or a custom price confirmation, becomes a
 * parameter map that is sent to OnChildClickListener. Two key schemes are used. When the condition
 * has a list name, the map holds "cmcspid" and "filtercate". Otherwise it maps the condition's
 * viewItemId to the chosen value. An item id of "-1" marks a reset.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseRecyclerViewAdapter;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.ai.tensor.utils.StringUtil;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.ConditionItem;
import com.dortefen.guchejia.cydera.bean.FilterItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NormalListFilterCtrl extends DCtrl<ConditionItem> implements BaseRecyclerViewAdapter.OnItemClickListener {

	public interface OnChildClickListener{
	    void onNormalItemClick(HashMap<String,String> params);
    }

	private OnChildClickListener listener;
    private View inflate;
	private RecyclerView recyclerView;
	private BaseRecyclerViewAdapter baseRecyclerViewAdapter;

	@Override
	public View onCreateView(Context context, ViewGroup parent) {
		// The view, list and adapter are built once. Later calls reuse them and only reload the
		// rows.
		if (inflate == null) {
			inflate = View.inflate(context, R.layout.view_normal_list_layout, null);

			recyclerView = inflate.findViewById(R.id.rv_filter_normal);
			recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
			baseRecyclerViewAdapter = new BaseRecyclerViewAdapter();
			baseRecyclerViewAdapter.bindToRecyclerView(recyclerView);
			baseRecyclerViewAdapter.setOnItemClickListener(this);
		}
		if(getData() != null){
	    	fullData(getData());
		}

		return inflate;
	}

	/**
	 * A null or empty item list leaves the adapter's current rows untouched. Otherwise every row
	 * is rebuilt.
	 */
	private void fullData(ConditionItem data) {
        JSONArray viewItemList = data.getViewItemList();
        if(viewItemList == null || viewItemList.size() == 0);
        else{
            List<FilterItemBean> filterItemBeans = viewItemList.toJavaList(FilterItemBean.class);
            ArrayList<DCtrl> dCtrls = new ArrayList<>();
            for (FilterItemBean filterItemBean : filterItemBeans) {
                DCtrl ctrl = ControllerFactory.createCtrl(filterItemBean.getType());
                // Custom price items report through their own listener instead of onItemClick.
                if(ctrl instanceof CustomPriceItemCtrl){
                    ((CustomPriceItemCtrl) ctrl).setListener(new CustomPriceItemCtrl.OnChildEventListener() {
                        @Override
                        public void onChildFocused() {
                            // When the custom price field gains focus, the list is scrolled back
                            // to the top item.
                            recyclerView.scrollToPosition(0);
                            ((LinearLayoutManager)recyclerView.getLayoutManager())
                                    .scrollToPositionWithOffset(0,0);
                        }

                        @Override
                        public void onSureClick(String key, String listName, String cmcspid, String lowPrice) {
                            HashMap<String, String> perm = new HashMap<>();
                            if(!StringUtil.isEmpty(getData().getListName())) {
                                perm.put("cmcspid", "-1".equals(key) ? "0" : cmcspid);
                                perm.put("filtercate", "-1".equals(key) ? getData().getListName() : listName);
                            }else
                                perm.put(getData().getViewItemId(), "-1".equals(key) ? "" : lowPrice);
                            listener.onNormalItemClick(perm);
                        }
                    });
                }
                // The bean is attached after any listener is set, before the adapter shows the
                // row.
                ctrl.attachBean(filterItemBean);
                dCtrls.add(ctrl);
            }
            baseRecyclerViewAdapter.setNewData(dCtrls);
        }
    }

	@Override
	protected void onBindView(View convertView, BaseViewHolder holder) {

    }

	public OnChildClickListener getListener() {
		return listener;
	}

	public void setListener(OnChildClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(final BaseRecyclerViewAdapter baseRecyclerViewAdapter, View view, int pos) {
		// Nothing happens without a listener. Only NormalItemCtrl rows produce parameters here.
		final DCtrl dCtrl = (DCtrl) baseRecyclerViewAdapter.getCtrls().get(pos);
		if(listener == null)
			return;
		if(dCtrl instanceof NormalItemCtrl){
			NormalItemCtrl normalItemCtrl = (NormalItemCtrl) baseRecyclerViewAdapter.getCtrls().get(pos);
            HashMap<String, String> perm = new HashMap<>();
            String key = normalItemCtrl.getData().getId();
            String filtername = normalItemCtrl.getData().getListName();
			// With a list name, a "-1" id sends empty strings for both "cmcspid" and "filtercate".
			// For example, id "3" sends the item's cmcspid and its list name.
			if(!StringUtil.isEmpty(getData().getListName())) {
		        perm.put("cmcspid", "-1".equals(key) ? "" : normalItemCtrl.getData().getCmcspid());
                perm.put("filtercate", "-1".equals(key) ? "" : filtername);
		    }else
                perm.put(getData().getViewItemId(), "-1".equals(key) ? "" : normalItemCtrl.getData().getValue());
		    listener.onNormalItemClick(perm);
		}
	}
}
