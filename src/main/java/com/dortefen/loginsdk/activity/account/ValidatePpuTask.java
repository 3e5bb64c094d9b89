/*
 * Checks a PPU string on a background thread and, when the check code is 0, stores the PPU and
 * user id in UserCenter and in cookies, then fetches the user info. doInBackground returns the
 * check response and the user-info response as a pair; onPostExecute applies the logout check,
 * saves the user info, and reports the outcome to LoginDispatcher under TYPE_CHECK_PPU.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.util.Pair;

import com.dortefen.loginsdk.login.LoginApi;
import com.dortefen.loginsdk.login.request.RequestHeaderBuilder;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.model.LoginBeanFactory;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.UserInfoBean;
import com.dortefen.loginsdk.model.task.ConcurrentAsyncTask;
import com.dortefen.loginsdk.utils.CookieStore;
import com.dortefen.loginsdk.utils.OfflineAlertUtils;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import java.util.HashMap;

public class ValidatePpuTask extends ConcurrentAsyncTask<String, Void, Pair<PassportCommonBean, UserInfoBean>> {

    /**
     * When true, onPostExecute skips the logoutOnInvalid call.
     */
    private boolean silent;

    private Context context;

    public ValidatePpuTask(Context context, boolean silent) {
        // Only the application context is kept, so the task holds no Activity reference.
        this.context = context.getApplicationContext();
        this.silent = silent;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Pair<PassportCommonBean, UserInfoBean> doInBackground(String... params) {
        // Only the first parameter is read; execute must be given at least one.
        final String ppu = params[0];

        PassportCommonBean response = null;
        UserInfoBean userinfoResponse = null;
        try {
            response = LoginApi.checkPpu(ppu);
            LoginLog.logMessage("ppu check response returned");
            // Any non-zero code returns here, so nothing is stored and no user info is requested.
            if (response.getCode() != 0) {
                return new Pair<PassportCommonBean, UserInfoBean>(response, null);
            }

            // retrieve user info if ppu is valid
            LoginLog.logMessage("save ppu information");
            // update ppu and uid
            String uid = response.getUserId();
            UserCenter.getInstance(context).setPpu(response.getPpu());
            UserCenter.getInstance(context).setUserId(uid);
            // update cookie
            HashMap<String, String> cookies = new HashMap<String, String>();
            cookies.put("uid", uid);
            // The cookie gets the PPU from the response, the same one UserCenter above stores.
            cookies.put("PPU", response.getPpu());
            CookieStore.saveCookies(context, cookies);
            // get user info
            userinfoResponse = LoginApi.getUserInfo(RequestHeaderBuilder.build(context), LoginPrefs.getUserInfoParam());
            LoginLog.logMessage("user info response returned");
        } catch (Exception e) {
            LoginLog.logMessageError("check ppu failed", e);
        }
        return new Pair<PassportCommonBean, UserInfoBean>(response, userinfoResponse);
    }

    @Override
    protected void onPostExecute(Pair<PassportCommonBean, UserInfoBean> result) {
        // handle ppu check result
        if (result.first != null && !this.silent) {
            LoginLog.logMessage("check ppu code");
            OfflineAlertUtils.logoutOnInvalid(context, result.first.getCode(), result.first.getMsg());
        }

        // save user info
        if (result.second != null) {
            // A non-null second value is only set after a check with code 0, so result.first is
            // set here as well.
            switch (result.second.getCode()) {
                case 0:
                    try {
                        UserCenter.getInstance(context).loginWithInfo(result.first.getUserId(), result.first.getPpu(),
                                "", "", result.second);
                    } catch (Exception e) {
                        LoginLog.logError("ValidatePPUTask", "saveuserinfo-error", e);
                    }

                    break;
                // Code 999 shows the server message; all other codes are ignored.
                case 999:
                    ToastUtils.showToast(context.getApplicationContext(), result.second.getMsg());
                    break;
                default:
                    break;
            }
        }
        // Success depends only on the PPU check, not on whether the user-info request worked.
        boolean success = result.first != null && result.first.getCode() == 0;
        String statusMsg = success ? "自动登录成功" : "自动登录失败";
        LoginDispatcher.notifyCallback(LoginDispatcher.TYPE_CHECK_PPU, success, result.first != null ? result.first.getMsg() : statusMsg, LoginBeanFactory.create(result.first, null));
    }
}
