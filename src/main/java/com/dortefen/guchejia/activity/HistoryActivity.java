/*
 * Shows the saved appraisal history as a RecyclerView list grouped by month. The history is read
 * as a fastjson array from shared preferences under "APPRAISE_HISTORY_NEW". initData parses the
 * stored array once and builds one HistoryListItemCtrl per entry, flagging a title bar where the
 * month changes. Tapping an entry starts the appraisal screen for it. handleSPHistory then moves
 * that entry to the front of the stored array, and handleListHistory rebuilds the list from
 * storage. This order matters because the rebuild reads what handleSPHistory saved.
 */
package com.dortefen.guchejia.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import car.wuba.saas.tools.StringTools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseRecyclerViewAdapter;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.controllers.appraisectrl.HistoryListItemCtrl;
import com.dortefen.guchejia.model.AppraiseHistoryBean;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.guchejia.utils.Utils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class HistoryActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerViewAdapter.OnItemClickListener {
    /**
     * Entries currently shown, in stored order. It stays null when nothing was stored, and
     * handleListHistory uses its size to clear the adapter.
     */
    private List<AppraiseHistoryBean> appraiseHistoryBeans;
    private RecyclerView mRecyclerView;
    private BaseRecyclerViewAdapter baseRecyclerViewAdapter;

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.tv_back).setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.lv_history_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Change animations are turned off so that items refreshed in place do not cross-fade.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initData(List<DCtrl> list) {
        baseRecyclerViewAdapter = new BaseRecyclerViewAdapter();
        // An empty or missing string leaves the adapter unbound and appraiseHistoryBeans null, so
        // the screen stays blank.
        String appraiseHistory = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW");
        AppraiseHistoryBean mAppraiseHistoryBean;
        if (!StringUtils.isEmpty(appraiseHistory)) {
            appraiseHistoryBeans = JSON.parseArray(appraiseHistory, AppraiseHistoryBean.class);
            for (int i = 0; i < appraiseHistoryBeans.size(); i++) {
                mAppraiseHistoryBean = appraiseHistoryBeans.get(i);
                HistoryListItemCtrl historyListItemCtrl = new HistoryListItemCtrl();
                historyListItemCtrl.attachBean(mAppraiseHistoryBean);
                baseRecyclerViewAdapter.addData(historyListItemCtrl);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mAppraiseHistoryBean.getHistoryDate());
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                // The first entry always gets a title bar. Year is compared as well as month, so
                // January of two different years still gets separate headings. For example,
                // entries in months 3, 3 and 2 of one year show bars on the first and third only.
                if (i == 0) {
                    historyListItemCtrl.isShowTitleBar(true);
                } else {
                    // show a title bar whenever the month changes from the previous entry
                    AppraiseHistoryBean appraiseHistoryBean = appraiseHistoryBeans.get(i - 1);
                    Calendar lastcalendar = Calendar.getInstance();
                    lastcalendar.setTimeInMillis(appraiseHistoryBean.getHistoryDate());
                    int lastmonth = lastcalendar.get(Calendar.MONTH);
                    int lastyear = lastcalendar.get(Calendar.YEAR);
                    historyListItemCtrl.isShowTitleBar(!(month == lastmonth && year == lastyear));
                }
            }
            // Binding happens only after all items are added, and only when history exists.
            baseRecyclerViewAdapter.bindToRecyclerView(mRecyclerView);
            baseRecyclerViewAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseRecyclerViewAdapter baseRecyclerViewAdapter, View view, int postion) {
        // The tapped row's bean comes from its controller. The appraisal intent starts before
        // storage and the list are updated.
        AppraiseHistoryBean appraiseHistoryBean = (AppraiseHistoryBean) baseRecyclerViewAdapter.getItem(postion).getData();
        startActivity(Utils.getAppraiseIntentFromHistory(this, appraiseHistoryBean));
        handleSPHistory(appraiseHistoryBean);
        handleListHistory();
    }

    private void handleSPHistory(AppraiseHistoryBean appraiseHistoryBean) {
        // Builds the new stored order: the tapped bean first, then the stored entries minus any
        // that are equal to it by equals.
        String appraiseHistory = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW");
        List<AppraiseHistoryBean> appraiseHistoryBeanList = new ArrayList<>(10);
        appraiseHistoryBeanList.add(appraiseHistoryBean);        if (!StringTools.isEmpty(appraiseHistory)) {
            List<AppraiseHistoryBean> listapp = JSON.parseArray(appraiseHistory, AppraiseHistoryBean.class);
            // Removing through the iterator drops copies of the tapped entry without a
            // ConcurrentModificationException. For example, stored A, B, C with B tapped gives B,
            // A, C.
            for (Iterator<AppraiseHistoryBean> iterators = listapp.iterator(); iterators.hasNext(); ) {
                AppraiseHistoryBean iteratorbean = iterators.next();
                if (appraiseHistoryBean.equals(iteratorbean)) {
                    iterators.remove();
                }
            }
            appraiseHistoryBeanList.addAll(listapp);
        }
        // keep at most the 10 most recent entries
        JSONArray array = new JSONArray();
        // subList(0, 10) drops the tail, so with ten distinct entries stored, a newly tapped one
        // pushes out the last stored entry. The result is written back under the same key that
        // initData and handleListHistory read.
        array.addAll(appraiseHistoryBeanList.size() >= 10 ? appraiseHistoryBeanList.subList(0, 10) : appraiseHistoryBeanList);
        SharePreferencesUtils.saveString("APPRAISE_HISTORY_NEW", array.toJSONString());
    }

    private void handleListHistory() {
        // Removes adapter items from the last index down to 0 so that each removal leaves the
        // lower indices valid; with three entries it removes 2, 1, 0. The count comes from the
        // previously parsed appraiseHistoryBeans, which must match the adapter's item count.
        for (int a=1;a<=appraiseHistoryBeans.size();a++){
            baseRecyclerViewAdapter.remove(appraiseHistoryBeans.size()-a);
        }

        // Re-reads the array that handleSPHistory just saved and rebuilds the items with the same
        // month title-bar rule as initData. addData on the already bound adapter shows them.
        String appraiseHistory = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW");
        if (!StringUtils.isEmpty(appraiseHistory)) {
            appraiseHistoryBeans = JSON.parseArray(appraiseHistory, AppraiseHistoryBean.class);
            for (int i = 0; i < appraiseHistoryBeans.size(); i++) {
                AppraiseHistoryBean mAppraiseHistoryBean = appraiseHistoryBeans.get(i);
                HistoryListItemCtrl historyListItemCtrl = new HistoryListItemCtrl();
                historyListItemCtrl.attachBean(mAppraiseHistoryBean);
                baseRecyclerViewAdapter.addData(historyListItemCtrl);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mAppraiseHistoryBean.getHistoryDate());
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                if (i == 0) {
                    historyListItemCtrl.isShowTitleBar(true);
                } else {
                    AppraiseHistoryBean appraiseHistoryBean = appraiseHistoryBeans.get(i - 1);
                    Calendar lastcalendar = Calendar.getInstance();
                    lastcalendar.setTimeInMillis(appraiseHistoryBean.getHistoryDate());
                    int lastmonth = lastcalendar.get(Calendar.MONTH);
                    int lastyear = lastcalendar.get(Calendar.YEAR);
                    historyListItemCtrl.isShowTitleBar(!(month == lastmonth && year == lastyear));
                }
            }
        }
    }
}
