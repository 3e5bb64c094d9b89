/*
 * Checks the login SDK's rules under Robolectric by driving LoginClient.launch or an SDK helper
 * class, letting the main looper run through LoginTestSupport, and then reading the Recorder's
 * callback events, the latest toast or dialog, and LoginClient's stored state. setUp starts the
 * SDK afresh with a new Recorder, and tearDown unregisters it, so each test sees only the events
 * of its own run. The sign-in tests rely on the servers that StubServers starts. One test stops
 * those servers on purpose and starts them again in a finally block. The session test restarts the
 * SDK partway through, so only persisted data can carry the login over.
 */
package com.dortefen.loginsdk;

import static com.dortefen.loginsdk.LoginTestSupport.await;
import static com.dortefen.loginsdk.LoginTestSupport.click;
import static com.dortefen.loginsdk.LoginTestSupport.randomPhone;
import static com.dortefen.loginsdk.LoginTestSupport.registerAccount;
import static com.dortefen.loginsdk.LoginTestSupport.smsCode;
import static com.dortefen.loginsdk.LoginTestSupport.startedActivity;
import static com.dortefen.loginsdk.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.loginsdk.activity.account.PhoneRetrievePasswordActivity;
import com.dortefen.loginsdk.activity.account.SmsCodeMonitor;
import com.dortefen.loginsdk.activity.account.ThirdLoginActivity;
import com.dortefen.loginsdk.activity.account.ThirdLoginNoUIActivity;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.login.WeChatLoginResolver;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.profile.FillProfileActivity;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.views.CaptchaDialogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/**
 * The rules the sign-in jobs rest on: wrong credentials refused, the session kept across a restart,
 * and each operate code the app sends reaching its screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginRulesTest {

    /**
     * Replaced in every setUp and again partway through the session test; tearDown unregisters
     * whichever Recorder is current at that moment.
     */
    private LoginTestSupport.Recorder recorder;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // start() resets the SDK's static fields before registering, so an initialised flag or a
        // UserCenter singleton left by an earlier test does not carry over.
        recorder = LoginTestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Without this, the Recorder would stay registered with LoginClient and collect the
        // callbacks of later tests.
        LoginTestSupport.stop(recorder);
    }

    @Test
    public void wrongPassword_isRefused() throws Exception {
        String phone = randomPhone();
        // The account is created through LoginApi calls rather than through the screens, so only
        // the sign-in itself runs through the UI.
        registerAccount(phone, "secret123");

        // The password differs from the registered one only in its last character.
        LoginJobsTest.signInByPassword(app, phone, "secret124");
        // Waits until the refusal text is the latest toast; await fails the test after 20 seconds.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Null rather than false means onLogin58Finished was never called, so a refused sign-in
        // must not report a login result through the callback at all.
        assertNull(recorder.loginSuccess);
        assertFalse(LoginClient.isLogin(app));
        // getPpu is expected to give an empty string, not null, when no session has been stored.
        assertEquals("", LoginPrefs.getPpu());
    }

    @Test
    public void wrongSmsCode_isRefused() throws Exception {
        String phone = randomPhone();
        // Operate code 3 opens UserAccountFragmentActivity on its "login" page, as the table in
        // operateCodes_reachTheirScreens confirms.
        LoginClient.launch(app, new Request.Builder().setOperate(3).create());
        UserAccountFragmentActivity screen = startedActivity(UserAccountFragmentActivity.class);
        type(screen, R.id.edt_login_phone, phone);
        // Requesting the code makes the server put it in its outbox, which smsCode then polls.
        click(screen, R.id.btn_login_sms_code);
        String code = smsCode(phone);
        // Types a six-digit code that is certain to differ from the real one: 111111 if the server
        // sent 000000, otherwise 000000.
        type(screen, R.id.edt_login_sms_code, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.btn_phone_login);
        await(() -> "动态码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(recorder.loginSuccess);
        assertFalse(LoginClient.isLogin(app));
    }

    @Test
    public void session_isKeptAcrossRestart() throws Exception {
        String phone = randomPhone();
        registerAccount(phone, "secret123");
        LoginJobsTest.signInByPassword(app, phone, "secret123");
        // Waits for any login result; the user id and PPU are captured before the restart so they
        // can be compared after it.
        await(() -> recorder.loginSuccess != null);
        String userId = recorder.loginBean.getUserId();
        String ppu = recorder.loginBean.getPpu();

        // stop then start runs resetStatics and LoginSdk.register again, so the three asserts
        // below can pass only through state the SDK persisted.
        LoginTestSupport.stop(recorder);
        recorder = LoginTestSupport.start();

        assertTrue(LoginClient.isLogin(app));
        assertEquals(userId, UserCenter.getInstance(app).getUserId());
        assertEquals(ppu, LoginClient.getPPU(app));
        // The check result arrives through onCheckPPUFinished as "ppu:true" or "ppu:false";
        // waiting for either one lets a refused PPU fail the assertion below instead of timing
        // out.
        LoginClient.checkPPU(app);
        await(() -> recorder.events.contains("ppu:true") || recorder.events.contains("ppu:false"));
        assertTrue(recorder.events.contains("ppu:true"));
    }

    @Test
    public void bindPhone_failedRequest_isReported() {
        // Operate code 11 opens the "bind" page, which holds the phone, SMS code and register
        // button used here.
        LoginClient.launch(app, new Request.Builder().setOperate(11).create());
        UserAccountFragmentActivity screen = startedActivity(UserAccountFragmentActivity.class);
        type(screen, R.id.edt_phone, randomPhone());
        type(screen, R.id.edt_sms_code, "123456");
        // With the servers stopped, the register request fails; the finally block starts them
        // again even when await times out, so later tests still have servers to reach.
        StubServers.stop();
        try {
            click(screen, R.id.btn_register);
            await(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServers.start();
        }

        // After a failed request the button must be clickable again, so the user can retry.
        assertTrue(screen.findViewById(R.id.btn_register).isClickable());
        assertFalse(LoginClient.isLogin(app));
    }

    @Test
    public void captchaDialog_closedByBackKey_cancelsTheFlow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        final boolean[] cancelled = {false};
        new CaptchaDialogHelper(new PassportCommonBean()).show(activity, new CaptchaDialogHelper.CaptchaCallback() {
            @Override
            public void onCancel() {
                cancelled[0] = true;
            }

            @Override
            public void onConfirm(String signature, String vCode, CaptchaDialogHelper dialog) {
            }
        });

        // Presses back on the dialog CaptchaDialogHelper just showed; idling the looper runs any
        // cancel work that was posted to the main thread.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cancelled[0]);
    }

    @Test
    public void thirdPartyClientsMissing_areReportedNotInstalled() {
        // Operate code 14 starts ThirdLoginNoUIActivity; the expected result here is the
        // wx_uninstall_remind alert rather than any login callback.
        LoginClient.launch(app, new Request.Builder().setOperate(14).create());
        startedActivity(ThirdLoginNoUIActivity.class);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.wx_uninstall_remind), shadowOf(dialog).getMessage().toString());

        // Operate code 16 starts ThirdLoginActivity, which is expected to show a toast and report
        // a failed login.
        LoginClient.launch(app, new Request.Builder().setOperate(16).create());
        startedActivity(ThirdLoginActivity.class);
        assertEquals("未安装微博客户端", ShadowToast.getTextOfLatestToast());
        // Only the last event is checked, because the operate 14 run above may have recorded
        // events of its own.
        assertEquals("login:false:登录失败", recorder.events.get(recorder.events.size() - 1));
        assertFalse(LoginClient.isLogin(app));
    }

    @Test
    public void weChatMissingDialog_buttonTap_cancelsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A counter rather than a flag, so a cancel delivered twice fails the assertion.
        final int[] cancels = {0};
        new WeChatLoginResolver(activity).loginWithWeChat(new WeChatLoginResolver.LoginCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onCancel() {
                cancels[0]++;
            }
        });

        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the button tap posted before the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, cancels[0]);
    }

    @Test
    public void smsCodeMonitor_takesNoSmsBroadcastFromAnotherApp() {
        final String[] found = {null};
        // The pattern asks for exactly six digits; the listener stores whatever code the monitor
        // reports.
        SmsCodeMonitor monitor = new SmsCodeMonitor(app, new SmsCodeMonitor.SmsCodeListener() {
            @Override
            public void onCodeFound(String code) {
                found[0] = code;
            }
        }, "\\d{6}");
        monitor.register();
        try {
            // The broadcast carries no extras, so the only thing that could make found non-null is
            // the monitor accepting a broadcast it should ignore.
            app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unregistered in finally so that the receiver does not stay attached to the shared
            // Application.
            monitor.unregister();
        }

        assertNull(found[0]);
    }

    @Test
    public void operateCodes_reachTheirScreens() {
        // Each row holds an operate code, the activity it must start, and the EXTRA_PAGE value
        // expected, or null where the intent has no page extra.
        Object[][] cases = {
                {1, UserAccountFragmentActivity.class, "login"},
                {2, UserAccountFragmentActivity.class, "register"},
                {3, UserAccountFragmentActivity.class, "login"},
                {11, UserAccountFragmentActivity.class, "bind"},
                {12, UserAccountFragmentActivity.class, "nickname"},
                {17, PhoneRetrievePasswordActivity.class, null},
                {22, FillProfileActivity.class, null},
                {14, ThirdLoginNoUIActivity.class, null},
                {16, ThirdLoginActivity.class, null},
        };
        for (Object[] c : cases) {
            LoginClient.launch(app, new Request.Builder().setOperate((Integer) c[0]).create());
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the activity its own launch started.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("operate " + c[0], ((Class<?>) c[1]).getName(), started.getComponent().getClassName());
            // getStringExtra returns null for a missing extra, which matches the null rows.
            assertEquals("operate " + c[0], c[2], started.getStringExtra(UserAccountFragmentActivity.EXTRA_PAGE));
        }

        // Operate code 6 starts no activity; it only reports a failed login through the registered
        // callback.
        LoginClient.launch(app, new Request.Builder().setOperate(6).create());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("login:false:服务不支持", recorder.events.get(recorder.events.size() - 1));
    }
}
