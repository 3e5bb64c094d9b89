/*
 * Shows one filter category as a brand-style list: an optional header with a paged grid of logo
 * items, an alphabetical list of the category's items, and a side letter bar that jumps to the
 * first item of a letter. Clicking an item either opens a deeper level or finishes the choice.
 * Items with children push a FilterListCascadeController beside this list, an item with id "-1000"
 * pushes a FilterRangeController, and any other item builds the selection parameters and sends
 * "select" up to the owning controller. onShow restores the selected row and reopens the first
 * item that has its own sub-list.
 */
package com.dortefen.guchejia.carlist.control;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.adapter.FilterIndexIconListAdapter;
import com.dortefen.guchejia.carlist.adapter.FilterListCascadeController;
import com.dortefen.guchejia.carlist.adapter.FilterLogoPagerAdapter;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.control.base.SubViewController;
import com.dortefen.guchejia.carlist.control.base.ViewController;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.carlist.view.CityLetterListView;
import com.dortefen.guchejia.carlist.view.SiftListView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterIndexIconController extends SubViewController implements View.OnClickListener,AdapterView.OnItemClickListener{

	private final static String TAG = "FilterIndexIconController";
	private FilterIndexIconListAdapter mFilterListAdapter;
	private FilterItemBean mFilterItemBean;

	private FilterListCascadeController cascadeController;

	private CityLetterListView mLetterView;

	private HashMap<String, Integer> mAlphaIndexer;

	private SiftListView mSiftListView;
	private String mFilterLogListName;
	/**
	 * Holds the page shown in the logo pager, kept current by the page listener; onItemClick uses
	 * it to turn a position inside a page into an index of the whole sub-list.
	 */
	private int mPageViewIndex;

	/**
	 * Holds the position of the filter button that opened the panel; it is copied into every
	 * result bundle as FILTER_BTN_POS.
	 */
	private int onClickBtnPos;
	private Bundle mBundle;

	/**
	 * Keeps the whole bundle so its entries can be copied into the bundles sent to deeper levels.
	 */
	public FilterIndexIconController(ViewController mMainViewController,
			Bundle bundle) {
		super(mMainViewController);
		mFilterItemBean = (FilterItemBean)bundle.getSerializable("FILTER_LIST_BEAN");
		mFilterLogListName = bundle.getString("FILTER_LOG_LISTNAME");
		mBundle = bundle;
		onClickBtnPos = bundle.getInt("FILTER_BTN_POS");
	}

	@Override
	public View onCreateView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		View mContentView = inflater.inflate(R.layout.tradeline_filter_listview, null);
		mSiftListView = (SiftListView)mContentView.findViewById(R.id.filter_list);
		mSiftListView.setInterceptTouchEvent();
		mSiftListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A touch scroll while the stack holds exactly two controllers hides the row arrow
				// and sends "back", closing the level pushed beside this list.
				if (SCROLL_STATE_TOUCH_SCROLL == scrollState && getControllerStack().getStackSize() == 2) {
					mFilterListAdapter.hideArrow();
					onBack();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		View mLogoView = LayoutInflater.from(getContext()).inflate(R.layout.sift_logo_layout, null);
		TextView mTitle = (TextView) mLogoView.findViewById(R.id.wb_sift_logo);
		mTitle.setBackgroundColor(getContext().getResources().getColor(
				R.color.pingyintitle_color));
		mTitle.setText(!TextUtils.isEmpty(mFilterItemBean.getHotTitle())?mFilterItemBean.getHotTitle():"");
		final View oneViewPagerTip = mLogoView.findViewById(R.id.sift_logo_viewPager_one_tip);
		final View twoViewPagerTip = mLogoView.findViewById(R.id.sift_logo_viewPager_two_tip);
		View viewPagerTipLayout=mLogoView.findViewById(R.id.sift_logo_viewPager_tip_layout);
		ViewPager mViewPager = (ViewPager)mLogoView.findViewById(R.id.sift_logo_viewPager);
		// Without a sub-list, the logo header and its page tips are hidden and the header is never
		// added to the list.
		if(null != mFilterItemBean && null != mFilterItemBean.getSubList()) {
			FilterLogoPagerAdapter mOldViewPagerAdapter = new FilterLogoPagerAdapter(getContext(), mFilterItemBean.getSubList(), mFilterItemBean.getFilterType());
			mOldViewPagerAdapter.setItemClickListener(this);
			mViewPager.setAdapter(mOldViewPagerAdapter);
		}else {
			viewPagerTipLayout.setVisibility(View.GONE);
			mLogoView.setVisibility(View.GONE);
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				mPageViewIndex = index;
				if (index == 0){
					oneViewPagerTip.setBackgroundResource(R.drawable.sift_logo_viewpager_tip_select);
					twoViewPagerTip.setBackgroundResource(R.drawable.sift_logo_viewpager_tip_normal);
				}else if (index == 1){
					oneViewPagerTip.setBackgroundResource(R.drawable.sift_logo_viewpager_tip_normal);
					twoViewPagerTip.setBackgroundResource(R.drawable.sift_logo_viewpager_tip_select);
				}
				Log.d(TAG, "onPageSelected ,position:" + index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		if(null != mFilterItemBean && null != mFilterItemBean.getSubList()) {
			int mSubListSize = mFilterItemBean.getSubList().size();
			int mViewPagerHeight = 0;
			// From 17 items up, the pager is fixed at four rows and the tips stay visible. Below
			// that, the tips are hidden and the height is one row per four items, rounded up; for
			// example, 10 items give (9 / 4) + 1 = 3 rows.
			if((mSubListSize/17) > 0) {
				mViewPagerHeight = 4 *getContext().getResources().getDimensionPixelSize(R.dimen.wb_sift_list_item_height);
			} else {
				viewPagerTipLayout.setVisibility(View.GONE);
				mViewPagerHeight = (((mSubListSize-1)/4) + 1) *getContext().getResources().getDimensionPixelSize(R.dimen.wb_sift_list_item_height);
			}
			android.widget.LinearLayout.LayoutParams mViewPagerLayoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, mViewPagerHeight);
			mViewPager.setLayoutParams(mViewPagerLayoutParams);
			// The header is added only in this branch, which is why the letter jump offsets
			// positions when a sub-list exists.
			mSiftListView.addHeaderView(mLogoView);
		}

		mFilterListAdapter = new FilterIndexIconListAdapter(getContext(), mFilterItemBean.getSubMap(), 0);
		mFilterListAdapter.setViewWidth(mContentView.getWidth());
		mAlphaIndexer = new HashMap<String,Integer>();
		
		// Records, for each letter, the index of an item whose pinyin letter differs from the item
		// before it. The scan starts at index 1, so for letters A, A, B, C it stores B→2 and C→3
		// and gives A no entry.
		if (null != mFilterItemBean.getSubMap() &&  mFilterItemBean.getSubMap().size() > 1) {
			for (int i = 1; i < mFilterItemBean.getSubMap().size(); i++) {
				String currentStr = StringUtils.getAlpha(mFilterItemBean.getSubMap().get(i).getPinyin());
				String previousStr = (i - 1) >= 0 ? StringUtils.getAlpha(mFilterItemBean.getSubMap().get(i - 1).getPinyin()) : " ";
				if (!previousStr.equals(currentStr)){
					String headSort = StringUtils.getAlpha(mFilterItemBean.getSubMap().get(i).getPinyin());
					mAlphaIndexer.put(headSort, i);
				}
			}
		}

		mLetterView = (CityLetterListView)mContentView.findViewById(R.id.letterListView);

		mLetterView.setVisibility(View.VISIBLE);
		mLetterView.getBackground().setAlpha(0);
		mLetterView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		mLetterView.setOnTouchingLetterFinish(new LetterListFinishListener());
		mSiftListView.setAdapter(mFilterListAdapter);
		mSiftListView.setOnItemClickListener(this);
		// The bar's letters are the indexer keys followed by "#", which is why one extra slot is
		// allocated.
		String[] charItem = new String[mAlphaIndexer.keySet().size() + 1];
		int i = 0;
		for (String key : mAlphaIndexer.keySet()) {
			charItem[i] = key;
			i++;
		}
		charItem[mAlphaIndexer.keySet().size()] = "#";
		mLetterView.setLetters(charItem);
		if(filterHasChild()){
			mContentView.findViewById(R.id.filter_layout).setBackgroundResource(R.drawable.wb_sift_list_first_bg);
		}

		// Each selected item is marked in the adapter and scrolled to; when several are selected,
		// the last one wins.
		if(null != mFilterItemBean.getSubMap() && mFilterItemBean.getSubMap().size()>0){
			for (int j=0;j<mFilterItemBean.getSubMap().size();j++){
				if(mFilterItemBean.getSubMap().get(j).isSelected()){
					mFilterListAdapter.setSelectPos(j);
					mSiftListView.setSelection(j);
				}
			}
		}


		return mContentView;	
	}

	private class LetterListFinishListener implements CityLetterListView.onTouchingLetterFinish {

		@Override
		public void onTouchingLetterFinish() {
			Log.d(TAG, "onTouchingLetterChanged:" + "sift_pinyin");
			mLetterView.getBackground().setAlpha(0);
		}

	}

	private class LetterListViewListener implements CityLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String letter) {
			// The letter bar's background shows at alpha 70 while a letter is touched, and the
			// finish listener resets it to 0.
			mLetterView.getBackground().setAlpha(70);
			if((mAlphaIndexer.get(letter))!=null){
				int lastSelection = mAlphaIndexer.get(letter);
				// Adds one when the logo header is present, because list positions then count the
				// header before the indexed items.
				if(null != mFilterItemBean &&null != mFilterItemBean.getSubList()) {
					mSiftListView.setSelection(lastSelection+1);
				}else{
					mSiftListView.setSelection(lastSelection);
				}
			}else if(letter.equals("\u5168")){
				mSiftListView.setSelection(0);
			}
		}

	}


	/**
	 * Returns true when at least one item in the category is itself a parent, which switches the
	 * list to the first-level background.
	 */
	private boolean filterHasChild() {
		ArrayList<FilterItemBean> filterItemBeans = mFilterItemBean
				.getSubMap();
		if (filterItemBeans == null || filterItemBeans.size() == 0) {
			return false;
		}
		boolean hasChild = false;
		for (FilterItemBean filterItemBean : filterItemBeans) {
			if (filterItemBean.isParent()) {
				hasChild = true;
				break;
			}
		}
		return hasChild;
	}

	@Override
	public boolean onControllerAction(String name, Bundle params) {
		if (super.onControllerAction(name, params)) {
			return true;
		}
		return false;
	}

	@Override
	public void navigate(String toPage, Bundle params){

		// "forward" opens the next level beside this list, and "select" hands the result bundle to
		// the owning controller unchanged.
		if ("forward".equals(toPage)) {
			if ( getControllerStack().hasNextController(this) ){// 重复点击不push新图层
				getControllerStack().refreshNextController(params,this);
			} else {
				mFilterListAdapter.showArrow();
				// These flags tell the cascade that it came from this controller and should hide
				// its more button. It is pushed with both push flags false.
				params.putBoolean("IS_FROM_ICON_CONTROLLER",true);
				params.putBoolean("HIDE_MORE_BTN",true);
				cascadeController = new FilterListCascadeController(mViewController, params);
				getControllerStack().pushController(cascadeController, false, false);
			}
		} else if ("select".equals(toPage)) {
			getOnControllerActionListener().onControllerAction("select", params);
		}
	}


	/**
	 * Asks the owning controller to go back one level and returns whether that controller handled
	 * "back".
	 */
	public boolean onBack() {
		return getOnControllerActionListener().onControllerAction("back", null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WmdaAgent.onItemClick(parent, view, position, id);
		FilterItemBean mNextFilterItemBean = null;
		Log.d("TAG", "onItemClick:" + position);

		if (mFilterItemBean == null) return;

		// Clicks in the logo grid carry the sift_logo_item tag, and their position is counted
		// within a page of 16. For example, position 3 on the second page is sub-list index 1 * 16
		// + 3 = 19.
		if (view.getTag(R.layout.sift_logo_item) != null) {
			int itemPos = mPageViewIndex*16 + position;
			mNextFilterItemBean = mFilterItemBean.getSubList().get(itemPos);
		}else {
			int clickPos = position;
			// List rows are counted after the header only when the bean has no list icon; with an
			// icon, the raw position is both marked as selected and used as the index.
			if (TextUtils.isEmpty(mFilterItemBean.getListIcon())) {
				clickPos = position - mSiftListView.getHeaderViewsCount();
			}else {
				mFilterListAdapter.setSelectPos(position);
			}

			mNextFilterItemBean = mFilterItemBean.getSubMap().get(clickPos);
		}

		if (mNextFilterItemBean == null) return;

		Bundle bundle = new Bundle();

		// An item with id "-1000" opens a range controller on a clone whose id is set to the
		// category's id, and nothing else runs for that click.
		if("-1000".equals(mNextFilterItemBean.getId())){
			FilterItemBean rangItemBean= mNextFilterItemBean.clone();
			rangItemBean.setId(mFilterItemBean.getId());
			FilterRangeController mRangeController = new FilterRangeController(getContext(), mViewController, rangItemBean,onClickBtnPos);
			getControllerStack().pushController(mRangeController, true, true);
			return;
		}

		// Joins the incoming list name, the category text and the clicked item's text with "+".
		String listLogName = mFilterLogListName+"+"+mFilterItemBean.getText()+"+"+mNextFilterItemBean.getText();

		if (mNextFilterItemBean.isParent()) {
			// Parent items are marked as selected, then a copy of the incoming bundle gets the
			// child bean, button position and log name before moving forward.
			mFilterListAdapter.setSelectPos(view.getTag(R.layout.sift_logo_item) != null ? position : position - mSiftListView.getHeaderViewsCount());
			bundle.putAll(mBundle);
			bundle.putSerializable("FILTER_LIST_BEAN",mNextFilterItemBean);
			bundle.putInt("FILTER_BTN_POS", onClickBtnPos);
			bundle.putString("FILTER_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME", listLogName);
			navigate("forward", bundle);
		} else {
			HashMap<String ,String> behaviorParams = new HashMap<String ,String>();
			// When neither bean has a filtercate, the result maps the category id to the item's
			// value, or to an empty string if it has none. The display text is the item's text,
			// except that an item with id "-1" shows no text.
			if (TextUtils.isEmpty(mFilterItemBean.getFiltercate())&&TextUtils.isEmpty(mNextFilterItemBean.getFiltercate())){
				String value = "" ;
				String key = "";
				key = mFilterItemBean.getId();
				value =TextUtils.isEmpty(mNextFilterItemBean.getValue())?"":mNextFilterItemBean.getValue();
				behaviorParams.put(key, value);
				String selectName =  "-1".equals(mNextFilterItemBean.getId())?"":mNextFilterItemBean.getText();
				bundle.putInt("FILTER_BTN_POS",onClickBtnPos);
				bundle.putString("FILTER_SELECT_TEXT",selectName);
				bundle.putSerializable("FILTER_SELECT_PARMS", behaviorParams);

			}else if("-1".equals(mNextFilterItemBean.getId())){//点 "不限"按钮
				// Clears both filtercate and cmcspid with empty values and shows no display text.
				String value = "" ;
				String key = "filtercate";
				behaviorParams.put(key, value);
				value ="" ;
				key= "cmcspid";
				behaviorParams.put(key, value);
				bundle.putInt("FILTER_BTN_POS",onClickBtnPos);
				bundle.putString("FILTER_SELECT_TEXT","");
				bundle.putSerializable("FILTER_SELECT_PARMS", behaviorParams);

			}else{
				// Otherwise the item's filtercate is sent, cmcspid is sent only when the item has
				// one, and the item's text is shown.
				behaviorParams.put("filtercate",mNextFilterItemBean.getFiltercate());
				String selectName = mNextFilterItemBean.getText();
				if(!TextUtils.isEmpty(mNextFilterItemBean.getCmcspid())){
					behaviorParams.put("cmcspid", mNextFilterItemBean.getCmcspid());
				}
				bundle.putInt("FILTER_BTN_POS",onClickBtnPos);
				bundle.putString("FILTER_SELECT_TEXT",selectName);
				bundle.putSerializable("FILTER_SELECT_PARMS", behaviorParams);
			}
			navigate("select", bundle);
		}
	}

	@Override
	public void onClick(View view) {
		WmdaAgent.onViewClick(view);
	}


	@Override
	public void onDestory() {
		super.onDestory();
	}

	@Override
	public void onShow() {
		ArrayList<FilterItemBean> mSubFilterMap = mFilterItemBean.getSubMap();
		if(mSubFilterMap == null) {
			return;
		}
		int index = -1;
		for(FilterItemBean bean:mSubFilterMap) {
			ArrayList<FilterItemBean> mSubList = bean.getSubList();
			index++;
			if(bean.isSelected()) {
				mFilterListAdapter.setSelectPos(index);
			}
			if(mSubList != null) {
				Bundle bundle = new Bundle();
				bundle.putAll(mBundle);
				bundle.putSerializable("FILTER_LIST_BEAN", bean);
				navigate("forward", bundle);
				break;
			}
		}
	}
}
