/*
 * Shows a paged list of used cars for one city, with a filter bar, a city picker and keyword
 * search. initData builds the shared mParameters map from the intent extras and loads the first
 * page through loadDataHttp. setData shows that page, and checkOrPreload fetches the next page in
 * the background into mCacheListData. Scrolling to the bottom appends the cached page and preloads
 * the one after it, with mIsPre and mLoadStatus handling a preload that is still running or has
 * failed. Filter changes, city events and search events reset the page index and reload through
 * loadDataHttp with the same map.
 */
package com.dortefen.guchejia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.cardetail.CarDetailActivity;
import com.dortefen.guchejia.carlist.MultiHeaerListView;
import com.dortefen.guchejia.carlist.SearchCarActivity;
import com.dortefen.guchejia.carlist.adapter.AbsListDataAdapter;
import com.dortefen.guchejia.carlist.adapter.ListDataAdapter;
import com.dortefen.guchejia.carlist.bean.BaseListBean;
import com.dortefen.guchejia.carlist.bean.FilterBean;
import com.dortefen.guchejia.carlist.bean.ListDataBean;
import com.dortefen.guchejia.carlist.filter.FilterProfession;
import com.dortefen.guchejia.carlist.http.IHttpListener;
import com.dortefen.guchejia.carlist.others.FooterViewChanger;
import com.dortefen.guchejia.carlist.others.IFilterAction;
import com.dortefen.guchejia.carlist.others.ListConstant;
import com.dortefen.guchejia.carlist.utils.ListBusinessUtils;
import com.dortefen.guchejia.carlist.utils.PageUtils;
import com.dortefen.guchejia.carlist.utils.PreloadManager;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.carlist.utils.TitleUtils;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.SelectCiityEvent;
import com.dortefen.guchejia.kt.widget.PageStateLayout;
import com.dortefen.guchejia.model.GCity;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.net.http.CarHttp;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 二手车列表页
 */
public class CarListActivity extends BaseActivity implements IFilterAction {
  private final static String GET_GATA_FAIL_TAG = "GET_GATA_FAIL_TAG";
  private final static String LOCATION_FAIL_TAG = "LOCATION_FAIL_TAG";
  private static final int REQUEST_CODE_SEARCH_CAR = 1;
  // 筛选项变化后重新加载列表
  FilterProfession.OnFilterActionListener mfilterActionListener = new FilterProfession.OnFilterActionListener() {
    @Override
    public void filterActionCallBack(Bundle bundle) {
      // 把过滤参数记录到全局
      String params = bundle.getString("FILTER_SELECT_PARMS");
      String actionAttr = bundle.getString("FILTER_SELECT_ACTION");
      mFilterParams = params;
      mParameters.put("filterParams", mFilterParams);
      String type = "getListInfo,getFilterInfo";
      mParameters.put("action", type);
      // 重置页码
      mCurrentPageIndex = 1;
      mParameters.put("page", "1");
      searchKey = "";
      mParameters.remove("key");
      loadDataHttp(mParameters);
    }
  };
  /**
   * Request parameters shared by every full reload. Preloads work on a copy and change only
   * action, page and key.
   */
  private HashMap<String, String> mParameters = new HashMap<>();
  private MultiHeaerListView mDataListView;
  private FilterBean mFilterBean;
  private FilterProfession profession;
  private PreloadManager mPreloadManager;// 预加载对象
  private View mFilterView, mFootView;
  private AbsListDataAdapter mListAdapter;
  /**
   * A preloaded page that has not been shown yet. It is null while none is waiting and is cleared
   * by every full reload and every new preload.
   */
  private ListDataBean mCacheListData;
  private PageUtils mPageUtils;
  private ArrayList<String> mDetailUrls = new ArrayList<>();
  private ArrayList<String> mDetailTitles = new ArrayList<>();
  private Pair<ArrayList<String>, ArrayList<String>> mDetailDataPair;
  /**
   * When mIsPre is true, a finished preload waits in mCacheListData until the user reaches the
   * bottom. When it is false, the user is already waiting at the bottom, so the preload result is
   * appended as soon as it arrives.
   */
  private boolean mIsLastPage, mIsPre;
  /**
   * Next page number to request. It becomes 2 once page 1 is shown, and each successful preload
   * increments it again.
   */
  private int mCurrentPageIndex;
  private FooterViewChanger mFooterViewChanger;
  private String mDataUrl;
  // 当前选中的筛选参数
  private String mFilterParams;
  /**
   * State of the latest background preload. Only preloadNextPage sets it, to LOADING, SUCCESSED or
   * ERROR.
   */
  private ListConstant.LoadStatus mLoadStatus;
  private TitleUtils mTitleUtils;
  private DrawerLayout mDrawerLayout;
  private PageStateLayout mPageStateLayout;
  /**
   * Keyword from the last search event. Preloads copy it into their "key" parameter, and a filter
   * change clears it.
   */
  private String searchKey;
  private GAppraiseResultResponse.Footer.DataBean.ParamBean options;
  private TextView tvLocation;
  private View emptyView;
  private CompositeDisposable mCompositeDisposables;
  private Disposable mPreloadDisposable;
  
