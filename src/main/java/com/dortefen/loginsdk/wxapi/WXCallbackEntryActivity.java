/*
 * Starts a WeChat login and receives the WeChat SDK's responses. launch starts the app's own
 * <package>.wxapi.WXEntryActivity with the from_login extra. onCreate then registers with the SDK,
 * handles the incoming intent, sends a SendAuth request and finishes. When a response is delivered
 * through onCreate or onNewIntent, handleIntent calls onResp. Responses with state wx_auth go to
 * WxAuthHelper. Other SendAuth results update LoginPrefs and set RESULT_OK or RESULT_CANCELED for
 * the activity that started this one.
 */
package com.dortefen.loginsdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CheckResult;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.loginsdk.activity.BaseActivity;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.login.LoginConstants;
import com.dortefen.loginsdk.login.WxAuthHelper;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

public class WXCallbackEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; null before that.
     */
    protected IWXAPI api;

    /**
     * Launch the app's WXEntryActivity to start a Wechat login.
     */
    @CheckResult
    public static boolean launch(Activity activity, int requestCode) {
        // Returns false when starting the activity throws, for example when no such activity is
        // declared in the manifest.
        boolean result;
        try {
            Intent intent = new Intent();
            String packageName = activity.getPackageName();
            // Example: the package com.example.app gives com.example.app.wxapi.WXEntryActivity.
            String filename = packageName + ".wxapi.WXEntryActivity";
            LoginLog.logMessage(filename);
            intent.setClassName(activity.getPackageName(), filename);
            // Tells onCreate to start a login instead of only handling an SDK callback.
            intent.putExtra("from_login", true);
            activity.startActivityForResult(intent, requestCode);
            result = true;
        } catch (Exception e) {
            LoginLog.logMessage(".wxapi.WXEntryActivity is missing, please add into the AndroidManifest.xml");
            result = false;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginLog.logMessage("WXCallbackEntryActivity onCreate " + toString());
        api = WXAPIFactory.createWXAPI(this, LoginConstants.WX_APP_ID);
        api.registerApp(LoginConstants.WX_APP_ID);
        // The intent is passed to the SDK before the from_login check, so a callback intent is
        // still dispatched to onResp.
        api.handleIntent(getIntent(),this);
        if (getIntent().getBooleanExtra("from_login", false)) {
            startWxLogin();
            finish();
        }
    }

    /**
     * Returns null if called before onCreate.
     */
    public IWXAPI obtainWXAPI(){
        return api;
    }

    private void startWxLogin() {
        LoginLog.logMessage("WXCallbackEntryActivity wxLogin");
        SendAuth.Req req = new SendAuth.Req();
        // The state "wuba" differs from "wx_auth", so responses to this request take the switch in
        // onResp rather than the WxAuthHelper path.
        req.scope = "snsapi_userinfo,snsapi_friend";
        req.state = "wuba";
        api.sendReq(req);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LoginLog.logMessage("WXCallbackEntryActivity onNewIntent");

        // Replaces the stored intent so that getIntent() and the later setResult calls use the new
        // one.
        setIntent(intent);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        LoginLog.logMessage("WXCallbackEntryActivity onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        LoginLog.logMessage("WXCallbackEntryActivity onResp:" + resp.errCode);
        boolean isSendAuth = resp instanceof SendAuth.Resp;
        // Responses to the web authorization flow are identified by state wx_auth; their code goes
        // to WxAuthHelper and the activity finishes without setting a result.
        if (isSendAuth && "wx_auth".equals(((SendAuth.Resp) resp).state)) {
            LoginLog.log("LOGIN_SDK", "微信web授权回调");
            WxAuthHelper.handleAuthCode(((SendAuth.Resp)resp).code);
            finish();
            return;
        }

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_CANCEL:
                //userCancel
                if (isSendAuth) {
                    LoginPrefs.setLoggedIn(true);
                    // On cancel, the stored code is cleared by saving an empty string.
                    LoginPrefs.saveWxCode("");
                    setResult(RESULT_CANCELED, getIntent());
                    LoginLog.logMessage("WXCallbackEntryActivity onResp: setResult_cancel");
                    finish();
                }
                break;

            case BaseResp.ErrCode.ERR_OK:
                //userOk
                if (isSendAuth) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    // A null code still yields RESULT_OK, but the stored code and login flag stay
                    // unchanged.
                    if (authResp.code != null) {
                        LoginPrefs.setLoggedIn(true);
                        LoginPrefs.saveWxCode(authResp.code);
                    }
                    setResult(RESULT_OK, getIntent());
                    LoginLog.logMessage("WXCallbackEntryActivity onResp: setResult_");
                    finish();
                }
                break;

            // Other error codes finish without setResult, so the caller receives the default
            // RESULT_CANCELED. Responses that are not SendAuth leave the activity open in every
            // branch.
            default:
                if (isSendAuth) {
                    LoginLog.logMessage("WXCallbackEntryActivity onResp: finish()");
                    finish();
                }
                break;
        }
    }
}
