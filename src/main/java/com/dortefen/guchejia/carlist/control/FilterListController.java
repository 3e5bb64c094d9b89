/*
 * Shows the first level of a filter dropdown. The constructor unpacks a filter group plus logging
 * and button state from a Bundle, and onCreateView reshapes the group's children by type into the
 * rows the adapter draws. Every click ends in doItemClick. A multi-select entry pushes a
 * FilterRangeController; a parent entry forwards a bundle to the next cascade level, reusing that
 * controller if it is already on the stack; a leaf builds selection parameters and reports
 * "select" to the action listener. onShow opens the first child that is a parent and has a
 * non-null sub list, so the next level is expanded on display.
 */
package com.dortefen.guchejia.carlist.control;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.adapter.FilterListAdapter;
import com.dortefen.guchejia.carlist.adapter.FilterListCascadeController;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.control.base.SubViewController;
import com.dortefen.guchejia.carlist.control.base.ViewController;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterListController extends SubViewController implements AdapterView.OnItemClickListener,View.OnClickListener{
	private static final String TAG = "FilterListController";
	private FilterItemBean mFilterItemBean;
	private FilterListAdapter mFilterListAdapter;
	
	/**
	 * The original arguments; each forwarded bundle starts as a copy of them, so the next level
	 * receives the same keys before specific ones are overridden.
	 */
	private Bundle mBundle;

	
	private String mFilterLogListName;
	
	private String logFullPath;
	
	/**
	 * When true, leaf selections send FILTER_LOG_SAVE_ORDER instead of the button position and
	 * select text.
	 */
	private boolean logIdSort;
	private String logTabKey;
	
	/**
	 * Index of the filter button that opened this list, passed to the range controller and put
	 * into forwarded and selected bundles.
	 */
	private int onClickBtnPos;
	private String mSource;
	
	
	public FilterListController(ViewController viewController, Bundle bundle) {
		super(viewController);
		// FILTER_LIST_BEAN is the group shown here; every later lookup by position indexes this
		// group's own sub list.
		mFilterItemBean = (FilterItemBean) bundle.getSerializable("FILTER_LIST_BEAN");
		mFilterLogListName = bundle.getString("FILTER_LOG_LISTNAME");
		mBundle = bundle;
		logFullPath = bundle.getString("FILTER_FULL_PATH");
		logIdSort = bundle.getBoolean("FILTER_LOG_SORT");
		logTabKey = bundle.getString("FILTER_LOG_TAB_KEY");		
		
		onClickBtnPos = bundle.getInt("FILTER_BTN_POS");
		mSource = bundle.getString("nsource_flag");
	}

	@Override
	public View onCreateView() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tradeline_filter_listview, null);
		View layout=view.findViewById(R.id.filter_layout);
		layout.setBackgroundColor(getContext().getResources().getColor(R.color.tradeline_filter_list_item_bg));
		ListView filterList = (ListView) view.findViewById(R.id.filter_list);
		ArrayList<FilterItemBean> filterItemBeans = null;
        // The type decides the rows: jiage becomes a price grid row plus slider rows, leixing
        // becomes one category grid row, baozhang shows the group itself as a single row, and any
        // other type shows the children unchanged. For the first three, row positions no longer
        // match sub-list indices.
        if ("jiage".equals(mFilterItemBean.getType())) {
            filterItemBeans = pareserPriceSubList(mFilterItemBean.getSubList());
        } else if ("leixing".equals(mFilterItemBean.getType())) {
            filterItemBeans = pareserCategorySubList(mFilterItemBean.getSubList());
        } else if ("baozhang".equals(mFilterItemBean.getType())) {
            filterItemBeans = pareserGuaranteeSubList(mFilterItemBean);
        } else {
            filterItemBeans = mFilterItemBean.getSubList();
        }
        mFilterListAdapter = new FilterListAdapter(getContext(), filterItemBeans,FilterListAdapter.FILTER_LEVEL_FRIST);
		mFilterListAdapter.setParentFilterItemBeans(mFilterItemBean);
		// The adapter can build its own selection bundle, which is passed on unchanged as a
		// "select".
		mFilterListAdapter.setFilterSelectListener(new FilterListAdapter.FilterSelectListener() {
			@Override
			public void click(Bundle filterBundle) {
				navigate("select", filterBundle);
			}
		});
		
		 // The grid listeners map the grid position to the clicked item's index in
		 // mFilterItemBean's own sub list, which is where doItemClick looks it up.
		 final ArrayList<FilterItemBean> finalSubList = filterItemBeans;
		 mFilterListAdapter.setCategoryGridClickListener(new FilterListAdapter.CategoryGridClickListener() {
			 @Override
			 public void click(int pos) {
				 ArrayList<FilterItemBean> subList = null;
				 if (finalSubList != null) {
					subList = finalSubList.get(0).getSubList();
				 }
				 doItemClick(mFilterItemBean.getSubList().indexOf(subList.get(pos)));
			 }
		 });
		 
	 	mFilterListAdapter.setGridPriceItemClickListener(new FilterListAdapter.GridPriceClickListener() {
			@Override
			public void click(int pos) {
				ArrayList<FilterItemBean> subList = null;
				if (finalSubList != null) {
					subList = finalSubList.get(0).getSubList();
				}
				doItemClick(mFilterItemBean.getSubList().indexOf(subList.get(pos)));
			}
		});
		filterList.setAdapter(mFilterListAdapter);
		filterList.setOnItemClickListener(this);
		
		// setSelectPos is called once for each preselected row in list order, so when several rows
		// are selected the last one gets the final call.
		if (filterItemBeans != null) {
			for (int i=0; i < filterItemBeans.size(); i++) {
				FilterItemBean filterItemBean = filterItemBeans.get(i);
				if (filterItemBean.isSelected()) {//是否有默认条件
					mFilterListAdapter.setSelectPos(i);
				}
			}
		}
		return view;
	}
	
	/**
	 * 二手车的车型
	 * 变成网格样式展示
	 * @param items
	 * @return
	 */
	private ArrayList<FilterItemBean> pareserCategorySubList(ArrayList<FilterItemBean> items) {
		// Keeps the non-null children that have no action and wraps them in one synthetic
		// non-parent item of type categorygrid, giving the list a single row that the adapter
		// draws as a grid. Example: children [A, B with action, C] give one row whose sub list is
		// [A, C]; a null or empty input still gives one row, with an empty sub list.
		ArrayList<FilterItemBean> itemList = new ArrayList<FilterItemBean>();
		
		ArrayList<FilterItemBean> subList = new ArrayList<FilterItemBean>();
		FilterItemBean parentFilterItem = new FilterItemBean();
		
		if (items != null && items.size() > 0) {
			for (FilterItemBean item : items) {
				if (item != null && TextUtils.isEmpty(item.getAction()))
					subList.add(item);
			}
		}
		parentFilterItem.setSubList(subList);
		parentFilterItem.setType("categorygrid");
		parentFilterItem.setParent(false);
		itemList.add(0, parentFilterItem);
		
		return itemList;
	}
	
	private ArrayList<FilterItemBean> pareserGuaranteeSubList(FilterItemBean items) {
		ArrayList<FilterItemBean> itemList = new ArrayList<FilterItemBean>();
		
		// The guarantee group is handed to the adapter whole, as the only row.
		itemList.add(0, items);
		
		return itemList;
	}
	
	
	
	/**
	 * 价格的网格和价格范围展示list分开
	 * @param subList
	 * @return
	 */
	private ArrayList<FilterItemBean> pareserPriceSubList(ArrayList<FilterItemBean> subList) {
		// Collects every gridprice child into a synthetic non-parent gridprice row at index 0,
		// then inserts each bubbleslider child at index 1. Because each insert goes to index 1,
		// several sliders come out reversed: S1, S2 give [grid, S2, S1]. Children of other types
		// are not shown, and subList must be non-null.
		ArrayList<FilterItemBean> newSubList = new ArrayList<FilterItemBean>();
		
		ArrayList<FilterItemBean> gridPriceSubList = new ArrayList<FilterItemBean>();
		for (int i=0; i < subList.size(); i++) {
			if ("gridprice".equals(subList.get(i).getType()))
				gridPriceSubList.add(subList.get(i));
		}
		
		FilterItemBean gridPriceFilterItemBean = new FilterItemBean();
		gridPriceFilterItemBean.setSubList(gridPriceSubList);
		gridPriceFilterItemBean.setType("gridprice");
		gridPriceFilterItemBean.setParent(false);
		newSubList.add(0, gridPriceFilterItemBean);
		
		for (int i=0; i < subList.size(); i++) {
			if ("bubbleslider".equals(subList.get(i).getType()))
				newSubList.add(1, subList.get(i));
		}
		return newSubList;
	}
	
	/**
	 * 是否有子层级
	 */
	private boolean filterHasChild() {
		// Returns true when any child is a parent, meaning it opens another level; a null or empty
		// sub list gives false.
		ArrayList<FilterItemBean> subList = mFilterItemBean.getSubList();
		if (subList == null || subList.size() == 0) {
			return false;
		}
		
		for (FilterItemBean filterItemBean : subList) {
			if (filterItemBean.isParent()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean onControllerAction(String action, Bundle bundle) {//实现父类的
		return super.onControllerAction(action, bundle);
	}
	
	@Override
	public void navigate(String direction, Bundle bundle) {
		// "forward" refreshes the controller that already follows this one on the stack, or pushes
		// a new FilterListCascadeController if there is none; "select" hands the bundle to the
		// action listener. Any other direction does nothing.
		if ("forward".equals(direction)) {//正向操作
			if (getControllerStack().hasNextController(this)) {
				getControllerStack().refreshNextController(bundle, this);
			} else {
				FilterListCascadeController listCascadeController = new FilterListCascadeController(mViewController,bundle);
				getControllerStack().pushController(listCascadeController, true, false);
			}
		} else if ("select".equals(direction)) {
			getOnControllerActionListener().onControllerAction("select", bundle);
		}
	}
	
	@Override
	public boolean onBack() {
		return getOnControllerActionListener().onControllerAction("back", null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WmdaAgent.onItemClick(parent, view, position, id);
        doItemClick(position);
	}
	
	
	private void doItemClick(final int position) {
		 Log.d(TAG, "onItemClick:" + position);
	        if (mFilterItemBean == null) {
	            return;
	        }

	        // position must be an index into the group's sub list, not an adapter row; list clicks
	        // pass it through directly and the grid listeners translate to it.
	        final FilterItemBean filterItemBean = mFilterItemBean.getSubList().get(position);
	        if (filterItemBean == null) {
	            return;
	        }

	        Bundle bundle = new Bundle();
	        if ("-1000".equals(filterItemBean.getId())) {//多选
				FilterItemBean rangeItemBean = filterItemBean.clone();
				//有上级的id才能确认由哪个分组发起的多选请求
				rangeItemBean.setId(mFilterItemBean.getId());
				FilterRangeController filterRangeController = new FilterRangeController(getContext(), mViewController, rangeItemBean, onClickBtnPos);
	            getControllerStack().pushController(filterRangeController, true, true);
	        } else if (filterItemBean.isParent()) {
	        	mFilterListAdapter.setSelectPos(position);//点击之后的样式
	            // The forwarded bundle starts from the original arguments, then overrides the bean
	            // with the clicked child and restores button position, path and tab key.
	            bundle.putAll(mBundle);
	            bundle.putInt("FILTER_BTN_POS", onClickBtnPos);
	            bundle.putSerializable("FILTER_LIST_BEAN", filterItemBean);
	            bundle.putString("FILTER_FULL_PATH", logFullPath);
	            bundle.putString("FILTER_LOG_TAB_KEY", logTabKey);
	            navigate("forward", bundle);
	        } else {//点击到底一层的时候调用
	            String filterSelectText = null;
	            String actionType = "";
	            
	            HashMap<String, String> filterSelectParms = new HashMap<String, String>();
	            
	            // If neither the group nor the item has a filtercate, the key is the group id and
	            // the value is the item's value, or "" when empty. Otherwise filtercate is sent,
	            // with cmcspid only when the item has one; an item with id -1 sends both as empty
	            // strings.
	            if (TextUtils.isEmpty(mFilterItemBean.getFiltercate()) && TextUtils.isEmpty(filterItemBean.getFiltercate())) {
		            filterSelectParms.put(mFilterItemBean.getId(), TextUtils.isEmpty(filterItemBean.getValue()) ? "" : filterItemBean.getValue());
	            } else {
	            	if ("-1".equals(filterItemBean.getId())) {
	            		filterSelectParms.put("filtercate", "");
	            		filterSelectParms.put("cmcspid", "");
	            	} else {
	        			filterSelectParms.put("filtercate", filterItemBean.getFiltercate());
	        			if (!TextUtils.isEmpty(filterItemBean.getCmcspid())) {
	        				filterSelectParms.put("cmcspid", filterItemBean.getCmcspid());
	        			}
	            	}
	            }
	            
	            filterSelectText = "-1".equals(filterItemBean.getId())  ? "" : filterItemBean.getText();
	            
	            // An item action replaces the parameters: the map is cleared and the action
	            // travels as FILTER_SELECT_ACTION. Without one, the action is sent as "".
	            if (!TextUtils.isEmpty(filterItemBean.getAction())) {
	            	actionType = filterItemBean.getAction();
	            	//清空之前存储的参数
	            	filterSelectParms.clear();
	            }

		        bundle.putString("FILTER_SELECT_ACTION", actionType);
		        bundle.putBoolean("FILTER_LOG_SORT", logIdSort);
		        // In sort mode only the save-order flag is added, so the button position and
		        // select text are left out of the bundle.
		        if(logIdSort){
		        	String pageParam =  filterItemBean.getText();
		        	pageParam = TextUtils.isEmpty(logFullPath) ? pageParam : pageParam;
			        bundle.putSerializable("FILTER_LOG_SAVE_ORDER", true);
		        }else{
		            bundle.putInt("FILTER_BTN_POS", onClickBtnPos);
		            bundle.putString("FILTER_SELECT_TEXT", filterSelectText);
		        }
		        // The parameter map is always attached, even when it has been cleared to empty.
		        bundle.putSerializable("FILTER_SELECT_PARMS", filterSelectParms);
	            navigate("select", bundle);
	        }
    }

	@Override
	public void onShow() {
		// Highlights the first child that is a parent with a non-null sub list and forwards to it.
		// The log name joins list name, group text and child text with "+". The break means only
		// one level is opened per show, and nothing opens if no child matches.
		ArrayList<FilterItemBean> subList = mFilterItemBean.getSubList();
		if (subList == null) {
			return;
		}
		
		int i = -1;//序数
		for (FilterItemBean filterItemBean: subList) {
			i++;
			ArrayList<FilterItemBean> filterItemBeans = filterItemBean.getSubList();
			if (filterItemBeans != null && filterItemBean.isParent()) {
				mFilterListAdapter.setSelectPos(i);
                Bundle bundle = new Bundle();
                bundle.putAll(mBundle);
                bundle.putSerializable("FILTER_LIST_BEAN", filterItemBean);
                bundle.putString("FILTER_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME", mFilterLogListName + "+" + mFilterItemBean.getText() + "+" + filterItemBean.getText());
                bundle.putString("FILTER_FULL_PATH", logFullPath);
                bundle.putString("FILTER_LOG_TAB_KEY", logTabKey);
                navigate("forward", bundle);
                
                break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only reports the click to WmdaAgent.
		WmdaAgent.onViewClick(v);
	}
}
