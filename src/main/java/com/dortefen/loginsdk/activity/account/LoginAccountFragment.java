/*
 * Shows two panels, account with password and phone with SMS code, switched by tabs; it starts in
 * phone mode when the mode argument is phone. Presenters and the countdown are created in
 * onCreate, wired to this fragment in observeCallbacks once the views exist, and released in
 * onDestroyView. Results from both sign-in paths meet in onLoggedIn and onFailed, which forward
 * them to the host activity through LoginCallback2. The host must implement that interface, and
 * the register button also needs it to be UserAccountFragmentActivity. While the SMS countdown
 * runs, new code requests are blocked until it reports zero seconds.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.ActivityNavigator;
import com.dortefen.loginsdk.internal.LoginCallback2;
import com.dortefen.loginsdk.login.CaptchaLoginPresenter;
import com.dortefen.loginsdk.login.CountdownTimer;
import com.dortefen.loginsdk.login.LoginConstants;
import com.dortefen.loginsdk.login.MobileLoginPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.PassportResponse;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.subscription.ResultCallback;
import com.dortefen.loginsdk.utils.InputValidator;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * Stand-in for the sign-in SDK's own login screen, which is not in the tree: a plain page that signs in
 * to the passport service by account and password (UserCenter.wubaLogin) or by phone and SMS code
 * (CaptchaLoginPresenter sends the code, MobileLoginPresenter signs in), and hands the result to the
 * host (LoginCallback2). "注册" opens phone registration, "忘记密码" the retrieve-password screen.
 */
public class LoginAccountFragment extends Fragment implements View.OnClickListener {

    static final int REQUEST_RETRIEVE_PASSWORD = 305;
    /**
     * One minute; the countdown callback then reports the seconds that remain.
     */
    private static final long SMS_COUNTDOWN_MS = 60000;

    private View accountPanel;
    private View phonePanel;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button smsCodeButton;
    private RequestLoadingView loadingView;

    private CaptchaLoginPresenter smsPresenter;
    private MobileLoginPresenter mobilePresenter;
    private CountdownTimer countdownTimer;
    /**
     * Token taken from the tip of the code-request response and sent with the phone login; it
     * stays empty until a code request succeeds.
     */
    private String smsToken = "";
    /**
     * True from a successful code request until the countdown reaches zero or the view is
     * destroyed; it blocks repeated code requests.
     */
    private boolean countingDown;

    /**
     * Added to UserCenter only for one password login. Each branch removes it first, so a later
     * login started from elsewhere does not reach this fragment.
     */
    private final UserCenter.LoginCallback passwordCallback = new UserCenter.LoginCallback() {
        @Override
        public void doRequestSuccess(PassportCommonBean bean) {
            UserCenter.getInstance(getContext()).removeCallback(this);
            onLoggedIn();
        }

        @Override
        public void doRequestWithException(Exception exception) {
            UserCenter.getInstance(getContext()).removeCallback(this);
            onFailed(getString(R.string.network_login_unuseable));
        }

        @Override
        public void doRequestWrong(PassportCommonBean bean) {
            UserCenter.getInstance(getContext()).removeCallback(this);
            onFailed(bean == null ? "登录失败" : bean.getMsg());
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsPresenter = new CaptchaLoginPresenter(getActivity());
        mobilePresenter = new MobileLoginPresenter(getActivity());
        countdownTimer = new CountdownTimer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loginsdk_login_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.login_title);
        view.findViewById(R.id.title_left_btn).setVisibility(View.GONE);
        Button close = view.findViewById(R.id.title_left_txt_btn);
        // Close is shown unless the arguments set the flag to false, and with no arguments it
        // stays visible; INVISIBLE keeps its space in the title bar.
        boolean closeEnabled = getArguments() == null || getArguments().getBoolean("com.dortefen:loginsdk:is_close_enable", true);
        close.setVisibility(closeEnabled ? View.VISIBLE : View.INVISIBLE);
        close.setOnClickListener(this);
        Button register = view.findViewById(R.id.title_right_btn);
        register.setText(R.string.register_text);
        register.setVisibility(View.VISIBLE);
        register.setOnClickListener(this);
        // getInt returns 0 for a missing key, so only a positive resource id replaces the logo.
        if (getArguments() != null && getArguments().getInt("com.dortefen:loginsdk:logo_res") > 0) {
            ((ImageView) view.findViewById(R.id.iv_logo)).setImageResource(getArguments().getInt("com.dortefen:loginsdk:logo_res"));
        }

        accountPanel = view.findViewById(R.id.layout_account_login);
        phonePanel = view.findViewById(R.id.layout_phone_login);
        accountEdit = view.findViewById(R.id.edt_account);
        passwordEdit = view.findViewById(R.id.edt_login_password);
        phoneEdit = view.findViewById(R.id.edt_login_phone);
        smsCodeEdit = view.findViewById(R.id.edt_login_sms_code);
        smsCodeButton = view.findViewById(R.id.btn_login_sms_code);
        loadingView = view.findViewById(R.id.request_loading);
        view.findViewById(R.id.tab_account_login).setOnClickListener(this);
        view.findViewById(R.id.tab_phone_login).setOnClickListener(this);
        view.findViewById(R.id.btn_account_login).setOnClickListener(this);
        view.findViewById(R.id.btn_phone_login).setOnClickListener(this);
        view.findViewById(R.id.tv_forget_password).setOnClickListener(this);
        smsCodeButton.setOnClickListener(this);

        String lastPhone = LoginPrefs.getLastPhone();
        if (!TextUtils.isEmpty(lastPhone)) {
            phoneEdit.setText(lastPhone);
        }
        // Needs the panel fields set above; getView is already non-null inside onViewCreated.
        showPhoneLogin(getArguments() != null && "phone".equals(getArguments().getString("mode")));
        observeCallbacks();
    }

