/*
 * Screen that resets a forgotten password using a phone number, an SMS verification code and a new
 * password. Text watchers on the three fields call updateGetCodeButton and updateSubmitButton,
 * which enable each button only when the field lengths fit. Tapping get-code validates the phone
 * and hands it to smsCodePresenter. That presenter's success callback stores the returned token,
 * saves it through AccountCleaner under logTag and starts the 60-second smsCountdown, whose ticks
 * rewrite the button text until zero frees it again. Tapping submit validates the inputs and calls
 * UserCenter.resetPwd with that token; userCenterCallback is registered just before the call and
 * removed in its handlers and in onDestroy.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.ActivityNavigator;
import com.dortefen.loginsdk.activity.BaseLoginActivity;
import com.dortefen.loginsdk.activity.PhoneChecker;
import com.dortefen.loginsdk.analytics.ActionTracker;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.login.CaptchaLoginPresenter;
import com.dortefen.loginsdk.login.CountdownTimer;
import com.dortefen.loginsdk.login.LoginConstants;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.PassportResponse;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.subscription.ResultCallback;
import com.dortefen.loginsdk.utils.InputValidator;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.network.NetworkUtils2;
import com.dortefen.loginsdk.utils.prefs.AccountCleaner;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Overrides the hooks declared by BaseLoginActivity (initData, initView, initTitleBar,
 * initTitleText, onClick); the activity itself is the click listener for both buttons and all
 * three fields.
 */
public class PhoneRetrievePasswordActivity extends BaseLoginActivity{
    private EditText phoneEditText;
    private EditText verifyCodeEditText;
    private EditText newPasswordEditText;
    private Button getCodeButton;
    private Button submitButton;
    private InputMethodManager inputMethodManager;
    /**
     * phone, verifyCode and newPassword are trimmed snapshots taken in onClick, and
     * requestPasswordReset sends them as they were at that moment, not the live field text.
     */
    private String phone;
    private String verifyCode;
    private String newPassword;
    private boolean isRequesting;
    /**
     * Starts empty so onCreate loads the saved value. Each successful code request replaces it,
     * and it is sent with every reset request.
     */
    private String token = "";
    private Animation shakeAnimation;

    final int retryState = 11; // 点击重发触发验证码请求
    private CaptchaLoginPresenter smsCodePresenter;

    // 60 秒倒计时
    private final long countdownMillis = 60 * 1000;
    private CheckBox showPasswordCheckBox;
    /**
     * Drives the get-code button text; its callback receives the remaining count and 0 when it
     * ends.
     */
    private CountdownTimer smsCountdown;
    private boolean isCountingDown = false; // 是否处于倒计时
    /**
     * Also the AccountCleaner key for the SMS token, so changing this string means a token saved
     * under the old key is no longer read back.
     */
    private String logTag = "PhoneRetrievePasswordActivity";

