/*
 * Supplies the shared steps of the sign-in tests. start() clears the SDK's static state through
 * reflection, registers the SDK and a Recorder, and stop() unregisters that Recorder. await drives
 * Robolectric's main looper while background requests finish, and smsCode and registerAccount
 * build on it to read codes from the server's outbox and to create accounts. startedActivity and
 * runStartedServices take the intents the SDK queued with the Application and run them as real
 * components.
 */
package com.dortefen.loginsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.login.LoginApi;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.RegisterBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.service.UserAccountService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * Shared steps of the sign-in tests: the SDK registered as the app registers it, a callback that records
 * what LoginCallback receives, the stand-in passport server's SMS outbox, and waiting for the
 * background requests while the main looper runs.
 */
final class LoginTestSupport {

    /** What the registered LoginCallback received, in order. */
    static final class Recorder extends SimpleLoginCallback {
        /**
         * Entries take the forms "login:<success>:<msg>", "logout:<success>", "reset:<success>"
         * and "ppu:<success>"; tests match on these strings.
         */
        final List<String> events = new ArrayList<>();
        LoginSDKBean loginBean;
        /**
         * A boxed Boolean, so null can mean no login result has arrived yet.
         */
        Boolean loginSuccess;
        String loginMsg;

        @Override
        public void onLogin58Finished(boolean success, String msg, LoginSDKBean bean) {
            events.add("login:" + success + ":" + msg);
            loginSuccess = success;
            loginMsg = msg;
            loginBean = bean;
        }

        @Override
        public void onLogoutFinished(boolean success, String msg) {
            events.add("logout:" + success);
        }

        @Override
        public void onResetPasswordFinished(boolean success, String msg) {
            events.add("reset:" + success);
        }

        @Override
        public void onCheckPPUFinished(boolean success, String msg, LoginSDKBean bean) {
            events.add("ppu:" + success);
        }
    }

    private LoginTestSupport() {
    }

    /** A fresh SDK start, as a new process would have it, with the recorder registered. */
    static Recorder start() throws Exception {
        // The servers are started before the SDK registers, so any request made during
        // registration has something to reach.
        StubServers.start();
        // Clears the three static fields before registering, so this start behaves like the first
        // in a new process.
        resetStatics();
        Application app = RuntimeEnvironment.getApplication();
        LoginSdk.register(app, new LoginSdk.LoginConfig().setLogLevel(0).setAppId("YOUR_LOGIN_APP_ID")
                .setChannel("58").setProductId("guchejia"));
        Recorder recorder = new Recorder();
        LoginClient.register(recorder);
        return recorder;
    }

    /** Clears the SDK's process-wide state (a process restart). */
    static void resetStatics() throws Exception {
        setStatic(LoginSdk.class, "initialized", Boolean.FALSE);
        setStatic(UserCenter.class, "instance", null);
        // Looked up by name, so this file does not refer to LoginRecordStore as a type.
        setStatic(Class.forName("com.dortefen.loginsdk.model.LoginRecordStore"), "instance", null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds private fields and throws NoSuchFieldException if a field is
        // renamed; setAccessible is what allows the write.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void stop(Recorder recorder) {
        // Leaves static state in place; the next start() is what clears it.
        LoginClient.unregister(recorder);
    }

    static String randomPhone() {
        // "13" followed by nine zero-padded digits always gives eleven digits; for example nextInt
        // giving 42 yields 13000000042.
        return "13" + String.format("%09d", new Random().nextInt(1000000000));
    }

    /** Runs the main looper until cond holds. */
    static void await(BooleanSupplier cond) {
        // Fails after 20 seconds of wall-clock time, checked once per round.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            // Each round runs the callbacks that background requests posted to the main thread,
            // then sleeps 20 ms so those threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle once cond holds, so work posted in the same step as the awaited change has
        // also run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code the stand-in passport server last "sent" to mobile, once it has. */
    static String smsCode(String mobile) {
        // An array cell, so the lambda can hand the code back out.
        final String[] code = new String[1];
        await(() -> {
            try (InputStream in = new URL("https://passport.example/sms/outbox?mobile=" + mobile).openStream()) {
                // The \A delimiter reads the whole body as one token; optString gives null while
                // the outbox has no "code", which keeps await polling.
                code[0] = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optString("code", null);
            } catch (Exception e) {
                // A failed connection or unreadable body ends the wait at once instead of being
                // retried.
                throw new IllegalStateException(e);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** An account made through the module's passport calls: SMS code for registration, then register. */
    static void registerAccount(String mobile, String password) throws Exception {
        // The tip of the code request is passed to register as its token, so the two calls must
        // run in this order.
        String token = LoginApi.requestCode("YOUR_LOGIN_APP_ID", mobile, "1", "", "", "").getTip();
        RegisterBean bean = LoginApi.register(mobile, smsCode(mobile), password, token, "");
        // Only code 101 is treated as a successful registration; anything else fails with the
        // server's message.
        if (bean.getCode() != 101) {
            fail("register failed: " + bean.getMsg());
        }
    }

    /** The activity LoginClient.launch (or the SDK) started last, created and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startedActivity(Class<T> type) {
        // Takes, and so removes, the next queued activity intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            // fail throws, so a null or mismatched intent never reaches buildActivity.
            fail("expected " + type.getSimpleName() + ", got " + intent);
        }
        // setup() runs the activity through create, start and resume with the launch intent.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the account service commands UserCenter has started. */
    static void runStartedServices() {
        Intent intent;
        // Drains every queued service intent, not just the first.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents without a component compare as null and are skipped, as are those for other
            // services.
            if (UserAccountService.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                // Delivers the intent to a fresh service instance with flags 0 and start id 1.
                Robolectric.buildService(UserAccountService.class, intent).create().startCommand(0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        // Idles after the click so handlers posted by the click have run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
