/*
 * Logs in by phone through the UserCenter singleton and passes its outcome on as (success, bean)
 * under key 10. loginMobile adds userCenterCallback before starting phoneLogin; each outcome
 * removes it again, and onDestroy removes it too. Outcomes that arrive after getActivity returns
 * null are ignored.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;

import com.dortefen.loginsdk.analytics.ActionTracker;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;

public class MobileLoginPresenter extends BasePresenter {

    public MobileLoginPresenter(Activity activity) {
        attach(activity);
    }

    /**
     * Success records a tracking event; a rejection keeps the bean, and an exception is posted as
     * (false, null).
     */
    UserCenter.LoginCallback userCenterCallback = new UserCenter.LoginCallback() {
        @Override
        public void doRequestSuccess(PassportCommonBean passportCommonBean) {
            if (getActivity() == null) return;

            ActionTracker.track(getActivity(), "loginmobile", "entersuc", LoginConstants.APP_ID);

            // Removed before posting, so one login produces one result.
            UserCenter.getInstance(getActivity().getApplicationContext()).removeCallback(userCenterCallback);
            postResult(10, buildResult(true, passportCommonBean));
        }

        @Override
        public void doRequestWrong(PassportCommonBean passportCommonBean) {
            if (getActivity() == null) return;

            UserCenter.getInstance(getActivity()).removeCallback(userCenterCallback);
            postResult(10, buildResult(false, passportCommonBean));
        }

        @Override
        public void doRequestWithException(Exception e) {
            if (getActivity() == null) return;

            UserCenter.getInstance(getActivity()).removeCallback(userCenterCallback);
            postResult(10, buildResult(false, null));
        }
    };

    public void loginMobile(String mobile, String code, String verify) {
        UserCenter.getInstance(getActivity())
                .addCallback(userCenterCallback);
        UserCenter.getInstance(getActivity())
                .phoneLogin(mobile, code, verify);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserCenter.getInstance(getActivity())
                .removeCallback(userCenterCallback);
    }
}
