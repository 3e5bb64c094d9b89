package com.dortefen.guchejia.im;

import android.app.Application;
import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.guchejia.common.ConfigUrl;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.net.Response.IMTokenResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.utils.OkHttpIMHolder;
import com.dortefen.guchejia.utils.DeviceInfoUtils;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.loginsdk.model.LoginSDKBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's IM glue: starts the IM client with the application, signs the user in to IM with the
 * token the app's server gives after the app sign-in, and signs out with the app.
 */
public class WChatAppLogic {

    /** IM user source of the app's accounts. */
    private static final int IM_USER_SOURCE = 0;
    private static final int TALK_LIMIT = 100;
    private static final String IM_APP_ID = "YOUR_IM_WMDA_APP_ID-YOUR_IM_WMDA_APP_KEY";

    private static WChatAppLogic sInstance;

    private Application mApp;
    private String mImUserId;

    public static synchronized WChatAppLogic getInstance() {
        if (sInstance == null) {
            sInstance = new WChatAppLogic();
        }
        return sInstance;
    }

    /**
     * The app id is "wmda app id-wmda app key": the IM client hands its two parts to its analytics.
     */
    public void init(Application app) {
        mApp = app;
        ClientManager.getInstance().init(app, "YOUR_IM_PARTNER_KEY", "YOUR_IM_SECRET_KEY", IM_APP_ID,
                false, TALK_LIMIT);
        // A user signed in on an earlier run goes back into IM with a fresh token.
        if (User.isLogin()) {
            getImToken(User.getUserBean());
        }
    }

    /**
     * Asks the app's server for the user's IM token, then signs in to IM with it.
     */
    public void getImToken(final LoginSDKBean loginSDKBean) {
        if (loginSDKBean == null || TextUtils.isEmpty(loginSDKBean.getUserId())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", loginSDKBean.getUserId());
        OkHttpIMHolder.getInstance().get(ConfigUrl.IM_TOKEN_URL, params, new BaseCallBack<IMTokenResponse>() {
            @Override
            public void onResponse(IMTokenResponse response) {
                if (response == null || TextUtils.isEmpty(response.token)) {
                    WuBaLog.e("IM token missing: " + (response == null ? "" : response.errorMessage));
                    return;
                }
                String userId = TextUtils.isEmpty(response.userId) ? loginSDKBean.getUserId() : response.userId;
                login(userId, response.token);
            }
        });
    }

    private void login(final String userId, final String token) {
        final String deviceId = mApp == null ? "" : DeviceInfoUtils.getImei(mApp);
        ClientManager.getInstance().loginAsync(userId, IM_USER_SOURCE, deviceId, token, new ClientManager.CallBack() {
            @Override
            public void done(int errCode, String errMsg) {
                if (errCode == 0) {
                    mImUserId = userId;
                    // Calls ride on the IM sign-in: the call kit takes the same user and token.
                    WRTCManager.getInstance().init(IM_APP_ID, "android", token, userId, IM_USER_SOURCE, deviceId, mApp);
                } else {
                    WuBaLog.e("IM login failed: " + errCode + " " + errMsg);
                }
            }
        });
    }

    public void logout() {
        mImUserId = null;
        ClientManager.getInstance().cleanup();
    }

    /**
     * Signed in to IM with no app account behind it (the app account has since gone).
     */
    public boolean isAnonymousLoggedIn() {
        return ClientManager.getInstance().isLoggedIn() && (mImUserId == null || !User.isLogin());
    }
}
