/*
 * Shows a set of service entries; a tap either opens a titled BaseWebActivity page, opens
 * GoldvaluerActivity, or opens HybridWebActivity with a fixed address. initView routes every
 * entry's click to onClick, which dispatches by view id. The join entry needs login: a logged-out
 * user starts login tagged with GO_GOLDER_WEB. The subscriber onEvent then opens that page when a
 * LogRegEvent with that code arrives on the main thread. No data is loaded, so initData is empty.
 */
package com.dortefen.guchejia.fragment;

import android.content.Intent;
import android.view.View;

import car.wuba.saas.tools.StringTools;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.GoldvaluerActivity;
import com.dortefen.guchejia.common.activity.BaseWebActivity;
import com.dortefen.guchejia.common.fragment.BaseFragment;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.LogRegEvent;
import com.dortefen.guchejia.kt.hybrid.HybridWebActivity;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 周边评估服务(调用h5)
 */
public class GServFragment extends BaseFragment
{
    /**
     * Nothing to load; every entry and address is fixed in onClick.
     */
    @Override
    protected void initData(List<DCtrl> controls)
    {
        
    }

    @Override
    protected void initView(View contentView)
    {
        // All nine entries share this fragment as their listener. Adding an entry needs both a
        // listener here and a case in onClick's switch.
        getRootView().findViewById(R.id.yanbao_layout).setOnClickListener(this);
        getRootView().findViewById(R.id.quality_layout).setOnClickListener(this);
        getRootView().findViewById(R.id.history_layout).setOnClickListener(this);
        getRootView().findViewById(R.id.migrate_layout).setOnClickListener(this);
        getRootView().findViewById(R.id.config_layout).setOnClickListener(this);
        getRootView().findViewById(R.id.loan_layout).setOnClickListener(this);
        getRootView().findViewById(R.id.gold_layout).setOnClickListener(this);
        getRootView().findViewById(R.id.join_layout).setOnClickListener(this);
        getRootView().findViewById(R.id.truck_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        WmdaAgent.onViewClick(v);
        // The title also acts as a flag. Cases that set it are launched together by the
        // BaseWebActivity call after the switch. The gold, join and truck cases leave it empty and
        // navigate on their own.
        String title="";
        String url="";
        switch (v.getId())
        {
            case R.id.yanbao_layout:
                title="检测延保";
                url="https://inspect.example/check/chejian-ssr?cityid=1&orderchecked=1&from=fwysy&os=ios&showpic=1&pager=1";
                break;
            case R.id.quality_layout:
                //车质量查询
                title="车质量查询";
                url="https://tools.example/tools/gzlindex";
                break;
            case R.id.history_layout:
                //历史车况查询
                title="历史车况查询";
                url="https://static.example/car/app/2017/query_report.html?os=ios&showpic=1&pager=1";
                break;
            case R.id.migrate_layout:
                //限迁查询
                title="限迁查询";
                url = "https://static.example/m3/html/car/appactivity/limitmove.html";
                break;
            case R.id.config_layout:
                //车辆配置查询
                title="车辆配置查询";
                url="https://static.example/m3/html/car/service/carconfig.html?os=ios&showpic=1&pager=1";
                break;
            case R.id.loan_layout:
                //贷款计算器
                title="贷款计算器";
                url="https://static.example/finance_static/calcu/cacu.html?os=ios&showpic=1&pager=1";
                break;
            case R.id.gold_layout:
                //评估师
                startActivity(new Intent(getContext(), GoldvaluerActivity.class));
                break;
            case R.id.join_layout:
                // Logged-in users go straight to the page. Otherwise login is started with
                // GO_GOLDER_WEB so onEvent can finish the navigation once login completes.
                if (User.isLogin()) {
                    goToGoldWeb();
                } else {
                    LoginUtil.getInstance(getActivity().getApplication()).login(BaseEvent.GO_GOLDER_WEB);
                }
                break;
            case R.id.truck_layout:

                // The truck page opens without any login check.
                goToTruckWeb();

                break;
            default:
                break;
        }
        // Example: tapping quality_layout sets the title "车质量查询" and opens its address here.
        // Tapping gold_layout leaves the title "", so nothing more happens after the switch.
        if (StringTools.isNotEmpty(title)) {
            BaseWebActivity.intentTo(url, title, getContext());
        }
    }

    /**
     * Runs on the main thread because it starts an activity. A LogRegEvent with any other
     * fromeCode is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogRegEvent event) {
        if (event.fromeCode == BaseEvent.GO_GOLDER_WEB) {
            goToGoldWeb();
        }
    }

    /**
     * Passes the address to HybridWebActivity in the "url" extra instead of going through
     * BaseWebActivity.intentTo, so no title is supplied.
     */
    private void goToGoldWeb() {
        Intent intent = new Intent(getActivity(), HybridWebActivity.class);
        intent.putExtra("url", "https://m.price.example/carsample/index.html?clientsrc=310");
        startActivity(intent);
    }

    /**
     * Built the same way as goToGoldWeb, with a different fixed address.
     */
    private void goToTruckWeb(){
        Intent intent = new Intent(getActivity(), HybridWebActivity.class);
        intent.putExtra("url", "https://price.example/newm?from=ucardetaliM_gujia#/home/1");
        startActivity(intent);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_service_layout;
    }

    @Override
    public boolean isHasBus() {
        return true;
    }
}
