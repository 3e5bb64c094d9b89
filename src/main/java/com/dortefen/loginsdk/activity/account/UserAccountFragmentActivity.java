/*
 * Hosts one account page in R.id.container, chosen by the page extra with login as the default,
 * and implements LoginCallback2 so pages report their results here. Success notifies
 * LoginDispatcher and dismisses the UI, and cancel notifies cancellation. A back press on the
 * first page counts as a cancel and closes the screen.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.ActivityNavigator;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginCallback2;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * 帐号页面的宿主：按 page 显示登录(login)、手机号注册(register)、手机号绑定(bind)或修改昵称(nickname)，
 * 页面的登录/注册结果经 LoginDispatcher 通知接入方。
 */
public class UserAccountFragmentActivity extends FragmentActivity implements LoginCallback2 {

    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_TOKEN = "token";
    public static final String PAGE_LOGIN = "login";
    public static final String PAGE_REGISTER = "register";
    public static final String PAGE_BIND = "bind";
    public static final String PAGE_NICKNAME = "nickname";

    private Request request;

    public static Intent createIntent(Context context, Request request, String page) {
        Intent intent = new Intent(context, UserAccountFragmentActivity.class);
        intent.putExtra("request", copy(request));
        intent.putExtra(EXTRA_PAGE, page);
        return intent;
    }

    /**
     * LoginClient 分发后会释放请求，页面使用其副本
     */
    private static Request copy(Request request) {
        // Round-trips through a Parcel: it writes, rewinds to 0 so reading starts at the
        // beginning, and reads back with CREATOR. recycle sits in finally so the parcel is
        // returned even if reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            request.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Request.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_user_account_activity);
        request = LoginDispatcher.getRequest(getIntent());
        // Only on first creation; after recreation the fragment manager restores the page.
        if (savedInstanceState == null) {
            String page = getIntent().getStringExtra(EXTRA_PAGE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, createPage(page == null ? PAGE_LOGIN : page))
                    .commit();
        }
    }

    private Fragment createPage(String page) {
        Fragment fragment;
        switch (page) {
            case PAGE_REGISTER:
                // Register uses the PhoneRegisterFragment from the fragment package, not the one
                // in this package that bind uses.
                fragment = new com.dortefen.loginsdk.fragment.PhoneRegisterFragment();
                break;
            case PAGE_BIND:
                // The bind page returns early and gets no merged arguments, only what newInstance
                // sets from the token extra.
                return PhoneRegisterFragment.newInstance(getIntent().getStringExtra(EXTRA_TOKEN));
            case PAGE_NICKNAME:
                fragment = new NicknameResetFragment();
                break;
            default:
                fragment = new LoginAccountFragment();
                break;
        }
        // Request params go in first and intent extras after them, so when a param and an extra
        // share a key, such as mode, the page reads the extra's value.
        Bundle args = new Bundle(request.getParams());
        args.putAll(getIntent().getExtras());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 切换到另一个页面，可按返回键回到当前页面
     */
    public void switchPage(String page) {
        // The enter and exit animations slide left, and the pop pair slides right when back
        // returns to the earlier page.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.loginsdk_push_left_in, R.anim.loginsdk_push_left_out,
                        R.anim.loginsdk_push_right_in, R.anim.loginsdk_push_right_out)
                .replace(R.id.container, createPage(page))
                .addToBackStack(null)
                .commit();
    }

    public Request getRequest() {
        return request;
    }

    @Override
    public void onLoginResult(int result, String msg) {
        // Only success and cancel are forwarded; any other code leaves the screen open for another
        // try.
        if (result == RESULT_SUCCESS) {
            LoginSDKBean bean = LoginDispatcher.notifyLoginSuccess(this, msg, request);
            LoginDispatcher.dismissUi(this, bean, request);
        } else if (result == RESULT_CANCELLED) {
            LoginDispatcher.notifyLoginCancelled(msg, request);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 找回密码成功时已用新密码登录
        if (requestCode == LoginAccountFragment.REQUEST_RETRIEVE_PASSWORD && resultCode == RESULT_OK) {
            onLoginResult(RESULT_SUCCESS, getString(R.string.login_success));
        }
    }

    @Override
    public void onBackPressed() {
        // With pages on the back stack, back returns to the previous page; only on the first page
        // does it cancel the login and close with the SDK transition.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        onLoginResult(RESULT_CANCELLED, "取消登录");
        ActivityNavigator.exitLogin(this);
    }
}
