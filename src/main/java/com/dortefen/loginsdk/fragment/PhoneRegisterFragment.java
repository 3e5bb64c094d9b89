/*
 * Runs a phone-number registration screen: the user types a phone number, asks for an SMS code,
 * then enters the code, a password and sometimes a user name, and submits. Text watchers keep the
 * SMS and register buttons enabled only while field lengths fit. The SMS presenter's result stores
 * and caches a token, starts a countdown, and may reveal the user-name field or show a dialog.
 * Countdown ticks relabel the SMS button. The register result is reported to a host that
 * implements LoginCallback2, or opens a profile-filling activity first. onDestroyView releases
 * both presenters and cancels the timer.
 */
package com.dortefen.loginsdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dortefen.loginsdk.activity.ActivityNavigator;
import com.dortefen.loginsdk.activity.account.LoginAccountFragment;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.analytics.ActionTracker;
import com.dortefen.loginsdk.subscription.ResultCallback;
import com.dortefen.loginsdk.internal.LoginCallback2;
import com.dortefen.loginsdk.login.CaptchaLoginPresenter;
import com.dortefen.loginsdk.login.RegisterPresenter;
import com.dortefen.loginsdk.login.CountdownTimer;
import com.dortefen.loginsdk.login.LoginConstants;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.PassportResponse;
import com.dortefen.loginsdk.profile.FillProfileActivity;
import com.dortefen.loginsdk.utils.InputValidator;
import com.dortefen.loginsdk.utils.AgreementTextUtils;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.prefs.AccountCleaner;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.utils.network.NetworkUtils2;
import com.dortefen.loginsdk.views.HeightDetectRelativeLayout;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 手机号注册
 */
public class PhoneRegisterFragment extends Fragment implements View.OnClickListener{

    /**
     * 弹窗确认后是否跳转到帐号登录
     */
    private static boolean shouldSwitchToAccount = false;

    /**
     * Activity完成填写信息的请求码
     */
    static final int REQUEST_CODE_FILL_PROFILE = 101;

    /**
     * 短信验证码最大长度
     */
    final int SMS_CODE_MAX_LENGTH = 6;
    /**
     * 短信验证码最小长度
     */
    final int SMS_CODE_MIN_LENGTH = 5;

    /**
     * Only the length is compared here: the phone field must hold exactly 11 characters to enable
     * the SMS and register buttons. InputValidator.checkPhone checks the content when a button is
     * clicked.
     */
    final int PHONE_NUMBER_LENGTH = 11;

    /**
     * Compared with a strict greater-than in updateRegisterButtonState, so a password needs at
     * least 6 characters to enable registering. For example, 5 characters keeps the button
     * disabled.
     */
    final int PASSWORD_MIN_LENGTH = 5;

    /**
     * Response code from the SMS request that makes the fragment show the dialog offering to
     * switch to dynamic-code login.
     */
    final int CODE_DYNAMIC_LOGIN_REQUIRED = 514;

    /**
     * 关闭按钮是否可按
     */
    boolean closeEnabled = true;

    private Button titleRightButton;
    private TextView titleText;
    private ImageView logoImage;

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private EditText passwordEdit;

    /**
     * The visibility of this layout decides whether submitRegistration validates and sends a user
     * name. It is toggled by the retries value of each SMS response.
     */
    private View extraUserNameLayout;
    private EditText userNameEdit;

    private Button smsCodeButton;
    private Button registerButton;

    private RequestLoadingView loadingView;
    private RequestLoadingDialog loadingDialog;
    private Animation shakeAnimation;

    /**
     * 发送短信功能使用的Presenter
     */
    private CaptchaLoginPresenter smsRequester;

    /**
     * 注册功能使用的Presenter
     */
    private RegisterPresenter registerRequester;

    /**
     * 计时器，控制按钮的倒计时显示
     */
    private CountdownTimer countdownTimer;

    /**
     * 手机号码
     */
    private String phoneNumber;

    /**
     * 是否"注册后登录"功能可用
     */
    private boolean registerLoginEnabled;

    /**
     * 注册结果回调，包括注册成功、失败、取消
     */
    private LoginCallback2 loginCallback;

    /**
     * 短信倒计时时间。单位毫秒
     */
    private final long smsCountdownMillis = 60000;

