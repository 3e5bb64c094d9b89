/*
 * Shows a car brand list grouped by letter, with a hot-brands header on top, a letter index on the
 * side and a series panel that opens when a brand is picked. The intentTo methods pack a
 * JumpCarBean, a flag and an optional preselected brand into extras, and init reads them back.
 * initData creates the adapter and requests brands. The response is turned into one flat list of
 * letter rows and brand rows, and the letter positions for the index are built at the same time.
 * Brand clicks either open the series panel through the shared FilterCtrlStack or post a
 * SelectBrandEvent, and a gold or hybrid SelectBrandEvent closes the activity.
 */
package com.dortefen.guchejia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.FilterCarBrandAdapter;
import com.dortefen.guchejia.adapter.FilterCarBrandRemenAdapter;
import com.dortefen.guchejia.adapter.MyLinearLayoutManager;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.common.view.LetterIndexView;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.controllers.filterctrl.FilterCarBrandHotCtrl;
import com.dortefen.guchejia.controllers.filterctrl.FilterCarGoldLineCtrl;
import com.dortefen.guchejia.controllers.filterctrl.FilterCtrlStack;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.EventBusUtils;
import com.dortefen.guchejia.event.SelectBrandEvent;
import com.dortefen.guchejia.kt.hybrid.bean.JumpCarBean;
import com.dortefen.guchejia.model.BrandAdapterInterface;
import com.dortefen.guchejia.model.CarBrand;
import com.dortefen.guchejia.model.CarBrandShow;
import com.dortefen.guchejia.model.CarTypeShow;
import com.dortefen.guchejia.net.Response.GCarBrandResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.GBrandHttp;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllCarActivity extends BaseActivity {
	private JumpCarBean jumpCarBean;
	private FilterCarBrandHotCtrl hotCtrl;
	private MyLinearLayoutManager linearLayoutManager;
	private RecyclerView recyclerview;
	private ArrayList<Object> brandDataList;
	private LetterIndexView mLetterIndexView;
	/**
	 * Each entry pairs an index label with its adapter position. The list is filled only while it
	 * is empty, so a second response does not add duplicate letters.
	 */
	private List<LetterIndexView.Letter> mLetterLst = new ArrayList<LetterIndexView.Letter>();
	private FilterCtrlStack mCtrlStack;
	private TextView mTvHint;
	private List<BrandAdapterInterface> carBrandData;
	private FilterCarBrandAdapter<Object, RecyclerView.ViewHolder> mAdapter;
	/**
	 * The same flag goes to the brand request, to the series controller and into every
	 * SelectBrandEvent posted here.
	 */
	private int flag;
	private String mBrandId;
	private String mBrandPic;
	private String mBrandName;
	private ImageView mLeftBack;
	private String mLineId;
	/**
	 * This is an index into carBrandData, not an adapter position. The adapter's header count is
	 * added whenever it is used to notify or scroll.
	 */
	private int mLstPos;
	private int mResId;

	/**
	 * No brand extras are put here, so brand_name, brand_id and line_id read back as null and no
	 * row starts selected.
	 */
	public static void intentTo(JumpCarBean jumpCarBean, int flag, Context context) {
		Intent intent = new Intent(context, AllCarActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("jump_car_bean", jumpCarBean);
		bundle.putInt("flag", flag);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * The brand id or name given here is matched against the loaded brands to preselect, scroll to
	 * and open that brand.
	 */
	public static void intentTo(JumpCarBean jumpCarBean, int flag, Context context, String brandName, String brandId, String lineId) {

		Intent intent = new Intent(context, AllCarActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("jump_car_bean", jumpCarBean);
		bundle.putInt("flag", flag);
		bundle.putString("brand_name", brandName);
		bundle.putString("brand_id", brandId);
		bundle.putString("line_id", lineId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void init() {
		// Both intentTo methods always attach a bundle, so extras is expected to be present here.
		Bundle extra = getIntent().getExtras();
		jumpCarBean = (JumpCarBean) extra.getSerializable("jump_car_bean");
		flag = extra.getInt("flag", 0);
		mBrandName = extra.getString("brand_name");
		mBrandId = extra.getString("brand_id");
		mLineId = extra.getString("line_id");
		mLeftBack = (ImageView) this.findViewById(R.id.title_left_btn);
		mLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WmdaAgent.onViewClick(v);
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		mLetterIndexView = (LetterIndexView) findViewById(R.id.view_index);
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		linearLayoutManager = new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

		recyclerview.setLayoutManager(linearLayoutManager);
	}

	@Override
	protected void initData(List<DCtrl> list) {
		// The adapter exists before the request returns, so initFilterCarBandCtrl can attach its
		// click listener and data to it.
		mAdapter = new FilterCarBrandAdapter<Object, RecyclerView.ViewHolder>(this);
		getBrands();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.car_filter_car_brand_layout;
	}

	@Override
	public boolean isHasBus() {
		return true;
	}

	/**
	 * parseListJson wraps a JSON array of CarBrand in a GCarBrandResponse, and onResponse passes
	 * that response on to build the list.
	 */
	private void getBrands() {
		GBrandHttp.getBrands(flag, new BaseCallBack<GCarBrandResponse>() {

			@Override
			public void onResponse(GCarBrandResponse response) {
				super.onResponse(response);
				initFilterCarBandCtrl(response);
			}

			@Override
			public GCarBrandResponse parseListJson(String response) {
				GCarBrandResponse cb = new GCarBrandResponse();
				cb.carBrands = JSON.parseArray(response, CarBrand.class);
				return cb;
			}
		});
	}

	/**
	 * The first CarBrand is the hot group and feeds only the header. Every later group adds one
	 * letter row followed by its brand rows.
	 */
	private void initFilterCarBandCtrl(final GCarBrandResponse response) {
		if (response == null) {
			return;
		}

		brandDataList = new ArrayList<>();
		if (response.carBrands != null) {
			brandDataList.addAll(response.carBrands);
		}
		Log.i("@@@guche", "解析时间片开始：" + android.os.Process.getElapsedCpuTime());
		carBrandData = new ArrayList<>();
		if (mCtrlStack == null) {
			mCtrlStack = new FilterCtrlStack();
		}

		// A new hot controller is created and added to mControllers on every response.
		hotCtrl = new FilterCarBrandHotCtrl();
		mControllers.add(hotCtrl);

		hotCtrl.setItemClickListener(new FilterCarBrandRemenAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, CarBrand.Brand brand) {
				String brandName = brand.text;
				String brandPic = brand.picUrl;
				String brandId = brand.value;
				showLine(brandName, brandPic, brandId);
			}
		});
		// For example, say group A has 2 brands and group B has 1. The hot label gets 0, A gets 1
		// with brands at 2 and 3, and B gets 4 with its brand at 5. The count starts at 1 so that
		// the header can take position 0.
		if (response != null && response.carBrands != null && !response.carBrands.isEmpty() && mLetterLst.size() == 0) {
			int position = 1;
			List<CarBrand> carBrands = response.carBrands;
			hotCtrl.attachBean(carBrands.get(0).getBrandList());
			LetterIndexView.Letter letter = new LetterIndexView.Letter("热", 0);
			mLetterLst.add(letter);
			for (int i = 1; i < carBrands.size(); i++) {

				final CarBrand cb = response.carBrands.get(i);
				// The label is the first character of zimu, so an empty zimu would throw here.
				LetterIndexView.Letter letter1 = new LetterIndexView.Letter(cb.zimu.substring(0, 1), position);
				mLetterLst.add(letter1);

				CarBrandShow carBrandShow = new CarBrandShow();
				carBrandShow.zimu = carBrands.get(i).zimu;
				carBrandData.add(carBrandShow);
				position++;
				for (int j = 0; j < carBrands.get(i).getBrandList().size(); j++) {
					CarBrand.Brand bd = carBrands.get(i).getBrandList().get(j);
					CarBrandShow carBrand = new CarBrandShow();
					carBrand.text = bd.text;
					carBrand.value = bd.value;
					carBrand.picUrl = bd.picUrl;
					carBrandData.add(carBrand);
					// A brand matches on either its id or its name. If several rows match, each
					// one is marked selected, but mLstPos keeps the last one.
					if (bd.value.equals(mBrandId) || bd.text.equals(mBrandName)) {
						mBrandName = bd.getText();
						mBrandId = bd.getBrandValue();
						mBrandPic = bd.getBrandPicUrl();
						mLstPos = carBrandData.size() - 1;
						carBrand.isSelected = true;
					}
					position++;
				}
			}

			mAdapter.setOnItemClickListener(new FilterCarBrandAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(int position, BrandAdapterInterface carBrandData) {
					String brandName = carBrandData.getText();
					String brandPic = carBrandData.getBrandPicUrl();
					String brandId = carBrandData.getBrandValue();
					// If the id cannot be parsed, brand stays 0 and the click opens the series
					// panel.
					int brand = 0;
					try {
						brand = Integer.parseInt(brandId);
					} catch (Exception e) {
					}
					// A negative id skips the series panel. It posts the brand straight away,
					// using the id both as the line id and as the brand id.
					if (brand < 0) {
						CarTypeShow carTypeShow = new CarTypeShow();
						carTypeShow.carline = brandName;
						carTypeShow.carlineId = brandId;
						carTypeShow.brandId = brandId;
						EventBusUtils.post(new SelectBrandEvent(flag, carTypeShow, null));
					} else {
						showLine(brandName, brandPic, brandId);
						// Clears the previous row, marks the clicked one, then remembers the
						// clicked index. If nothing was preselected, mLstPos is 0 and row 0 is
						// cleared.
						AllCarActivity.this.carBrandData.get(mLstPos).setSelected(false);
						carBrandData.setSelected(true);
						mAdapter.notifyItemChanged(mAdapter.getHeaderCnt() + position);
						mAdapter.notifyItemChanged(mLstPos + mAdapter.getHeaderCnt());
						mLstPos = position;
					}
				}
			});
			recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					// Once the list starts being dragged or settles into a fling, any open line
					// and type panels are popped.
					if (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
						if (mCtrlStack != null) {
							mCtrlStack.popLineAndType();
						}
					}
				}
			});

			mTvHint = (TextView) findViewById(R.id.tv_hint);
			mLetterIndexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {

				@Override
				public void onHit(String letter, int position) {
					mTvHint.setVisibility(View.VISIBLE);
					mTvHint.setText(letter);

					// The hint still shows the letter even when there is no usable position.
					if (position < 0) {
						return;
					}
					// This check keeps the scroll target within the items the adapter currently
					// holds.
					if (position >= 0 && position < recyclerview.getAdapter().getItemCount()) {
						moveToPosition(position);
					}
				}

				@Override
				public void onCancel() {
					mTvHint.setVisibility(View.INVISIBLE);
				}

				// Suppose the first visible item is 10 and the last is 20. Index 5 is scrolled
				// into view directly. Index 15 is child 5, so scrolling by its top lines it up
				// with the top edge. Index 30 is placed at offset 0.
				private void moveToPosition(int index) {
					int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
					int lastItem = linearLayoutManager.findLastVisibleItemPosition();
					if (index <= firstItem) {
						recyclerview.scrollToPosition(index);
					} else if (index <= lastItem) {
						int top = recyclerview.getChildAt(index - firstItem).getTop();
						recyclerview.scrollBy(0, top);
					} else {
						recyclerview.scrollToPosition(index);
						MyLinearLayoutManager layoutManager = (MyLinearLayoutManager) recyclerview.getLayoutManager();
						layoutManager.scrollToPositionWithOffset(index, 0);
					}
				}

				public void MoveToPosition(LinearLayoutManager manager, int n) {
					manager.scrollToPositionWithOffset(n, 0);
					manager.setStackFromEnd(true);
				}
			});
		}

		// The letters are handed to the index even when this response did not rebuild them.
		if (mLetterIndexView != null) {
			mLetterIndexView.setLetters(mLetterLst);
		}

		if (mAdapter == null) {
			mAdapter = new FilterCarBrandAdapter<Object, RecyclerView.ViewHolder>(this);
		}
		// A header is added on every response, which is why getHeaderCnt is read instead of
		// assuming a single header.
		mAdapter.addHeader(hotCtrl.onCreateView(this, recyclerview));

		// The adapter is only attached to the RecyclerView when there is at least one row.
		if (carBrandData.size() > 0) {
			mAdapter.setData(carBrandData);
			recyclerview.setAdapter(mAdapter);
		}

		// If no brand matched, mLstPos is still 0, so the list scrolls to the first row after the
		// headers.
		if (!TextUtils.isEmpty(mBrandId)) {
			mAdapter.setSelectedBrandId(mBrandId);
			recyclerview.scrollToPosition(mLstPos + mAdapter.getHeaderCnt());

		}
		// A missing or non-numeric id leaves bId at -1. Only positive ids open the series panel at
		// startup, whereas a click with id 0 does open it.
		int bId = -1;
		try {
			bId = Integer.parseInt(mBrandId);
		} catch (Exception e) {
		}
		if (!TextUtils.isEmpty(mBrandId) && bId > 0) {
			showLine(mBrandName, mBrandPic, mBrandId);
		}
	}

	/**
	 * mResId is reset to -1 before each show. A FilterCarGoldLineCtrl is built with the shared
	 * stack only while the stack has no line controller, and show is then called on the stack's
	 * gold line controller.
	 */
	private void showLine(final String brandName, String brandPic, String brandId) {
		mResId = -1;
		if (mCtrlStack.getLineCtrl() == null) {
			FilterCarGoldLineCtrl ctrl = new FilterCarGoldLineCtrl(mCtrlStack, jumpCarBean, flag);
			ctrl.onCreateView(this, (ViewGroup) findViewById(R.id.viewswitcher));

		}

		mBrandName = brandName;
		((FilterCarGoldLineCtrl) mCtrlStack.getGoldLineCtrl()).show(brandId, brandPic, mBrandName, mResId, mLineId, "", "");

	}

	/**
	 * A gold or hybrid event also closes this screen when it came from this activity's own
	 * negative-id click, as long as the flag matches.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEvent(BaseEvent event) {
		if (event instanceof SelectBrandEvent) {
			SelectBrandEvent selectBrandEvent = (SelectBrandEvent) event;
			if (selectBrandEvent.flag == SelectBrandEvent.FLAG_GOLD || selectBrandEvent.flag == SelectBrandEvent.FLAG_HYBRID) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The stack is only present once a brand response has arrived, hence the null check.
		if (mCtrlStack != null) {
			mCtrlStack.onDestroy();
		}
	}
}
