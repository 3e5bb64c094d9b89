/*
 * Settings screen with a back button, a logout entry and a cache-clear entry. Logout is delegated
 * to LoginUtil, and the page stays open until a LOGOUT BaseEvent arrives on the main thread; it
 * then shows a toast, clears User and closes. Clearing the cache wipes shared preferences and
 * User, then broadcasts CLEAR_HISTORY. Event delivery to onReceiveEvent needs the activity to be
 * registered with the default EventBus.
 */
package com.dortefen.guchejia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        ivBack = findViewById(R.id.iv_header_left);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_header_title);
        tvTitle.setText(getResources().getString(R.string.setting));

        findViewById(R.id.tv_setting_logout).setOnClickListener(this);
        findViewById(R.id.rl_setting_clear_cache).setOnClickListener(this);
        //登录后才显示退出登录
        findViewById(R.id.tv_setting_logout).setVisibility(User.isLogin() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.tv_setting_logout:
                // Does not close the page here; onReceiveEvent closes it once the logout event
                // arrives.
                LoginUtil.getInstance(getApplication()).logout();
                break;
            case R.id.rl_setting_clear_cache:
                // Clears all stored preferences and the user, then posts CLEAR_HISTORY so other
                // subscribers can drop their own history.
                SharePreferencesUtils.clear();
                User.clear();
                EventBus.getDefault().post(new BaseEvent(BaseEvent.CLEAR_HISTORY));
                ToastUtils.showToast(getApplicationContext(), "清除成功");
                break;
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BaseEvent event){
        // Every other event code is ignored here.
        if (event.code == BaseEvent.LOGOUT) {
            ToastUtils.showToast(SettingActivity.this, "退出成功");
            User.clear();
            finish();
        }
    }

    @Override
    public boolean isHasBus() {
        return true;
    }
}