	/**
	 * Public and static, so every instance shares it; it is only passed to
	 * loadingDialog.stateToResult in checkNewPassword.
	 */
	public static int dialogType = 1;
    private RequestLoadingDialog loadingDialog;
    /**
     * Shows progress for the reset request; loadingDialog is the one tied to loadingStateListener
     * and loadingCancelListener.
     */
    private RequestLoadingView loadingView;
    private ImageButton backButton;
    /**
     * Casts the context to Activity, so a non-Activity Context throws ClassCastException.
     * fromResult becomes the request code, so the caller gets this screen's result in its own
     * onActivityResult.
     */
    public static void launch(Context mContext,int fromResult) {
        Intent intent = new Intent(mContext, PhoneRetrievePasswordActivity.class);
        ((Activity) mContext).startActivityForResult(intent, fromResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionTracker.track(this, "loginretrieve", "pageshow", LoginConstants.trackSource);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard open when the screen appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.loginsdk_shake);

        // The presenter and timer must exist before registerCallbacks, which attaches both and
        // sets their callbacks; calling it earlier would dereference null fields.
        smsCodePresenter = new CaptchaLoginPresenter(this);
        smsCountdown = new CountdownTimer();

        // On a fresh instance token is still "", so this always loads the token saved by an
        // earlier code request.
        if (TextUtils.isEmpty(token)) {
		// 读取上次保存的短信 token
            token = AccountCleaner.getString(logTag);
        }
        registerCallbacks();

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.loginsdk_phone_retrieve_pwd_view);
        findViewById(R.id.phone_retrieve_password_button).setOnClickListener(this);
        getCodeButton = (Button) findViewById(R.id.get_affirm_button);
        newPasswordEditText = (EditText) findViewById(R.id.set_new_password);
        newPasswordEditText.setOnClickListener(this);
        phoneEditText = (EditText) findViewById(R.id.retrieve_phone);
        verifyCodeEditText = (EditText) findViewById(R.id.affirm_retrieve_phone);
        getCodeButton.setOnClickListener(this);
        // Starts unclickable; updateGetCodeButton at the end of this method sets the real state.
        getCodeButton.setClickable(false);
        phoneEditText.setOnClickListener(this);
        verifyCodeEditText.setOnClickListener(this);
        // Same view whose click listener was set above, kept so updateSubmitButton can restyle it.
        submitButton = (Button) findViewById(R.id.phone_retrieve_password_button);
        loadingDialog = new RequestLoadingDialog(this);
        loadingDialog.setLoadingStateListener(loadingStateListener);
        loadingDialog.setCancelInterceptor(loadingCancelListener);
        loadingView = (RequestLoadingView) findViewById(R.id.request_loading);
        // Phone length affects both buttons, so this watcher refreshes both; the other two fields
        // only affect submit.
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateGetCodeButton();
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        verifyCodeEditText.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPasswordEditText.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        showPasswordCheckBox = (CheckBox) findViewById(R.id.findpass_toggle);
        // This runs before the listener below is attached, so it triggers no tracking and no input
        // type change.
        showPasswordCheckBox.setChecked(true); //其实是显示passwd
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Defaults to masked text; a checked box switches to plain text.
                int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                if (isChecked) {
                    inputType = InputType.TYPE_CLASS_TEXT;
                    //allpage passwordshow 点击显示
                }
				//allpage passwordhide 点击隐藏
                newPasswordEditText.setInputType(inputType);
                // Puts the cursor back at the end after the input type change.
                newPasswordEditText.setSelection(newPasswordEditText.getText().length());
                ActionTracker.track(PhoneRetrievePasswordActivity.this, "allpage", isChecked?"passwordshow":"passwordhide", LoginConstants.trackSource);

            }
        });
        // Applies the rules once so the buttons match the empty fields before any typing.
        updateSubmitButton();
        updateGetCodeButton();

    }

    private void updateSubmitButton() {


        // && binds tighter than ||, so this reads (code length is neither 5 nor 6) or phone length
        // is not 11 or password shorter than 6. Example: code "12345", an 11-digit phone and
        // "abcdef" enable submit; code "1234" keeps it grey.
        if (verifyCodeEditText.getText().length() != 6 && verifyCodeEditText.getText().length() != 5  || phoneEditText.getText().length() != 11
                || newPasswordEditText.getText().length() < 6) {
            submitButton.setTextColor(this.getResources().getColor(R.color.unlogin_text_grey));
            submitButton.setClickable(false);
            submitButton.setBackgroundColor(this.getResources().getColor(R.color.unlogin_bg_grey));
        } else {
            submitButton.setTextColor(Color.WHITE);
            submitButton.setClickable(true);
            submitButton.setBackgroundColor(this.getResources().getColor(R.color.dynamic_login_verify_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        super.onClick(view);
        // Submit path: network check, hide keyboard, validate phone and code, then password, then
        // send; each failed check returns before any request.
        if (view.getId() == R.id.phone_retrieve_password_button) {
            //enter
            ActionTracker.track(this, "loginretrieve", "enter", LoginConstants.trackSource);
            // Returns before the keyboard is hidden, so it stays open with the toast.
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                ToastUtils.showToast(this, R.string.net_unavailable_exception_msg);
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

            phone = phoneEditText.getText().toString().trim();
            verifyCode = verifyCodeEditText.getText().toString().trim();

            if (!checkPhoneAndCode(phone, verifyCode)) {
                return;
            }
            newPassword = newPasswordEditText.getText().toString().trim();
            // A true result counts as invalid here: the field gets focus, shakes and nothing is
            // sent.
            if (InputValidator.isPasswordInvalid(this, newPassword)) {
                newPasswordEditText.requestFocus();
                newPasswordEditText.startAnimation(shakeAnimation);
                return;
            }
            requestPasswordReset();
        } else if (view.getId() == R.id.retrieve_phone) {
            phoneEditText.requestFocus();
            inputMethodManager.showSoftInput(phoneEditText, 0);
        } else if (view.getId() == R.id.affirm_retrieve_phone) {
            verifyCodeEditText.requestFocus();
            inputMethodManager.showSoftInput(verifyCodeEditText, 0);
        } else if (view.getId() == R.id.get_affirm_button) {

            //get code
            ActionTracker.track(this, "loginretrieve", "getcode", LoginConstants.trackSource);
            // 点击获取校验码
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                ToastUtils.showToast(this, R.string.net_unavailable_exception_msg);
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            phone = phoneEditText.getText().toString().trim();
            if (!checkPhone(phone)) {
                return;
            }
            NetworkUtils2.refreshNetworkState(this);

            smsCodePresenter.onDestroy();
            // The outcome comes back through the callback set in registerCallbacks, which starts
            // the countdown only on success.
            smsCodePresenter.submitCredentials(phone, "4");

        } else if (view.getId() == R.id.set_new_password) {
            newPasswordEditText.requestFocus();
            inputMethodManager.showSoftInput(newPasswordEditText, 0);
        } else if(view.getId() == R.id.title_left_btn) {
            ActionTracker.track(this, "loginretrieve", "goback", LoginConstants.trackSource);
            LoginDispatcher.notifyCallbackWithoutBean(LoginDispatcher.TYPE_RESET_PASSWORD, false, "取消操作");
        }
    }

    @Override
    public void initTitleBar() {
        backButton = getTitleBar().backButton;
        backButton.setVisibility(View.VISIBLE);
        // Replaces any listener on the title bar back button; it finishes the screen and informs
        // ActivityNavigator without sending the cancel notice used in onClick.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				WmdaAgent.onViewClick(view);
                PhoneRetrievePasswordActivity.this.finish();
                ActivityNavigator.onActivityFinish(PhoneRetrievePasswordActivity.this);
            }
        });

        getTitleBar().titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initTitleText() {
        getTitleBar().titleView.setText("找回密码");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 305 is passed up to this screen's caller, which then
        // closes; every other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 305) {
            setResult(RESULT_OK, getIntent());
            finish();
            return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Clears isRequesting whenever the dialog is cancelled and always returns false.
     */
    private RequestLoadingDialog.CancelInterceptor loadingCancelListener = new RequestLoadingDialog.CancelInterceptor() {
        @Override
        public boolean onCancel() {
            if (isRequesting) {
                isRequesting = false;
            }
            return false;
        }
    };

    /**
     * Two passes over the same state: the first sets enabled, the second sets text color. A
     * running countdown wins over phone length, so an 11-digit phone during the countdown still
     * leaves the button disabled and grey.
     */
    private void updateGetCodeButton() {
        if (isCountingDown) {
            getCodeButton.setEnabled(false);
            getCodeButton.setClickable(false);
        } else if (phoneEditText.getText().length() == 11) {
            getCodeButton.setEnabled(true);
            getCodeButton.setClickable(true);
        } else {
            getCodeButton.setEnabled(false);
            getCodeButton.setClickable(false);
        }

        if (isCountingDown) {
            getCodeButton.setClickable(false);
            getCodeButton.setTextColor(this.getResources().getColor(R.color.dynamic_unlog_verify_color));
        } else if (phoneEditText.getText().length() == 11) {
            getCodeButton.setClickable(true);
            getCodeButton.setTextColor(this.getResources().getColor(R.color.dynamic_login_verify_color));
        } else {
            getCodeButton.setClickable(false);
            getCodeButton.setTextColor(this.getResources().getColor(R.color.dynamic_unlog_verify_color));
        }
    }

    // loading 结束监听器
    private RequestLoadingDialog.LoadingStateListener loadingStateListener = new RequestLoadingDialog.LoadingStateListener() {
        @Override
        public void onLoadingFinished(RequestLoadingDialog.State state, Object data) {
            loadingDialog.stateToNormal();
            if (!(data instanceof Integer)) {
                return;
            }
            loadingDialog.stateToNormal();
            int pos = (Integer) data;
            switch (pos) {
                case 11:
                    break;
                case 12:
                case 14:
                    isCountingDown = false;
                    getCodeButton.setText(R.string.sms_request_retry);
                    updateGetCodeButton();
                    break;
                case 13: // 结束 Activity
                    isRequesting = false;
                    finish();
                    break;
                case 22:
                case 23:
                    break;
                default:
                    isCountingDown = false;
                    getCodeButton.setText(R.string.sms_request_retry);
                    updateGetCodeButton();
                    break;
            }
        }

        @Override
        public void onLoadingStarted(RequestLoadingDialog.State state, Object data) {
        }
    };

    /**
     * Registered per request in requestPasswordReset. Each handler removes it, so one registration
     * serves one reply.
     */
    UserCenter.LoginCallback userCenterCallback = new UserCenter.LoginCallback() {

        @Override
        public void doRequestSuccess(PassportCommonBean result) {
            // Returns before removing itself when the screen is closing; onDestroy removes it
            // then.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            ActionTracker.track(PhoneRetrievePasswordActivity.this, "loginretrieve", "entersuc", LoginConstants.trackSource);
            UserCenter.getInstance(PhoneRetrievePasswordActivity.this).removeCallback(userCenterCallback);
            // Result is set before finish so the launching activity receives RESULT_OK.
            setResult(RESULT_OK);
            LoginDispatcher.notifyCallbackWithoutBean(LoginDispatcher.TYPE_RESET_PASSWORD, true, "找回密码成功");
            finish();
        }

        @Override
        public void doRequestWrong(PassportCommonBean result) {
            // The spinner is cleared and the callback removed even when the screen is closing;
            // only the toast and the notice are skipped.
            loadingView.stateToNormal();
            UserCenter.getInstance(PhoneRetrievePasswordActivity.this).removeCallback(userCenterCallback);
            if (isFinishing()) {
                return;
            }
            String msg = null;
            // A null bean falls back to a fixed message, so the toast and the dispatcher never
            // receive result.getMsg() from null.
            if (result == null) {
                msg = "重置密码失败";
            } else {
                msg = result.getMsg();
            }
            ToastUtils.showToast(PhoneRetrievePasswordActivity.this, msg);
            LoginDispatcher.notifyCallbackWithoutBean(LoginDispatcher.TYPE_RESET_PASSWORD, false, msg);
        }

        @Override
        public void doRequestWithException(Exception e) {
            loadingView.stateToNormal();
            UserCenter.getInstance(PhoneRetrievePasswordActivity.this).removeCallback(userCenterCallback );
            // A null exception shows no toast. The application context keeps the toast independent
            // of this screen's lifecycle.
            if (e != null) {
                ToastUtils.showToast(PhoneRetrievePasswordActivity.this.getApplicationContext(), R.string.network_login_unuseable);
            }
        }
    };

    private void requestPasswordReset() {
        loadingView.stateToLoading("请求中...");
        // The callback is added before resetPwd so the reply has a listener to reach.
        UserCenter.getInstance(this).addCallback(userCenterCallback);
        UserCenter.getInstance(this).resetPwd(phone, newPassword, verifyCode, token);
    }

    /**
     * Empty input is reported first, then PhoneChecker's format check. On failure the phone field
     * gets focus, shakes and a toast shows.
     */
    private boolean checkPhone(String phone) {
        String msg = null;
        if (TextUtils.isEmpty(phone)) {
            msg = "请输入已注册的手机号";
        } else if (!PhoneChecker.isValidPhone(phone)) {
            msg = "手机号码有误";
        }
        if (msg != null) {
            phoneEditText.requestFocus();
            phoneEditText.startAnimation(shakeAnimation);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The phone is checked exactly as in checkPhone. The code is only checked for emptiness here,
     * because updateSubmitButton already requires 5 or 6 characters before submit can be tapped.
     */
    private boolean checkPhoneAndCode(String phone, String code) {
        String msg = null;
        if (TextUtils.isEmpty(phone)) {
            msg = "请输入已注册的手机号";
        } else if (!PhoneChecker.isValidPhone(phone)) {
            msg = "手机号码有误";
        }
        if (msg != null) {
            phoneEditText.requestFocus();
            phoneEditText.startAnimation(shakeAnimation);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(code)) {

            msg = "请输入动态码";
        }
        if (msg != null) {
            verifyCodeEditText.requestFocus();
            verifyCodeEditText.startAnimation(shakeAnimation);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * pass1 must be 6 to 16 characters; "." does not match line breaks. Example: "abc" fails the
     * pattern and shakes the field, while "abcdef" with a different pass2 shows the mismatch in
     * loadingDialog instead. Any exception returns false.
     */
    private boolean checkNewPassword(String pass1, String pass2) {
        String msg = null;
        try {
            if (TextUtils.isEmpty(pass1)) {
                msg = getString(R.string.reg_check_format_6);
            } else if (!pass1.matches("^(.){6,16}$")) {
                msg = getString(R.string.login_check_4);
            }
            if (msg != null) {
                newPasswordEditText.requestFocus();
                newPasswordEditText.startAnimation(shakeAnimation);
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(pass2) || !pass1.equals(pass2)) {
                msg = "两次输入密码不一致，请重新输入！";
            }

            if (msg != null) {
                loadingDialog.stateToResult(dialogType, msg, "确定");
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    // 绑定监听器
    private void registerCallbacks() {
        smsCodePresenter.attach(this);
        smsCodePresenter.setCallback(new ResultCallback<Pair<Boolean, PassportResponse>>() {
            // Works only on a success flag with a non-null response; a failure leaves the button
            // as it was.
            @Override
            public void onResult(Pair<Boolean, PassportResponse> result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // 计时器控制
                if (result.first == true && result.second != null) {
                    // The token is saved so a later instance of this screen can still send it with
                    // the reset.
                    token = result.second.getTip();
                    AccountCleaner.putString(logTag, token);
                    // The flag is set before updateGetCodeButton so the button is disabled at
                    // once.
                    smsCountdown.start(countdownMillis);
                    isCountingDown = true;
                    updateGetCodeButton();
                }
            }
        });

        smsCountdown.attach(this);
        smsCountdown.setCallback(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                // 0 means the countdown ended and frees the button; any other value is shown as
                // the remaining count in the button text.
                if (result == 0) {
                    // 倒计时结束停止计时
                    isCountingDown = false;
                    getCodeButton.setText(R.string.sms_request_retry);
                    updateGetCodeButton();
                } else {
                    String format = getResources().getString(R.string.sms_request_counting, result);
                    getCodeButton.setText(format);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog, detaches the presenter and timer so their callbacks stop touching
        // these views, and drops the reset callback in case a reply never came.
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (smsCodePresenter != null) {
            smsCodePresenter.detach();
        }
        if (smsCountdown != null) {
            smsCountdown.detach();
        }
        UserCenter.getInstance(this).removeCallback(userCenterCallback);
    }
}
