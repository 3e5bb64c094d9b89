/*
 * Hosts GServFragment in a bare FragmentActivity and checks where its entries lead. These are web
 * screens with title and URL extras, the appraisers' list, the hybrid web container with its
 * cookie, and a service page's handling of phone links. The signed-in user is cleared before each
 * test, so entries that depend on a user behave as they do for a guest.
 */
package com.dortefen.guchejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.GoldvaluerActivity;
import com.dortefen.guchejia.common.Key4Intent;
import com.dortefen.guchejia.common.activity.BaseWebActivity;
import com.dortefen.guchejia.event.LogRegEvent;
import com.dortefen.guchejia.kt.hybrid.HybridWebActivity;
import com.dortefen.guchejia.model.User;
import com.dortefen.loginsdk.model.LoginSDKBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * The 服务 tab: each service opens its page in a web screen, the appraisers their list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the tests that start the app
public class GServFragmentTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        User.clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found as soon as
        // setUp returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GServFragment()).commitNow();
    }

    /**
     * Clicks the view, runs the main looper's queue and returns the next intent the activity
     * recorded, or null if the click started nothing.
     */
    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void servicesOpenTheirPagesAndTheTruckEntryOpensTheWebContainer() {
        Intent tool = tap(R.id.yanbao_layout);
        assertEquals(BaseWebActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals("检测延保", tool.getStringExtra(Key4Intent.WEB_TITLE));
        assertTrue(tool.getStringExtra(Key4Intent.WEB_URL).startsWith("https://inspect.example/check/chejian-ssr?"));
        assertEquals(GoldvaluerActivity.class.getName(), tap(R.id.gold_layout).getComponent().getClassName());

        Intent truck = tap(R.id.truck_layout);
        assertEquals(HybridWebActivity.class.getName(), truck.getComponent().getClassName());
        String url = truck.getStringExtra("url");
        // Building the container from the very intent the entry produced checks that it loads the
        // URL it was given, and that a cookie for that URL then contains app=guchejia.
        HybridWebActivity web = Robolectric.buildActivity(HybridWebActivity.class, truck).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("app=guchejia"));
    }

    @Test
    public void aServicePagesPhoneLinkDials() {
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, tap(R.id.history_layout)).setup().get();
        WebView web = page.findViewById(R.id.wv_common);
        // A true result means the page's client handled the tel: link itself by starting a dial
        // intent with the same URI. For an ordinary https link it returns false, and the WebView
        // loads the page.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        assertTrue(!web.getWebViewClient().shouldOverrideUrlLoading(web, "https://static.example/car/app/2017/query_report.html"));
    }

    @Test
    public void joiningTheAppraisersOpensTheirPageOnceSignedIn() {
        LogRegEvent signedIn = new LogRegEvent();
        // A sign-in event carrying code 35 is answered by opening the join page in the hybrid
        // container.
        signedIn.fromeCode = 35;
        EventBus.getDefault().post(signedIn);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HybridWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.price.example/carsample/index.html?clientsrc=310", page.getStringExtra("url"));

        LoginSDKBean user = new LoginSDKBean();
        user.setUserId("sellserv-join-1");
        // With a user saved, tapping the join entry opens the same URL directly. The user is held
        // through User.getInstance, so it is cleared afterwards to keep it out of other tests.
        User.getInstance().saveUser(user);
        assertEquals(page.getStringExtra("url"), tap(R.id.join_layout).getStringExtra("url"));
        User.clear();
    }
}
