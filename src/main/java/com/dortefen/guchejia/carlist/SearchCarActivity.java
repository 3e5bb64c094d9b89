/*
 * A car search screen that first lists recently searched cars from CachUtils, then sends every
 * non-empty text change through CarHttp.searchCar and replaces the list with the parsed names.
 * mDisposable holds the last request: a new query disposes an unfinished one, and so does
 * onDestroy. Tapping a row or pressing the keyboard search action saves the text with
 * CachUtils.saveSearchCar, posts a SearchCarEvent on the default EventBus and finishes the
 * activity. initData uses etSearch and mAdapter, which initView sets.
 */
package com.dortefen.guchejia.carlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.MyLinearLayoutManager;
import com.dortefen.guchejia.carlist.http.IHttpListener;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.net.http.CarHttp;
import com.dortefen.guchejia.utils.CachUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCarActivity extends BaseActivity {

    private EditText etSearch;
    private TextView tvHistory;
    private RecyclerView rv;
    private SearchCarResultAdapter mAdapter;
    /**
     * The adapter is given this same list object, so clearing and refilling mData and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<String> mData = new ArrayList<>();
    private Disposable mDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_car;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {
        etSearch = findViewById(R.id.et_search_car);
        tvHistory = findViewById(R.id.tv_search_car_history);
        rv = findViewById(R.id.rv_search_car_result);
        findViewById(R.id.tv_search_car_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                finish();
            }
        });
        // RecyclerView
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        // Turns off change animations so that rows refreshed by notifyDataSetChanged redraw
        // without one.
        RecyclerView.ItemAnimator itemAnimator = rv.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mAdapter = new SearchCarResultAdapter(this, mData);
        rv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, String carName) {

            }
        });

    }

    @Override
    protected void initData(List<DCtrl> ctrls) {

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                String search = s.toString();
                // Clearing the field sends no request, so the last results stay on screen.
                if (search.isEmpty()) return;
                search(search);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false even after handling the search action; empty text is saved and
                // posted as it is.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CachUtils.saveSearchCar(etSearch.getText().toString());
                    EventBus.getDefault().post(new BaseEvent.SearchCarEvent(etSearch.getText().toString()));
                    finish();
                }
                return false;
            }
        });
        // Recent cars load once here; tvHistory stays visible until the first parsed search result
        // arrives.
        mData.addAll(CachUtils.getRecentlyCars());
        mAdapter.notifyDataSetChanged();

    }

    private void search(String searchContent) {
        // An unfinished earlier request is disposed first, so mDisposable always refers to the
        // newest query.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = CarHttp.searchCar(searchContent, new IHttpListener<String>() {
            @Override
            public void setResult(String result) {
                try {
                    // Parsing runs before the list is cleared, so on a JSONException both the list
                    // and tvHistory stay as they were.
                    List<String> parsed = parase(result);
                    tvHistory.setVisibility(View.GONE);
                    mData.clear();
                    mData.addAll(parsed);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setResultFail() {

            }
        });
    }

    // Each entry of "result" is an array whose last element is the display text.
    private List<String> parase(String result) throws JSONException {
        List<String> data = new ArrayList<>();
        if (result.isEmpty()) return data;
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject == null) return data;
        JSONArray results = jsonObject.optJSONArray("result");
        if (results == null) return data;
        // Example: {"result":[["a","Name"],["b"]]} gives ["Name","b"]; entries that are not arrays
        // are skipped, and an empty inner array adds "" because optString(-1) falls back to "".
        for (int i = 0; i < results.length(); i++) {
            JSONArray jsonArray = results.optJSONArray(i);
            if (jsonArray == null) continue;
            data.add(jsonArray.optString(jsonArray.length() - 1));
        }
        return data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Inner, non-static adapter, so row clicks can finish the enclosing activity; each string in
     * mDatas is shown as one row.
     */
    class SearchCarResultAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<SearchCarResultAdapter<T, K>.VH> {
        private final Context mContext;
        private List<String> mDatas;

        public SearchCarResultAdapter(Context context, List<String> datas) {
            mContext = context;
            mDatas = datas;
        }

        /**
         * Replaces the list reference, after which changes to the activity's mData no longer reach
         * this adapter.
         */
        public void setData(List<String> mDatas) {
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }

        private OnItemClickListener mOnItemClickLitener;


        @Override
        public SearchCarResultAdapter<T, K>.VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_search_car_result,
                    parent, false);
            return new VH(itemView);
        }


        @Override
        public void onBindViewHolder(SearchCarResultAdapter<T, K>.VH holder, int position) {
            holder.bindData(position, mDatas.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            if (mDatas == null) return 0;
            return mDatas.size();
        }

        class VH extends RecyclerView.ViewHolder {
            private final TextView name;

            public VH(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_search_city_reslut);
            }

            public void bindData(int position, final String city) {
                name.setText(city);
                // The listener is set again on every bind, so a recycled holder always acts on its
                // current text.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        // Does the same steps as the keyboard search action, using the tapped
                        // row's text.
                        CachUtils.saveSearchCar(city);
                        EventBus.getDefault().post(new BaseEvent.SearchCarEvent(city));
                        SearchCarActivity.this.finish();

                    }
                });
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }
}
