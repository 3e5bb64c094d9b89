/*
 * A plain Activity whose finish applies the SDK closing transition after the normal finish, so
 * subclasses get it without calling ActivityNavigator.
 */
package com.dortefen.loginsdk.activity;

import android.app.Activity;

/**
 * 无界面的 SDK 页面基类：关闭时使用 SDK 的退出动画
 */
public class BaseActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
        ActivityNavigator.onActivityFinish(this);
    }
}
