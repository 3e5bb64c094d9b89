/*
 * Runs the sign-in module's flows on its own screens. Each test launches LoginClient with a
 * Request whose operate value decides the screen: here 1 and 2 open UserAccountFragmentActivity,
 * 12 opens it for the nickname, 17 opens PhoneRetrievePasswordActivity and 22 opens
 * FillProfileActivity. LoginTestSupport helpers register accounts, type, click, find started
 * activities and read issued SMS codes. The recorder started in setUp collects the callbacks the
 * app would get and is stopped in tearDown. Outcomes are checked both through LoginClient,
 * LoginPrefs and UserCenter and by calling LoginApi directly.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortefen.loginsdk.activity.account.PhoneRetrievePasswordActivity;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.login.LoginApi;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.profile.FillProfileActivity;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sign-in module's jobs, run as the app runs them: LoginClient.launch with the app's request, the
 * module's screens, the stand-in passport server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginJobsTest {

    /**
     * Filled by the module's callbacks: loginSuccess, loginBean and the events list that the
     * assertions read.
     */
    private LoginTestSupport.Recorder recorder;
    private Application app;

    @Before
    public void setUp() throws Exception {
        recorder = LoginTestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        LoginTestSupport.stop(recorder);
    }

    /**
     * Only operate varies between tests. Social entrance is off, the close button is on and there
     * is no wait after a successful login.
     */
    private static Request appLoginRequest(int operate) {
        // as LoginUtil.login builds it
        return new Request.Builder().setOperate(operate).setSocialEntranceEnable(false)
                .setCloseButtonEnable(true).setWaitSecondsAfterLoginSucceed(false).create();
    }

    /** Signs in on the login screen by password; the app's callback gets the user, the module keeps the session. */
    static void signInByPassword(Application app, String phone, String password) {
        LoginClient.launch(app, appLoginRequest(1));
        UserAccountFragmentActivity screen = startedActivity(UserAccountFragmentActivity.class);
        type(screen, R.id.edt_account, phone);
        type(screen, R.id.edt_login_password, password);
        // Returns once the login button is clicked, before sign-in completes. Callers wait on
        // recorder.loginSuccess.
        click(screen, R.id.btn_account_login);
    }

    @Test
    public void signInByPassword_reportsUserAndKeepsSession() throws Exception {
        String phone = randomPhone();
        registerAccount(phone, "secret123");

        signInByPassword(app, phone, "secret123");
        await(() -> recorder.loginSuccess != null);

        assertEquals(Boolean.TRUE, recorder.loginSuccess);
        String userId = recorder.loginBean.getUserId();
        assertTrue(userId != null && !userId.isEmpty());
        // The user id from the callback, the id LoginClient reports and the PPU kept in LoginPrefs
        // must all agree.
        assertEquals(userId, LoginClient.getUserID(app));
        assertEquals(recorder.loginBean.getPpu(), LoginPrefs.getPpu());
        assertTrue(LoginClient.isLogin(app));
    }

    @Test
    public void signOut_clearsSessionAndTellsApp() throws Exception {
        String phone = randomPhone();
        registerAccount(phone, "secret123");
        signInByPassword(app, phone, "secret123");
        await(() -> recorder.loginSuccess != null);

        LoginClient.doLogoutOperate(app);
        // Runs the services the logout call started, which are not run on their own here. Only
        // afterwards are the logout event and the cleared session checked.
        LoginTestSupport.runStartedServices();

        assertTrue(recorder.events.contains("logout:true"));
        // After logout the user id and PPU read as empty strings.
        assertEquals("", LoginClient.getUserID(app));
        assertEquals("", LoginClient.getPPU(app));
        assertFalse(LoginClient.isLogin(app));
    }

    @Test
    public void registerByPhone_opensFillProfileThenSignsIn() throws Exception {
        String phone = randomPhone();
        LoginClient.launch(app, appLoginRequest(2));
        UserAccountFragmentActivity screen = startedActivity(UserAccountFragmentActivity.class);

        type(screen, R.id.edt_phone, phone);
        click(screen, R.id.btn_sms_code);
        // smsCode fetches the code issued for this phone after the code button was clicked.
        type(screen, R.id.edt_sms_code, smsCode(phone));
        type(screen, R.id.edt_password, "newpass1");
        // Waits for the code button to turn disabled after the request.
        await(() -> screen.findViewById(R.id.btn_sms_code).isEnabled() == false);
        click(screen, R.id.btn_register);
        // Registering opens the profile screen, so this waits until an activity start is queued.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        FillProfileActivity fill = startedActivity(FillProfileActivity.class);
        type(fill, R.id.login_input_nickname, "小华");
        click(fill, R.id.login_save);
        await(fill::isFinishing);
        // The profile screen's result is not routed back by itself, so it is handed to the
        // register screen with fill's result code. Only then does the login callback fire.
        shadowOf(screen).receiveResult(fill.getIntent(), shadowOf(fill).getResultCode(), null);
        await(() -> recorder.loginSuccess != null);

        assertEquals(Boolean.TRUE, recorder.loginSuccess);
        // A code of 0 means the call succeeded. Below, password login gives 0 with the new
        // password, and 1 with an old one.
        assertEquals(0, LoginApi.getBasicInfo("", LoginClient.getPPU(app)).getCode());
        assertEquals(phone, UserCenter.getInstance(app).getUserInfo().getMobile());
        assertEquals(0, LoginApi.passwordLogin(phone, "newpass1", "", "0").getCode());
    }

    @Test
    public void registerByPhone_smsCodeCanBeRequestedAgainAfterVisitingLogin() throws Exception {
        String phone = randomPhone();
        LoginClient.launch(app, appLoginRequest(2));
        UserAccountFragmentActivity screen = startedActivity(UserAccountFragmentActivity.class);
        type(screen, R.id.edt_phone, phone);
        click(screen, R.id.btn_sms_code);
        smsCode(phone);
        await(() -> screen.findViewById(R.id.btn_sms_code).isEnabled() == false);

        // Switching to login and pressing back returns to the register screen. Retyping the phone
        // must re-enable the code button, so the earlier request's countdown no longer blocks a
        // new code.
        click(screen, R.id.title_right_btn);
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        type(screen, R.id.edt_phone, phone);

        assertTrue(screen.findViewById(R.id.btn_sms_code).isEnabled());
    }

    @Test
    public void retrievePassword_replacesPassword() throws Exception {
        String phone = randomPhone();
        registerAccount(phone, "oldpass1");

        // Operate 17 opens the password-retrieval screen.
        LoginClient.launch(app, appLoginRequest(17));
        PhoneRetrievePasswordActivity screen = startedActivity(PhoneRetrievePasswordActivity.class);
        type(screen, R.id.retrieve_phone, phone);
        click(screen, R.id.get_affirm_button);
        type(screen, R.id.affirm_retrieve_phone, smsCode(phone));
        type(screen, R.id.set_new_password, "newpass2");
        click(screen, R.id.phone_retrieve_password_button);
        // The recorder logs "reset:true" when the reset succeeds, and the screen then finishes.
        await(() -> recorder.events.contains("reset:true"));

        assertEquals(0, LoginApi.passwordLogin(phone, "newpass2", "", "0").getCode());
        assertEquals(1, LoginApi.passwordLogin(phone, "oldpass1", "", "0").getCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changeNickname_isSavedAtService() throws Exception {
        String phone = randomPhone();
        registerAccount(phone, "secret123");
        signInByPassword(app, phone, "secret123");
        await(() -> recorder.loginSuccess != null);

        // Operate 12 opens the nickname editor, whose title-bar text button saves it. The test
        // waits until LoginClient reports the new nickname, then asks the server for it.
        LoginClient.launch(app, appLoginRequest(12));
        UserAccountFragmentActivity screen = startedActivity(UserAccountFragmentActivity.class);
        type(screen, R.id.nickname_edit_text, "小明");
        click(screen, R.id.title_right_txt_btn);
        await(() -> "小明".equals(LoginClient.getNickname(app)));

        assertEquals("小明", LoginApi.getBasicInfo("", LoginClient.getPPU(app)).getNickName());
    }

    @Test
    public void fillProfile_savesNicknameAtService() throws Exception {
        String phone = randomPhone();
        registerAccount(phone, "secret123");
        signInByPassword(app, phone, "secret123");
        await(() -> recorder.loginSuccess != null);

        // Operate 22 opens FillProfileActivity directly for a user who is already signed in.
        // Saving finishes the screen, and the nickname is then read back from the server.
        LoginClient.launch(app, appLoginRequest(22));
        FillProfileActivity screen = startedActivity(FillProfileActivity.class);
        type(screen, R.id.login_input_nickname, "小红");
        click(screen, R.id.login_save);
        await(screen::isFinishing);

        assertEquals("小红", LoginApi.getBasicInfo("", LoginClient.getPPU(app)).getNickName());
    }
}
