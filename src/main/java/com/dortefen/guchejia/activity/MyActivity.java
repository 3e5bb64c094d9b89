/*
 * Shows the personal center: a header with the login state and avatar, a card with the two newest
 * appraisal history entries, and links to settings, about, feedback, collection and full history.
 * onResume calls isLogin, which refreshes the header and then rebuilds the history card from the
 * JSON list stored under "APPRAISE_HISTORY_NEW". Each history row opens AppraiseActivity with that
 * entry's parameters. Feedback needs a login: if there is none, login is started with the FEEDBACK
 * code, and onReceiveFeedBack opens the feedback page when a LogRegEvent with that code arrives.
 */
package com.dortefen.guchejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.common.activity.BaseWebActivity;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.LogRegEvent;
import com.dortefen.guchejia.kt.act.AppraiseActivity;
import com.dortefen.guchejia.model.AppraiseHistoryBean;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvLoginStatus;
    private TextView tvLoginMsg;
    private ImageView ivIcon;
    private LinearLayout llContent;
    private LinearLayout llLookAll;
    private View historyLayout;

    /**
     * Runs on every onResume, so the header is up to date after returning from login or settings.
     * If the user is logged in but has an empty user name, the status text and message visibility
     * are left as they were; only the avatar changes. The history card is refreshed in both
     * branches.
     */
    private void isLogin() {
        if (User.isLogin()) {
            final User user = User.getInstance();
            WuBaLog.e("user" + JSON.toJSONString(user));
            if (user != null) {
                final String face = user.getFace();
                // With no face URL, the avatar falls back to a bundled icon rather than keeping a
                // previous user's image.
                if (!StringUtils.isEmpty(face)) {
                    GlideUtils.loadImage(this, face, ivIcon, GlideUtils.GlideEnum.HeadImage);
                } else {
                    ivIcon.setImageResource(R.mipmap.appraiser_icon);
                }

                final String usrName = user.getUsrName();
                if (!StringUtils.isEmpty(usrName)) {
                    tvLoginStatus.setText(usrName);
                    tvLoginMsg.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            tvLoginStatus.setText(getResources().getString(R.string.me_login_now));
            tvLoginMsg.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.drawable.me_icon_login);
        }
        setAppriseHistory();
    }

    /**
     * 展示历史记录前两条
     */
    private void setAppriseHistory() {
        // Rows are cleared first because this runs on each resume; without it the same entries
        // would be appended again every time.
        llContent.removeAllViews();
        final String appraise_history_new = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW");
        final List<AppraiseHistoryBean> history = JSON.parseArray(appraise_history_new, AppraiseHistoryBean.class);
        // The string emptiness test comes first, so an empty stored value hides the card before
        // history.size() is reached.
        if (StringUtils.isEmpty(appraise_history_new) || history.size() <= 0) {
            findViewById(R.id.card_history).setVisibility(View.GONE);
        } else {
            findViewById(R.id.card_history).setVisibility(View.VISIBLE);
        }
        if (history != null && history.size() > 0) {
            // The "look all" link appears only when there are more entries than the two shown. For
            // example, 5 entries show the link and rows 0 and 1, 2 entries show both rows without
            // the link, and 1 entry shows a single row.
            if (history.size() > 2) {
                llLookAll.setVisibility(View.VISIBLE);
            } else {
                llLookAll.setVisibility(View.GONE);
            }
            if (history.size() >= 2) {
                for (int i = 0; i < 2; i++) {
                    if (history.get(i) != null) {
                        addHistoryView(history.get(i));
                    }
                }
            } else {
                if (history.get(0) != null) {
                    addHistoryView(history.get(0));
                }
            }

        }
    }

    /**
     * 动态添加一条历史记录到容器中
     */
    private void addHistoryView(final AppraiseHistoryBean bean) {
        // Inflated with a null parent; the row is attached to llContent only at the end of this
        // method.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.guche_apprise_history_area_item_layout, null);
        TextView tv_history_title = inflate.findViewById(R.id.tv_history_title);
        TextView tv_history_desc = inflate.findViewById(R.id.tv_history_desc);
        TextView tv_history_price = inflate.findViewById(R.id.tv_history_price);
        TextView tv_type_name = inflate.findViewById(R.id.tv_type_name);
        ImageView iv_history_appraise_type = inflate.findViewById(R.id.iv_history_appraise_type);
        TextView tv_history_price_unit = inflate.findViewById(R.id.tv_history_price_unit);
        tv_type_name.setVisibility(View.VISIBLE);
        // Car type 1 gets the truck label whatever the buy flag is. Other types are labelled buy
        // or sell, and all three texts are coloured by the buy flag.
        if (bean.getCarType() == 1) {
            tv_type_name.setText(getResources().getString(R.string.history_item_truck_type_name));
        } else {
            tv_type_name.setText(bean.isBuyType() ? "买车估价：" : "卖车估价：");
        }
        tv_type_name.setTextColor(bean.isBuyType() ? getResources().getColor(R.color.color_4c6cbb) : getResources().getColor(R.color.color_00ab84));
        tv_history_price.setTextColor(bean.isBuyType() ? getResources().getColor(R.color.color_4c6cbb) : getResources().getColor(R.color.color_00ab84));
        tv_history_price_unit.setTextColor(bean.isBuyType() ? getResources().getColor(R.color.color_4c6cbb) : getResources().getColor(R.color.color_00ab84));

        tv_history_title.setText(bean.getHistoryTitle());
        tv_history_desc.setText(bean.getHistoryDesc());
        // An entry without a price shows the "no price" text and hides the unit, so no unit is
        // left dangling after that text.
        if (TextUtils.isEmpty(bean.getHistoryPrice())) {
            tv_history_price.setText(getResources().getString(R.string.history_item_truck_no_price));
            tv_history_price_unit.setVisibility(View.GONE);
        } else {
            tv_history_price.setText(bean.getHistoryPrice());
            tv_history_price_unit.setVisibility(View.VISIBLE);
        }

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                Intent intent = new Intent(MyActivity.this, AppraiseActivity.class);
                intent.putExtra("catTypeId", bean.getModelValue());
                intent.putExtra("cityId", bean.getCityId());
                // The stored mileage carries its unit text, which is stripped so the extra holds
                // only the number, e.g. "3.5万公里" becomes "3.5".
                intent.putExtra("mileage", bean.getMiles().replace("万公里", ""));
                intent.putExtra("carRegisterTime", StringUtils.getNumFormString(bean.getRegTime()));
                //这里记录一下是买车估值还是卖车估值的标识
                intent.putExtra("appraiseType", bean.isBuyType() ? 1 : 0);
                startActivity(intent);
            }
        });
        llContent.addView(inflate);
    }


    @Override
    protected void initView() {
        // The clicks of these views all go to onClick below, which switches on the view id.
        findViewById(R.id.rl_my_setting).setOnClickListener(this);
        findViewById(R.id.rl_my_about_us).setOnClickListener(this);
        findViewById(R.id.rl_my_feedback).setOnClickListener(this);
        findViewById(R.id.iv_my_back).setOnClickListener(this);
        findViewById(R.id.ll_my_login).setOnClickListener(this);
        findViewById(R.id.rl_my_collection).setOnClickListener(this);
        llLookAll = findViewById(R.id.ll_history_more);
        ivIcon = findViewById(R.id.iv_my_icon);

        llLookAll.setOnClickListener(this);
        tvLoginStatus = findViewById(R.id.tv_my_login_status);
        tvLoginMsg = findViewById(R.id.tv_my_login_msg);
        llContent = findViewById(R.id.ll_me_apprise_content);
        historyLayout = findViewById(R.id.ll_my_history);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me;
    }


    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_my_back:
                finish();
                break;
            case R.id.rl_my_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.rl_my_about_us:
                String url = "https://about.example/app_about?version=";
                BaseWebActivity.intentTo(url, "关于我们", this);
                break;
            case R.id.rl_my_feedback:
                // Not logged in: login starts tagged with FEEDBACK, and the return skips
                // goFeedBack. onReceiveFeedBack resumes the flow once the login event carrying
                // that code arrives.
                if (!User.isLogin()) {//登录
                    LoginUtil.getInstance(getApplication()).login(BaseEvent.FEEDBACK);
                    return;
                }
                goFeedBack();
                break;
            case R.id.ll_my_login:
                // When the user is already logged in, tapping the header does nothing.
                if (!User.isLogin()) {//登录
                    LoginUtil.getInstance(getApplication()).login();
                }
                break;
            case R.id.ll_history_more:
            // Both the more-history row and the look-all text open the full history list.
            case R.id.tv_my_look_all:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.rl_my_collection:
                startActivity(new Intent(this, CollectActivity.class));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFeedBack(final LogRegEvent event) {
        // Login events from other entry points carry other codes and are ignored here.
        if (event.fromeCode == BaseEvent.FEEDBACK) {
            goFeedBack();
        }
    }

    private void goFeedBack() {
        final LoginSDKBean userBean = User.getUserBean();
        // A missing mobile or user id becomes an empty string, so the URL always has both
        // parameters, possibly empty.
        final String mobel = StringUtils.isEmpty(userBean.getMobile()) ? "" : userBean.getMobile();
        final String userId = StringUtils.isEmpty(userBean.getUserId()) ? "" : userBean.getUserId();
        BaseWebActivity.intentTo("https://feedback.example/app/feedback?phone=" + mobel + "&userid=" + userId, "意见反馈", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isLogin();
    }

    @Override
    public boolean isHasBus() {
        return true;
    }
}