    /**
     * 是否正在执行短信验证码按钮的倒计时
     */
    private boolean countingDown = false;

    /**
     * 发送短信后获得的Token，注册时使用
     */
    private String smsToken = "";

    /**
     * 缓存Token使用的key
     */
    private String tokenCacheKey = "PhoneRegisterFragment";

    /**
     * loginCallback is set only when the host activity implements LoginCallback2; otherwise it
     * stays null and every result report below is skipped. Without arguments, closeEnabled keeps
     * true and registerLoginEnabled stays false, which hides the right title button.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof LoginCallback2) {
            loginCallback = (LoginCallback2)getActivity();
        }
        if (null != getArguments()) {
            closeEnabled = getArguments().getBoolean("com.dortefen:loginsdk:is_close_enable");
            registerLoginEnabled = getArguments().getBoolean("com.dortefen:loginsdk:is_register_login_enable");
        }
        // 初始化相关Presenter和对象
        smsRequester = new CaptchaLoginPresenter(getActivity());
        registerRequester = new RegisterPresenter(getActivity());
        countdownTimer = new CountdownTimer();
    }

    /**
     * Restores the cached token when the field is empty, so a recreated fragment can still
     * register with the token from an earlier SMS request. Callbacks are registered each time the
     * view is created, after onCreate has built the presenters and the timer.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (TextUtils.isEmpty(smsToken)) {
            smsToken = AccountCleaner.readCachedToken(tokenCacheKey);
        }
        // 这里调用方法监听请求结果和定时器的回调
        observeCallbacks();
        return inflater.inflate(R.layout.loginsdk_phone_register_layout, container, false);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the title bar.
     */
    private void hideRegisterLoginButtonIfDisabled() {
        if (!registerLoginEnabled) {
            titleRightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The hide call must come after initTitleBar, which makes the right button VISIBLE and would
     * otherwise undo it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 进入手机号注册界面的log
        ActionTracker.trackEvent(getActivity(), "loginregister", "pageshow", LoginConstants.SOURCE);

        initTitleBar(view);
        initViews(view);

        // registerLoginEnabled为false时，隐藏"注册后登录"按钮
        hideRegisterLoginButtonIfDisabled();
    }

    /**
     * The title starts INVISIBLE; the keyboard-height listener in initViews shows it only while
     * the layout is shrunk. This method also raises the static flag that lets a confirmed dialog
     * open account login.
     */
    private void initTitleBar(View view) {
        // 隐藏返回按钮
        View goBackButton = view.findViewById(R.id.title_left_btn);
        goBackButton.setVisibility(View.GONE);

        // “取消”关闭按钮，某些特殊场景下能够隐藏
        Button cancelCloseButton = (Button) view.findViewById(R.id.title_left_txt_btn);
        if (closeEnabled) {
            cancelCloseButton.setVisibility(View.VISIBLE);
        } else {
            cancelCloseButton.setVisibility(View.INVISIBLE);
        }
        cancelCloseButton.setOnClickListener(this);

        // 标题
        TextView titleTextView = (TextView)view.findViewById(R.id.title);
        titleTextView.setVisibility(View.INVISIBLE);
        titleTextView.setText(R.string.register_text);
        this.titleText = titleTextView;

        // 顶栏的右侧按钮
        titleRightButton = (Button)view.findViewById(R.id.title_right_btn);
        titleRightButton.setText(R.string.login_manager_btn_text);
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setOnClickListener(this);

        // 设置代表用户想要进入帐号登录的标志位
        shouldSwitchToAccount = true;
    }

    private void initViews(View view) {
        // 设置键盘弹起和隐藏状态下布局的切换
        final HeightDetectRelativeLayout container = (HeightDetectRelativeLayout) view.findViewById(R.id.rl_content);
        logoImage = (ImageView) view.findViewById(R.id.iv_logo);
        // 如果外部传入了自定义logo资源ID，从参数中取出来更换掉默认的logo
        if (null != getArguments()) {
            // getInt returns 0 when the key is absent, so the default logo stays and only positive
            // resource ids replace it.
            int logoImageRes = getArguments().getInt("com.dortefen:loginsdk:logo_res");
            if (logoImageRes > 0) {
                logoImage.setImageResource(logoImageRes);
            }
        }
        // When the keyboard shrinks the layout, the logo is hidden and the title shown to save
        // space; the restored state reverses this. Other states change nothing.
        container.setOnHeightStateChangedListener(new HeightDetectRelativeLayout.OnHeightStateChangedListener() {
            @Override
            public void onHeightStateChanged(int newState) {
                switch (newState) {
                    case HeightDetectRelativeLayout.STATE_SHRUNK:
                        logoImage.setVisibility(View.GONE);
                        titleText.setVisibility(View.VISIBLE);
                        break;
                    case HeightDetectRelativeLayout.STATE_RESTORED:
                        logoImage.setVisibility(View.VISIBLE);
                        titleText.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });

        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);

        phoneEdit = (EditText) view.findViewById(R.id.edt_phone);
        smsCodeEdit = (EditText)view.findViewById(R.id.edt_sms_code);
        passwordEdit = (EditText)view.findViewById(R.id.edt_password);
        smsCodeButton = (Button)view.findViewById(R.id.btn_sms_code);

        extraUserNameLayout = view.findViewById(R.id.layout_extra_user_name);
        userNameEdit = (EditText) extraUserNameLayout.findViewById(R.id.edt_user_name);

        registerButton = (Button) view.findViewById(R.id.btn_register);
        TextView protocolLabel = (TextView)view.findViewById(R.id.loginsdk_protocol);

        //小眼睛相关操作
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.login_pass_toggle);
        // The toggle starts checked with a plain-text input type, so the password is visible at
        // first. In the listener, checked means shown and unchecked means masked.
        checkBox.setChecked(true);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int input = isChecked ?
                        InputType.TYPE_CLASS_TEXT : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                passwordEdit.setInputType(input);
                // Setting an input type can move the caret, so it is put back at the end of the
                // text.
                passwordEdit.setSelection(passwordEdit.getText().length());
                //密码显隐操作log
                ActionTracker.trackEvent(getActivity(),
                        "allpage", isChecked ? "passwordshow" : "passwordhide", LoginConstants.SOURCE);
            }
        });

        // 按钮绑定点击事件
        smsCodeButton.setOnClickListener(this);
        // The SMS button stays unclickable until updateSmsButtonState below finds an 11-character
        // phone number.
        smsCodeButton.setClickable(false);
        registerButton.setOnClickListener(this);
        // Made clickable here, but updateRegisterButtonState then disables it again because the
        // fields start empty.
        registerButton.setClickable(true);

        // 设置焦点在输入框
        phoneEdit.requestFocus();
        updateRegisterButtonState();

        // 加载视图
        loadingView = (RequestLoadingView) view.findViewById(R.id.request_loading);
        // Passing null leaves the loading view without a button click handler.
        loadingView.setOnButClickListener(null);

        /**
         * 监听输入框文本的变化，使按钮和布局做对应改变
         */
        phoneEdit.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSmsButtonState();
                updateRegisterButtonState();
            }
        });
        // Shared by the code and password fields, which affect only the register button. The phone
        // watcher above also rechecks the SMS button, because that button depends on the phone
        // length.
        TextWatcher watcher = new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButtonState();
            }
        };
        smsCodeEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);
        updateSmsButtonState();

        // 注册dialog
        loadingDialog = new RequestLoadingDialog(getActivity());
        // Both objects are final fields initialised with the instance, so they already exist when
        // this runs.
        loadingDialog.setLoadingStateListener(loadingDialogListener);
        loadingDialog.setCancelInterceptor(cancelInterceptor);

        //处理协议文案部分，通过外部传入数据
        AgreementTextUtils agreementTextUtils = new AgreementTextUtils();
        // getArguments() is passed through as it is and may be null.
        agreementTextUtils.bindProtocolText(getArguments(), protocolLabel, AgreementTextUtils.MODE_REGISTER);
    }

    /**
     * 更新发送短信验证码按钮的状态。判断"手机号长度"和"是否正在倒计时中"
     */
    private void updateSmsButtonState() {
        // A running countdown wins over phone length. For example, 11 digits typed at 30 seconds
        // into the countdown still leave the button disabled.
        if (countingDown) {
            smsCodeButton.setEnabled(false);
            smsCodeButton.setClickable(false);
        } else {
            if (phoneEdit.getText().length() == PHONE_NUMBER_LENGTH) {
                smsCodeButton.setEnabled(true);
                smsCodeButton.setClickable(true);
            } else {
                smsCodeButton.setEnabled(false);
                smsCodeButton.setClickable(false);
            }
        }
    }

    /**
     * 更新“注册”按钮的状态。<br/>
     * 验证码、手机号和密码长度都满足要求时按钮可用，否则不可用。
     */
    private void updateRegisterButtonState() {
        // The code must be exactly 5 or 6 characters, the phone exactly 11, and the password
        // longer than 5. For example, code "1234" with valid phone and password keeps the button
        // disabled.
        int len = smsCodeEdit.getText().length();
        if ((len == SMS_CODE_MAX_LENGTH || len == SMS_CODE_MIN_LENGTH)
                && phoneEdit.getText().length() == PHONE_NUMBER_LENGTH
                && passwordEdit.getText().length() > PASSWORD_MIN_LENGTH) {
            registerButton.setClickable(true);
            registerButton.setEnabled(true);
        } else {
            registerButton.setClickable(false);
            registerButton.setEnabled(false);
        }
    }

    /**
     * Dispatches on the clicked view id; each branch handles one control.
     */
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // 页面右上角按钮点击事件，切换到"帐号登录"
        if (v.getId() == R.id.title_right_btn) {
            ActionTracker.trackEvent(getActivity(), "loginregister", "login", LoginConstants.SOURCE);
            // The cast requires the host to be a UserAccountFragmentActivity; switchPage("login")
            // replaces this page.
            UserAccountFragmentActivity container = (UserAccountFragmentActivity) getActivity();
            container.switchPage("login");

        }
        // 退出整个注册流程按钮
        else if (v.getId() == R.id.title_left_txt_btn) {
            ActionTracker.trackEvent(getActivity(), "loginregister", "close", LoginConstants.SOURCE);
            if (loginCallback != null) {
                // Cancellation is reported before the login activity is exited, so the host hears
                // of it first.
                loginCallback.onLoginResult(LoginCallback2.RESULT_CANCELLED, "取消注册");
            }
            ActivityNavigator.exitLogin(getActivity());
        }
        // 编辑框获得焦点时，手动触发显示软键盘。
        else if (v.getId() == R.id.edt_phone) {
            // Each edit-field branch focuses the tapped field and asks for the soft keyboard.
            phoneEdit.requestFocus();
            NetworkUtils2.showSoftInput(getContext(), phoneEdit);
        }
        else if (v.getId() == R.id.edt_sms_code) {
            smsCodeEdit.requestFocus();
            NetworkUtils2.showSoftInput(getContext(), smsCodeEdit);
        }
        else if (v.getId() == R.id.edt_password) {
            passwordEdit.requestFocus();
            NetworkUtils2.showSoftInput(getContext(), passwordEdit);
        }
        // 点击“获取验证码”按钮
        else if (v.getId() == R.id.btn_sms_code) {
            ActionTracker.trackEvent(getActivity(), "loginregister", "getcode", LoginConstants.SOURCE);
            // 检查手机号是否合法
            phoneNumber = phoneEdit.getText().toString().trim();
            // If checkPhone rejects the number, no request is sent.
            if (!InputValidator.checkPhone(getActivity(), phoneNumber)) {
                return;
            }

            // 检查网络
            if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
                return;
            }

            // 隐藏软键盘
            NetworkUtils2.hideSoftInput(getContext(), v.getWindowToken());

            // 显示加载
            smsRequester.showLoading();
            // The outcome arrives in the SMS callback set in observeCallbacks; the countdown
            // starts only there on success.
            smsRequester.submitCredentials(phoneNumber, "1");
        } else if (v.getId() == R.id.btn_register) {
            ActionTracker.trackEvent(getActivity(), "loginregister", "enter", LoginConstants.SOURCE);

            submitRegistration();
        }
    }

    /**
     * Checks run in order: phone, SMS code, optional user name, password, then network. Any
     * failure returns before loading is shown. On success the button is made unclickable and a
     * loading view shown until the register callback hides it and re-enables the button.
     */
    private void submitRegistration() {
        // 检查手机号是否合法
        phoneNumber = phoneEdit.getText().toString().trim();
        if (!InputValidator.checkPhone(getContext(), phoneNumber)) {
            registerButton.setClickable(true);
            return;
        }

        // 检查短信验证码是否合法
        String smsCode = smsCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            smsCodeEdit.requestFocus();
            smsCodeEdit.startAnimation(shakeAnimation);
            ToastUtils.showToast(getActivity(), "动态码未填写");
            return;
        }

        // Stays null unless the extra user-name layout is visible; this picks which register call
        // is made below.
        String userName = null;
        if (extraUserNameLayout.getVisibility() == View.VISIBLE) {
            userName = userNameEdit.getText().toString().trim();
            if (!InputValidator.checkUserName(getContext(), userName)) {
                return;
            }
        }

        // 检查密码是否合法
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            passwordEdit.requestFocus();
            passwordEdit.startAnimation(shakeAnimation);
            ToastUtils.showToast(getActivity(), "密码未填写");
            return;
        }
        // Submission stops here whenever validatePassword returns true.
        if (InputValidator.validatePassword(getContext(), password)) {
            passwordEdit.requestFocus();
            passwordEdit.startAnimation(shakeAnimation);
            registerButton.setClickable(true);
            return;
        }

        // 检查网络
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getActivity(), R.string.net_unavailable_exception_msg);
            return;
        }
        NetworkUtils2.hideSoftInput(getActivity());
        registerButton.setClickable(false);
        loadingView.show(getString(R.string.reg_wait_alert));
        registerRequester.onDestroy();

        // An empty or null user name uses the plain register call; otherwise registerWithCode also
        // sends the user name. Both pass the SMS token.
        if (TextUtils.isEmpty(userName)) {
            registerRequester.register(phoneNumber, smsCode, password, smsToken);
        } else {
            registerRequester.registerWithCode(phoneNumber, smsCode, password, smsToken, userName);
        }
    }

    /**
     * 设置接口的回调
     */
    private void observeCallbacks() {
        // Both presenters and the timer get this fragment as host before their result listeners
        // are attached.
        smsRequester.setHost(this);
        // 处理验证码请求的回调方法
        smsRequester.requestCode(new ResultCallback<Pair<Boolean, PassportResponse>>() {
            @Override
            public void onResult(Pair<Boolean, PassportResponse> result) {
                // Results that arrive after the activity is gone or finishing are dropped, since
                // the code below touches views and resources.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Only a successful result with a body stores the token from getTip() and caches
                // it under tokenCacheKey for onCreateView to restore. It then starts the 60-second
                // countdown and disables the SMS button.
                if (result.first && result.second != null) {

                    smsToken = result.second.getTip();
                    AccountCleaner.cacheToken(tokenCacheKey, smsToken);
                    // 验证码请求成功，启动倒计时，并把countingDown标志位置为true
                    countdownTimer.start(smsCountdownMillis);
                    countingDown = true;
                    updateSmsButtonState();
                }
                    //返回514时，弹窗提示跳转到动态码登录

                    if(result.second != null && result.second.getCode() == CODE_DYNAMIC_LOGIN_REQUIRED){
                        // Checked apart from the success flag: code 514 always shows the dialog,
                        // and confirming it reaches onLoadingSuccess.
                        loadingDialog.showDialog("",getActivity().getString(R.string.register_jump_dynlogin),"取消","确定");
                    }

                    // Whenever a body is present, retries equal to 1 shows the user-name field and
                    // any other value hides it, so the field follows the latest response.
                    if (result.second != null) {
                        //这里根据返回Retries的值进行显示
                        extraUserNameLayout.setVisibility(result.second.getRetries() == 1 ? View.VISIBLE : View.GONE);
                    }
            }
        });
        // The register result is handled here once submitRegistration has sent the request.
        registerRequester.setHost(this);
        // 用户注册的回调方法
        registerRequester.requestCode(new ResultCallback<Pair<Boolean, PassportCommonBean>>() {
            @Override
            public void onResult(Pair<Boolean, PassportCommonBean> result) {
                // The loading view is hidden and the button re-enabled for every result, success
                // or failure.
                loadingView.hide();
                registerButton.setClickable(true);
                // Falls back to a fixed failure text when there is no body, so the toast and
                // callback always get a message.
                String message = result.second != null ? result.second.getMsg() : "注册失败";

                if (!result.first) {
                    ToastUtils.showToast(getActivity(), message);
                    if (loginCallback != null) {
                        loginCallback.onLoginResult(LoginCallback2.RESULT_FAILED, message);
                    }
                } else if (result.second.getCode() == 101 && LoginConstants.FILL_PROFILE_ENABLED) {
                    // When this code and the feature flag both hold, success is not reported here;
                    // onActivityResult reports it after the profile activity returns.
                    FillProfileActivity.start(PhoneRegisterFragment.this, REQUEST_CODE_FILL_PROFILE);
                } else if (loginCallback != null) {
                    loginCallback.onLoginResult(LoginCallback2.RESULT_SUCCESS, message);
                }
            }

        });
        countdownTimer.setHost(this);
        // A tick of 0 ends the countdown, sets the retry label and re-runs the phone-length check.
        // Any other value is formatted into the counting label; for example, 42 fills the
        // sms_request_counting string with 42.
        countdownTimer.setTickListener(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                if (result == 0) {
                    // 倒计时结束，改为可重新获取验证码的状态
                    countingDown = false;
                    smsCodeButton.setText(R.string.sms_request_retry);
                    updateSmsButtonState();
                } else {
                    // 显示倒计时秒数
                    String counting = getResources().getString(R.string.sms_request_counting, result);
                    smsCodeButton.setText(counting);
                }
            }
        });
    }

    /**
     * Returning false means the loading dialog's cancel action is never blocked.
     */
    private final RequestLoadingDialog.CancelInterceptor cancelInterceptor = new RequestLoadingDialog.CancelInterceptor() {
        @Override
        public boolean shouldIntercept() {
            // 不拦截取消操作
            return false;
        }
    };
    /**
     * Cancel only dismisses the dialog; confirm may also switch to account login.
     */
    private final RequestLoadingDialog.LoadingStateListener loadingDialogListener = new RequestLoadingDialog.LoadingStateListener() {
        @Override
        public void onLoadingCancel(RequestLoadingDialog.State loginState, Object object) {
            // 取消时关闭弹窗
            loadingDialog.dismiss();
        }

        @Override
        public void onLoadingSuccess(RequestLoadingDialog.State loginState, Object object) {
            //请求成功
            loadingDialog.dismiss();
            // The static flag gates the switch: the last phone is saved, and the container is
            // replaced by LoginAccountFragment on the back stack, so Back returns here. Clearing
            // the flag stops a second confirm from pushing again until initTitleBar raises it.
            if (shouldSwitchToAccount) {
                LoginPrefs.saveLastPhone(phoneNumber);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                LoginAccountFragment registerFragment = new LoginAccountFragment();
                // The new fragment gets this fragment's argument bundle, so its close and logo
                // options carry over.
                registerFragment.setArguments(getArguments());
                fragmentTransaction.setCustomAnimations(
                        R.anim.loginsdk_push_left_in, R.anim.loginsdk_push_left_out,
                        R.anim.loginsdk_push_right_in, R.anim.loginsdk_push_right_out);
                fragmentTransaction.replace(R.id.container, registerFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                shouldSwitchToAccount = false;
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the profile activity, including a cancel, is reported as a
        // successful registration.
        if (requestCode == REQUEST_CODE_FILL_PROFILE) {
            if (loginCallback != null) {
                loginCallback.onLoginResult(LoginCallback2.RESULT_SUCCESS, "注册成功");
            }
        }
    }

    /**
     * Both presenters are released and the timer cancelled. countingDown is reset so that a
     * recreated view sets the SMS button from phone length alone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清理使用的资源
        if (smsRequester != null) {
            smsRequester.release();
        }
        if (registerRequester != null) {
            registerRequester.release();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countingDown = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The lifecycle overrides from here on each notify the analytics agent before calling
        // super.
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
     * 空的TextWatcher，用于优化文本监听的代码，避免业务代码中反复 implements TextWatcher 后定义空方法。
     */
    private static class EmptyTextWatcher implements TextWatcher {
        /**
         * The empty bodies let the anonymous watchers above override only onTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 留空，为了避免使用时反复重写导致代码冗余
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 留空，为了避免使用时反复重写导致代码冗余
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 留空，为了避免使用时反复重写导致代码冗余
        }
    }
}
