/*
 * Hosts five home tabs (估价, 服务, 买车, 卖车, 我的) in a GFragmentTabHost and keeps each tab's icon and
 * text colour in step with the current tab. On a fresh create it opens a splash-ad target in the
 * web screen. On every resume it checks for an app update, shows a dialog when one applies, and
 * stores a new splash bean under "launch_bean" when the stored one is missing or expired.
 * ChangeTabEvent posts from the event bus switch tabs. Back presses go first to the drawer, then
 * to the shown fragment, then to a two-press exit check.
 */
package com.dortefen.guchejia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.Key4Intent;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.common.activity.BaseWebActivity;
import com.dortefen.guchejia.common.fragment.BaseFragment;
import com.dortefen.guchejia.common.view.DialogWindow;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.ChangeTabEvent;
import com.dortefen.guchejia.fragment.CarListFragment;
import com.dortefen.guchejia.fragment.GFragmentTabHost;
import com.dortefen.guchejia.fragment.GServFragment;
import com.dortefen.guchejia.fragment.GuCheFragment;
import com.dortefen.guchejia.fragment.MyFragment;
import com.dortefen.guchejia.fragment.SellCarFragment;
import com.dortefen.guchejia.kt.protocol.http.LaunchOpenService;
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory;
import com.dortefen.guchejia.model.LaunchBean;
import com.dortefen.guchejia.net.Response.CheckUpdataResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.HomeListHttp;
import com.dortefen.guchejia.utils.CachUtils;
import com.dortefen.guchejia.utils.FixMemLeak;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.guchejia.utils.TimeUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.wmda.autobury.WmdaAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Server codes: getForceUpdate "1" forces the update, while getUpdate "0" or "-1" means no
     * dialog at all.
     */
    private static final String FORCE_UPDATE = "1";
    private static final String TO_SYNC_CODE = "-1";
    private static final String NOT_UPDATE_CODE = "0";
    private FragmentTransaction ft;
    private List<Fragment> fragments = new ArrayList<>();
    private GFragmentTabHost mTabHost;
    /**
     * Tab tags given in addTab. onReceiveChangetab looks up the 买车 and 卖车 fragments by these tags,
     * so the two must stay in step.
     */
    private final String GUCHE_TAG = "guchejia";
    private final String SERV_TAG = "server";
    private final String BUY_TAG = "buy";
    private final String SELL_TAG = "sell";
    private final String MY_TAG = "my";
    private DrawerLayout mDrawerLayout;
    /**
     * Index of the last tab the change listener styled, used to skip repeat work.
     */
    private int mCurrentTab;
    private Disposable mDisposable;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long firstTime = 0;
    private View mGucheTab;
    private View mServ;
    private View mBuy;
    private View mSell;

    private LinearLayout mTabLayout;

    private static final String UPDATE_CODE = "1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("phone_os_test",Build.BRAND);
        Log.e("phone_os_test",Build.MODEL);
        getWindow().setBackgroundDrawable(null);


        // Only a fresh start reads the extras. After a recreate, savedInstanceState is set and the
        // web screen is not opened again.
        if (savedInstanceState == null) {
            Bundle data = getIntent().getExtras();
            if (data == null) data = new Bundle();
            data.putString("dev_type", "car");
            // A tap on the splash ad hands its target here; it opens in the web screen over the home.
            String launchUrl = data.getString(Key4Intent.LAUNCH_URL);
            if (!TextUtils.isEmpty(launchUrl)) BaseWebActivity.intentTo(launchUrl, "", this);
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.list_drawer_layout);
    }

    /**
     * Delivered on the main thread. Only events whose code is CHANGE_MAIN_TAB act.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChangetab(ChangeTabEvent tabEvent) {
        if (tabEvent.code == BaseEvent.CHANGE_MAIN_TAB) {
            // By Java precedence this reads as (index 2 with no 买车 fragment yet) or (index 3 with
            // no 卖车 fragment yet). The "first" argument is therefore set only when that tab's
            // fragment has not been created.
            if (tabEvent.index == 2 && getSupportFragmentManager().findFragmentByTag(BUY_TAG) == null || tabEvent.index == 3 && getSupportFragmentManager().findFragmentByTag(SELL_TAG) == null) {
                Bundle data = new Bundle();
                data.putBoolean("first", true);
                mTabHost.setTabArgs(tabEvent.index, data);
            }
            setTab(tabEvent.index);
        }
    }

    /**
     * Builds the update dialog but does not show it; callers call build().showPopupView(). The
     * right button opens url with ACTION_VIEW. When forced, it also finishes this screen, and the
     * left button (退出) finishes as well. The optional left button (下次再说) gets no listener here.
     */
    private DialogWindow.Builder handlerUpdata(final boolean forceUpdate, final String url) {
        DialogWindow.Builder builder = new DialogWindow.Builder(this);
        builder.setTitle("更新提示")
                .setContent(forceUpdate ? "最新功能需要更新版本后使用" : "最新版本有更多好用功能，是否更新")
                .setRightText(forceUpdate ? "确认" : "更新")
                .setListenRight(new DialogWindow.ImplRightClick() {
                    @Override
                    public void rightClick(DialogWindow dialog) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        if (forceUpdate){
                            finish();
                        }
                    }
                })
                .setLeftText(forceUpdate ? "退出" : "下次再说");
        if (forceUpdate){
            builder.setListenLeft(new DialogWindow.ImplLeftClick() {
                @Override
                public void leftClick(DialogWindow dialog) {
                    finish();
                }
            });
        }

        return builder;
    }

    @Override
    protected void initView() {
        super.initView();
        initTabhost();
    }


    /**
     * Tabs are added in the order that gives them indices 0 to 4. setTabsView, setTabView and
     * ChangeTabEvent.index all rely on these indices. The same empty intent is passed for every
     * tab, and setTabsView(0) styles the first tab as selected at start.
     */
    private void initTabhost() {
        mTabHost = (GFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.fragment_container);
        Intent intent = new Intent();
        Class guche = GuCheFragment.class;
        addTab(GUCHE_TAG, "估价", R.drawable.guche_tab_pre, guche, intent);

        Class serv = GServFragment.class;
        addTab(SERV_TAG, "服务", R.drawable.serv_tab_nor, serv, intent);

        Class buy = CarListFragment.class;
        addTab(BUY_TAG, "买车", R.drawable.buy_nor, buy, intent);

        Class sell = SellCarFragment.class;
        addTab(SELL_TAG, "卖车", R.drawable.sell_tab_nor, sell, intent);

        Class my = MyFragment.class;
        addTab(MY_TAG, "我的", R.drawable.icon_my_nor, my, intent);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                WuBaLog.i("onTabChanged");
                // Repeat callbacks for an index that is already current do nothing.
                if (mCurrentTab == mTabHost.getCurrentTab()) {
                    return;
                }
                mCurrentTab = mTabHost.getCurrentTab();
                setTabsView(mCurrentTab);

            }
        });
        setTabsView(0);
    }

    /**
     * Starts every tab with its normal icon and grey text, then swaps in the selected icon and
     * blue text for currentTab only. For example, 2 gives buy_pre and color_3777d6 on 买车 and
     * leaves the other four unchanged.
     */
    private void setTabsView(int currentTab) {
        int guche = R.drawable.guche_tab_nor, serv = R.drawable.serv_tab_nor, buy = R.drawable.buy_nor,
                sell = R.drawable.sell_tab_nor, myiconRes = R.drawable.icon_my_nor;
        int gucheColor = 0, servColor = 0, buyColor = 0, sellColor = 0, myColor = 0;
        switch (currentTab) {
            case 0:
                guche = R.drawable.guche_tab_pre;
                break;
            case 1:
                serv = R.drawable.serv_tab_pre;
                break;
            case 2:
                buy = R.drawable.buy_pre;
                break;
            case 3:
                sell = R.drawable.sell_tab_pre;
                break;
            case 4:
                myiconRes = R.drawable.icon_my;
                break;
            // An index outside 0 to 4 sets every icon to -1 and leaves all text grey.
            default:
                guche = -1;
                serv = -1;
                buy = -1;
                sell = -1;
                myiconRes = -1;
                break;
        }
        gucheColor = currentTab == 0 ? getResources().getColor(R.color.color_3777d6) : getResources().getColor(R.color.color_9ea8);
        servColor = 1 == currentTab ? getResources().getColor(R.color.color_3777d6) : getResources().getColor(R.color.color_9ea8);
        buyColor = 2 == currentTab ? getResources().getColor(R.color.color_3777d6) : getResources().getColor(R.color.color_9ea8);
        sellColor = 3 == currentTab ? getResources().getColor(R.color.color_3777d6) : getResources().getColor(R.color.color_9ea8);
        myColor = 4 == currentTab ? getResources().getColor(R.color.color_3777d6) : getResources().getColor(R.color.color_9ea8);

        setTabView(gucheColor, guche, 0);
        setTabView(servColor, serv, 1);
        setTabView(buyColor, buy, 2);
        setTabView(sellColor, sell, 3);
        setTabView(myColor, myiconRes, 4);
    }

    /**
     * Finds the indicator of tab index and restyles its R.id.image and R.id.text views, which come
     * from the layout inflated in getView.
     */
    private void setTabView(int color, int iconRes, int index) {
        View tabView = mTabHost.getTabWidget().getChildTabViewAt(index);
        ImageView imageView = (ImageView) tabView.findViewById(R.id.image);
        imageView.setImageResource(iconRes);
        TextView text = (TextView) tabView.findViewById(R.id.text);
        text.setTextColor(color);
    }

    /**
     * Styles the tab bar here as well as in the listener, because the listener returns early when
     * mCurrentTab already matches.
     */
    private void setTab(int index) {
        mTabHost.setCurrentTab(index);
        setTabsView(index);
    }

    /**
     * The tabHost argument is the tab's tag; the indicator is a fresh view built by getView.
     */
    private void addTab(String tabHost, String title, int imgResId, Class clazz, Intent intent) {
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabHost);
        tabSpec.setIndicator(getView(title, imgResId));
        tabSpec.setContent(intent);
        mTabHost.addTab(tabSpec, clazz, null);
    }

    /**
     * Each call inflates a new tab_main_layout with no parent, so every tab gets its own image and
     * text views.
     */
    private View getView(String title, int imgResId) {
        View view = View.inflate(this, R.layout.tab_main_layout, null);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setImageResource(imgResId);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(title);
        return view;
    }

    public GFragmentTabHost getTabHost() {
        return mTabHost;
    }

    @Override
    public boolean isStatusBar() {
        return false;
    }

    @Override
    public boolean isHasBus() {
        return true;
    }

    public boolean isConversationFragmentVisible() {

        return true;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Runs the update check on every resume. A forced "1" shows the forced dialog. Otherwise
     * getUpdate "0" or "-1" shows nothing, and any other value shows a dialog that is forced
     * unless getForceUpdate is "0". For example, forceUpdate "0" with update "1" gives the
     * optional dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        HomeListHttp.checkUpData(new BaseCallBack<CheckUpdataResponse>() {
            @Override
            public void onResponse(CheckUpdataResponse response) {
                super.onResponse(response);

                if (FORCE_UPDATE.equals(response.getForceUpdate())) {
                    handlerUpdata(true, response.getDownloadURL_android()).build().showPopupView();
                }else {
                    if (NOT_UPDATE_CODE.equals(response.getUpdate())||TO_SYNC_CODE.equals(response.getUpdate())){
                        return;
                    }
                    handlerUpdata(!NOT_UPDATE_CODE.equals(response.getForceUpdate()), response.getDownloadURL_android()).build().showPopupView();

                }
            }
        });
        // Fetches a new splash bean for the next launch when nothing is cached, or when the cached
        // one has a non-empty expire time that has passed.
        LaunchBean launchBean = CachUtils.getLuanch();
        if (launchBean == null) {
            getStartImg();
        } else {
            try {
                String expire = launchBean.getExpire();
                // A null or empty expire keeps the stored bean. An expire that cannot be parsed is
                // only logged.
                if (expire == null || TextUtils.isEmpty(expire)) {
                    return;
                }
                boolean overdue = TimeUtils.isOverdue(expire);
                if (!overdue) {
                    return;
                }
                getStartImg();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open right-hand drawer is closed first, and that press goes no further.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
    }

    @Override
    protected boolean onInterceptBackPressed() {
        // The shown tab's fragment takes back first (the 估价 tab closes its brand drawer's panes).
        Fragment shown = getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
        if (shown instanceof BaseFragment && ((BaseFragment) shown).onBackPressed()) {
            return true;
        }
        // A second press within 2000 ms falls through to super. For example, presses at t and
        // t+1500 ms: the first shows the toast and stores t, and the second passes on. A gap
        // longer than 2000 ms starts the cycle again.
        if ((System.currentTimeMillis() - firstTime) > 2000) {
            ToastUtils.showToast(this, "再次点击退出程序");
            firstTime = System.currentTimeMillis();
            return true;
        }

        return super.onInterceptBackPressed();
    }
    /**
     * Fetches splash data on io and handles it on the main thread. Only a bean with code 100 is
     * saved, as Gson JSON under "launch_bean"; other codes are dropped and errors are only logged.
     * mDisposable keeps the latest request, and each new call replaces the reference.
     */
    private void getStartImg() {
        mDisposable = HttpFactory.INSTANCE.getProtocol(LaunchOpenService.class,false).getAppStartImg()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LaunchBean>() {
                    @Override
                    public void accept(LaunchBean bean) throws Exception {
                        if (bean != null && bean.getCode() == 100) {
                            SharePreferencesUtils.saveString("launch_bean", new Gson().toJson(bean));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        WuBaLog.e(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending splash request from delivering into a destroyed activity.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        FixMemLeak.fixLeak(this);
    }
}
