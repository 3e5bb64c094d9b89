/*
 * Builds a two-level "more" filter panel: a main list of MoreListContentCtrl rows and a child list
 * that slides in from the right. Clicking a "list" row marks it and fills the child list with
 * NormalItemCtrl options. Clicking a child then writes the child's text into the marked row and
 * its value into params. Radio rows write into params directly through onSelected. The sure button
 * passes params to OnSureClickListener. params is shared by all these paths and is cleared each
 * time the view is created.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseRecyclerViewAdapter;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.ConditionItem;
import com.dortefen.guchejia.cydera.bean.FilterItemBean;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreListCtrl extends DCtrl<ConditionItem> implements BaseRecyclerViewAdapter.OnItemClickListener, MoreListContentCtrl.OnRadioSelectedListener {

	public interface OnSureClickListener{
		void onSure(HashMap<String,String>map);
	}

	/**
	 * Receives the collected parameters when the sure button is clicked.
	 */
	private OnSureClickListener mListener;

	public void setListener(OnSureClickListener listener){
		this.mListener = listener;
	}

	private RecyclerView moreList;
	private RecyclerView moreChildList;
	private View childLayout;
	private View inflate;
	private BaseRecyclerViewAdapter baseRecyclerViewAdapter;
	/**
	 * Holds the main list's row controllers. The list is replaced each time the view is created.
	 */
	private ArrayList<DCtrl> dCtrls;
	private View tv_filter_sure;

	@Override
	public View onCreateView(Context context, ViewGroup parent) {
		// The panel, its two lists and their adapters are built once and reused by later
		// createView calls. Only the rows are rebuilt.
		if (inflate == null) {
			inflate = LayoutInflater.from(context).inflate(R.layout.view_more_list_layout, parent, false);
			childLayout = inflate.findViewById(R.id.ll_filter_value_list);
			tv_filter_sure = inflate.findViewById(R.id.tv_filter_sure);
			tv_filter_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					WmdaAgent.onViewClick(view);
					if(mListener != null){
						// The listener receives the live params map itself, not a snapshot of it.
						mListener.onSure(params);
					}
				}
			});

			moreList = inflate.findViewById(R.id.rv_filter_more);
			moreList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
			moreChildList = inflate.findViewById(R.id.rv_filter_more_child_list);
			moreChildList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
			baseRecyclerViewAdapter = new BaseRecyclerViewAdapter();
			baseRecyclerViewAdapter.bindToRecyclerView(moreList);
			baseRecyclerViewAdapter.setOnItemClickListener(this);

			childAdapter = new BaseRecyclerViewAdapter();
            childAdapter.bindToRecyclerView(moreChildList);
            childAdapter.setOnItemClickListener(this);
		}
		// Every createView hides the child panel and drops earlier selections, so each opening
		// starts empty.
		dismiss();
		params.clear();
		if (getData() != null) {
			dCtrls = new ArrayList<>();
			for (Object o : getData().getViewItemList()) {
				// A null result from the factory is skipped, and that item gets no row.
				MoreListContentCtrl normalItemCtrl = (MoreListContentCtrl) ControllerFactory.createCtrl("moreItem");
				if(normalItemCtrl != null){
					normalItemCtrl.setListener(this);
					normalItemCtrl.attachBean(((JSONObject) o).toJavaObject(FilterItemBean.class));
					dCtrls.add(normalItemCtrl);
				}
			}
			baseRecyclerViewAdapter.setNewData(dCtrls);
		}
		return inflate;
	}



	private BaseRecyclerViewAdapter childAdapter;
	/**
	 * Maps each row's id to the value chosen for it. onSelected removes a key when "-1" is chosen.
	 */
	HashMap<String, String> params = new HashMap<>();
	@Override
	public void onItemClick(BaseRecyclerViewAdapter baseRecyclerViewAdapter, View view, int pos) {
		List ctrls = baseRecyclerViewAdapter.getCtrls();
		if(baseRecyclerViewAdapter == childAdapter){
			handlerChildEvent((NormalItemCtrl)ctrls.get(pos));
		}
		if(baseRecyclerViewAdapter == this.baseRecyclerViewAdapter){
			MoreListContentCtrl ctrl = (MoreListContentCtrl) ctrls.get(pos);
			// All rows are cleared first, and only a "list" row is then marked. At most one row is
			// ever marked. Clicking a radio row leaves no row marked, so a later child click
			// updates nothing.
			for (Object dCtrl : ctrls) {
				((MoreListContentCtrl)dCtrl).setSelected(false);
			}
			if("list".equals(ctrl.getData().getViewItemType())){
				ctrl.setSelected(true);
			}
			handlerListEvent(ctrl);
		}
	}

	/**
	 * A radio row shows its options inline, so the child panel is hidden. Any other row's items
	 * become NormalItemCtrl children, and the panel is then shown.
	 */
	private void handlerListEvent(MoreListContentCtrl ctrl) {
		FilterItemBean data = ctrl.getData();
		if("radiogroup".equals(data.getViewItemType()))
			this.dismiss();
		else{
			ArrayList<DCtrl> dCtrlArrayList = new ArrayList<>();
			for (Object o : ctrl.getData().getViewItemList()) {
				NormalItemCtrl normalItemCtrl = new NormalItemCtrl();
				normalItemCtrl.attachBean(((JSONObject) o).toJavaObject(FilterItemBean.class));
				dCtrlArrayList.add(normalItemCtrl);
			}
			childAdapter.setNewData(dCtrlArrayList);
			this.show();
		}
	}

	/**
	 * Applies the picked child to the marked row: the mark is cleared, the row shows the child's
	 * text, and its value is recorded under the row's id. The panel closes afterwards.
	 */
	private void handlerChildEvent(NormalItemCtrl normalItemCtrl) {
		FilterItemBean data = normalItemCtrl.getData();
		for (DCtrl dCtrl : (List<DCtrl>) baseRecyclerViewAdapter.getCtrls()) {
			MoreListContentCtrl moreListContentCtrl = (MoreListContentCtrl) dCtrl;
			if(moreListContentCtrl.isSelected()){
				moreListContentCtrl.setSelected(false);
				moreListContentCtrl.setSelectDate(data);
				onSelected(moreListContentCtrl.getData().getId(), data.getValue());
			}
		}
		dismiss();
	}

	@Override
	protected void onBindView(View convertView, BaseViewHolder holder) {
	}

	private TranslateAnimation animation;
	/**
	 * Sets the child list to half the screen width, so a 1080 px screen gives 540 px. The slide-in
	 * runs only when the panel is not already showing. It moves the panel from x = screen width to
	 * 0 over 200 ms, and the animation is created once and reused.
	 */
	public void show()  {
		ViewGroup.LayoutParams layoutParams = moreChildList.getLayoutParams();
		Context context = childLayout.getContext();
		int screenWidth = DisplayUtil.getScreenWidth(context);
		layoutParams.width = screenWidth/2;
		moreChildList.setLayoutParams(layoutParams);
		if(!childLayout.isShown()){
			childLayout.setVisibility(View.VISIBLE);
			if(animation == null){
				// slide in from the right edge of the screen
				animation = new TranslateAnimation(DisplayUtil.getScreenWidth(context), 0, 0, 0);
                animation.setDuration(200);
            }
            childLayout.startAnimation(animation);
        }
    }

    /**
     * INVISIBLE keeps the panel's space in the layout. The null check lets dismiss be called
     * before the view exists.
     */
    public void dismiss (){
        if(childLayout != null){
            childLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSelected(String key, String value) {
        // "-1" clears the filter for the key. Any other value replaces what was stored for it.
        if("-1".equals(value)){
            params.remove(key);
        }else{
            params.put(key, value);
        }
    }
}
