package com.dortefen.guchejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.EditText;
import android.widget.TextView;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.SettingActivity;
import com.dortefen.guchejia.im.WChatAppLogic;
import com.dortefen.guchejia.im.activity.ConversationListActivity;
import com.dortefen.guchejia.im.activity.WChatActivity;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.service.UserAccountService;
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
    private ActivityController<FragmentActivity> home;
    private MyFragment my;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        // a new process: LoginUtil and the sign-in module keep the first context they were given
        setStatic(LoginUtil.class, "mInstance", null);
        setStatic(LoginSdk.class, "initialized", Boolean.FALSE);
        setStatic(UserCenter.class, "instance", null);
        setStatic(Class.forName("com.dortefen.loginsdk.model.LoginRecordStore"), "instance", null);
        User.clear();
        home = Robolectric.buildActivity(FragmentActivity.class).setup();
        my = new MyFragment();
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, my).commitNow();
    }

    @After
    public void tearDown() {
        LoginClient.unregister(LoginUtil.mLoginCallBack);
        WChatAppLogic.getInstance().logout();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private interface Found<T> {
        T get() throws Exception;
    }

    private static void await(BooleanSupplier condition) throws Exception {
        awaitValue(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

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
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String header() {
        return ((TextView) my.getView().findViewById(R.id.tv_my_login_status)).getText().toString();
    }

    /** The code the stand-in passport last "sent" to the phone. */
    private static String smsCode(String phone) throws Exception {
        String[] code = new String[1];
        await(() -> {
            try (InputStream in = new URL("https://passport.example/sms/outbox?mobile=" + phone).openStream()) {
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
        String phone = "15" + String.format("%09d", new Random().nextInt(1000000000));
        my.getView().findViewById(R.id.ll_my_login).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserAccountFragmentActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(UserAccountFragmentActivity.class, intent).setup().get();
        click(login, R.id.tab_phone_login);
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText(phone);
        click(login, R.id.btn_login_sms_code);
        ((EditText) login.findViewById(R.id.edt_login_sms_code)).setText(smsCode(phone));
        click(login, R.id.btn_phone_login);
        await(() -> User.isLogin() && login.isFinishing());
        String userId = User.getInstance().getUsrId();
        await(() -> ClientManager.getInstance().isLoggedIn() && userId.equals(ClientManager.getInstance().getUserId()));
        return phone;
    }

    /** The message of the talk with that text, once it is sent. */
    private static Message sentText(String other, String text) throws Exception {
        CompletableFuture<List<Message>> history = new CompletableFuture<>();
        MessageManager.getInstance().getHistoryAsync(other, 2, -1, 20, (code, msg, list) -> history.complete(list));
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
        assertEquals("立即登录", header());

        String phone = signInFromHeader();
        home.pause().resume();

        assertEquals(phone, header());
        assertEquals(phone, User.getUserBean().getMobile());
        assertTrue(ClientManager.getInstance().isLoggedIn());
        assertEquals(User.getInstance().getUsrId(), ClientManager.getInstance().getUserId());
    }

    @Test
    public void logoutInSettings_clearsTheUserTheHeaderAndIm() throws Exception {
        signInFromHeader();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        click(settings, R.id.tv_setting_logout);
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (UserAccountService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(UserAccountService.class, service).create().startCommand(0, 1);
            }
        }
        await(settings::isFinishing);

        assertFalse(User.isLogin());
        assertFalse(LoginClient.isLogin(app));
        assertFalse(ClientManager.getInstance().isLoggedIn());
        assertEquals("立即登录", header());
    }

    @Test
    public void signedInUser_opensATalkFromTheConversationListAndSendsText() throws Exception {
        signInFromHeader();
        String me = User.getInstance().getUsrId();
        WChatStandIn.deliver("my_tab_valuer", 2, "text", "{\"type\":\"text\",\"msg\":\"您好\"}");

        ConversationListActivity conversations = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        RecyclerView list = conversations.findViewById(R.id.lv_conversation_list);
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_conversation_msg_text) != null;
        });
        list.getChildAt(0).performClick();
        Intent talk = shadowOf(conversations).getNextStartedActivity();
        assertEquals(WChatActivity.class.getName(), talk.getComponent().getClassName());
        WChatActivity chat = Robolectric.buildActivity(WChatActivity.class, talk).setup().get();
        ((TextView) chat.findViewById(R.id.send_msg_edit_text)).setText("明天下午看车");
        click(chat, R.id.send_text_button);

        Message sent = awaitValue(() -> sentText("my_tab_valuer", "明天下午看车"));
        assertEquals(me, sent.mSenderInfo.mUserId);
            }
}
