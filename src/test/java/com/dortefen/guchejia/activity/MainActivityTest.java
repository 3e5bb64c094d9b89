/*
 * Checks MainActivity on its own: each test starts it with no intent, against the stub servers and
 * freshly reset preferences. Time advances through Screens.pass, which steps the main looper and
 * also sleeps in real time, so dialogs that depend on background responses can appear. The drawer
 * test also draws the window every 50 ms through drawn.
 */
package com.dortefen.guchejia.activity;

import static com.dortefen.guchejia.activity.Screens.pass;
import static com.dortefen.guchejia.activity.Screens.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.event.ChangeTabEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServers;
import stubserver.UpdateHandler;

/** The main screen's own behaviour: the update check on resume, leaving with back, back closing the buy tab's drawer, switching tabs on request. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Before
    public void setUp() {
        StubServers.start();
        Screens.freshInstall();
    }

    @Test
    public void aForcedUpdateOffersOnlyConfirmOrExitAndExitCloses() throws Exception {
        // Puts an update on the update stub; the finally block publishes nulls so that later tests
        // see none.
        UpdateHandler.publish("2.4.0", "2.3.5");
        try {
            MainActivity main = Screens.start(MainActivity.class, null).get();
            // Waits up to 50 steps of 100 ms, about 5 s, for the dialog's exit button, since the
            // dialog only appears once the check has answered.
            for (int i = 0; i < 50 && shownText("退出") == null; i++) pass(100);

            assertNotNull(shownText("最新功能需要更新版本后使用"));
            assertNotNull(shownText("确认"));
            shownText("退出").performClick();
            assertTrue(main.isFinishing());
        } finally {
            UpdateHandler.publish(null, null);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = Screens.start(MainActivity.class, null).get();
        pass(100);

        // The first back only shows the exit toast; the second comes with no time passed, inside
        // the two-second window, and finishes the screen.
        main.onBackPressed();
        assertEquals("再次点击退出程序", Screens.toastText());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithTheBuyTabsDrawerOpenClosesOnlyTheDrawer() throws Exception {
        MainActivity main = Screens.start(MainActivity.class, null).get();
        // The buy tab gets a second to build before its first filter is tapped, which opens the
        // right-hand drawer.
        main.getTabHost().setCurrentTab(2);
        pass(1000);
        main.findViewById(R.id.filter_cate_one).performClick();
        DrawerLayout drawer = main.findViewById(R.id.list_drawer_layout);
        drawn(main, 1000);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        main.onBackPressed();
        drawn(main, 1000);
        // isDrawerVisible is false only once the drawer has fully slid out, which is stricter than
        // not open.
        assertFalse(drawer.isDrawerVisible(Gravity.RIGHT));
        // No toast shows that back took the drawer branch, not the exit path.
        assertNull(Screens.toastText());
        main.onBackPressed();
        // As no toast was shown before, this back is only the first of a pair and must not finish
        // the screen.
        assertFalse(main.isFinishing());
    }

    /** Lets ms pass with a frame drawn every 50 ms, as the drawer slides only as it draws. */
    private static void drawn(MainActivity main, long ms) throws InterruptedException {
        // The decor view must already have nonzero size, because Bitmap.createBitmap rejects a
        // zero width or height.
        View decor = main.getWindow().getDecorView();
        for (long t = 0; t < ms; t += 50) {
            pass(50);
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void aChangeTabEventShowsThatTab() throws Exception {
        MainActivity main = Screens.start(MainActivity.class, null).get();
        pass(100);

        // Only the resulting tab is checked: after 100 ms for delivery, the tab host must show
        // index 2.
        EventBus.getDefault().post(new ChangeTabEvent(13, 2));
        pass(100);
        assertEquals(2, main.getTabHost().getCurrentTab());
    }
}
