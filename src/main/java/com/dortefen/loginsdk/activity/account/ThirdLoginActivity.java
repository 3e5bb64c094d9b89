/*
 * Same flow as its parent, whose onCreate starts the login first; this subclass only sets the
 * account layout afterwards so a page shows while it waits.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;

import com.dortefen.loginsdk.R;

/**
 * 第三方登录，带 SDK 的加载页面(操作码 15、16)：流程同 ThirdLoginNoUIActivity
 */
public class ThirdLoginActivity extends ThirdLoginNoUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_user_account_activity);
    }
}
