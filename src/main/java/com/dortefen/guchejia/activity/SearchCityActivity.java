/*
 * Searches cities by typed text and hands the picked city back through EventBusCityManager. The
 * full city list is fetched asynchronously in initData. Every text change refilters it into result
 * and passes that list to the adapter. Tapping a result posts the city together with the flag and
 * JumpCityBean read from the intent, sets RESULT_OK and closes the screen.
 */
package com.dortefen.guchejia.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import car.wuba.saas.tools.StringTools;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.SearchCityResultAdapter;
import com.dortefen.guchejia.common.EventBusCityManager;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.kt.hybrid.bean.JumpCityBean;
import com.dortefen.guchejia.model.GCity;
import com.dortefen.guchejia.net.Response.GCityResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.GCityHttp;
import com.dortefen.guchejia.utils.RegUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索城市
 */
public class SearchCityActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private EditText et;
    /**
     * The full city list, filled once when the network response arrives; searches only ever read
     * it.
     */
    private ArrayList<GCity> data;
    /**
     * Current matches, cleared and rebuilt on each keystroke.
     */
    private List<GCity> result;
    private SearchCityResultAdapter cityResultAdapter;
    private TextView tvNull;
    private RecyclerView rv;
    /**
     * Read from the "select_city" extra, defaulting to 2, and passed along unchanged with the
     * selected city.
     */
    private int flag;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_city;
    }

    private JumpCityBean mJumpCityBean;

    @Override
    protected void initView() {
        flag = getIntent().getIntExtra("select_city", 2);
        mJumpCityBean = (JumpCityBean) getIntent().getSerializableExtra("jump_city_bean");
        tvNull = findViewById(R.id.tv_search_null);
        et = findViewById(R.id.et_search);
        et.addTextChangedListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        rv = findViewById(R.id.rv_search_result);
        LinearLayoutManager llm = new LinearLayoutManager(SearchCityActivity.this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(llm);
        RecyclerView.ItemAnimator itemAnimator = rv.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        cityResultAdapter = new SearchCityResultAdapter(SearchCityActivity.this, result);
        rv.setAdapter(cityResultAdapter);
        cityResultAdapter.setOnItemClickListener(new SearchCityResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, GCity city) {

                // The caller receives the city through the event bus, not through an Intent
                // result; setResult only signals that a choice was made.
                EventBusCityManager.getInstance().eventBusCity(city, flag,mJumpCityBean);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initData(List<DCtrl> ctrls) {
        data = new ArrayList<>();
        result = new ArrayList<>();
        GCityHttp.getCity(new BaseCallBack<GCityResponse>() {
            @Override
            public void onResponse(GCityResponse response) {
                super.onResponse(response);
                // Until this response arrives data is empty, so any text typed before then matches
                // nothing and shows the empty view.
                data.addAll(response.getResult());
            }
        });
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        handleSearchResult(String.valueOf(s));

    }

    private void handleSearchResult(String s) {
        // result is cleared before the filtering, so stale matches never remain, even when data is
        // still empty.
        result.clear();
        String keyToSearch;
        if (!StringTools.isEmpty(s)) {//不为空
            // The query is lower-cased and trimmed before matching, e.g. "  BJ " becomes "bj", and
            // only that form is compared against the fields.
            keyToSearch = s.toLowerCase().trim();
            if (data != null && data.size() > 0) {
                for (GCity city : data) {
                    if (RegUtils.checkEn(keyToSearch)) {
                        //判断是中文还是英文,如果是英文只需要判断拼音以及dirName
                        if (city.dirname.contains(keyToSearch) || city.pinyin.contains(keyToSearch)) {
                            result.add(city);
                        }
                    } else {
                        //如果不是英文，判断中文就好
                        if (city.name.contains(keyToSearch)) {
                            result.add(city);
                        }
                    }
                }
            }
            tvNull.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
            rv.setVisibility(result.size() == 0 ? View.GONE : View.VISIBLE);
        } else {
            tvNull.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }
        // Called on every path, so the adapter always reflects the latest query, including the
        // cleared state.
        cityResultAdapter.setData(result);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