    /**
     * Binds the presenter and timer callbacks to this fragment. It is called from onViewCreated,
     * so a recreated view gets fresh bindings after onDestroyView released the old ones.
     */
    private void observeCallbacks() {
        smsPresenter.attach(this);
        smsPresenter.requestCode(new ResultCallback<Pair<Boolean, PassportResponse>>() {
            @Override
            public void onResult(Pair<Boolean, PassportResponse> result) {
                // The response can arrive after the activity has gone; the button is then left
                // alone.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Only a successful response with a body starts the countdown; otherwise the
                // button stays enabled so the user can retry at once.
                if (result.first && result.second != null) {
                    smsToken = result.second.getTip();
                    countdownTimer.start(SMS_COUNTDOWN_MS);
                    countingDown = true;
                    smsCodeButton.setEnabled(false);
                }
            }
        });
        mobilePresenter.attach(this);
        mobilePresenter.setCallback(new ResultCallback<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onResult(Pair<Boolean, PassportCommonBean> result) {
                // first carries success; on failure a null body falls back to the generic network
                // message.
                if (result.first) {
                    onLoggedIn();
                } else {
                    onFailed(result.second == null ? getString(R.string.network_login_unuseable) : result.second.getMsg());
                }
            }
        });
        countdownTimer.setHost(this);
        countdownTimer.setCallback(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer seconds) {
                // Zero ends the countdown and re-enables the button with the retry text; any other
                // value goes into the counting format, so 42 shows the text filled with 42.
                if (seconds == 0) {
                    countingDown = false;
                    smsCodeButton.setEnabled(true);
                    smsCodeButton.setText(R.string.sms_request_retry);
                } else {
                    smsCodeButton.setText(getString(R.string.sms_request_counting, seconds));
                }
            }
        });
    }

    /**
     * Shows one panel and marks its tab as selected, so exactly one panel and one tab are active.
     */
    private void showPhoneLogin(boolean phone) {
        accountPanel.setVisibility(phone ? View.GONE : View.VISIBLE);
        phonePanel.setVisibility(phone ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.tab_account_login).setSelected(!phone);
        getView().findViewById(R.id.tab_phone_login).setSelected(phone);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_txt_btn) {
            // The host hears of the cancel before the activity closes with the SDK transition.
            host().onLoginResult(LoginCallback2.RESULT_CANCELLED, "取消登录");
            ActivityNavigator.exitLogin(getActivity());
        } else if (id == R.id.title_right_btn) {
            ((UserAccountFragmentActivity) getActivity()).switchPage(UserAccountFragmentActivity.PAGE_REGISTER);
        } else if (id == R.id.tab_account_login) {
            showPhoneLogin(false);
        } else if (id == R.id.tab_phone_login) {
            showPhoneLogin(true);
        } else if (id == R.id.tv_forget_password) {
            PhoneRetrievePasswordActivity.launch(getActivity(), REQUEST_RETRIEVE_PASSWORD);
        } else if (id == R.id.btn_account_login) {
            String account = accountEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            if (!InputValidator.checkAccountAndPassword(getActivity(), account, password)) {
                return;
            }
            loadingView.showLoading(getString(R.string.login_wait_alert));
            UserCenter center = UserCenter.getInstance(getContext());
            // The callback is added just before the request so the response reaches
            // passwordCallback; it removes itself on every outcome.
            center.addCallback(passwordCallback);
            center.wubaLogin(account, password, LoginConstants.SOURCE, "0");
        } else if (id == R.id.btn_login_sms_code) {
            String phone = phoneEdit.getText().toString().trim();
            // While the countdown runs, taps are ignored without a message, as they are for
            // invalid phone input.
            if (countingDown || !InputValidator.checkPhone(getActivity(), phone)) {
                return;
            }
            // The presenter's onDestroy is called before each submitCredentials; the response
            // comes back through the requestCode callback set up in observeCallbacks.
            smsPresenter.onDestroy();
            smsPresenter.submitCredentials(phone, "0");
        } else if (id == R.id.btn_phone_login) {
            String phone = phoneEdit.getText().toString().trim();
            String code = smsCodeEdit.getText().toString().trim();
            if (!InputValidator.checkPhoneAndCode(getActivity(), phone, code)) {
                return;
            }
            loadingView.showLoading(getString(R.string.login_wait_alert));
            // smsToken from the last successful code request goes with the code; it is still empty
            // if no request succeeded.
            mobilePresenter.loginMobile(phone, code, smsToken);
        }
    }

    /**
     * Casts the host activity; a host that does not implement LoginCallback2 throws
     * ClassCastException here.
     */
    private LoginCallback2 host() {
        return (LoginCallback2) getActivity();
    }

    private void onLoggedIn() {
        // Guards against results that arrive after detachment, when getString and the host are no
        // longer available.
        if (getActivity() == null) {
            return;
        }
        // The loading view stays shown on success, and the host decides when the screen goes away.
        host().onLoginResult(LoginCallback2.RESULT_SUCCESS, getString(R.string.login_success));
    }

    private void onFailed(String msg) {
        if (getActivity() == null) {
            return;
        }
        loadingView.hideLoading();
        ToastUtils.showToast(getActivity(), msg);
        host().onLoginResult(LoginCallback2.RESULT_FAILED, msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This covers a password login still pending when the view goes. The presenters and timer
        // are released, and countingDown resets so a restored view can request a code again.
        UserCenter.getInstance(getContext()).removeCallback(passwordCallback);
        smsPresenter.release();
        mobilePresenter.release();
        countdownTimer.detach();
        countingDown = false;
    }
}
