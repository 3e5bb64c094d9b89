/*
 * Drives the My tab fragment inside a bare FragmentActivity under Robolectric, with stub servers
 * started before each test. It checks header sign-in, sign-out from settings, IM login, chatting,
 * sign-in gating for collections and feedback, and the estimate history. setUp resets the login
 * singletons and User as a new process would have them, then attaches MyFragment. tearDown
 * destroys every screen built through open, resets the singletons again and ends the login
 * callback and IM session. The helpers poll the main looper with time limits, read the SMS code
 * back from the passport stub, and fill in the sign-in screen the app started. The sign-in helpers
 * return only after the app user and the IM client agree on the same user id.
 */
package com.dortefen.guchejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.gmacs.record.RecordAndCaptureActivity;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.guchejia.R;
import com.alibaba.fastjson.JSON;
import com.android.gmacs.compress.StoragePaths;
import com.dortefen.guchejia.activity.GoldValuerDetailActivity;
import com.dortefen.guchejia.activity.HistoryActivity;
import com.dortefen.guchejia.activity.SettingActivity;
import com.dortefen.guchejia.common.activity.BaseWebActivity;
import com.dortefen.guchejia.im.WChatAppLogic;
import com.dortefen.guchejia.im.activity.ConversationListActivity;
import com.dortefen.guchejia.im.activity.WChatActivity;
import com.dortefen.guchejia.common.Key4Intent;
import com.dortefen.guchejia.model.AppraiseHistoryBean;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.service.UserAccountService;
import com.dortefen.android.wrtckit.WRTCRoomActivity;
import com.dortefen.wchat.standin.WChatStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * The 我的 tab as the app joins it: its header signs in through LoginUtil and the sign-in module on the
 * stand-in passport, the app signs the user in to IM; settings sign out; the signed-in user chats from
 * the conversation list. Native graphics gives these tests the app-start sandbox (see AppStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTabTest {

    private Application app;
    /**
     * The host's controller is kept so tests can pause and resume it, which makes the fragment
     * refresh, and so tearDown can destroy it.
     */
    private ActivityController<FragmentActivity> home;
    private MyFragment my;
    /**
     * Each screen built by open is kept here and destroyed in tearDown, in the order it was
     * opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The stub servers start before any screen is built or any request is made.
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        // The reset runs before the host activity exists, so the login classes take this test's
        // application as their first context.
        newProcess();
        home = Robolectric.buildActivity(FragmentActivity.class).setup();
        my = new MyFragment();
        // commitNow attaches the fragment synchronously, so its view can be read by header() and
        // findViewById as soon as setUp returns.
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, my).commitNow();
    }

    @After
    public void tearDown() throws Exception {
        // Screens a test opened are destroyed first, so none outlives the host activity.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        home.pause().stop().destroy();
        // Resetting again keeps this test's signed-in user out of the singletons the next test
        // sees.
        newProcess();
        // LoginUtil's static callback is unregistered from LoginClient, so registrations do not
        // pile up from test to test.
        LoginClient.unregister(LoginUtil.mLoginCallBack);
        WChatAppLogic.getInstance().logout();
    }

    /** As a new process has them: LoginUtil and the sign-in module keep the first context they get, User its user. */
    private static void newProcess() throws Exception {
        // A null instance field makes the singleton build itself again on its next use. Setting
        // initialized to false makes LoginSdk initialize again.
        setStatic(LoginUtil.class, "mInstance", null);
        setStatic(LoginSdk.class, "initialized", Boolean.FALSE);
        setStatic(UserCenter.class, "instance", null);
        // This class is reached by name through Class.forName, because the test does not import
        // it.
        setStatic(Class.forName("com.dortefen.loginsdk.model.LoginRecordStore"), "instance", null);
        User.clear();
    }

    /**
     * Writes a private static field by reflection. If a field is renamed, getDeclaredField throws
     * NoSuchFieldException and setUp fails at once.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * A lookup that may throw checked exceptions, which Supplier may not. A null result means
     * nothing has been found yet.
     */
    private interface Found<T> {
        T get() throws Exception;
    }

    /**
     * Adapts a boolean condition to awaitValue by mapping true to a non-null value and false to
     * null.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        awaitValue(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    /**
     * Polls found until it returns non-null. Between tries it idles the main looper so posted
     * callbacks run, then sleeps 20 ms so background threads can progress. After 20 seconds fail
     * throws and ends the loop.
     */
    private static <T> T awaitValue(Found<T> found) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        T got;
        while ((got = found.get()) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
        // One more idle after success lets work posted by the event that met the condition run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    /** Opens a screen as the app's intent starts it; tearDown closes it. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible, so its
        // views are ready when it returns.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /**
     * Idling after the click runs the handlers the click posted before the caller checks anything.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth first for a TextView whose text matches exactly. Buttons and
     * EditTexts are TextViews, so they can match too.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the sign-in status line from the fragment's current view, so it shows whatever the
     * last refresh set.
     */
    private String header() {
        return ((TextView) my.getView().findViewById(R.id.tv_my_login_status)).getText().toString();
    }

    /** The code the stand-in passport last "sent" to the phone. */
    private static String smsCode(String phone) throws Exception {
        // A one-element array lets the lambda hand the code out, since a lambda cannot assign a
        // local variable.
        String[] code = new String[1];
        await(() -> {
            // Each poll rereads the outbox. Any I/O or parse error is rethrown unchecked, because
            // a BooleanSupplier cannot throw checked exceptions, and this ends the test instead of
            // retrying.
            try (InputStream in = new URL("https://passport.example/sms/outbox?mobile=" + phone).openStream()) {
                // The \A delimiter makes next() return the whole body. optString with a null
                // default leaves code null until a code has been sent, so await keeps polling.
                code[0] = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optString("code", null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** Taps the header and signs in by phone and SMS code on the sign-in screen it opens. */
    private String signInFromHeader() throws Exception {
        // The click makes the app start the sign-in screen, and signInFromHeaderScreen takes that
        // intent from the application's queue.
        my.getView().findViewById(R.id.ll_my_login).performClick();
        return signInFromHeaderScreen();
    }

    /** Signs in by phone and SMS code on the sign-in screen the tab opened. */
    private String signInFromHeaderScreen() throws Exception {
        // Builds 15 followed by nine random digits padded with zeros, so 42 gives 15000000042, and
        // each run very likely uses a new number.
        String phone = "15" + String.format("%09d", new Random().nextInt(1000000000));
        Activity login = submitSignIn(phone);
        // Waits until the app has recorded the user and the sign-in screen is finishing, and only
        // then reads the stored user id.
        await(() -> User.isLogin() && login.isFinishing());
        String userId = User.getInstance().getUsrId();
        // IM sign-in completes separately from app sign-in, so it is awaited on its own and must
        // match that same user id.
        await(() -> ClientManager.getInstance().isLoggedIn() && userId.equals(ClientManager.getInstance().getUserId()));
        return phone;
    }

    /** Opens the sign-in screen the app started, asks for the phone's SMS code and signs in with it. */
    private Activity submitSignIn(String phone) throws Exception {
        // The intent is read from the application's started-activities queue and asserted to be
        // the sign-in screen before it is built.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserAccountFragmentActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = open(UserAccountFragmentActivity.class, intent);
        click(login, R.id.tab_phone_login);
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText(phone);
        // The code must be requested before smsCode runs, because smsCode polls until the passport
        // holds a code for this phone.
        click(login, R.id.btn_login_sms_code);
        ((EditText) login.findViewById(R.id.edt_login_sms_code)).setText(smsCode(phone));
        // Returns without waiting for the result. Callers decide what to await.
        click(login, R.id.btn_phone_login);
        return login;
    }

    /** The screen a screen starts, taken as it is started: the main looper runs one task at a time till then. */
    private static Intent startedAtOnce(Activity screen) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        Intent started;
        // Unlike awaitValue, this runs queued main-looper tasks one at a time and checks after
        // each one. The started intent is therefore caught right after the task that starts it,
        // before any later task runs. It sleeps only while the queue is empty, and after 20 s with
        // nothing started the assert fails.
        while ((started = shadowOf(screen).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertNotNull("nothing started", started);
        return started;
    }

    /** The message of the talk with that text, once it is sent. */
    private static Message sentText(String other, String text) throws Exception {
        // getHistoryAsync answers through a callback. The future turns that into a blocking get
        // limited to 5 seconds, and a timeout fails the test.
        CompletableFuture<List<Message>> history = new CompletableFuture<>();
        MessageManager.getInstance().getHistoryAsync(other, 2, -1, 20, (code, msg, list) -> history.complete(list));
        // Returns the first text message whose text matches exactly and that reports a successful
        // send. Otherwise it returns null, so awaitValue keeps polling.
        for (Message m : history.get(5, TimeUnit.SECONDS)) {
            if (m.getMsgContent() instanceof IMTextMsg && text.equals(((IMTextMsg) m.getMsgContent()).mMsg.toString())
                    && m.isMsgSendSuccess()) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void signInFromTheHeader_showsTheUserAndSignsInToIm() throws Exception {
        // While signed out, the header shows the sign-in prompt.
        assertEquals("立即登录", header());

        String phone = signInFromHeader();
        // Pausing and resuming the host runs the fragment's resume path before the header is read
        // again.
        home.pause().resume();

        assertEquals(phone, header());
        assertEquals(phone, User.getUserBean().getMobile());
        assertTrue(ClientManager.getInstance().isLoggedIn());
        assertEquals(User.getInstance().getUsrId(), ClientManager.getInstance().getUserId());
    }

    @Test
    public void logoutInSettings_clearsTheUserTheHeaderAndIm() throws Exception {
        signInFromHeader();
        SettingActivity settings = open(SettingActivity.class, null);

        click(settings, R.id.tv_setting_logout);
        Intent service;
        // Drains every service the logout started. Only UserAccountService is run by hand, since
        // Robolectric records started services without running them.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (UserAccountService.class.getName().equals(service.getComponent().getClassName())) {
                // startCommand is called with no flags and start id 1.
                Robolectric.buildService(UserAccountService.class, service).create().startCommand(0, 1);
            }
        }
        // The settings screen finishing marks the end of the logout, so the checks follow it.
        await(settings::isFinishing);

        assertFalse(User.isLogin());
        assertFalse(LoginClient.isLogin(app));
        assertFalse(ClientManager.getInstance().isLoggedIn());
        assertEquals("立即登录", header());
    }

    @Test
    public void signedInUser_opensATalkFromTheConversationList_sendsTextAndReachesCallAndCamera() throws Exception {
        signInFromHeader();
        String me = User.getInstance().getUsrId();
        // An incoming text from 880001 is delivered before the list opens, so the list has a
        // conversation to show.
        WChatStandIn.deliver("880001", 2, "text", "{\"type\":\"text\",\"msg\":\"您好\"}");

        ConversationListActivity conversations = open(ConversationListActivity.class, null);
        RecyclerView list = conversations.findViewById(R.id.lv_conversation_list);
        // Each poll measures and lays the list out at a fixed 1080×1920 so the adapter binds rows.
        // The check passes only once the first row has its message view.
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_conversation_msg_text) != null;
        });
        // The row is titled with the sender's name, not the raw id.
        assertEquals("王建国", ((TextView) list.getChildAt(0).findViewById(R.id.tv_conversation_name)).getText().toString());
        list.getChildAt(0).performClick();
        // The list activity starts the talk, so the intent is read from that activity's own queue.
        Intent talk = shadowOf(conversations).getNextStartedActivity();
        assertEquals(WChatActivity.class.getName(), talk.getComponent().getClassName());
        WChatActivity chat = open(WChatActivity.class, talk);
        // Waits for the talk screen's title, which is filled in after the screen is created.
        await(() -> shows(chat.getWindow().getDecorView(), "王建国"));
        ((TextView) chat.findViewById(R.id.send_msg_edit_text)).setText("明天下午看车");
        click(chat, R.id.send_text_button);

        // Polls the message history until the text is stored as sent, then checks that the
        // signed-in user sent it.
        Message sent = awaitValue(() -> sentText("880001", "明天下午看车"));
        assertEquals(me, sent.mSenderInfo.mUserId);

        // the more panel: 视频聊天 (item 3) calls through the call kit, 拍摄 (item 1) opens the camera
        GridView more = chat.findViewById(R.id.send_more_panel);
        click(chat, R.id.send_more_button);
        more.performItemClick(null, 3, 3);
        // The call screen is started through the application, so the app's queue is read. The
        // camera below is started by the chat activity itself, so the chat's own queue is read.
        assertEquals(WRTCRoomActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        more.performItemClick(null, 1, 1);
        assertEquals(RecordAndCaptureActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
            }

    @Test
    public void signedOut_collectionsAndFeedbackAskForSignIn_feedbackOpensOnceSignedIn() throws Exception {
        // While signed out, collections goes straight to the sign-in screen.
        my.getView().findViewById(R.id.rl_my_collection).performClick();
        assertEquals(UserAccountFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Feedback also starts sign-in, and signing in on that screen then carries the feedback
        // request through.
        my.getView().findViewById(R.id.rl_my_feedback).performClick();
        String phone = signInFromHeaderScreen();

        // Once sign-in is done, the host activity starts the feedback web page, with the phone and
        // user id in the query of its URL.
        Intent feedback = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("https://m.price.example/app/feedback?phone=" + phone + "&userid=" + User.getInstance().getUsrId(),
                feedback.getStringExtra(Key4Intent.WEB_URL));
    }

    @Test
    public void aChatIsTitledWithTheAppraisersNameFromTheAppServer_elseTheImName() throws Exception {
        signInFromHeader();

        // A talk with 880002 is titled with the name the app server returns. An id the server does
        // not know falls back to the IM id as its title and stays open.
        WChatActivity appraiser = open(WChatActivity.class, StoragePaths.getTalkDetailIntent(app, 2, "880002", 2));
        await(() -> shows(appraiser.getWindow().getDecorView(), "李明"));
        WChatActivity other = open(WChatActivity.class, StoragePaths.getTalkDetailIntent(app, 2, "my_tab_buyer", 2));
        await(() -> shows(other.getWindow().getDecorView(), "my_tab_buyer"));
        assertFalse(other.isFinishing());
    }

    @Test
    public void signedOut_anAppraisersChatSignsInOnTheWay_andIsTitledWithTheirName() throws Exception {
        // A detail page opened with id and phone extras. While signed out, its chat button starts
        // sign-in.
        GoldValuerDetailActivity detail = open(GoldValuerDetailActivity.class,
                new Intent(app, GoldValuerDetailActivity.class).putExtra("id", "880001").putExtra("phone", "13910000000"));
        click(detail, R.id.tv_wchar);
        submitSignIn("15" + String.format("%09d", new Random().nextInt(1000000000)));

        // the chat opens as soon as the sign-in is done, before the app has signed in to IM
        WChatActivity chat = open(WChatActivity.class, startedAtOnce(detail));
        // The title must appear even though the chat screen was created before IM sign-in
        // finished.
        await(() -> shows(chat.getWindow().getDecorView(), "王建国"));
    }

    @Test
    public void aUserSavedOnAnEarlierRun_isSignedInToImWhenTheAppStarts() throws Exception {
        // A user holding only a user id is saved before IM init, as an earlier run would have left
        // it.
        LoginSDKBean saved = new LoginSDKBean();
        saved.setUserId("my_tab_returning");
        User.getInstance().saveUser(saved);

        // init reads the saved user. The IM login completes asynchronously, so it is awaited.
        WChatAppLogic.getInstance().init(app);
        await(() -> ClientManager.getInstance().isLoggedIn());

        assertEquals("my_tab_returning", ClientManager.getInstance().getUserId());
    }

    @Test
    public void latestEstimates_showTheTwoNewest_moreOpensHistory_aRowOpensItsAppraisal() throws Exception {
        // Three estimates are stored as JSON under the key the tab reads. Two rows are shown, and
        // row 1 holds the second stored entry, so the tab lists the first two in stored order.
        List<AppraiseHistoryBean> saved = new ArrayList<>();
        for (String title : new String[]{"宝马3系 2016款", "大众朗逸 2018款", "本田雅阁 2015款"}) {
            AppraiseHistoryBean bean = new AppraiseHistoryBean();
            bean.setHistoryTitle(title);
            bean.setHistoryPrice("12.5");
            bean.setModelValue("10101");
            bean.setCityId("1");
            bean.setRegTime("2016-06");
            bean.setMiles("3.5万公里");
            saved.add(bean);
        }
        SharePreferencesUtils.saveString("APPRAISE_HISTORY_NEW", JSON.toJSONString(saved));
        // Pause and resume make the fragment read the saved list again.
        home.pause().resume();

        ViewGroup rows = my.getView().findViewById(R.id.ll_me_apprise_content);
        assertEquals(2, rows.getChildCount());
        assertEquals("大众朗逸 2018款", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_history_title)).getText().toString());
        my.getView().findViewById(R.id.ll_history_more).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        rows.getChildAt(0).performClick();
        Intent appraisal = shadowOf(home.get()).getNextStartedActivity();
        // Tapping row 0 starts the appraisal with the model value as catTypeId and the mileage cut
        // down to its number, so 3.5万公里 gives 3.5.
        assertEquals("10101", appraisal.getStringExtra("catTypeId"));
        assertEquals("3.5", appraisal.getStringExtra("mileage"));
    }

    @Test
    public void estimateHistoryScreen_rowsSpanTheWholeList() throws Exception {
        // A single entry with only a title and a price is enough to produce one row.
        SharePreferencesUtils.saveString("APPRAISE_HISTORY_NEW", "[{\"historyTitle\":\"宝马3系\",\"historyPrice\":\"12.5\"}]");
        RecyclerView list = open(HistoryActivity.class, null).findViewById(R.id.lv_history_list);
        await(() -> list.getChildCount() > 0);

        // The row takes the full width of the list.
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
    }
}