  /**
   * Opens the list for the city held in options; initData reads it back from the "options" extra.
   */
  public static void intentTo(Context context, GAppraiseResultResponse.Footer.DataBean.ParamBean options) {
    Intent intent = new Intent(context, CarListActivity.class);
    Bundle params = new Bundle();
    params.putSerializable("options", options);
    intent.putExtras(params);
    context.startActivity(intent);
  }
  
  @Override
  protected void initData(List<DCtrl> controllers) {
    mParameters = new HashMap<>();
    Intent intent = getIntent();
    String filterParams = intent.getStringExtra("filterParams");
    String location = intent.getStringExtra("location");
    String key_location_id = intent.getStringExtra("locationId");
    String key_location_dir = intent.getStringExtra("locationDir");
    // intentTo passes its city in "options" instead of the city extras.
    options = (GAppraiseResultResponse.Footer.DataBean.ParamBean) intent.getSerializableExtra("options");
    if (options != null) {
      location = options.getCityName();
      key_location_id = options.getCityID();
      key_location_dir = options.getCity();
    }
    // Missing extras fall back to Beijing, so the first request always has a city id and dir name,
    // and to no filter (JumpUtils opens the list with only its "options").
    if (StringUtils.isEmpty(location)) location = "北京";
    if (StringUtils.isEmpty(key_location_dir)) key_location_dir = "bj";
    if (StringUtils.isEmpty(key_location_id)) key_location_id = "1";
    if (filterParams == null) filterParams = "";
    tvLocation.setText(location);
    tvLocation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Opens the city picker tagged FLAG_CARLIST; onReceiveCityEvent reacts only to choices
        // carrying that flag.
        SelectCityActivity.intentTo(SelectCityActivity.FLAG_CARLIST,CarListActivity.this);
      }
    });
    // The city id and dir name are sent as "location" and "localname". No "page" entry is added
    // here; a filter, city or search reload puts it first.
    mParameters.put("tabkey", "allcity");
    mParameters.put("filterParams", filterParams);
    mParameters.put("location", key_location_id);
    mParameters.put("localname", key_location_dir);
    mParameters.put("action", "getListInfo,getFilterInfo");
    // The filter bar gets the same parameter map and reports selections through
    // mfilterActionListener.
    profession = new FilterProfession(this, mFilterView, mfilterActionListener,
        FilterProfession.filterCascadeBundle("https://wireless.example/api/list", "mListName", "", mParameters, "二手车"),
        mDrawerLayout);
    mListAdapter = new ListDataAdapter(this, mDataListView);
    mListAdapter.setFilterAction(this);
    mDataListView.setAdapter(mListAdapter);
    mPageUtils = new PageUtils(this);
    mCurrentPageIndex = 1;
    loadDataHttp(mParameters);
  }
  
  /**
   * Applies a full reload's result and refreshes the filter bar. An empty item list switches to
   * the empty state and hides the list. Otherwise the list is filled, mCurrentPageIndex moves from
   * 1 to 2, and the preload of page 2 starts.
   */
  private void setData(BaseListBean baseListBean) {
    mFilterBean = baseListBean.getFilter();
    profession.refreshSiftView(baseListBean.getFilter());
    ListDataBean listDataBean = baseListBean.getListData();
    mIsLastPage = listDataBean.isLastPage();
    if (listDataBean.getTotalDataList().size() == 0) {
      mPageStateLayout.setPage(PageStateLayout.PageState.STATE_EMPTY);
      mDataListView.setVisibility(View.GONE);
    } else {
      mDataListView.setVisibility(View.VISIBLE);
      mDetailDataPair = ListBusinessUtils.getDetailArray(mDetailUrls, mDetailTitles, listDataBean.getTotalDataList());
      mPageUtils.refreshListData(mDataListView, mListAdapter, listDataBean, true);
      mCurrentPageIndex++;
      checkOrPreload(mCurrentPageIndex);
      // Set after checkOrPreload has only started the request, so a preload that finishes before
      // the user reaches the bottom is kept in the cache rather than appended.
      mIsPre = true;
      mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED);
      // Retrying from the error state reruns the full load with the current parameters.
      mPageStateLayout.setOnPageErrorClickListener(new kotlin.jvm.functions.Function0<Unit>() {
        @Override
        public Unit invoke() {
          loadDataHttp(mParameters);
          return null;
        }
      });
    }
  }
  
  @Override
  protected void initView() {
    mPageStateLayout = findViewById(R.id.page_chage_layout);
    mPageStateLayout.setContentView(R.layout.layout_car_list);
    emptyView = View.inflate(this, R.layout.layout_gold_empty, null);
    emptyView.findViewById(R.id.tv_empty).setVisibility(View.INVISIBLE);
    mPageStateLayout.setEmptyView(emptyView);
    mPageStateLayout.setOnPageErrorClickListener(new kotlin.jvm.functions.Function0<Unit>() {
      @Override
      public Unit invoke() {
        loadDataHttp(mParameters);
        return null;
      }
    });
    findViewById(R.id.iv_title_goback).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        finish();
      }
    });
    ((TextView) findViewById(R.id.tv_title_content)).setText("二手车");
    mFilterView = findViewById(R.id.filter_layout);
    mDrawerLayout = (DrawerLayout) findViewById(R.id.list_drawer_layout);
    if (mDrawerLayout == null) {
      mDrawerLayout = (DrawerLayout) findViewById(R.id.list_drawer_layout);
    }
    // The list lives in the content layout given to mPageStateLayout, so it is looked up through
    // that layout.
    mDataListView = (MultiHeaerListView) mPageStateLayout.findViewById(R.id.sale_list_data_list);
    tvLocation = findViewById(R.id.tv_carlist_location);
    findViewById(R.id.rl_car_list_search).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        startActivity(new Intent(CarListActivity.this, SearchCarActivity.class));
      }
    });
    mCompositeDisposables=new CompositeDisposable();
    mDataListView.setOnScrollListener(scrollListener);
    mDataListView.setFastScrollEnabled(false);
    mDataListView.setVerticalScrollBarEnabled(false);
    mDataListView.setOnItemClickListener(itemClick);
    mDataListView.setFooterDividersEnabled(false);
    mTitleUtils = new TitleUtils(mFilterView, mDataListView);
    mTitleUtils.setForbidScroll(false);
    mTitleUtils.setTitleShow(true);
    // setOverScrollMode is only available from API level 9.
    if (android.os.Build.VERSION.SDK_INT >= 9) {
      mDataListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    // The footer is inflated against the list for its layout params but not attached, because
    // addFooterView attaches it below.
    mFootView = LayoutInflater.from(this).inflate(R.layout.tradeline_next_page_info_foot, mDataListView, false);
    mFooterViewChanger = new FooterViewChanger(this, mFootView, mPageStateLayout,
        25);
    mDataListView.addFooterView(mFootView);
    // The footer carries preload progress, last-page text and retry text, and it starts hidden.
    mFootView.setVisibility(View.GONE);
  }
  
  /**
   * Full reload with the given map: it drops the cache, shows the loading state and sends the
   * request. Success goes to setData; failure switches to the error page.
   */
  private void loadDataHttp(Map<String, String> mParameters) {
    mParameters.remove("v");
    // CompositeDisposable.remove also disposes the preload, so a preload still running for the old
    // parameters cannot refill the cache later.
    if (mPreloadDisposable != null) mCompositeDisposables.remove(mPreloadDisposable);
    mCacheListData = null;
    showLoading();
    Disposable carLine = CarHttp.getCarLine(mParameters, new IHttpListener<BaseListBean>() {
      @Override
      public void setResult(BaseListBean baseListBean) {
        setData(baseListBean);
      }
      
      @Override
      public void setResultFail() {
        mPageStateLayout.setPage(PageStateLayout.PageState.STATE_ERROR);
      }
    });
    mCompositeDisposables.add(carLine);
    
  }
  
  /**
   * Puts mFilterParams, parsed as a JSON object, under "filterParams". When the string is empty or
   * not valid JSON, an empty object is returned.
   */
  private JSONObject generateFilterParamLog() {
    JSONObject jsonObject = new JSONObject();
    
    try {
      if (!TextUtils.isEmpty(mFilterParams)) {
        jsonObject.put("filterParams", new JSONObject(mFilterParams));
      }
    } catch (Exception e) {
    }
    
    return jsonObject;
  }
  
  /**
   * While more pages exist, preloads page mCurrentPageIndex and shows the requesting footer. On
   * the last page the footer is re-added as non-selectable, so tapping it fires no item click, and
   * it shows the last-page status.
   */
  private void checkOrPreload(int pageIndex) {
    if (!mIsLastPage) {
      preloadNextPage(mCurrentPageIndex);
      mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUESTING_NEXTPAGE, null);
    } else {
      mDataListView.removeFooterView(mFootView);
      mDataListView.addFooterView(mFootView, null, false);
      mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_LAST_PAGE, null);
    }
  }
  
  /**
   * Requests list data only for one page, using a clone of mParameters so the shared map's action
   * and page stay as the last full reload left them. For example, after page 1 is shown, page 2 is
   * requested; on success it is cached and mCurrentPageIndex becomes 3.
   */
  private void preloadNextPage(int pageIndex) {
    mCacheListData = null;
    mLoadStatus = ListConstant.LoadStatus.LOADING;
    HashMap<String, String> maps = (HashMap<String, String>) mParameters.clone();
    maps.put("action", "getListInfo");
    maps.put("page", "" + pageIndex);
    if (!TextUtils.isEmpty(searchKey)) {
      maps.put("key", searchKey);
    } else {
      maps.remove("key");
    }
    Disposable carLine = mPreloadDisposable = CarHttp.getCarLine(maps, new IHttpListener<BaseListBean>() {
      @Override
      public void setResult(BaseListBean baseListBean) {
        mFooterViewChanger.stopLoadingAnim();
        mLoadStatus = ListConstant.LoadStatus.SUCCESSED;
        profession.refreshSiftView(baseListBean.getFilter());
        ListDataBean cacheListData = baseListBean.getListData();
        mCacheListData = cacheListData;
        mCurrentPageIndex++;
        // If the user reached the bottom while this request ran (mIsPre false), the page is
        // appended now and the next preload is chained, instead of waiting in the cache.
        if (!mIsPre) {
          mDetailDataPair = ListBusinessUtils.getDetailArray(mDetailUrls, mDetailTitles,
              cacheListData.getTotalDataList());
          mListAdapter.addData(cacheListData);
          mIsPre = true;
          mIsLastPage = cacheListData.isLastPage();
          checkOrPreload(mCurrentPageIndex);
        }
        mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED);
      }
      
      @Override
      public void setResultFail() {
        mLoadStatus = ListConstant.LoadStatus.ERROR;
        // A failure shows the retry footer only when the user is waiting at the bottom. Otherwise
        // nothing is shown, and the ERROR status makes the next bottom scroll or footer tap retry.
        if (!mIsPre) {
          mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_SERVER_TIMEOUT,
              "加载失败，点击重试");
        } else {
          mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED);
        }
      }
    });
    mCompositeDisposables.add(carLine);
  }
  
  private void showLoading() {
    mPageStateLayout.setPage(PageStateLayout.PageState.STATE_LOADING);
  }
  
  private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      // Clears focus on any scroll state change, such as a focused input view.
      View currentFocusView = getCurrentFocus();
      if (currentFocusView != null) currentFocusView.clearFocus();
      switch (scrollState) {
        case SCROLL_STATE_IDLE:
          if (view.getLastVisiblePosition() == view.getCount() - 1) {// 划到最底部
            // A preload is still running, so the user is marked as waiting and its result will be
            // appended on arrival.
            if (mLoadStatus == ListConstant.LoadStatus.LOADING) {
              mIsPre = false;
              return;
            }
            // With nothing cached or no more pages there is nothing to append; only an earlier
            // preload failure is requested again.
            if (mCacheListData == null || mIsLastPage) {
              if (mLoadStatus == ListConstant.LoadStatus.ERROR) {
                mIsPre = false;
                checkOrPreload(mCurrentPageIndex);
              }
              return;
            }
            Map<String, JSONObject> logExtraMap = new HashMap<String, JSONObject>();
            logExtraMap.put("gulikeDict", generateFilterParamLog());
            HashMap<String, String> c6LogObj = mCacheListData.getCommonIOMap();
            String c6Log = "";
            if (c6LogObj != null) {
              c6Log = c6LogObj.get("showLog");
            }
            
            // Appends the cached page and preloads the next one. mCurrentPageIndex was already
            // advanced when the cache was filled, so showing page 2 here leads to page 3 being
            // requested.
            mDetailDataPair = ListBusinessUtils.getDetailArray(mDetailUrls, mDetailTitles,
                mCacheListData.getTotalDataList());
            mListAdapter.addData(mCacheListData);
            mIsPre = true;
            mIsLastPage = mCacheListData.isLastPage();
            checkOrPreload(mCurrentPageIndex);
          }
          break;
        // Title scrolling is forbidden while a finger drags the list and allowed again once the
        // list flings.
        case SCROLL_STATE_TOUCH_SCROLL:
          if (mTitleUtils != null) {
            mTitleUtils.setForbidScroll(true);
          }
          break;
        case SCROLL_STATE_FLING:
          if (mTitleUtils != null) {
            mTitleUtils.setForbidScroll(false);
          }
          break;
        default:
          break;
      }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
      if (mTitleUtils != null) {
        // Back at the first item, the title is shown again unless TitleUtils is already in its
        // initial state. Otherwise the title follows the first visible position.
        if (firstVisibleItem == 0 && !mTitleUtils.isInitialStatus()) {
          mTitleUtils.setForbidScroll(false);
          mTitleUtils.showTitle();
        } else {
          mTitleUtils.onScroll(firstVisibleItem);
        }
      }
    }
  };
  
  private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      WmdaAgent.onItemClick(parent,view,position,id);
      // Tapping the footer after a failed preload retries the same page.
      if (view == mFootView && mLoadStatus == ListConstant.LoadStatus.ERROR) {
        mIsPre = false;
        checkOrPreload(mCurrentPageIndex);
        return;
      }
      @SuppressWarnings("unchecked")
      HashMap<String, String> metaBean = (HashMap<String, String>) view
          .getTag(R.integer.adapter_tag_metabean_key);
      // Rows without the metadata tag, such as headers and the footer, open nothing.
      if (metaBean == null) return;
      
      String pageIndex = (String) view.getTag(R.integer.adapter_tag_pageindex_key);
      ListDataBean recommendData = (ListDataBean) view
          .getTag(R.integer.adapter_tag_recommen_data_key);
      String url = (String) view.getTag(R.integer.adapter_tag_url_key);
      // The adapter counts items without header views: with 2 headers, list position 5 is item 3.
      mListAdapter.onItemClick(parent, view, position - mDataListView.getHeaderViewsCount(),
          id);

      Intent intent = new Intent(CarListActivity.this, CarDetailActivity.class);
      // The detail screen is identified only by the row's "infoID".
      intent.putExtra("id", metaBean.get("infoID"));
      startActivity(intent);
    }
  };
  
  // 接收城市切换的事件
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveCityEvent(SelectCiityEvent ciiytEvent) {
    // Only choices made from this list reload it. The filter string and search key stay in the
    // map, and the list restarts at page 1 for the new city.
    if (ciiytEvent.flag == SelectCityActivity.FLAG_CARLIST) {
      GCity gCity = ciiytEvent.gCity;
      mParameters.put("location", gCity.id);
      mParameters.put("localname", gCity.dirname);
      mParameters.put("page", "1");
      tvLocation.setText(gCity.name);
      mCurrentPageIndex = 1;
      loadDataHttp(mParameters);
    }
  }
  
  // 接收搜索车辆的事件
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveSearch(BaseEvent.SearchCarEvent carEvent) {
    // A search drops the current filter and restarts at page 1 with the keyword. searchKey keeps
    // the keyword so later preloads send it too.
    mParameters.remove("filterParams");
    mParameters.put("key", carEvent.key);
    mParameters.put("page", "1");
    mCurrentPageIndex = 1;
    searchKey = carEvent.key;
    loadDataHttp(mParameters);
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_car_list;
  }
  
  @Override
  public boolean isHasBus() {
    // The two @Subscribe handlers receive events only while this activity is registered on
    // EventBus.
    return true;
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (profession != null) profession.disMissDialog();
    // Clearing the composite disposes the list and preload requests it still holds.
    if (mCompositeDisposables!=null&&!mCompositeDisposables.isDisposed()) mCompositeDisposables.clear();
  }
  
  @Override
  public void filter(String message, String value) {
  
  }
  
}
