/*
 * Runs the buy-car lead form in Robolectric against the stub servers and walks one flow in order.
 * It checks a refused phone number, a sent code and its countdown, the buy button's dependence on
 * the code and the agreement, and the intent to the fast-buy form. issuedCode reads the sent code
 * back from the stub server. FastBuyCarActivityTest reuses it along with settle.
 */
package com.dortefen.guchejia.kt.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dortefen.guchejia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubServers;

/**
 * The buy-car lead form: a bad phone number gets no code, the code's 60-second countdown, the buy
 * button held back until phone, code and agreement are all there, then the fast-buy form opened
 * with them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuynowActivityTest {

    @Before
    public void setUp() {
        StubServers.start();
    }

    /**
     * Advances the looper 50 ms per step but sleeps only 10 ms of real time. The 60-second
     * countdown (1200 steps) thus takes about twelve real seconds. An ms under 50 still runs one
     * step, and other values round up to a multiple of 50.
     */
    static void settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Keeps only the digits of the stub server's reply, so a number with no code yields the empty
     * string; the bad-number check relies on this.
     */
    static String issuedCode(String phone) throws Exception {
        try (InputStream in = new URL("https://valuation.example/__stand-in__/sms?tel=" + phone).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("\\D", "");
        }
    }

    @Test
    public void formRefusesABadPhoneAndAnUntickedAgreementThenOpensTheFastBuyForm() throws Exception {
        BuynowActivity a = Robolectric.buildActivity(BuynowActivity.class,
                new Intent().putExtra("carType", 0)).setup().get();
        EditText phone = a.findViewById(R.id.et_buy_phone);
        EditText code = a.findViewById(R.id.et_verify);
        Button send = a.findViewById(R.id.bn_send);
        Button buy = a.findViewById(R.id.bn_buy);
        CheckBox agree = a.findViewById(R.id.cb_sure);

        phone.setText("12800138001");                       // second digit 2: not a mobile number
        send.performClick();
        settle(500);
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        assertEquals("", issuedCode("12800138001"));

        String mobile = "138" + String.format("%08d", new java.util.Random().nextInt(100000000)); // codes outlive a run
        phone.setText(mobile);
        send.performClick();
        settle(1000);
        // During the countdown the button is disabled and shows the resend label. After 60
        // simulated seconds it is enabled with the send label again.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString(), send.getText().toString().startsWith("重新发送"));
        settle(60_000);
        assertTrue(send.isEnabled());
        assertEquals("发送验证码", send.getText().toString());

        // The buy button enables once phone and code are filled with the agreement already
        // checked. Unticking the agreement disables it again.
        code.setText(issuedCode(mobile));
        assertTrue(buy.isEnabled());
        agree.setChecked(false);
        assertFalse(buy.isEnabled());
        agree.setChecked(true);
        buy.performClick();

        // The fast-buy form must be started with the phone and code as extras named phone and
        // code.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FastBuyCarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("phone"));
        assertEquals(issuedCode(mobile), next.getStringExtra("code"));
    }
}
