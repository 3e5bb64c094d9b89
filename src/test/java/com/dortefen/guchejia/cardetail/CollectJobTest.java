/*
 * Drives the collect flow through Robolectric against the servers that StubServers starts. Each
 * test signs a user in by calling LoginUtil's static login callback directly, builds
 * CarDetailActivity for car 42700880, waits for its title and then taps the collect icon. The
 * first test polls a new CollectActivity through collected() until its first row shows the car's
 * title, then checks the intent that the row's click started. The second test stops the servers
 * between the detail loading and the tap, so the collect request fails. Sign-in lives in static
 * state in User and LoginUtil, so signOut resets it after each test.
 */
package com.dortefen.guchejia.cardetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.CollectActivity;
import com.dortefen.guchejia.carlist.utils.PublicPreferencesUtils;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.loginsdk.model.LoginSDKBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.StubServers;

/**
 * Collect, signed in: the car collected on its detail is the one the collect screen (我的 → 收藏)
 * lists, and its row opens that car's detail again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectJobTest {

    @After
    public void signOut() {
        // The signed-in user outlives the test in static state; clearing User and nulling
        // LoginUtil's instance and context fields lets the next test's LoginUtil.getInstance start
        // from nothing.
        User.clear();
        ReflectionHelpers.setStaticField(LoginUtil.class, "mInstance", null);
        ReflectionHelpers.setStaticField(LoginUtil.class, "mContext", null);
    }

    @Test
    public void aCollectedCarIsListedAndOpensItsDetail() {
        StubServers.start();
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        LoginSDKBean user = new LoginSDKBean();          // the sign-in finishing, as the login module reports it
        user.setUserId("buy-collect-user");
        // The return value is unused; the call is made for its set-up, before the static callback
        // on the next line is invoked as if the login module had finished.
        LoginUtil.getInstance(RuntimeEnvironment.getApplication());
        LoginUtil.mLoginCallBack.onLogin58Finished(true, "", user);
        assertTrue(User.isLogin());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class).putExtra("id", "42700880");
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
        // The title view marks a loaded detail; the collect icon is only tapped after this wait.
        CarDetailJobsTest.await(() -> detail.findViewById(R.id.tv_car_info_title) != null);
        detail.findViewById(R.id.iv_detail_collection).performClick();
        // Each poll builds a fresh CollectActivity through collected(), so the collect screen
        // reloads until the title appears. A poll that finds no row returns null, which keeps the
        // condition false.
        CarDetailJobsTest.await(() -> "CR-V 2019款 240TURBO CVT 两驱舒适版".equals(collected()));

        // The row click made inside collected() started this intent; it is taken from the
        // application's queue of started activities.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CarDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("42700880", opened.getStringExtra("id"));
    }

    /** The network failing under a collect tap: the detail stays open and says the collect failed. */
    @Test
    public void aCollectThatFailsKeepsTheDetailOpen() {
        StubServers.start();
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        LoginSDKBean user = new LoginSDKBean();
        user.setUserId("collect-offline-user");
        LoginUtil.getInstance(RuntimeEnvironment.getApplication());
        LoginUtil.mLoginCallBack.onLogin58Finished(true, "", user);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class).putExtra("id", "42700880");
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
        View collect = detail.findViewById(R.id.iv_detail_collection);
        // The icon's tag being set is taken as the sign that the detail is ready to collect. The
        // servers are stopped only after both conditions hold, so the failure hits the collect
        // request and not the detail's own load.
        CarDetailJobsTest.await(() -> detail.findViewById(R.id.tv_car_info_title) != null && collect.getTag() != null);
        StubServers.stop();
        try {
            collect.performClick();
            // The wait also ends if the detail finishes, so a finish is reported by the
            // assertFalse below instead of as a timeout.
            CarDetailJobsTest.await(() -> detail.isFinishing() || "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarted in finally, so the servers are up again even when the wait above times
            // out.
            StubServers.start();
        }
        assertFalse(detail.isFinishing());
    }

    /** The first row's title on a fresh collect screen, once tapped; null while it has none. */
    private String collected() {
        // A new screen on each call, so every poll sees a fresh load of the collected list.
        Activity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView cars = collect.findViewById(R.id.rv_used_car_list);
        // At most 40 rounds of 50 ms of idled main looper plus 50 ms of real sleep, about 4 s in
        // all. The sleep gives background threads time to deliver, and the idling runs what they
        // post. Row 0 is read only once there is an adapter and at least 2 child views.
        for (int i = 0; i < 40 && (cars.getAdapter() == null || cars.getChildCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Still under 2 children after the rounds: null is returned and nothing is clicked.
        if (cars.getChildCount() < 2) return null;
        TextView title = cars.getChildAt(0).findViewById(R.id.list_item_title);
        // The click comes before the return, so the caller finds the detail's intent already
        // started.
        cars.getChildAt(0).findViewById(R.id.rl_car_item).performClick();
        return title.getText().toString();
    }
}
