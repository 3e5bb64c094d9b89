/*
 * UI tests for the appraiser list and its detail screen, run against StubServers, with the stored
 * user cleared before each test. openFirstDetail builds the list activity, waits for its adapter,
 * lays the RecyclerView out so rows exist, taps the first row and builds the detail screen from
 * the started intent, checking that the name carried over. The tests then drive the detail's phone
 * dialog, chat button and collection star. Those that need a signed-in user save one through User
 * and clear it at the end.
 */
package com.dortefen.guchejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.gmacs.compress.StoragePaths;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.model.User;
import com.dortefen.loginsdk.login.LoginApi;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.RegisterBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import stubserver.StubServers;

/**
 * The appraisers: the 服务 tab's list, a row's detail, and the detail's call and chat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the tests that start the app
public class GoldvaluerActivityTest {

    @Before
    public void setUp() {
        StubServers.start();
        // Clearing here keeps a user saved by an earlier test from leaking in when that test
        // failed before its own User.clear.
        User.clear();
    }

    /**
     * Tries up to 200 times, idling the main looper and sleeping 50 ms each time, for about ten
     * seconds in all. It returns quietly on timeout, so the steps that follow are what fail.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The detail of the list's first appraiser, as a tap on the row opens it. */
    private GoldValuerDetailActivity openFirstDetail() throws InterruptedException {
        GoldvaluerActivity list = Robolectric.buildActivity(GoldvaluerActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_gold_list);
        await(() -> rows.getAdapter() != null);
        // The RecyclerView is measured and laid out by hand at 480x800 so it creates child rows;
        // getChildAt(0) then reads the first one.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        View first = rows.getChildAt(0);
        String name = text(first, R.id.tv_adapter_adver_name);
        first.findViewById(R.id.gold_valuer_item).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(GoldValuerDetailActivity.class.getName(), intent.getComponent().getClassName());

        GoldValuerDetailActivity detail = Robolectric.buildActivity(GoldValuerDetailActivity.class, intent).setup().get();
        // The detail screen fills its layout asynchronously, so the wait lasts until the company
        // view is present.
        await(() -> detail.findViewById(R.id.tv_gold_detail_top_company) != null);
        // The name is read from the window's decor view and must equal the name on the tapped row.
        assertEquals(name, text(detail.getWindow().getDecorView(), R.id.tv_adapter_adver_name));
        return detail;
    }

    @Test
    public void aRowOpensItsAppraiserWhoseNumberIsDialled() throws Exception {
        GoldValuerDetailActivity detail = openFirstDetail();
        String phone = detail.getIntent().getStringExtra("phone");
        // The number must be 11 digits starting with 1; it doubles as the failure message.
        assertTrue(phone, phone.matches("1\\d{10}"));

        detail.findViewById(R.id.tv_phone).performClick();
        // The confirm dialog shows the number, and submitting it starts ACTION_DIAL with a tel:
        // URI for the same number.
        assertEquals(phone, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    @Test
    public void aSignedInUserChatsWithTheAppraiser() throws Exception {
        GoldValuerDetailActivity detail = openFirstDetail();
        LoginSDKBean user = new LoginSDKBean();
        user.setUserId("sellserv-gold-1");
        User.getInstance().saveUser(user);
        detail.findViewById(R.id.tv_wchar).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        // The chat intent targets the StoragePaths target activity and carries the appraiser's id
        // as EXTRA_USER_ID.
        assertEquals(StoragePaths.getTargetActivityName(), chat.getComponent().getClassName());
        assertEquals(detail.getIntent().getStringExtra("id"), chat.getStringExtra(StoragePaths.EXTRA_USER_ID));
        User.clear();
    }

    /** Signed in (a session the passport opened), the star collects the appraiser: the server knows the account. */
    @Test
    public void aSignedInUserCollectsTheAppraiser() throws Exception {
        // The offset ranges from 10000000 to 99999998, so the mobile number is always 11 digits;
        // for example, a random value near 0 gives 13910000000.
        String mobile = "139" + (10000000 + (int) (Math.random() * 89999999));
        // The tip returned by requestCode is the token that register needs later.
        String token = LoginApi.requestCode("YOUR_LOGIN_APP_ID", mobile, "1", "", "", "").getTip();
        String code;
        try (InputStream in = new URL("https://passport.example/sms/outbox?mobile=" + mobile).openStream()) {
            // Scanner with the \A delimiter reads the whole response as one token, which is parsed
            // for the SMS code.
            code = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("code");
        }
        RegisterBean account = LoginApi.register(mobile, code, "secret123", token, "");
        LoginSDKBean user = new LoginSDKBean();
        user.setUserId(account.getUserId());
        user.setPpu(account.getPpu());
        User.getInstance().saveUser(user);

        GoldValuerDetailActivity detail = openFirstDetail();
        View star = detail.findViewById(R.id.gold_collection);
        // The star gets a tag once the collection state is known. Clicking it should turn the tag
        // into "selected" after the server accepts the account.
        await(() -> star.getTag() != null);
        star.performClick();
        await(() -> "selected".equals(star.getTag()));
        assertEquals("selected", star.getTag());
        User.clear();
    }
}
