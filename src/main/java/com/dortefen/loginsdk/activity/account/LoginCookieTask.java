/*
 * Runs a login cookie request off the main thread and acts on the server's result code back on the
 * main thread. The constructors pick the progress UI: the old-style dialog (usesOldDialog true), a
 * RequestLoadingView, or a CaptchaDialogHelper. onPreExecute shows progress, doInBackground calls
 * LoginApi.requestLoginCookie, and onPostExecute hides progress, caches user data and branches on
 * the code. On "0" it saves cookies and, when a PPU is stored, starts the inner BasicInfoTask,
 * which writes the profile to LoginPrefs and then notifies or finishes the activity. The setters
 * must be called before execute, because codes "9" and "11" and the success branch read their
 * fields.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.login.LoginApi;
import com.dortefen.loginsdk.login.LoginConstants;
import com.dortefen.loginsdk.login.request.RequestHeaderBuilder;
import com.dortefen.loginsdk.model.CookieResult;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.UserInfoBean;
import com.dortefen.loginsdk.model.task.ConcurrentAsyncTask;
import com.dortefen.loginsdk.utils.CookieStore;
import com.dortefen.loginsdk.utils.OfflineAlertUtils;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.views.CaptchaDialogHelper;
import com.dortefen.loginsdk.views.RequestOldLoadingDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 登陆请求cookie类
 */
public class LoginCookieTask extends ConcurrentAsyncTask<String, Void, CookieResult> {

    /**
     * Set only by the old-dialog constructors; in that mode onPreExecute and onPostExecute call it
     * without a null check.
     */
    public RequestOldLoadingDialog oldLoadingDialog;
    private RequestLoadingView loadingView;
    private Activity activity;
    private String userId;
    /**
     * Set only by the loading-view and captcha constructors. It is sent with the cookie request
     * and, when non-empty, stored through setEncryptedPassword.
     */
    private String mobile;
    private int mode;
    private String tag;

    /**
     * Set only by the captcha constructor; on code "410" it is reset so the user can try again.
     */
    public CaptchaDialogHelper loadingCallback;

    private String extra;
    private String nickName;
    /**
     * Platform names from the eight-argument constructor. On success, "qq", "wechat" and "sina"
     * each set a bound flag, and null marks bind info unavailable.
     */
    private ArrayList<String> thirdPartyTypes;

    /**
     * Needed for codes "9" and "11"; if it is null those branches show a toast and stop.
     */
    private FragmentManager fragmentManager;
    private String account;
    private String name;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * This writes name, not the nickName field from the eight-argument constructor; name is the
     * value cached on success and passed to the verification fragments.
     */
    public void setNickName(String name) {
        this.name = name;
    }

    public LoginCookieTask(Activity context, RequestOldLoadingDialog oldLoadingDialog, int mode, String userId, String tag, String extra) {
        // Chaining to the five-argument constructor also sets usesOldDialog to true.
        this(context, oldLoadingDialog, mode, userId, tag);
        this.extra = extra;
    }

    public LoginCookieTask(Activity context, RequestOldLoadingDialog oldLoadingDialog, int mode, String userId, String tag,
                           String extra, String nickName, ArrayList<String> thirdPartyTypes) {
        this(context, oldLoadingDialog, mode, userId, tag);
        this.extra = extra;
        this.nickName = nickName;
        this.thirdPartyTypes = thirdPartyTypes;
    }

    /**
     * True for the constructors that take a RequestOldLoadingDialog, false for the others; it
     * chooses which progress UI is shown and hidden.
     */
    private boolean usesOldDialog;

    public LoginCookieTask(Activity context, RequestOldLoadingDialog oldLoadingDialog, int mode, String userId, String tag) {
        this.oldLoadingDialog = oldLoadingDialog;
        this.activity = context;
        this.mode = mode;
        this.userId = userId;
        this.tag = tag;
        usesOldDialog = true;
    }

    public LoginCookieTask(Activity context, RequestLoadingView loadingView, String userId,
                           String mobile, String extra) {
        this.loadingView = loadingView;
        this.activity = context;
        this.userId = userId;
        this.extra = extra;
        this.mobile = mobile;
        usesOldDialog = false;
    }

