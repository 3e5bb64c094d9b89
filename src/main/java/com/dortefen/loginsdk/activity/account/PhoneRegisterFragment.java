/*
 * Shows a phone-number form that asks for an SMS code and then submits the phone, the code and,
 * when the server asks for one, a password to bind or register the account. onCreate builds the
 * SMS presenter, the register presenter and the countdown timer, onCreateView attaches their
 * callbacks, and onViewCreated finds the views and adds text watchers that recompute whether the
 * SMS and submit buttons are enabled. A successful SMS response stores its tip as sessionToken,
 * starts a one-minute countdown and shows or hides the password row; submitRegister later sends
 * that token with the form values. onDestroyView detaches all three helpers and, if no
 * registration succeeded, passes a null exception to UserCenter.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.analytics.ActionTracker;
import com.dortefen.loginsdk.activity.ActivityNavigator;
import com.dortefen.loginsdk.login.CaptchaLoginPresenter;
import com.dortefen.loginsdk.login.CodeRequestPresenter;
import com.dortefen.loginsdk.login.CountdownTimer;
import com.dortefen.loginsdk.login.LoginConstants;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.PassportResponse;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.subscription.ResultCallback;
import com.dortefen.loginsdk.utils.InputValidator;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.network.NetworkUtils2;
import com.dortefen.loginsdk.views.HeightDetectRelativeLayout;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

public class PhoneRegisterFragment extends Fragment implements View.OnClickListener {

    /**
     * Expected SMS code length; updateRegisterButtonState also accepts a 5-character code.
     */
    final int smsCodeLength = 6;

    final int passwordMinLength = 5;

    final int phoneLength = 11;

    /**
     * Used as an exclusive lower bound: while the password row is shown, the submit button stays
     * disabled until the password has at least 6 characters.
     */
    final int passwordMaxLength = 5;

    /**
     * One minute, passed to countdownTimer.start after each successful SMS request.
     */
    private static final long SMS_COUNTDOWN_MS = DateUtils.MINUTE_IN_MILLIS;

    /**
     * Type argument sent with every SMS code request.
     */
    final String smsType = "0";

    /**
     * When false, the back button is made INVISIBLE rather than GONE, so it still keeps its space
     * in the title bar.
     */
    boolean showBackButton = true;

    private TextView titleView;

    private ImageView logoView;

    private Animation shakeAnimation;

    private Button registerButton;

    private RequestLoadingView loadingView;

    private RequestLoadingDialog loadingDialog;

    private Button smsCodeButton;

    private EditText phoneInput;

    private EditText smsCodeInput;

    private EditText passwordInput;

    private EditText userNameInput;

    private View userNameLayout;

    private View passwordLayout;

    private CaptchaLoginPresenter smsPresenter;

    private CodeRequestPresenter registerPresenter;

    private CountdownTimer countdownTimer;

    /**
     * Set by a successful SMS response and cleared when the countdown reports 0 or the view is
     * destroyed; while it is set, updateSmsButtonState keeps the SMS button disabled whatever the
     * phone length is.
     */
    private boolean countingDown = false;

    /**
     * Tip from the last successful SMS response, sent back with the register request; it is still
     * null if register is pressed before any SMS response has arrived.
     */
    private String sessionToken;

    private String accessToken;

    private boolean passwordRequired;

    /**
     * Stays true until a registration succeeds; it stops the user from being saved twice and
     * decides whether onDestroyView reports a null exception.
     */
    private boolean saveUserInfo = true;

    private String phone;

    private String smsCode;

    private String password;

    /**
     * The token stored here is read back in onCreate and passed to both register calls.
     */
    public static PhoneRegisterFragment newInstance(String accessToken) {
        PhoneRegisterFragment fragment = new PhoneRegisterFragment();
        Bundle args = new Bundle();
        args.putString("accessToken", accessToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accessToken = getArguments().getString("accessToken");
        }

        // These must exist before onCreateView, because setupPresenterCallbacks calls attach and
        // setCallback on all three.
        smsPresenter = new CaptchaLoginPresenter(getActivity());
        registerPresenter = new CodeRequestPresenter();
        countdownTimer = new CountdownTimer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle b) {
        // The callbacks are attached before the views are found, but they only read the view
        // fields when they run.
        setupPresenterCallbacks();
        return inflater.inflate(R.layout.loginsdk_phone_register_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initTitleBar(View view) {
        view.findViewById(R.id.title_left_btn).setVisibility(View.GONE);
        Button back = view.findViewById(R.id.title_left_txt_btn);
        if (showBackButton) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.INVISIBLE);
        }
        back.setOnClickListener(this);

        TextView title = view.findViewById(R.id.title);
        // The title starts hidden; the height listener shows it only in the shrunk state, taking
        // turns with the logo.
        title.setVisibility(View.INVISIBLE);
        title.setText(R.string.register_text);
        this.titleView = title;
    }

    private void initViews(View view) {
        HeightDetectRelativeLayout heightDetectRelativeLayout = view.findViewById(R.id.rl_content);

        logoView = view.findViewById(R.id.iv_logo);
        if(getArguments() != null){
            // getInt returns 0 when the key is absent, and newInstance never puts it, so the
            // layout's own logo stays unless a caller adds a positive resource id.
            int logoRes = getArguments().getInt("com.dortefen:loginsdk:logo_res");
            if(logoRes > 0){
                logoView.setImageResource(logoRes);
            }
        }

        heightDetectRelativeLayout.setOnHeightStateChangedListener(new HeightDetectRelativeLayout.OnHeightStateChangedListener() {
            @Override
            public void onHeightStateChanged(int state) {
                switch (state) {
                    case HeightDetectRelativeLayout.STATE_RESTORED:
                        logoView.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.INVISIBLE);
                        break;
                    case HeightDetectRelativeLayout.STATE_SHRUNK:
                        logoView.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);
        loadingDialog = new RequestLoadingDialog(getActivity());

        phoneInput = view.findViewById(R.id.edt_phone);
        smsCodeInput = view.findViewById(R.id.edt_sms_code);
        passwordInput = view.findViewById(R.id.edt_password);
        // The password row is the input's parent view; it stays hidden until an SMS response asks
        // for a password.
        passwordLayout = (View) passwordInput.getParent();

        passwordLayout.setVisibility(View.GONE);
        smsCodeButton = view.findViewById(R.id.btn_sms_code);

        userNameLayout = view.findViewById(R.id.layout_extra_user_name);
        userNameInput = userNameLayout.findViewById(R.id.edt_user_name);

        registerButton = view.findViewById(R.id.btn_register);
        registerButton.setText(getResources().getText(R.string.login_tobind));

        CheckBox checkBox = view.findViewById(R.id.login_pass_toggle);
        // A checked box shows the password as plain text; unchecking it switches to the password
        // variation, and the cursor is moved back to the end after each type change.
        checkBox.setChecked(true);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int inputType = isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                passwordInput.setInputType(inputType);
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });

        smsCodeButton.setOnClickListener(this);
        // The SMS button starts unclickable; the updateSmsButtonState call at the end of this
        // method enables it once the phone field holds 11 characters.
        smsCodeButton.setClickable(false);
        registerButton.setOnClickListener(this);
        registerButton.setClickable(true);
        updateRegisterButtonState();
        loadingView = view.findViewById(R.id.request_loading);
        loadingView.setOnButClickListener(null);

        // Phone edits can change both buttons, while code and password edits only affect the
        // submit button.
        phoneInput.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSmsButtonState();
                updateRegisterButtonState();
            }
        });

        EmptyTextWatcher c = new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButtonState();
            }
        };
        smsCodeInput.addTextChangedListener(c);
        passwordInput.addTextChangedListener(c);

        updateSmsButtonState();
    }

    /**
     * The countdown always wins over the phone check; outside a countdown, exactly 11 characters
     * enable the button and any other length disables it.
     */
    private void updateSmsButtonState() {
        if (countingDown) {
            smsCodeButton.setEnabled(false);
            smsCodeButton.setClickable(false);
            return;
        }
        if (phoneInput.getText().length() != phoneLength) {
            smsCodeButton.setEnabled(false);
            smsCodeButton.setClickable(false);
        } else {
            smsCodeButton.setEnabled(true);
            smsCodeButton.setClickable(true);
        }
    }

    /**
     * For example, with an 11-character phone, code "12345" and the password row hidden, the
     * button is enabled; if the row is visible and the password is "abcde" (5 characters, not
     * above 5), it stays disabled.
     */
    private void updateRegisterButtonState() {
        boolean needPassword = passwordLayout.getVisibility() != View.GONE;
        boolean passwordEmpty = needPassword && this.passwordInput.getText().length() <= passwordMaxLength;
        int smsCodeLength = smsCodeInput.getText().length();
        boolean codeLengthOk = smsCodeLength == this.smsCodeLength || smsCodeLength == 5;
        boolean phoneOk = phoneInput.getText().length() == phoneLength;

        // Equivalent to codeLengthOk && phoneOk && !passwordEmpty.
        if (!(!codeLengthOk || !phoneOk || passwordEmpty)) {
            registerButton.setClickable(true);
            registerButton.setEnabled(true);
        } else {
            registerButton.setClickable(false);
            registerButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The click is reported to analytics before any branch runs, so every click is reported.
        WmdaAgent.onViewClick(view);
        if (view.getId() == R.id.title_left_txt_btn) {
            ActionTracker.trackEvent(getActivity(), "bind", "close", LoginConstants.TAG_LOGIN_TYPE);
            getActivity().finish();
            ActivityNavigator.onActivityFinish(getActivity());
        } else if (view.getId() == R.id.edt_phone) {
            phoneInput.requestFocus();
            NetworkUtils2.showSoftInput(getContext(), phoneInput);
        } else if (view.getId() == R.id.edt_sms_code) {
            smsCodeInput.requestFocus();
            NetworkUtils2.showSoftInput(getContext(), smsCodeInput);
        } else if (view.getId() == R.id.edt_password) {
            passwordInput.requestFocus();
            NetworkUtils2.showSoftInput(getContext(), passwordInput);
        } else if (view.getId() == R.id.btn_sms_code) {
            ActionTracker.trackEvent(getActivity(), "bind", "getphonecode", LoginConstants.TAG_LOGIN_TYPE);
            String phone = phoneInput.getText().toString().trim();

            // An invalid number stops here and no request is sent.
            if (!InputValidator.isValidPhone(getActivity(), phone)) {
                return;
            }

            if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                return;
            }

            NetworkUtils2.hideSoftInput(getContext(), view.getWindowToken());

            // onDestroy is called on the presenter before each new SMS request.
            smsPresenter.onDestroy();
            smsPresenter.submitCredentials(phone, smsType);
        } else if (view.getId() == R.id.btn_register) {
            ActionTracker.trackEvent(getActivity(), "bind", "register", LoginConstants.TAG_LOGIN_TYPE);
            submitRegister();
        }
    }

    /**
     * Validates in a fixed order (phone, then code, then user name only if its row is visible,
     * then password only if its row is visible, then network) and returns at the first failure. It
     * also sets the phone and password fields that the register callback later passes to
     * UserCenter.
     */
    private void submitRegister() {
        phone = phoneInput.getText().toString().trim();
        if (!InputValidator.isValidPhone(getContext(), phone)) {
            // Only the invalid-phone and invalid-password paths restore clickability; the other
            // early returns leave the button as it was.
            registerButton.setClickable(true);
            return;
        }

        smsCode = smsCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            smsCodeInput.requestFocus();
            smsCodeInput.startAnimation(shakeAnimation);
            ToastUtils.showToast(getActivity(), "动态码未填写");
            return;
        }

        if (userNameLayout.getVisibility() == View.VISIBLE) {
            String userName = userNameInput.getText().toString().trim();
            if (!InputValidator.isValidUserName(getContext(), userName)) {
                return;
            }
        }

        password = passwordInput.getText().toString().trim();

        if (passwordLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(password)) {
            passwordInput.requestFocus();
            passwordInput.startAnimation(shakeAnimation);
            ToastUtils.showToast(getActivity(), "密码未填写");
            return;
        }

        if (passwordLayout.getVisibility() == View.VISIBLE && InputValidator.isInvalidPassword(getContext(), password)) {
            passwordInput.requestFocus();
            passwordInput.startAnimation(shakeAnimation);
            registerButton.setClickable(true);
            return;
        }

        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
            return;
        }

        NetworkUtils2.hideKeyboard(getActivity());

        // Blocks repeat taps until the register callback makes the button clickable again.
        registerButton.setClickable(false);
        loadingView.showLoading(getString(R.string.reg_wait_alert));
        registerPresenter.onDestroy();
        // An empty password selects submitCode, which takes accessToken first; otherwise
        // submitCodeWithCaptcha takes sessionToken first, so the two calls use different argument
        // orders.
        if (TextUtils.isEmpty(password)) {
            registerPresenter.submitCode(accessToken, phone, smsCode, sessionToken);
        } else {
            registerPresenter.submitCodeWithCaptcha(sessionToken, phone, password, smsCode, accessToken);
        }
    }

    private void setupPresenterCallbacks() {
        smsPresenter.attach(this);
        smsPresenter.setCallback(new ResultCallback<Pair<Boolean, PassportResponse>>() {
            @Override
            public void onResult(Pair<Boolean, PassportResponse> data) {
                // Results that arrive after the activity is gone or finishing are dropped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (data.first && data.second != null) {
                    sessionToken = data.second.getTip();
                    countdownTimer.start(SMS_COUNTDOWN_MS);
                    countingDown = true;
                    updateSmsButtonState();

                    // A session value of "0" shows the password row; updateRegisterButtonState is
                    // not called here, so the submit button's state changes on the next text edit.
                    passwordRequired = "0".equals(data.second.getSession());
                    if (passwordRequired) {
                        passwordLayout.setVisibility(View.VISIBLE);
                    } else {
                        passwordLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        registerPresenter.attach(this);
        registerPresenter.setCallback(new ResultCallback<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onResult(Pair<Boolean, PassportCommonBean> data) {
                // The loading view is hidden and the button restored on success and on failure
                // alike.
                loadingView.hideLoading();
                registerButton.setClickable(true);
                if (data.first && data.second != null) {
                    // Saves the user once, with the phone and password captured by the last
                    // submitRegister.
                    if (saveUserInfo) {
                        UserCenter.getInstance(getActivity()).loginWithBean(data.second, phone, password);
                        saveUserInfo = false;
                    }
                    getActivity().finish();
                }

                // The toast runs on success too, after finish; a null bean falls back to a fixed
                // failure text.
                String msg = (data.second != null ? data.second.getMsg() : "注册失败");
                ToastUtils.showToast(getActivity(), msg);
            }
        });

        countdownTimer.attach(this);
        countdownTimer.setCallback(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer data) {
                // Each tick delivers the remaining count; 0 ends the countdown, relabels the
                // button for a retry and rechecks it against the current phone length.
                if (data == 0) {
                    countingDown = false;
                    smsCodeButton.setText(R.string.sms_request_retry);
                    updateSmsButtonState();
                } else {
                    String tip = getResources().getString(R.string.sms_request_counting, data);
                    smsCodeButton.setText(tip);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (smsPresenter != null) {
            smsPresenter.detach();
        }

        if (registerPresenter != null) {
            registerPresenter.detach();
        }

        // Clearing the flag lets a recreated view decide the SMS button's state from the phone
        // length alone.
        if (countdownTimer != null) {
            countdownTimer.detach();
            countingDown = false;
        }

        // Runs only when no registration succeeded while this view existed.
        if (saveUserInfo) {
            UserCenter.getInstance(getActivity()).handleException(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        WmdaAgent.onSupportFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * No-op base, so the watchers above only override onTextChanged.
     */
    private static class EmptyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
