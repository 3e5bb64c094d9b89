/*
 * Opens the car detail screen for car 42700100 against the stub servers before each test. It then
 * waits until the top photo pager exists, which the tests treat as the loaded screen. Each test
 * clicks, scrolls or reads views on that one instance. The await helper steps the main looper in
 * 50 ms ticks with real sleeps, so background requests can complete. After each test the LoginUtil
 * static fields are cleared, and the sign-in test clears them at its start too.
 */
package com.dortefen.guchejia.cardetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.ercar.act.PhotoListActivity;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.utils.PublicPreferencesUtils;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.login.LoginUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * A car's detail (CarDetailActivity) on the stand-in's car 42700100 (4 photos, a dealer's number
 * 400-800-1000): the call, collect when signed out, the photo pager it opens and the title bar on a scroll.
 * Native graphics, as the start command runs the app, gives them the sandbox of the app's start
 * (whose SDKs keep static state) apart from the tests that start them bare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarDetailJobsTest {
    /**
     * The screen under test, built anew by open before every test.
     */
    private CarDetailActivity detail;

    @Before
    public void open() {
        StubServers.start();
        // the home tab hands the shared preferences their context at the app's start
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        // The id extra selects the car whose detail the stub servers return.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class).putExtra("id", "42700100");
        detail = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
        await(() -> detail.findViewById(R.id.vp_top_img) != null);
    }

    /**
     * At most 200 ticks of 50 ms, about 10 s on both clocks. The condition is checked once more
     * after the loop, so a timeout fails with "timed out" instead of letting the test carry on. An
     * interrupt is rethrown unchecked, so callers need no throws clause.
     */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void theCallFetchesTheDealersNumberAndDials() {
        detail.findViewById(R.id.ll_car_detail_call).performClick();
        // The number is fetched before dialing, so the test waits for the started intent instead
        // of reading it right after the click.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1000", dial.getDataString());
    }

    /**
     * LoginUtil keeps the first application it is given; in a shared sandbox that is an earlier
     * test's, so it starts afresh with this one and is let go after.
     */
    @After
    public void releaseSignIn() {
        ReflectionHelpers.setStaticField(LoginUtil.class, "mInstance", null);
        ReflectionHelpers.setStaticField(LoginUtil.class, "mContext", null);
    }

    @Test
    public void collectWhenSignedOutAsksForSignIn() {
        // Also run at the start, so a sign-in left by a test of another class in the same JVM is
        // gone.
        releaseSignIn();
        assertTrue(!User.isLogin());
        detail.findViewById(R.id.iv_detail_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the application's shadow rather than the activity's; only the package prefix
        // of the started class is checked.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().startsWith("com.dortefen.loginsdk."));
    }

    @Test
    public void aTopPhotoOpensThePagerWhichSwipes() {
        ViewPager top = detail.findViewById(R.id.vp_top_img);
        // Child 0 of the pager is taken as the first photo, so the page label starts at 1 of the 4
        // photos.
        top.getChildAt(0).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        PhotoListActivity photos = Robolectric.buildActivity(PhotoListActivity.class, started).setup().get();
        TextView page = photos.findViewById(R.id.tv_page);
        assertEquals("1/4", page.getText().toString());

        ViewPager pager = photos.findViewById(R.id.vp_group);
        // Moving to index 1 and idling the looper turns the label to 2/4.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/4", page.getText().toString());
    }

    @Test
    public void theTitleBarIsFullyShownOnceTheTopPhotoIsScrolledPast() {
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // Twice the photo's height takes the list well past the photo, and the title bar's alpha
        // must then be 255, fully opaque.
        list.scrollBy(0, 2 * detail.findViewById(R.id.vp_top_img).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        ColorDrawable bar = (ColorDrawable) detail.findViewById(R.id.rl_title).getBackground();
        assertEquals(255, bar.getAlpha());
    }

    @Test
    public void theTitleHidesAgainWhenTheListJumpsBackToTheTop() {
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        int photo = detail.findViewById(R.id.vp_top_img).getHeight();
        list.scrollBy(0, 2 * photo);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_title).getVisibility());

        // Scrolls back by more than was scrolled down, so the list ends at its top; the bar's
        // alpha returns to 0 and the title becomes INVISIBLE.
        list.scrollBy(0, -4 * photo);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ColorDrawable) detail.findViewById(R.id.rl_title).getBackground()).getAlpha());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_title).getVisibility());
    }
}