    /**
     * No loadingView is set here, so onPreExecute shows nothing and progress is left to the
     * helper.
     */
    public LoginCookieTask(Activity context, CaptchaDialogHelper loadingCallback, String userId,
                           String mobile, String extra) {
        this.loadingCallback = loadingCallback;
        this.activity = context;
        this.userId = userId;
        this.extra = extra;
        this.mobile = mobile;
        usesOldDialog = false;
    }

    @Override
    protected void onPreExecute() {
        if (usesOldDialog) {
            oldLoadingDialog.showLoading(activity.getString(R.string.login_wait_alert));
        } else {
            if (loadingView != null)
                loadingView.showLoading(activity.getString(R.string.login_wait_alert));
        }


    }

    /**
     * Holds a failure from the cookie request; the result then stays null and onPostExecute
     * reports it through the null branch.
     */
    private Exception lastException;

    @Override
    protected CookieResult doInBackground(String... params) {
        LoginLog.log("login","getOuthLoginCookie");
        CookieResult cookieResult = null;
        String cookieUrl = "";
        String callback = "";
        String code = "";
        // Parameters are positional: URL, then an optional callback, then an optional code. Any
        // other count leaves all three empty, so no request is made; for example execute(url, cb)
        // sends an empty code.
        if (1 == params.length) {
            cookieUrl = params[0];
        } else if (2 == params.length) {
            cookieUrl = params[0];
            callback = params[1];
        } else if (3 == params.length) {
            cookieUrl = params[0];
            callback = params[1];
            code = params[2];
        }

        //获取ppu
        try {
            // An empty URL skips the request and null is returned.
            if (!TextUtils.isEmpty(cookieUrl)) {
                LoginLog.log("login", "Cookie url " + cookieUrl);
                cookieResult = LoginApi.requestLoginCookie(cookieUrl, callback, mobile, code);

                if (cookieResult != null && cookieResult.getCookies() != null) {
                    cookieResult.setCookies(cookieResult.getCookies());
                }
            }
        } catch (Exception e) {
            lastException = e;
            LoginLog.logVerboseError(activity.getClass().getSimpleName(), "", e);
        }

        return cookieResult;
    }

