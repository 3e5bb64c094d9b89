/*
 * Lets the user pick a city from a lettered list built from the server's city list, topped by
 * headers for the located city, cached recent cities and a fixed hot-city list. initData starts
 * the city request and binds the main adapter with only the location header. handlerCityResponse
 * later fills the A–Z groups, wires the side letter index and adds the other headers after the
 * location header. Every onResume repeats the location lookup into gCity; tapping the location
 * header sends that city through EventBusCityManager with flag and mJumpCarBean, then closes the
 * page.
 */
package com.dortefen.guchejia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseRecyclerViewAdapter;
import com.dortefen.guchejia.adapter.MyLinearLayoutManager;
import com.dortefen.guchejia.common.EventBusCityManager;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.common.view.LetterIndexView;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.controllers.appraisectrl.CityListCtrl;
import com.dortefen.guchejia.dialog.LoadingDialog;
import com.dortefen.guchejia.kt.hybrid.bean.JumpCityBean;
import com.dortefen.guchejia.model.CityListBean;
import com.dortefen.guchejia.model.GCity;
import com.dortefen.guchejia.net.Response.GCityResponse;
import com.dortefen.guchejia.net.Response.LocationResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.GCityHttp;
import com.dortefen.guchejia.net.utils.LocationUtils;
import com.dortefen.guchejia.utils.CachUtils;
import com.dortefen.guchejia.utils.ResourcesUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Request code for the search page; onActivityResult does not compare against it and closes on
     * any RESULT_OK.
     */
    public final static int REQUEST_SEARCH = 0x01;

    
    /**
     * Mode values travel in the select_city extra and are handed unchanged to each CityListCtrl,
     * to the event bus and to SearchCityActivity; this class never branches on them.
     */
    public final static int FLAG_APPRISE = 2;
    
    public final static int FLAG_CARLIST = 3;
    
    public final static int FLAG_GOLD = 4;

    
    public final static int FLAG_HYBRID = 5;

    
    public final static int FLAG_APPRISE_TRUCK = 6;
    /**
     * Result of the latest location lookup; null until getCurrentLocation first calls
     * setCurrentCity, and on failure its name is the failure string.
     */
    private GCity gCity;
    /**
     * Fixed order of the letter groups; a letter gets a group only if some city's dirname starts
     * with its lowercase form.
     */
    private final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * One controller per non-empty letter group, in A–Z order; each group's index equals its
     * position in this list.
     */
    private List<CityListCtrl> mControllers = new ArrayList<>();
    private RecyclerView cityList;
    /**
     * Created by currentCityListHeadView, so it stays null until initData has built the header;
     * setCurrentCity checks for that.
     */
    private TextView currentLocal;
    private LinearLayoutManager linearLayoutManager;
    private LetterIndexView letterIndexView;
    /**
     * Overlay that shows the letter currently touched on the index.
     */
    private TextView thint;
    private View tv_back;
    
    private BaseRecyclerViewAdapter cityListAdapter;
    private LoadingDialog mLoadingDialog;
    
    /**
     * Read from the select_city extra, defaulting to 1 when the caller gave none.
     */
    private int flag;
    
    /**
     * Null when the page was opened through the two-argument intentTo.
     */
    private JumpCityBean mJumpCarBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_city;
    }

    /**
     * Starts the page with only a mode, so mJumpCarBean will be null there.
     */
    public static void intentTo(int flag, Context context){
        Intent intent = new Intent(context, SelectCityActivity.class);
        intent.putExtra("select_city", flag);
        context.startActivity(intent);
    }

    
    /**
     * Puts both values in one bundle under the same keys that initView reads back.
     */
    public static void intentTo(int flag, Context context, JumpCityBean jumpCityBean){
        Intent intent = new Intent(context, SelectCityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("select_city",flag);
        bundle.putSerializable("jump_city_bean",jumpCityBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        cityList = findViewById(R.id.lv_cityList);
        // Kept in a field because moveToPosition reads the visible item range from it.
        linearLayoutManager = new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cityList.setLayoutManager(linearLayoutManager);
        letterIndexView = findViewById(R.id.view_index);
        thint = findViewById(R.id.tv_hint);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        findViewById(R.id.fl_search).setOnClickListener(this);
        flag = getIntent().getIntExtra("select_city",1);
        mJumpCarBean = (JumpCityBean) getIntent().getSerializableExtra("jump_city_bean");
    }

    /**
     * The location is looked up again on each resume, so the header reflects the device's position
     * after returning from search or another app.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCurrentLocation();
    }

    
    /**
     * Builds the location header and keeps its text view in currentLocal; setBounds is needed
     * because setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private View currentCityListHeadView() {
        View headView = View.inflate(this, R.layout.item_city_list_current_layout, null);
        TextView tvLetterName = headView.findViewById(R.id.tv_letter_name);
        currentLocal = headView.findViewById(R.id.tv_current_local);

        tvLetterName.setText("当前定位城市");
        Drawable drawable = getResources().getDrawable(R.drawable.csxz_dingwei_icon_blue);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        currentLocal.setCompoundDrawables(drawable, null, null, null);
        currentLocal.setTextColor(getResources().getColor(R.color.color_4C6CBB));

        currentLocal.setOnClickListener(this);

        return headView;
    }

    
    /**
     * Hot-city header with its own nested RecyclerView, adapter and single controller, showing the
     * fixed list from getHotCityList under a caption.
     */
    private View hotCityheaderView(List<GCity> list) {
        View headView = View.inflate(this, R.layout.item_city_list_hot_layout, null);
        RecyclerView rvHotCity = headView.findViewById(R.id.rv_hot_city);
        rvHotCity.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        BaseRecyclerViewAdapter baseRecyclerViewAdapter = new BaseRecyclerViewAdapter();
        CityListCtrl controller = new CityListCtrl(flag, mJumpCarBean);
        CityListBean layout = new CityListBean();
        layout.setCityList(getHotCityList(list));
        layout.setListName("热门城市");
        controller.attachBean(layout);
        baseRecyclerViewAdapter.addData(controller);
        baseRecyclerViewAdapter.bindToRecyclerView(rvHotCity);

        return headView;
    }

    
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
    
    /**
     * Same layout as the hot header, but fed the cached recent cities passed in.
     */
    private View recentHeaderView(List<GCity> list) {
        View headView = View.inflate(this, R.layout.item_city_list_recent_layout, null);
        RecyclerView rvRecentCity = headView.findViewById(R.id.rv_recent_city);
        rvRecentCity.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        BaseRecyclerViewAdapter baseRecyclerViewAdapter = new BaseRecyclerViewAdapter();
        CityListCtrl controller = new CityListCtrl(flag, mJumpCarBean);
        CityListBean layout = new CityListBean();
        layout.setCityList(list);
        layout.setListName("常用城市");
        controller.attachBean(layout);
        baseRecyclerViewAdapter.addData(controller);
        baseRecyclerViewAdapter.bindToRecyclerView(rvRecentCity);

        return headView;
    }

    /**
     * Shows the dialog when the request starts and hides it after the request ends; the main
     * adapter starts with no data and only the location header until the response arrives.
     */
    @Override
    protected void initData(List<DCtrl> datas) {
        mLoadingDialog = new LoadingDialog(this);
        GCityHttp.getCity(new BaseCallBack<GCityResponse>() {
            @Override
            public void onResponse(GCityResponse response) {
                super.onResponse(response);
                handlerCityResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                mLoadingDialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Skips dismissing when the page is already closing, so the dialog is not touched
                // after the user has left.
                if (!isFinishing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });


        cityListAdapter = new BaseRecyclerViewAdapter(null);
        View headView = currentCityListHeadView();
        cityListAdapter.addHeaderView(headView);
        cityListAdapter.bindToRecyclerView(cityList);
    }

    
    /**
     * Groups cities by the first letter of dirname. For example, dirnames "bj", "bd" and "cd" give
     * group B with index 0 and group C with index 1, while D, with no matches, is skipped. A
     * dirname not starting with a lowercase a–z lands in no group.
     */
    private void handlerCityResponse(GCityResponse gCityResponse) {

        List<GCity> cities = gCityResponse.getResult();

        int firstLetterIndex = 0;
        for (int i = 0; i < letters.length; i++) {
            String letter = letters[i];
            CityListBean layout = new CityListBean();
            layout.setListName(letter);
            ArrayList<GCity> list = new ArrayList<>();
            layout.setCityList(list);

            // group cities by the first letter of their dirname
            for (GCity city : cities) {
                if (city.dirname.startsWith(letter.toLowerCase())) {
                    list.add(city);
                }
            }

            // Only non-empty groups consume an index, so indices stay consecutive and match the
            // group's position after the headers.
            if (list.size() > 0) {
                layout.setIndex(firstLetterIndex);
                CityListCtrl controller = new CityListCtrl(flag, mJumpCarBean);
                controller.attachBean(layout);
                mControllers.add(controller);

                firstLetterIndex ++;
            }
        }

        cityListAdapter.setNewData(mControllers);
        
        letterIndexView.setLetters(getLetters(mControllers));
        letterIndexView.setOnTouchingLetterChangedListener(new LetterChangedListener(cityList, letterIndexView, thint));

        // The recent header is added only when the cache holds at least one city, and it is added
        // before the hot header.
        List<GCity> recentCityList = CachUtils.getRecentlyCitys();
        if (recentCityList != null && recentCityList.size() > 0) {
            View headView = recentHeaderView(recentCityList);
            cityListAdapter.addHeaderView(headView);
        }

        View hotheaderView = hotCityheaderView(cities);
        cityListAdapter.addHeaderView(hotheaderView);
    }

    
    /**
     * Puts "#" with index 0 first, then each group's name and index. Groups B and C give #:0, B:0,
     * C:1; onHit adds the header count to every entry but "#".
     */
    private List<LetterIndexView.Letter> getLetters(List<CityListCtrl> controllers) {
        List<LetterIndexView.Letter> list = new ArrayList<>();
        list.add(new LetterIndexView.Letter("#", 0));
        for (int i = 0; i < controllers.size(); i++) {
            CityListBean layout = controllers.get(i).getCityListBean();
            LetterIndexView.Letter letter = new LetterIndexView.Letter(layout.getListName(), layout.getIndex());
            list.add(letter);
        }
        return list;
    }

    
    /**
     * Returns the same ten cities, each with id, name and dirname, in a fixed order.
     */
    private List<GCity> getHotCityList(List<GCity> cities) {
        List<GCity> list = new ArrayList<>();
        list.add(new GCity("1", "北京", "bj"));
        list.add(new GCity("2", "上海", "sh"));
        list.add(new GCity("3", "广州", "gz"));
        list.add(new GCity("4", "深圳", "sz"));
        list.add(new GCity("102", "成都", "cd"));
        list.add(new GCity("79", "杭州", "hz"));
        list.add(new GCity("172", "南京", "nj"));
        list.add(new GCity("18", "天津", "tj"));
        list.add(new GCity("158", "武汉", "wh"));
        list.add(new GCity("37", "重庆", "cq"));

        return list;
    }

    @Override
    public void onClick(View view) {
        // Reports the click to WmdaAgent before handling it.
        WmdaAgent.onViewClick(view);
        switch (view.getId()) {
            case R.id.tv_current_local:
                // A tap before any lookup has finished, or while the header shows the failure
                // text, does nothing and keeps the page open.
                if (gCity == null || gCity.name.equals(ResourcesUtils.getResString(this,R.string.request_locaing_failure))) {
                    return;
                }
                if (gCity != null) {
                    
                    EventBusCityManager.getInstance().eventBusCity(gCity, flag, mJumpCarBean);
                }
                // falls through to close the page after selecting the located city
            case R.id.tv_back:
                finish();
                break;
            // The search page gets the same mode and jump bean, so it can deliver a choice the
            // same way; its result is handled in onActivityResult.
            case R.id.fl_search:
                Intent intent = new Intent(this, SearchCityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("jump_city_bean", mJumpCarBean);
                bundle.putInt("select_city",flag);
                intent.putExtras(bundle);
                startActivityForResult(intent,REQUEST_SEARCH);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish is overridden, every way of closing the page uses the slide-out exit
        // animation.
        overridePendingTransition(-1, R.anim.slide_out_right);
    }

    /**
     * Fills one local city object on either path and hands it to setCurrentCity. No device
     * location gives the failure name at once; otherwise the coordinates are sent as strings,
     * longitude first. A request error also sets the failure name.
     */
    public void getCurrentLocation() {
        final GCity gCity = new GCity();
        gCity.name = "";
        Location location = LocationUtils.getBestLocation(this, null);
        if (location == null) {
            gCity.name = ResourcesUtils.getResString(this, R.string.request_locaing_failure);
            setCurrentCity(gCity);
            return;
        }

        GCityHttp.getLocalCity("" + location.getLongitude(), "" + location.getLatitude(), new BaseCallBack<LocationResponse>() {
            @Override
            public void onResponse(LocationResponse locationResponse) {
                super.onResponse(locationResponse);
                LocationResponse.LocationBean locationBean = locationResponse.getData();
                // The server's list name becomes dirname, the same field the letter groups are
                // built from.
                gCity.name = locationBean.getCityName();
                gCity.id = locationBean.getCityId();
                gCity.dirname = locationBean.getListName();
                setCurrentCity(gCity);
            }

            @Override
            public void onError(int statusCode, Exception e) {
                super.onError(statusCode, e);
                gCity.name = ResourcesUtils.getResString(SelectCityActivity.this, R.string.request_locaing_failure);
                setCurrentCity(gCity);
            }
        });
    }

    /**
     * Stores the city even when the header is not built yet, so the click handler can still use
     * it; the text is updated only if the header exists.
     */
    private void setCurrentCity(GCity gCity) {
        this.gCity = gCity;
        if (currentLocal != null) {
            currentLocal.setText(gCity.name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A successful search means a city was already chosen there, so this page closes too.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Turns a touch on the letter index into an adapter position and scrolls the list there,
     * showing the letter in the hint view meanwhile.
     */
    public class LetterChangedListener implements LetterIndexView.OnTouchingLetterChangedListener {
        private final RecyclerView listView;
        List<LetterIndexView.Letter> letters;
        private final TextView tv_hint;

        public LetterChangedListener(RecyclerView view, LetterIndexView letterView, TextView tv_hint) {
            this.listView = view;
            this.tv_hint = tv_hint;
            letterView.setOnTouchingLetterChangedListener(this);
        }

        @Override
        public void onHit(String text, int index) {
            tv_hint.setVisibility(View.VISIBLE);
            tv_hint.setText(text);
            // A negative index shows the hint but does not scroll.
            if (index < 0) {
                return;
            }
            
            // letter groups sit after the header views; "#" jumps to the very top
            if (!text.equals("#")) {
                index += ((BaseRecyclerViewAdapter) listView.getAdapter()).getHeaderLayoutCount();
            }
            // With the location and hot headers present, group C at index 1 maps to position 3;
            // the position must fall inside the full item count, headers included.
            if (index >= 0 && index < listView.getAdapter().getItemCount()) {
                moveToPosition(index);
            }
        }

        @Override
        public void onCancel() {
            // Hides the hint once the finger leaves the index.
            tv_hint.setVisibility(View.INVISIBLE);
        }

        /**
         * Brings position n to the top of the list in three cases. If n is at or above the first
         * visible item, scrollToPosition puts it at the top. If it is visible, the list scrolls by
         * that child's top offset; with first=5, last=12 and n=8 that is child 3. If it is below,
         * scrollToPosition alone would stop with it at the bottom edge, so the offset call aligns
         * it to the top.
         */
        private void moveToPosition(int n) {
            
            int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
            
            int lastItem = linearLayoutManager.findLastVisibleItemPosition();
            
            if (n <= firstItem) {
                
                listView.scrollToPosition(n);
            } else if (n <= lastItem) {
                
                int top = listView.getChildAt(n - firstItem).getTop();
                listView.scrollBy(0, top);
            } else {
                
                
                listView.scrollToPosition(n);
                
                ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(n, 0);
            }
        }
    }
}
