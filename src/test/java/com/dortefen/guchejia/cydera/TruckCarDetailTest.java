/*
 * Drives the truck detail screen against StubServers. It builds the intent through the companion's
 * intentTo, starts the activity with it and waits for the server-filled list. It then checks
 * section order, the photo viewer, the share dialog, the title and price, the call button's dial
 * intent and a recommended truck's click. A screenshot of the laid-out window is written under
 * target. A second test passes an unknown id and expects the page state to settle on the error
 * page.
 */
package com.dortefen.guchejia.cydera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.cydera.ctrl.CydeRaRecommendCtrl;
import com.dortefen.guchejia.cydera.ctrl.DetailCarInfoAreaCtrl;
import com.dortefen.guchejia.cydera.ctrl.DetailCarDetailInfoCtrl;
import com.dortefen.guchejia.cydera.ctrl.DetailImgCtrl;
import com.dortefen.guchejia.cydera.ctrl.DetailTitleAreaCtrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

/**
 * The truck detail, started with the intent intentTo builds: its sections from the truck detail
 * server in the server's order, a photo opening the viewer, share, the call button's dialer with
 * the seller's number, and a recommended truck opening its own detail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TruckCarDetailTest {

    @Before
    public void setUp() {
        StubServers.start();
    }

    /**
     * Uses the same polling as the other tests: up to 200 rounds of main-looper idling with a 50
     * ms sleep. It idles once more after the loop, so work queued during the final round runs
     * before the assertions.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailShowsTheTruckCallsItsSellerAndOpensARecommendedTruck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TruckCarDetailActivity.Companion.intentTo("53100101", caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(TruckCarDetailActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<TruckCarDetailActivity> controller =
                Robolectric.buildActivity(TruckCarDetailActivity.class, started).setup();
        TruckCarDetailActivity activity = controller.get();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // The adapter starts empty, so a non-zero count means the server's answer has been turned
        // into section controllers.
        await(() -> rv.getAdapter().getItemCount() > 0);

        List<Class<?>> sections = new ArrayList<>();
        // Section order is checked by controller class, one per adapter item. This puts the two
        // recommendation areas at positions 4 and 5.
        for (Object c : ((com.dortefen.guchejia.adapter.BaseRecyclerViewAdapter<?>) rv.getAdapter()).getData()) {
            sections.add(c.getClass());
        }
        assertEquals(java.util.Arrays.asList(DetailImgCtrl.class, DetailTitleAreaCtrl.class, DetailCarInfoAreaCtrl.class,
                DetailCarDetailInfoCtrl.class, CydeRaRecommendCtrl.class, CydeRaRecommendCtrl.class), sections);

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size. Under the configured qualifiers that is 360
        // dp × 3 = 1080 px wide.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/truck-detail.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // a photo opens the viewer on that photo, with the whole list
        android.support.v4.view.ViewPager photos = activity.findViewById(R.id.vp_img_viewer);
        // The intent that the first photo's click records is fed unchanged to ImgViewerActivity,
        // so the viewer sees the same extras the detail passed.
        photos.getChildAt(0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        ImgViewerActivity big = Robolectric.buildActivity(ImgViewerActivity.class, viewer).setup().get();
        android.support.v4.view.ViewPager bigPager = big.findViewById(R.id.viewpager);
        assertEquals(4, bigPager.getAdapter().getCount());
        // The title counts from 1. Page index 0 reads 1/4, and after setCurrentItem(2) it reads
        // 3/4.
        assertEquals("1/4", ((TextView) big.findViewById(R.id.tv_viewer_title)).getText().toString());
        bigPager.setCurrentItem(2);
        assertEquals("3/4", ((TextView) big.findViewById(R.id.tv_viewer_title)).getText().toString());

        activity.findViewById(R.id.tv_share).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        TextView title = activity.findViewById(R.id.tv_text_title);
        assertEquals("J6P 460马力 6X4 牵引车", title.getText().toString());
        assertEquals("¥23.8万", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());

        activity.findViewById(R.id.fl_tel).performClick();
        Intent[] dial = new Intent[1];
        // The dial intent may be recorded on the application or on the activity, depending on
        // which context starts it, so both queues are polled. The assignment inside the condition
        // keeps whichever intent was found.
        await(() -> (dial[0] = shadowOf(app).getNextStartedActivity()) != null
                || (dial[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("no dialer", dial[0]);
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        assertEquals("tel:400-810-2001", dial[0].getData().toString());

        // the whole list laid out at once; the same-brand area's first truck: 解放 J6P 550 (nearest in price)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        // Measuring at 1080 px wide with an AT_MOST height of 20000 px fits every item into one
        // layout pass. That gives position 5, the last recommendation area, a view holder; at
        // screen height it would lie off screen and findViewHolderForAdapterPosition would return
        // null.
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        LinearLayout rows = rv.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ll_info_layout);
        // The first cell of the first row in that area's info layout is the truck the click should
        // open.
        View firstCell = ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        firstCell.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("recommended truck not opened", next);
        assertEquals(TruckCarDetailActivity.class.getName(), next.getComponent().getClassName());
        // The recommended truck opens another detail screen, carrying its own id in the "id"
        // extra.
        assertEquals("53100102", next.getStringExtra("id"));
    }

    /** A truck the server does not know (status -1, no result): the page shows the error, not an endless spinner. */
    @Test
    public void anUnknownTruckShowsTheErrorPage() throws Exception {
        // The intent is built by hand with the same "id" extra that the recommended-truck intent
        // carries, here an id the server does not know.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TruckCarDetailActivity.class).putExtra("id", "99999999");
        TruckCarDetailActivity activity = Robolectric.buildActivity(TruckCarDetailActivity.class, intent).setup().get();
        com.dortefen.guchejia.kt.widget.PageStateLayout page = activity.findViewById(R.id.page_state);
        // Waits until the page leaves the loading state, whatever state it moves to. A page stuck
        // loading then fails the assertion after about ten seconds instead of hanging the test.
        await(() -> page.getPage() != com.dortefen.guchejia.kt.widget.PageStateLayout.PageState.STATE_LOADING);
        assertEquals(com.dortefen.guchejia.kt.widget.PageStateLayout.PageState.STATE_ERROR, page.getPage());
    }
}
