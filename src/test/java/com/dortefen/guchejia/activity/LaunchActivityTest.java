/*
 * Walks the launch screen through each of its paths against the stub servers. Every test resets
 * the preferences to a fresh install and starts the screen from the launcher intent. The
 * permission request is then answered, and the clock and background threads run until the screen
 * starts another activity or a deadline passes. The ad tests need a later run with a cached ad, so
 * they first call cacheTheAd, which lets a real main screen fetch and cache it, and only then
 * launch again.
 */
package com.dortefen.guchejia.activity;

import static com.dortefen.guchejia.activity.Screens.answerPermissions;
import static com.dortefen.guchejia.activity.Screens.launcher;
import static com.dortefen.guchejia.activity.Screens.nextStarted;
import static com.dortefen.guchejia.activity.Screens.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.Key4Intent;
import com.dortefen.guchejia.common.activity.BaseWebActivity;
import com.dortefen.guchejia.model.LaunchBean;
import com.dortefen.guchejia.utils.CachUtils;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServers;

/**
 * The app's start: the permission request, the guide of a first run, the splash of a later one (the
 * ad MainActivity cached, or the 2-second default), then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        // The screens built below send their requests to the stub servers, so the servers are
        // started before any activity is built.
        StubServers.start();
        // Points the preferences helper at this test's application, so an ad or a first-run flag
        // cached by an earlier test cannot carry over.
        Screens.freshInstall();
    }

    /**
     * The answer is given only when the shadow recorded a request, because answerPermissions reads
     * that request and would have none to read otherwise.
     */
    private static LaunchActivity launchGranted() {
        // Each call builds a new LaunchActivity, so a test that calls this twice gets two separate
        // screens with separate started-activity queues.
        LaunchActivity launch = Screens.start(LaunchActivity.class, launcher()).get();
        if (org.robolectric.Shadows.shadowOf(launch).getLastRequestedPermission() != null) {
            answerPermissions(launch, true);
        }
        return launch;
    }

    /** A first run whose main screen fetches the ad and caches it for the next start; that screen. */
    private static MainActivity cacheTheAd() throws InterruptedException {
        launchGranted();
        ActivityController<MainActivity> main = Screens.start(MainActivity.class, null);
        // Polls at most 100 times of 100 ms each, roughly 10 s, until CachUtils holds the ad. If
        // the ad never arrives, the loop simply ends and the later assertions catch it.
        for (int i = 0; i < 100 && CachUtils.getLuanch() == null; i++) pass(100);
        // The main screen is paused and stopped, as when the app goes to the background, before
        // the next launch screen starts.
        main.pause().stop();
        return main.get();
    }

    @Test
    public void aFirstRunShowsTheGuideWhoseLastPageGoesHome() throws Exception {
        LaunchActivity launch = launchGranted();
        ViewPager pages = launch.findViewById(R.id.vp);
        // Four guide pages, so index 3 is the last one.
        assertEquals(4, pages.getAdapter().getCount());

        pages.setCurrentItem(3, false);
        pass(100);
        // A ViewPager keeps neighbouring pages as children in no fixed order, so the button is
        // taken from whichever child shows it as VISIBLE.
        View start = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            View b = pages.getChildAt(i).findViewById(R.id.start_btn);
            if (b.getVisibility() == View.VISIBLE) start = b;
        }
        start.performClick();

        Intent home = nextStarted(launch, 100);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void aLaterRunShowsTheAdTheMainScreenCachedWithItsCountdownThenGoesHome() throws Exception {
        cacheTheAd();

        LaunchActivity splash = launchGranted();
        // No guide pager on a later run.
        assertNull(splash.findViewById(R.id.vp));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_picture).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_jump).getVisibility());
        TextView tick = splash.findViewById(R.id.tv_time_text);
        // 1300 ms after launch the countdown label must read 2, and the main screen must then
        // start within a further 2500 ms.
        pass(1300);
        assertEquals("2", tick.getText().toString());

        Intent home = nextStarted(splash, 2500);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aTapOnTheAdOpensItsTargetInTheWebScreenOverTheHome() throws Exception {
        // The main screen that cached the ad must start nothing within 100 ms, so the web screen
        // seen below can only come from the splash tap.
        assertNull(nextStarted(cacheTheAd(), 100));

        LaunchActivity splash = launchGranted();
        splash.findViewById(R.id.iv_picture).performClick();
        Intent home = nextStarted(splash, 100);
        // Starting the main screen with the intent the tapped splash sent makes that main screen
        // open the web screen, whose URL must equal the cached ad's pic dir URL.
        MainActivity shown = Screens.start(MainActivity.class, home).get();

        Intent web = nextStarted(shown, 100);
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(CachUtils.getLuanch().getPicDirUrl(), web.getStringExtra(Key4Intent.WEB_URL));
    }

    @Test
    public void anExpiredUnreadableOrMissingAdGivesTheTwoSecondDefault() throws Exception {
        // Marks the app as already seen, so the splash path is taken instead of the guide.
        SharePreferencesUtils.saveBoolean("has_come_app", true);
        LaunchBean expired = new LaunchBean();
        expired.setCode(100);
        expired.setPicUrl("https://img1.example/launch/guchejia_720x1280.png");
        expired.setExpire("2020-12-31 23:59:59");
        // Serialized while the expiry still lies in the past; the next Gson call serializes the
        // date-only expiry, and the loop's third case is an empty saved value.
        String expiredAd = new Gson().toJson(expired);
        // an expiry without its time of day can't be read
        expired.setExpire("2099-12-31");
        for (String cached : new String[]{expiredAd, new Gson().toJson(expired), ""}) {
            SharePreferencesUtils.saveString("launch_bean", cached);
            LaunchActivity splash = launchGranted();
            assertEquals(View.GONE, splash.findViewById(R.id.iv_picture).getVisibility());
            assertEquals(View.GONE, splash.findViewById(R.id.tv_jump).getVisibility());
            // In all three cases nothing starts in the first 1500 ms and the main screen starts
            // within the next 1500 ms, which brackets the two-second default.
            assertNull(nextStarted(splash, 1500));
            Intent home = nextStarted(splash, 1500);
            assertNotNull(home);
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        }
    }

    @Test
    public void refusingThePermissionsShowsTheToastAndCloses() throws Exception {
        // Started without launchGranted, so that the pending request can be refused instead.
        LaunchActivity launch = Screens.start(LaunchActivity.class, launcher()).get();
        answerPermissions(launch, false);
        pass(100);

        // The permission toast must show, the screen must finish, and no other screen may start.
        assertEquals("请给予权限", Screens.toastText());
        assertTrue(launch.isFinishing());
        assertNull(nextStarted(launch, 100));
    }
}
