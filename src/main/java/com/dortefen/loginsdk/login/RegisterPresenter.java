/*
 * Registers a phone account through UserCenter, with or without a token, and posts the outcome
 * under resultCode 11 to the callback given to requestCode. Each register call adds
 * userCenterCallback, which removes itself on success, rejection or exception and posts a Pair of
 * the flag and bean, with a null bean on exception; onDestroy removes it as well. Only the success
 * path records a tracking event.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.dortefen.loginsdk.analytics.ActionTracker;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.subscription.ResultCallback;

public class RegisterPresenter extends BasePresenter {

    final int resultCode = 11;

    public RegisterPresenter(@NonNull Activity activity) {
        attach(activity);
    }

    public void requestCode(ResultCallback<Pair<Boolean, PassportCommonBean>> callback) {
        registerCallback(resultCode, callback);
    }

    /**
     * Calls registerWithoutUid; registerWithCode calls register with a token instead.
     */
    public void register(String mobile, String code, String extra, String verify) {
        UserCenter.getInstance(getActivity())
                .addCallback(userCenterCallback);
        UserCenter.getInstance(getActivity())
                .registerWithoutUid(LoginConstants.APP_ID, mobile, code, extra, verify);
    }

    public void registerWithCode(String mobile, String code, String extra, String verify, String token) {
        UserCenter.getInstance(getActivity())
                .addCallback(userCenterCallback);
        UserCenter.getInstance(getActivity())
                .register(LoginConstants.APP_ID, mobile, code, extra, verify, token);
    }

    /**
     * Every outcome is ignored once getActivity returns null, and in that case the callback also
     * stays registered.
     */
    UserCenter.LoginCallback userCenterCallback = new UserCenter.LoginCallback() {
        @Override
        public void doRequestSuccess(PassportCommonBean passportCommonBean) {
            if (getActivity() == null) return;

            ActionTracker.track(getActivity(), "loginregister", "entersuc", LoginConstants.APP_ID);

            UserCenter.getInstance(getActivity()).removeCallback(userCenterCallback);
            postResult(resultCode, new Pair<>(true, passportCommonBean));
        }

        @Override
        public void doRequestWrong(PassportCommonBean passportCommonBean) {
            if (getActivity() == null) return;

            UserCenter.getInstance(getActivity()).removeCallback(userCenterCallback);
            postResult(resultCode, new Pair<>(false, passportCommonBean));
        }

        @Override
        public void doRequestWithException(Exception e) {
            if (getActivity() == null) return;

            UserCenter.getInstance(getActivity()).removeCallback(userCenterCallback);
            // The cast fixes the Pair's type, so the null fits the callback's Pair<Boolean,
            // PassportCommonBean>.
            postResult(resultCode, new Pair<>(false, (PassportCommonBean) null));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener so UserCenter stops calling into this presenter after teardown.
        UserCenter.getInstance(getActivity())
                .removeCallback(userCenterCallback);
    }
}
