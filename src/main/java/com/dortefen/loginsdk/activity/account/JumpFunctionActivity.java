/*
 * Routes on the UserCenter.userTag extra. ResetPWD forwards to the retrieve-password screen, and
 * when that screen returns its result code becomes this screen's result and the screen closes. Any
 * other value shows PhoneRegisterFragment with the TOKEN extra.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.model.UserCenter;

/**
 * 登录过程中通行证要求的补充验证：重置密码(ResetPWD)转到找回密码页；
 * 手机号验证、高危验证和手机号绑定用手机号+动态码完成(手机号绑定页，带上服务端给的 TOKEN)。
 */
public class JumpFunctionActivity extends FragmentActivity {

    private static final int REQUEST_RESET_PASSWORD = 306;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra(UserCenter.userTag);
        if ("ResetPWD".equals(key)) {
            startActivityForResult(new Intent(this, PhoneRetrievePasswordActivity.class), REQUEST_RESET_PASSWORD);
            // Returning before setContentView leaves this screen without a layout while it waits
            // for the result.
            return;
        }
        setContentView(R.layout.loginsdk_user_account_activity);
        // Skipped on recreation, because the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PhoneRegisterFragment.newInstance(getIntent().getStringExtra("TOKEN")))
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RESET_PASSWORD) {
            setResult(resultCode);
            finish();
        }
    }
}
