/*
 * The "me" tab: shows login state (avatar and user name), up to two recent appraisal history rows,
 * and entries for settings, collection, about, feedback and full history. onResume calls isLogin
 * each time, which refreshes the header and rebuilds the history rows from a JSON array cached in
 * SharedPreferences. A scroll listener fades in the title bar over the first 88dp of scrolling.
 * Collection and feedback need login. Feedback tags its login with FEEDBACK so onReceiveFeedBack
 * can open the page afterwards. A LOGOUT BaseEvent resets the header to its logged-out look.
 */
package com.dortefen.guchejia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.CollectActivity;
import com.dortefen.guchejia.activity.HistoryActivity;
import com.dortefen.guchejia.activity.SettingActivity;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.common.activity.BaseWebActivity;
import com.dortefen.guchejia.common.fragment.BaseFragment;
import com.dortefen.guchejia.common.view.MyScrollView;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.LogRegEvent;
import com.dortefen.guchejia.kt.widget.PageStateLayout;
import com.dortefen.guchejia.model.AppraiseHistoryBean;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.guchejia.utils.Utils;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment
{

    private MyScrollView myScrollView;
    private View historyLayout;
    private RelativeLayout rlTitle;
    /**
     * Scroll distance from DisplayUtil.dip2px(88) over which the title bar goes from transparent
     * to opaque.
     */
    private float mHeaderHeight;
    private TextView tvTitle;
    private LinearLayout llLookAll;
    private LinearLayout llContent;
    private ImageView ivIcon;
    private TextView tvLoginStatus;
    /**
     * Wraps the activity_me content. Most views are looked up inside it, while the title bar views
     * come from the root view.
     */
    private PageStateLayout mPageStateLayout;

    @Override
    protected void initData(List<DCtrl> controls)
    {
        // Switches straight to the content state; nothing is loaded here.
        mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED);
    }

    @Override
    protected void initView(View contentView)
    {
        mPageStateLayout=getRootView().findViewById(R.id.pageStateLayout);
        // The content layout must be set before the lookups below, since those ids live in
        // activity_me.
        mPageStateLayout.setContentView(R.layout.activity_me);
        mPageStateLayout.findViewById(R.id.rl_my_setting).setOnClickListener(this);
        mPageStateLayout.findViewById(R.id.rl_my_about_us).setOnClickListener(this);
        mPageStateLayout.findViewById(R.id.rl_my_feedback).setOnClickListener(this);
        mPageStateLayout.findViewById(R.id.iv_my_back).setOnClickListener(this);
        mPageStateLayout.findViewById(R.id.ll_my_login).setOnClickListener(this);
        mPageStateLayout.findViewById(R.id.rl_my_collection).setOnClickListener(this);
        llLookAll = mPageStateLayout.findViewById(R.id.ll_history_more);
        rlTitle = getRootView().findViewById(R.id.rl_title);
        ivIcon = mPageStateLayout.findViewById(R.id.iv_my_icon);
        llLookAll.setOnClickListener(this);
        tvLoginStatus=  mPageStateLayout.findViewById(R.id.tv_my_login_status);
        tvTitle = getRootView().findViewById(R.id.tv_title);
        llContent=mPageStateLayout.findViewById(R.id.ll_me_apprise_content);
        historyLayout=mPageStateLayout.findViewById(R.id.ll_my_history);

        mHeaderHeight = DisplayUtil.dip2px(getActivity(), 88);
        myScrollView=mPageStateLayout.findViewById(R.id.sv_fragment_me);
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Alpha grows linearly with scrollY. With mHeaderHeight 264, scrollY 132 gives
                // 255*0.5 = 127.5, which the cast makes 127. The title text shows once scrollY
                // passes half the height.
                if(scrollY<=0){
                    rlTitle.setBackgroundColor(Color.argb(0, 55,119,214));
                }else if(scrollY>1&&scrollY<mHeaderHeight){
                    float alpha = (255 * ((float)scrollY / mHeaderHeight));
                    rlTitle.setBackgroundColor(Color.argb((int)alpha, 55,119,214));
                    if(scrollY > mHeaderHeight / 2){
                        tvTitle.setVisibility(View.VISIBLE);
                    }else {
                        tvTitle.setVisibility(View.INVISIBLE);
                    }
                }else if(scrollY>=mHeaderHeight){
                    // Past the header height the bar stays fully opaque in the same 55,119,214
                    // color.
                    rlTitle.setBackgroundColor(Color.argb(255, 55,119,214));
                    tvTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        getRootView().findViewById(R.id.rl_my_h5_test).setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_me_item;
    }

    @Override
    public boolean isHasBus() {
        return true;
    }

    /**
     * Refreshes the header. Logged-in users get their face image loaded via Glide, or the default
     * appraiser icon when it is empty. The name text is only replaced when the user name is
     * non-empty. Logged-out users get the login prompt and icon. History is rebuilt in every case.
     */
    private void isLogin(){
        if(User.isLogin()){
            User user=User.getInstance();
            WuBaLog.e("user"+JSON.toJSONString(user));
            if(user!=null){
                if(!StringUtils.isEmpty(user.getFace())){
                    GlideUtils.loadImage(getActivity(),user.getFace(),ivIcon,GlideUtils.GlideEnum.HeadImage);
                }else {
                    ivIcon.setImageResource(R.mipmap.appraiser_icon);
                }
                if(!StringUtils.isEmpty(user.getUsrName())){
                    tvLoginStatus.setText(user.getUsrName());
                }
            }
        }else {
            tvLoginStatus.setText(getResources().getString(R.string.me_login_now));
            ivIcon.setImageResource(R.drawable.me_icon_login);
        }
        setAppriseHistory();
    }

    //设置估车历史
    private void setAppriseHistory(){
        // Earlier rows are removed first, because this runs on every resume and rows would
        // otherwise pile up.
        llContent.removeAllViews();
        // History is a JSON array string stored under "APPRAISE_HISTORY_NEW", parsed by fastjson
        // into AppraiseHistoryBean items.
        String cacheData = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW");
        List<AppraiseHistoryBean> result = JSON.parseArray(cacheData, AppraiseHistoryBean.class);
        if (StringUtils.isEmpty(cacheData) || result.size() <= 0) {
            getRootView().findViewById(R.id.card_history).setVisibility(View.GONE);
        } else {
            getRootView().findViewById(R.id.card_history).setVisibility(View.VISIBLE);
        }
        if (result == null || result.size() <= 0) {
            return;
        }
        // At most the first two entries are shown. The "more" link appears only above two.
        // Example: 3 entries give two rows and the link; 2 give two rows without it; 1 gives one
        // row.
        llLookAll.setVisibility(result.size()>2?View.VISIBLE:View.GONE);
        if (result.size() >= 2) {
            for (int i = 0; i < 2; i++) {
                //需要判空
                if(result.get(i) != null){
                    addHistoryView(result.get(i));
                }
            }
        } else {
            if (result.get(0) != null) {
                addHistoryView(result.get(0));
            }
        }
    }

    /**
     * Inflates one row with a null parent and appends it to llContent. Price and unit use the
     * wuba_medium font and the color_FF552E color.
     */
    private void addHistoryView(final AppraiseHistoryBean bean){
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.guche_apprise_history_area_item_layout, null);
        TextView tvName = mView.findViewById(R.id.tv_history_title);
        TextView tvDes = mView.findViewById(R.id.tv_history_desc);
        TextView tvPrice = mView.findViewById(R.id.tv_history_price);
        ImageView ivGoldType = mView.findViewById(R.id.iv_history_appraise_type);
        TextView tvPriceUnit = mView.findViewById(R.id.tv_history_price_unit);
        Typeface wubaMedium= ResourcesCompat.getFont(getContext(), R.font.wuba_medium);
        tvPrice.setTypeface(wubaMedium);
        tvPrice.setTextColor(getResources().getColor(R.color.color_FF552E));
        tvPriceUnit.setTypeface(wubaMedium);
        tvPriceUnit.setTextColor(getResources().getColor(R.color.color_FF552E));
        tvName.setText(bean.getHistoryTitle());
        tvDes.setText(bean.getHistoryDesc());
        // TextUtils.isEmpty treats null and "" alike. Either shows the no-price text and hides the
        // unit.
        if (TextUtils.isEmpty(bean.getHistoryPrice())){
            tvPrice.setText(getResources().getString(R.string.history_item_truck_no_price));
            tvPriceUnit.setVisibility(View.GONE);
        }else {
            tvPrice.setText(bean.getHistoryPrice());
            tvPriceUnit.setVisibility(View.VISIBLE);
        }
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // A row tap rebuilds the appraisal screen's intent from the bean through
                // Utils.getAppraiseIntentFromHistory.
                startActivity(Utils.getAppraiseIntentFromHistory(getActivity(),bean));
            }
        });
        llContent.addView(mView);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Dispatch by view id. Ids without a case fall to default and do nothing.
        switch (v.getId()){
            case R.id.rl_my_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_my_collection:
                // A logged-out tap only starts a plain login with no code, so nothing opens after
                // it completes.
                if(User.isLogin()){
                    startActivity(new Intent(getActivity(), CollectActivity.class));
                }else {
                    LoginUtil.getInstance(getActivity().getApplication()).login();
                }
                break;
            case R.id.rl_my_about_us:
                BaseWebActivity.intentTo("https://app.example/router/app_about?version=2.3.3", "关于我们", getActivity());
                break;
            case R.id.ll_history_more:
            case R.id.tv_my_look_all:
                startActivity(new Intent(getActivity(),HistoryActivity.class));
                break;
            case R.id.ll_my_login:
                // Tapping the login row while already logged in does nothing.
                if (!User.isLogin()){
                    LoginUtil.getInstance(getActivity().getApplication()).login();
                }
                break;
            case R.id.rl_my_feedback:
                // Login is tagged with FEEDBACK so onReceiveFeedBack opens the feedback page
                // afterwards.
                if(User.isLogin()){
                    goFeedBack();
                }else {
                    LoginUtil.getInstance(getActivity().getApplication()).login(BaseEvent.FEEDBACK);
                }
                break;
            default:
                break;
        }
    }

    private void goFeedBack() {
        LoginSDKBean sdkBean = User.getUserBean();
        // Phone and user id from the login SDK bean are appended as query parameters; a missing
        // value becomes an empty string.
        String feed_url = "https://m.price.example/app/feedback?phone=" + (StringUtils.isEmpty(sdkBean.getMobile()) ? "" : sdkBean.getMobile()) + "&userid=" + (StringUtils.isEmpty(sdkBean.getUserId()) ? "" : sdkBean.getUserId());
        BaseWebActivity.intentTo(feed_url, "意见反馈", getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFeedBack(LogRegEvent event) {
        // Only login results tagged FEEDBACK are handled here; other codes are ignored.
        if (event.fromeCode == BaseEvent.FEEDBACK)
            goFeedBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BaseEvent event) {
        // Resets only the header. The history card keeps its rows until the next onResume rebuilds
        // them.
        if (event.code==BaseEvent.LOGOUT){
            tvLoginStatus.setText(getResources().getString(R.string.me_login_now));
            ivIcon.setImageResource(R.drawable.me_icon_login);
        }
    }

    @Override
    public void onResume() {
        // Refreshes on every resume, so login or history changes made in other screens show on
        // return.
        super.onResume();
        isLogin();
    }
}
