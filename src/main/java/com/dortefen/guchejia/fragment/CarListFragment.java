/*
 * Shows a paged used-car list with a filter bar, city picker and search entry, fetching every page
 * through CarHttp from one shared parameter map. initView builds the views and listeners, then
 * initData fills mParameters and requests the first page; filter, city and search events reset to
 * page 1 and reload through loadDataHttp. After each page is shown the next one is fetched ahead
 * into mCacheListData, and the scroll listener appends it when the list stops at the bottom.
 * mIsPre, mLoadStatus, mIsLastPage and mCurrentPageIndex are shared by the preload callbacks, the
 * scroll listener and the footer click, so their updates must stay in step.
 */
package com.dortefen.guchejia.fragment;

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
import com.dortefen.guchejia.activity.SelectCityActivity;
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
import com.dortefen.guchejia.common.fragment.BaseFragment;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.SelectCiityEvent;
import com.dortefen.guchejia.kt.widget.PageStateLayout;
import com.dortefen.guchejia.model.GCity;
import com.dortefen.guchejia.net.http.CarHttp;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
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
 * 车源列表页
 */

public class CarListFragment extends BaseFragment implements IFilterAction {
    private static final int REQUEST_CODE_SEARCH_CAR = 0x01;
    private MultiHeaerListView mDataListView;
    private String mFilterParams;
    private AbsListDataAdapter mListAdapter;
    private DrawerLayout mDrawerLayout;
    /**
     * True while the preloaded page is still ahead of the user; set false when the user reaches
     * the bottom before it arrives, which makes the preload callback append its page at once
     * instead of caching it.
     */
    private boolean mIsPre;
    private boolean mIsLastPage;
    private PageUtils mPageUtils;
    private FilterBean mFilterBean;
    private PreloadManager mPreloadManager;
    private String mDataUrl;
    private TitleUtils mTitleUtils;
    /**
     * State of the latest preload only (LOADING, SUCCESSED or ERROR); first-page loads through
     * loadDataHttp do not set it.
     */
    private ListConstant.LoadStatus mLoadStatus;
    private ListDataBean mCacheListData; // 缓存预加载的数据。当装载到adapter之后，需要置为null。否则再次触发加载数据
    private FooterViewChanger mFooterViewChanger;
    private TextView tvLocation;
    /**
     * Request parameters shared by every load; preloads work on a clone so their page and action
     * values never land here.
     */
    private HashMap<String, String> mParameters = new HashMap<>();
    /**
     * Number of the next page to request: it starts at 1, setData moves it to 2, and each
     * successful preload adds one, so after page 1 is shown and page 2 is cached it holds 3.
     */
    private int mCurrentPageIndex;
    private PageStateLayout mPageStateLayout;
    private static final String GET_GATA_FAIL_TAG = "GET_GATA_FAIL_TAG";//网络加载失败
    private static final String LOCATION_FAIL_TAG = "LOCATION_FAIL_TAG";//定位失败
    private FilterProfession profession;
    private View emptyView;
    //搜索页面的搜索关键词
    private String searchKey;
    /**
     * Passed to ListBusinessUtils.getDetailArray together with each page's rows; the pair it
     * returns is kept in mDetailDataPair.
     */
    private ArrayList<String> mDetailUrls = new ArrayList<String>();
    private ArrayList<String> mDetailTitles = new ArrayList<String>();

    private Pair<ArrayList<String>, ArrayList<String>> mDetailDataPair;
    private View mFootView;
    private View mFilterView;
    private CompositeDisposable mCompositeDisposables;

    @Override
    public void filter(String contextType, String params) {
    }