    @Override
    protected void onPostExecute(CookieResult cookieResult) {
        // Returning early here also leaves the loading UI shown and skips all caching.
        if (activity.isFinishing()) {
            return;
        }

        if (usesOldDialog) {
            oldLoadingDialog.resetState();
        } else {
            if (loadingView != null)
                loadingView.hideLoading();
        }

        // This runs before the result is checked, so userId is cached even when the login fails.
        UserCenter.getInstance(activity.getApplicationContext()).setCachedEmail(userId);

        if (!TextUtils.isEmpty(mobile)) {
            UserCenter.getInstance(activity.getApplicationContext()).setEncryptedPassword(mobile);
        }

        if (cookieResult != null && cookieResult.getCookies() != null) {
            LoginLog.log("DevUser","code = " + cookieResult.getCode());

            // A result with cookies but a null code matches no branch, so nothing is shown once
            // progress is hidden.
            if (cookieResult.getCode() != null) {

                if ("0".equals(cookieResult.getCode())) {
                    CookieStore.saveCookies(activity, cookieResult.getCookies());
                    LoginLog.log("LoginCookieAsyncTask", "cookies saved");

                    // If LoginPrefs holds no PPU after the cookies are saved, the task stops
                    // without a toast, without BasicInfoTask and without finishing the activity.
                    if (TextUtils.isEmpty(LoginPrefs.getPpu())) {
                        LoginLog.logVerbose("login", "getPPU null");
                        return;
                    }

                    showSuccessToast();
                    UserCenter.getInstance(activity).startPushService();
                    UserCenter.getInstance(activity).setCachedNick(account);
                    UserCenter.getInstance(activity).setCachedName(name);

                    // These four strings must stay in this order for
                    // BasicInfoTask.doInBackground, which reads params[0] to params[3] without
                    // checking the length.
                    new BasicInfoTask().execute(LoginConstants.REQUEST_TAG, RequestHeaderBuilder.build(activity.getApplicationContext()),
                            LoginPrefs.getPpu(), "https://passport.example/");

                    // Flags are only ever set to true here, and other type names are ignored.
                    // BasicInfoTask later overwrites the qq and wechat flags from the server.
                    if (thirdPartyTypes != null) {
                        for (String type : thirdPartyTypes) {
                            if ("qq".equals(type)) {
                                LoginPrefs.setQqBound(true);
                            } else if ("wechat".equals(type)) {
                                LoginPrefs.setWechatBound(true);
                            } else if ("sina".equals(type)) {
                                LoginPrefs.setSinaBound(true);
                            }
                        }
                        LoginPrefs.setBindInfoAvailable(true);
                    } else {
                        LoginPrefs.setBindInfoAvailable(false);
                    }

                    if (!TextUtils.isEmpty(name)) LoginPrefs.setName(name);

                    if (oldLoadingDialog != null && oldLoadingDialog.isShowing()) {
                        oldLoadingDialog.dismiss();
                    }
                } else if ("410".equals(cookieResult.getCode())) {
                    Toast.makeText(activity, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                    if (loadingCallback != null) {
                        loadingCallback.reset();
                    }
                } else if ("-4".equals(cookieResult.getCode())) {

                } else if ("9".equals(cookieResult.getCode())) {
                    // Codes "9" and "11" push a verification fragment into R.id.container on the
                    // back stack, so Back returns to the current screen. commitAllowingStateLoss
                    // lets the commit go through even after the activity state has been saved.
                    if (fragmentManager == null) {
                        Toast.makeText(activity, "该页面不支持FragmentActivity", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    LoginLog.log("LoginCookieAsyncTask","result.getCode()="+cookieResult.getCode());
                    Fragment fragment = new LoginVerifyFragment();
                    fragment = LoginVerifyFragment.newInstance(cookieResult.getMobile(), cookieResult.getToken(), account, name, true, "", "", "");
                    transaction.setCustomAnimations(R.anim.loginsdk_push_left_in, R.anim.loginsdk_push_left_out,
                            R.anim.loginsdk_push_right_in, R.anim.loginsdk_push_right_out);
                    transaction.replace(R.id.container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                } else if ("11".equals(cookieResult.getCode())) {
                    if (fragmentManager == null) {
                        Toast.makeText(activity, "该页面不支持FragmentActivity", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment fragment = new MobileVerifyFragment();
                    // Unlike code "9", this fragment also receives the mobile value given to the
                    // constructor.
                    fragment = MobileVerifyFragment.newInstance(cookieResult.getMobile(), cookieResult.getToken(), account, name, mobile, true, "", "", "");
                    transaction.setCustomAnimations(R.anim.loginsdk_push_left_in, R.anim.loginsdk_push_left_out,
                            R.anim.loginsdk_push_right_in, R.anim.loginsdk_push_right_out);
                    transaction.replace(R.id.container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                } else {
                    // Any other code is shown in the toast; for example code "5" gives "code
                    // =5,…".
                    Toast.makeText(activity, "code =" + cookieResult.getCode() + ",登录失败，请重新登录！", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            // A null result covers a request exception, an empty URL and a wrong parameter count.
            LoginLog.logVerbose("login", cookieResult != null ? "cookie null" : "result null");

            if (usesOldDialog) {
                Toast.makeText(activity, R.string.login_bind_failure, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.login_bind_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Fetches the profile after a successful cookie login and, on every path where the activity is
     * still alive, ends by notifying or finishing it. It uses the outer activity, so it must run
     * only while the outer task's activity is valid.
     */
    private class BasicInfoTask extends ConcurrentAsyncTask<String, Void, UserInfoBean> {

        private Exception exception;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected UserInfoBean doInBackground(String... params) {
            String tag = params[0];
            String getBasicInfoUrl = params[1];
            String ppuValue = params[2];
            String referer = params[3];

            UserInfoBean userInfoBean = null;

            try {
                // The second parameter, built by RequestHeaderBuilder, goes in as the first
                // argument and the PPU as the second; an exception leaves the result null and is
                // kept for onPostExecute.
                userInfoBean = LoginApi.getBasicInfo(getBasicInfoUrl, ppuValue);
            } catch (Exception e) {
                exception = e;
                LoginLog.logDebug("ytt", "getbasicinfo exception " + e.getMessage());
            }

            return userInfoBean;
        }

        @Override
        protected void onPostExecute(UserInfoBean userInfoBean) {
            if (activity == null || activity.isFinishing())
                return;

            // Success needs no exception and code 0. Null data then marks bind info unavailable,
            // but the success toast is still shown.
            if (exception == null && userInfoBean != null && userInfoBean.getCode() == 0) {
                if (userInfoBean.getData() != null) {
                    // A missing or empty name clears the stored name rather than keeping the older
                    // one.
                    if (userInfoBean.getName() != null && !"".equals(userInfoBean.getName())) {
                        LoginPrefs.setName(userInfoBean.getName());
                    } else {
                        LoginPrefs.setName("");
                    }
                    if (!TextUtils.isEmpty(userInfoBean.getNick())) {
                        UserCenter.getInstance(activity).setCachedNick(userInfoBean.getNick());
                    }

                    // The server values overwrite the wechat and qq flags set from
                    // thirdPartyTypes; the sina flag is left as it was.
                    if (userInfoBean.isWechatBound()) {
                        LoginPrefs.setWechatBound(true);
                    } else {
                        LoginPrefs.setWechatBound(false);
                    }

                    if (userInfoBean.isQqBound()) {
                        LoginPrefs.setQqBound(true);
                    } else {
                        LoginPrefs.setQqBound(false);
                    }

                    if (userInfoBean.isMobileBound()) {
                        LoginPrefs.setMobileBound(true);
                        LoginPrefs.setMobile(userInfoBean.getMobile());
                    } else {
                        LoginPrefs.setMobileBound(false);
                        LoginPrefs.setMobile("");
                    }
                    LoginPrefs.setBindInfoAvailable(true);
                } else {
                    LoginPrefs.setBindInfoAvailable(false);
                }

                ToastUtils.showToast(activity,"登录成功");

            } else if (exception == null && userInfoBean != null) {
                if (userInfoBean.getCode() == 40) {
                    UserCenter.getInstance(activity).clearSession();
                }

                OfflineAlertUtils.logoutOnInvalid(activity, userInfoBean.getCode(), userInfoBean.getMsg());
            }

            // This runs after failures too. The activity either gets onComplete or is finished
            // with RESULT_OK and its own intent.
            if (activity instanceof LoginCallback2) {
                ((LoginCallback2) activity).onComplete();
            } else if (activity != null) {
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                activity.finish();
            }
        }

    }

    /**
     * Activities that implement this stay open after BasicInfoTask and handle the end of the login
     * themselves.
     */
    public interface LoginCallback2 {
        /**
         * 登录完成的回调，登录成功、失败都要回调这个接口
         */
        void onComplete();
    }


    /**
     * Shows the toast only outside old-dialog mode, and only when the activity's simple class name
     * is BindNickNameActivity.
     */
    private void showSuccessToast() {
        if (usesOldDialog) return;

        if ("BindNickNameActivity".equals(activity.getClass().getSimpleName())) {
            Toast.makeText(activity, R.string.login_success_login, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the first cookie named PPU, splits its value on "&" and decodes the text after "=" in
     * the first segment containing "UID". For example "A=1&UID=42" gives "42". It returns "0" when
     * there is no such cookie or segment, or when the decoded value is empty.
     */
    private String getUidFromCookies(List<Cookie> cookies) {
        String uid = null;
        String cookieValue = null;
        for (Cookie c : cookies) {
            if (c.getName().equals("PPU")) {
                cookieValue = c.getValue();
                LoginLog.log("passport", "PPU cookie found");
                break;
            }
        }

        if (!TextUtils.isEmpty(cookieValue)) {
            String[] keyValues = cookieValue.split("&");
            for (String keyValue : keyValues) {
                // contains matches the substring anywhere, so a segment such as "XUID=7" would
                // also be taken.
                if (keyValue.contains("UID")) {
                    // If the segment has no "=", indexOf returns -1 and the whole segment is
                    // decoded.
                    uid = URLDecoder.decode(keyValue.substring(keyValue.indexOf("=") + 1, keyValue.length()));
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(uid)) {
            uid = "0";
        }

        return uid;
    }
}
