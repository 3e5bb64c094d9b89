/*
 * Starts the real application through Robolectric, without overriding the application class, and
 * drives two paths against StubServers. One signs a user into the IM client with a token fetched
 * from the app server. The other checks the parsed answer of the update check. Both tests wait by
 * polling, so answers delivered on the main looper get processed before the assertions run.
 */
package com.dortefen.guchejia.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.gmacs.core.ClientManager;
import com.dortefen.guchejia.im.WChatAppLogic;
import com.dortefen.guchejia.net.Response.CheckUpdataResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.HomeListHttp;
import com.dortefen.loginsdk.model.LoginSDKBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServers;

/**
 * The app as the manifest starts it: GApplication, its IM glue and its HTTP layer. Native graphics,
 * as the start command runs the app, also gives these tests a sandbox of their own: the app's start
 * initialises SDKs that keep static state (the device-id SDK), which the other tests start bare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void setUp() {
        StubServers.start();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls at most 200 rounds, draining the main looper and sleeping 50 ms in each, so about ten
     * seconds of sleep at most. On timeout it returns silently and leaves the failure to the
     * assertions that follow.
     */
    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aSignedInUserIsSignedInToImWithTheTokenOfTheAppServer() throws Exception {
        // Confirms that the manifest's GApplication is the running application, so the IM and HTTP
        // layers below run with its setup.
        assertSame(RuntimeEnvironment.getApplication(), GApplication.getInstance());
        LoginSDKBean user = new LoginSDKBean();
        user.setUserId("u100");

        // Logging out first means the wait below can only end on a login that getImToken
        // performed, not on one left over from another test.
        WChatAppLogic.getInstance().logout();
        WChatAppLogic.getInstance().getImToken(user);
        await(() -> ClientManager.getInstance().isLoggedIn() && "u100".equals(ClientManager.getInstance().getUserId()));

        assertTrue(ClientManager.getInstance().isLoggedIn());
        assertEquals("u100", ClientManager.getInstance().getUserId());
        // Leaves the IM client signed out again once the test is done.
        WChatAppLogic.getInstance().logout();
        assertTrue(!ClientManager.getInstance().isLoggedIn());
    }

    @Test
    public void theUpdateCheckReadsTheAppServersAnswer() throws Exception {
        final AtomicReference<CheckUpdataResponse> got = new AtomicReference<>();
        HomeListHttp.checkUpData(new BaseCallBack<CheckUpdataResponse>() {
            @Override
            public void onResponse(CheckUpdataResponse response) {
                got.set(response);
            }
        });
        await(() -> got.get() != null);

        // Every field of the update response is compared as a string.
        assertEquals("100", got.get().getCode());
        assertEquals("0", got.get().getUpdate());
        assertEquals("0", got.get().getForceUpdate());
    }
}