    // 处理 筛选相关的操作
    FilterProfession.OnFilterActionListener mfilterActionListener = new FilterProfession.OnFilterActionListener() {
        @Override
        public void filterActionCallBack(Bundle params) {
            // Called with the bar's selection; starts a fresh page-1 query that keeps the city but
            // drops any search key, so filtering replaces a search.
            String filterParamsStr = params.getString("FILTER_SELECT_PARMS");
            params.getString("FILTER_SELECT_ACTION");
            mFilterParams = filterParamsStr;
            mParameters.put("filterParams", mFilterParams); // 赋值
            // Same two-part action as the first load, unlike preloads, which send only
            // getListInfo.
            mParameters.put("action", "getListInfo,getFilterInfo");
            mCurrentPageIndex = 1; // 筛选状态，是第一页
            mParameters.put("page", "1");
            // Both must be cleared: preloadNextPage re-adds key from searchKey, so leaving either
            // would bring the old search back from page 2 onward.
            searchKey = "";
            mParameters.remove("key");
            loadDataHttp(mParameters);
        }
    };

    /**
     * Relies on initView having run, since it uses tvLocation, mFilterView, mDrawerLayout and
     * mDataListView.
     */
    @Override
    protected void initData(List<DCtrl> ctrls) {
        String current_city_name = SharePreferencesUtils.getString("current_city_name");
        tvLocation.setText(StringUtils.isEmpty(current_city_name) ? "北京" : current_city_name);
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // 跳转选择城市页
                SelectCityActivity.intentTo(SelectCityActivity.FLAG_CARLIST, getActivity());
            }
        });

        // 初始化请求参数
        mParameters = new HashMap<>();
        // No page entry is set here, so the first request goes out without one; page is only added
        // by the filter, city and search resets.
        mParameters.put("tabkey", "allcity");
        mParameters.put("filterParams", "");
        // The city saved by the home screen, else Beijing, as the label above shows.
        String current_city_id = SharePreferencesUtils.getString("current_city_id");
        String current_city_dir_name = SharePreferencesUtils.getString("current_city_dir_name");
        mParameters.put("location", StringUtils.isEmpty(current_city_id) ? "1" : current_city_id);
        mParameters.put("localname", StringUtils.isEmpty(current_city_dir_name) ? "bj" : current_city_dir_name);
        mParameters.put("action", "getListInfo,getFilterInfo");

        String mFilterDataUrl = "https://list-api.example/api/list";
        String category = "二手车";

        // 构造调用筛选栏的bundle
        Bundle bundle = FilterProfession.filterCascadeBundle(mFilterDataUrl, "mListName", "", mParameters, category);

        // The listener passed here is how the bar's selections come back into filterActionCallBack
        // above.
        profession = new FilterProfession(getActivity(), mFilterView, mfilterActionListener, bundle, mDrawerLayout);

        //初始化可以配置的信息。
        mListAdapter = new ListDataAdapter(getActivity(), mDataListView);
        mListAdapter.setFilterAction(this);
        mDataListView.setAdapter(mListAdapter);

        mPageUtils = new PageUtils(getActivity());
        // Page counter is reset before the first request; setData advances it once the page
        // arrives.
        mCurrentPageIndex = 1;
        loadDataHttp(mParameters);
    }

    /**
     * Handles results from loadDataHttp as a new first page: it rebuilds the filter bar, replaces
     * the list contents, advances mCurrentPageIndex and starts the preload of the next page.
     */
    private void setData(BaseListBean data) {
        mFilterBean = data.getFilter();
        //初始化筛选栏布局
        profession.refreshSiftView(data.getFilter());
        ListDataBean listData = data.getListData();
        mIsLastPage = listData.isLastPage();
        //当没有数据的时候，显示空页面
        if (listData.getTotalDataList().size() == 0) {
            mPageStateLayout.setPage(PageStateLayout.PageState.STATE_EMPTY);
            mDataListView.setVisibility(View.GONE);
            return;
        } else {
            mDataListView.setVisibility(View.VISIBLE);
        }
        mDetailDataPair = ListBusinessUtils.getDetailArray(mDetailUrls, mDetailTitles, listData.getTotalDataList());
        mPageUtils.refreshListData(mDataListView, mListAdapter, listData, true);
        mCurrentPageIndex++;

        // 预加载下一页   // 注意listData中的isLastPage为true的时候，表示没有下一页了。
        checkOrPreload(mCurrentPageIndex);
        // Set after the preload is started, so the user counts as not yet waiting for the next
        // page; the scroll listener clears it if they reach the bottom first.
        mIsPre = true;
        mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED);
        // Same retry action as in initView: a failed reload repeats the request with the current
        // mParameters.
        mPageStateLayout.setOnPageErrorClickListener(new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                loadDataHttp(mParameters);
                return null;
            }
        });
    }


    @Override
    protected void initView(View mContentView) {
        // The list view lives inside the PageStateLayout content, so it is found through that
        // layout after setContentView.
        mPageStateLayout = (PageStateLayout) mContentView.findViewById(R.id.car_list_data_pagestate);
        mPageStateLayout.setContentView(R.layout.layout_car_list);
        emptyView = View.inflate(getActivity(), R.layout.layout_gold_empty, null);
        emptyView.findViewById(R.id.tv_empty).setVisibility(View.INVISIBLE);
        mPageStateLayout.setEmptyView(emptyView);
        // Tapping the error page reruns the main request with whatever parameters are current,
        // including a reset page 1.
        mPageStateLayout.setOnPageErrorClickListener(new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                loadDataHttp(mParameters);
                return null;
            }
        });
        mFilterView = mContentView.findViewById(R.id.filter_layout);
        // Looked up in the hosting activity rather than this fragment's view, and passed to
        // FilterProfession in initData.
        mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.list_drawer_layout);

        mDataListView = (MultiHeaerListView) mPageStateLayout.findViewById(R.id.sale_list_data_list);
        tvLocation = (TextView) mContentView.findViewById(R.id.tv_carlist_location);
        mContentView.findViewById(R.id.rl_car_list_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                startActivity(new Intent(getActivity(), SearchCarActivity.class));
            }
        });
        // Holds the main and preload requests so loadDataHttp and onDestroy can cancel them
        // together.
        mCompositeDisposables = new CompositeDisposable();
        //监听滚动到底部时分页加载下一页内容
        mDataListView.setOnScrollListener(scrollListener);
        //是否需要加入快速滑动的功能，以及其对应的UI界面，类似联系人界面的A-Z索引显示。
        mDataListView.setFastScrollEnabled(false);
        //设置是否显示滚动条Thumb即显示有滚动的滚动条。
        mDataListView.setVerticalScrollBarEnabled(false);
        // 每行的点击事件
        mDataListView.setOnItemClickListener(itemClick);
        mDataListView.setFooterDividersEnabled(false);

        // TitleUtils ties the filter bar to the list scroll; the scroll listener toggles
        // setForbidScroll as touch and fling states change.
        mTitleUtils = new TitleUtils(mFilterView, mDataListView);
        mTitleUtils.setForbidScroll(false);
        mTitleUtils.setTitleShow(true);
        // 消除滑动到边缘的颜色变化。
        if (Build.VERSION.SDK_INT >= 9) {
            // setOverScrollMode exists from API 9, hence the version guard.
            mDataListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Inflated against the list so it gets list layout params, but not attached, since
        // addFooterView attaches it.
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.tradeline_next_page_info_foot, mDataListView, false);
        mFooterViewChanger = new FooterViewChanger(getActivity(), mFootView, mPageStateLayout, 25);
        // The footer is part of the list's item count, so the bottom test in the scroll listener
        // treats seeing the footer as reaching the end.
        mDataListView.addFooterView(mFootView);
        mFootView.setVisibility(View.GONE);
    }

    /**
     * clear() disposes every pending request, including a running preload, so a stale response
     * cannot call setData or append rows after the query has changed; the container stays usable
     * for the request added below.
     */
    private void loadDataHttp(Map<String, String> parameters) {
        parameters.remove("v");
        mCompositeDisposables.clear();
        showLoading();
        //执行网络请求
        Disposable carLine = CarHttp.getCarLine(parameters, new IHttpListener<BaseListBean>() {
            @Override
            public void setResult(BaseListBean data) {
                // Success goes through setData, which treats the result as page 1 of a new list.
                setData(data);
            }

            @Override
            public void setResultFail() {
                // Failure shows the error page, whose click handler retries this same request.
                mPageStateLayout.setPage(PageStateLayout.PageState.STATE_ERROR);
            }
        });
        mCompositeDisposables.add(carLine);
    }

    /**
     * Wraps the current filter selection, parsed as JSON, under filterParams; with no filter set,
     * or one that does not parse, an empty object is returned.
     */
    private JSONObject generateFilterParamLog() {
        JSONObject jo = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mFilterParams)) {
                jo.put("filterParams", new JSONObject(mFilterParams));
            }
        } catch (Exception e) {
        }
        return jo;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_car_list;
    }

    /**
     * Either fetches the page at mCurrentPageIndex ahead of time and shows the requesting footer,
     * or, on the last page, shows the end footer.
     */
    private void checkOrPreload(int pageIndex) {
        if (!mIsLastPage) {
            preloadNextPage(mCurrentPageIndex);
            mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUESTING_NEXTPAGE, null);
        } else {
            // Re-added with isSelectable false so the end footer no longer fires item clicks.
            mDataListView.removeFooterView(mFootView);
            mDataListView.addFooterView(mFootView, null, false);
            mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_LAST_PAGE, null);
        }
    }

    /**
     * Fetches a later page into mCacheListData without touching the list unless the user is
     * already waiting at the bottom. Example: with page 2 shown and mCurrentPageIndex at 3, it
     * requests page 3, and on success the counter becomes 4.
     */
    private void preloadNextPage(int pageIndex) {
        // Cleared first so the scroll listener sees no cached page while this request runs.
        mCacheListData = null;
        mLoadStatus = ListConstant.LoadStatus.LOADING;
        // Shallow copy of the shared map, so the page, action and key set here do not change what
        // a reload or retry sends.
        @SuppressWarnings("unchecked")
        HashMap<String, String> clone = (HashMap<String, String>) mParameters.clone();
        clone.put("action", "getListInfo");
        clone.put("page", pageIndex + "");
        // The key comes from searchKey rather than the map, so a search stays applied on later
        // pages until a filter change clears it.
        if (!TextUtils.isEmpty(searchKey)) {
            clone.put("key", searchKey);
        } else {
            clone.remove("key");
        }

        Disposable carLine = CarHttp.getCarLine(clone, new IHttpListener<BaseListBean>() {
            @Override
            public void setResult(BaseListBean mBaseListBean) {
                mFooterViewChanger.stopLoadingAnim();
                mLoadStatus = ListConstant.LoadStatus.SUCCESSED;
                FilterBean filter = mBaseListBean.getFilter();
                profession.refreshSiftView(filter);
                ListDataBean listData = mBaseListBean.getListData();
                mCacheListData = listData;
                // The counter moves when the page arrives, not when it is shown, so it names the
                // page after the cached one.
                mCurrentPageIndex++;
                // 当前并没有push到feed内，需要判断是否可以加载了
                if (!mIsPre) {
                    mDetailDataPair = ListBusinessUtils.getDetailArray(mDetailUrls, mDetailTitles, listData.getTotalDataList());
                    mListAdapter.addData(listData);
                    mIsPre = true;
                    mIsLastPage = listData.isLastPage();
                    checkOrPreload(mCurrentPageIndex);
                }
                mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED);
            }

            @Override
            public void setResultFail() {
                // On failure the cache stays null and the status is ERROR, so reaching the bottom
                // or tapping the footer retries; the retry text is shown only if the user is
                // already waiting.
                mLoadStatus = ListConstant.LoadStatus.ERROR;
                if (!mIsPre)
                    mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_SERVER_TIMEOUT, "加载失败，点击重试");
                else
                    mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED);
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
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // 手指没有离开屏幕，触摸滚动
                    if (mTitleUtils != null) {
                        mTitleUtils.setForbidScroll(true);
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Bottom means the last position, the footer, is visible when scrolling stops.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 滚动停止且到达底部，显示分页加载
                        if (mLoadStatus == ListConstant.LoadStatus.LOADING) {
                            // Preload still running: mark the user as waiting so its callback
                            // appends the page itself.
                            mIsPre = false;
                            return;
                        }
                        // Nothing is cached yet, or there are no more pages. The preload is
                        // requested again only after a failed preload.
                        if (mCacheListData == null || mIsLastPage) {
                            if (mLoadStatus == ListConstant.LoadStatus.ERROR) {
                                mIsPre = false;
                                checkOrPreload(mCurrentPageIndex);
                            }
                            return;
                        }
                        HashMap<String, Object> pageLog = new HashMap<String, Object>();
                        JSONObject filterJo = generateFilterParamLog(); // 筛选的参数
                        pageLog.put("gulikeDict", filterJo);
                        HashMap<String, String> commonIOMap = mCacheListData.getCommonIOMap();
                        if (commonIOMap != null) {
                            String s = commonIOMap.get("showLog");
                        }
                        // Example: page 2 was cached with mCurrentPageIndex at 3, so after addData
                        // the request for page 3 starts. preloadNextPage then clears the cache; on
                        // the last page it stays set, but mIsLastPage stops it being added twice.
                        mDetailDataPair = ListBusinessUtils.getDetailArray(mDetailUrls, mDetailTitles, mCacheListData.getTotalDataList());
                        mListAdapter.addData(mCacheListData);
                        mIsPre = true;
                        mIsLastPage = mCacheListData.isLastPage();
                        checkOrPreload(mCurrentPageIndex);
                    }
                    break;
                // 惯性滑动
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    if (mTitleUtils != null) {
                        mTitleUtils.setForbidScroll(false);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mTitleUtils != null) {
                // Back at the top with the bar moved away from its initial state: unlock and show
                // it; otherwise TitleUtils tracks the first visible row.
                if (firstVisibleItem == 0 && !mTitleUtils.isInitialStatus()) {
                    // 到达首部的时候，显示标题栏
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
            WmdaAgent.onItemClick(parent, view, position, id);
            // A tap on the footer after a failed preload retries that page.
            if (view == mFootView && mLoadStatus == ListConstant.LoadStatus.ERROR) {
                mIsPre = false;
                checkOrPreload(mCurrentPageIndex);
                return;
            }
            @SuppressWarnings("unchecked")
            HashMap<String, String> metaBean = (HashMap<String, String>) view.getTag(R.integer.adapter_tag_metabean_key);
            // Rows without the meta-bean tag are ignored.
            if (metaBean == null) {
                return;
            }
            String pageIndexStr = (String) view.getTag(R.integer.adapter_tag_pageindex_key);
            ListDataBean globalBean = (ListDataBean) view.getTag(R.integer.adapter_tag_recommen_data_key);
            String tabUrl = (String) view.getTag(R.integer.adapter_tag_url_key);
            // The adapter counts from its own first row, so header views are subtracted from the
            // list position.
            mListAdapter.onItemClick(parent, view, position - mDataListView.getHeaderViewsCount(), id);

            //跳转到车详情页
            Intent intent = new Intent(getActivity(), CarDetailActivity.class);
            // The detail page receives only the infoID value from the row's meta map.
            intent.putExtra("id", metaBean.get("infoID"));
            startActivity(intent);

        }
    };

    /**
     * 接收选择城市事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCityEvent(SelectCiityEvent event) {
        // Only selections started from this list are handled: the label and request location
        // change and the page resets to 1, while filter and search values are kept.
        if (event.flag == SelectCityActivity.FLAG_CARLIST) {
            GCity gCity = event.gCity;
            mParameters.put("location", gCity.id);
            mParameters.put("localname", gCity.dirname);
            mParameters.put("page", "1");
            tvLocation.setText(gCity.name);
            mCurrentPageIndex = 1;
            loadDataHttp(mParameters);
        }
    }

    /**
     * 接收搜索结果事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSearch(BaseEvent.SearchCarEvent event) {
        // A search replaces the filter selection and restarts at page 1; searchKey also feeds
        // later preloads.
        mParameters.remove("filterParams");
        mParameters.put("key", event.key);
        mParameters.put("page", "1");
        mCurrentPageIndex = 1;
        searchKey = event.key;
        loadDataHttp(mParameters);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() cancels any pending list or preload request so no callback touches views after
        // destruction.
        if (mCompositeDisposables != null && !mCompositeDisposables.isDisposed()) {
            mCompositeDisposables.clear();
        }
    }

    @Override
    public boolean isHasBus() {
        return true;
    }
}
