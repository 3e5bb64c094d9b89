/*
 * Drives the sell-car lead form in a bare FragmentActivity under Robolectric, against stub
 * servers. It checks phone validation, sending an SMS code with its 60-second countdown on the
 * send button, the agreement checkbox gating submission, and the full-page form's links and back
 * button. setUp attaches SellCarFragment with commitNow, so view() can find its views through the
 * activity at once. await polls up to 200 times at 50 ms, about 10 seconds, and returns quietly
 * when time runs out, leaving the next assert to fail. issuedCode reads the code the SMS stub
 * issued for a phone.
 */
package com.dortefen.guchejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.Key4Intent;
import com.dortefen.guchejia.common.activity.BaseWebActivity;
import com.dortefen.guchejia.kt.act.SellCarActivity;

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
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * The 卖车 tab's lead form as a user fills it: phone, SMS code with its countdown, agreement, 立即卖车.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the tests that start the app
public class SellCarFragmentTest {
    private SellCarFragment fragment;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        StubServers.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new SellCarFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * Unchecked cast to the type the caller assigns to. A wrong type fails with ClassCastException
     * at that assignment.
     */
    private <T> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String issuedCode(String phone) throws Exception {
        try (InputStream in = new URL("https://valuation.example/__stand-in__/sms?tel=" + phone).openStream()) {
            // Keeps only the digits of the response body, so any text around the code is dropped.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("\\D", "");
        }
    }

    @Test
    public void aBadPhoneIsRefusedAndTheFormIsSentOnlyWithTheAgreementTicked() throws Exception {
        EditText phone = view(R.id.et_sell_phone);
        EditText code = view(R.id.et_verify_sell);
        Button send = view(R.id.bn_send_verify);
        Button sell = view(R.id.bn_sell);
        CheckBox agree = view(R.id.cb_sure);
        // Waits until the count line has loaded text containing 位车主 before the form is used.
        await(() -> ((TextView) view(R.id.tv_sell_now_desc)).getText().toString().contains("位车主"));

        // A number starting with 12 is refused with a toast.
        phone.setText("12800138000");
        send.performClick();
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());

        phone.setText("13800138201");
        send.performClick();
        await(() -> !send.isEnabled());
        // Right after sending, the countdown shows 59 on the button.
        assertEquals("重新发送59", send.getText().toString());

        code.setText(issuedCode("13800138201"));
        // Unticking the agreement disables submit, even with the phone and code filled in.
        agree.setChecked(false);
        assertFalse(sell.isEnabled());
        agree.setChecked(true);
        assertTrue(sell.isEnabled());
        sell.performClick();
        // After a successful submit the code field clears and the send button is enabled again.
        await(() -> code.getText().length() == 0);
        assertEquals("提交成功，稍后会有专人与您联系", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
    }

    @Test
    public void theSendButtonFollowsTheCountdownAndThePhoneRule() throws Exception {
        EditText phone = view(R.id.et_sell_phone);
        Button send = view(R.id.bn_send_verify);
        // null, a ten-digit number and a leading 2 are all refused, while 199 is accepted.
        assertFalse(fragment.isTelPhoneNumber(null));
        assertFalse(fragment.isTelPhoneNumber("1380013820"));
        assertFalse(fragment.isTelPhoneNumber("23800138202"));
        assertTrue(fragment.isTelPhoneNumber("19900138202"));

        String mobile = "138" + String.format("%08d", new java.util.Random().nextInt(100000000)); // codes outlive a run
        phone.setText("1380013820");
        assertFalse(send.isEnabled());
        phone.setText(mobile);
        assertTrue(send.isEnabled());
        send.performClick();
        await(() -> !send.isEnabled());
        phone.setText("1380013820");
        phone.setText(mobile);
        assertFalse(send.isEnabled()); // typing does not end a running countdown
        // Advancing the looper's clock 60 seconds runs the countdown out, which restores the label
        // and enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void theSellPageHoldsTheFormWithItsTermsAndItsBackButtonClosesIt() {
        // The full-page sell activity hosts the same form, and a valid phone enables sending there
        // too.
        SellCarActivity page = Robolectric.buildActivity(SellCarActivity.class).setup().get();
        assertEquals("卖车", ((TextView) page.findViewById(R.id.tv_bar_title)).getText().toString());
        ((EditText) page.findViewById(R.id.et_sell_phone)).setText("13800138203");
        assertTrue(page.findViewById(R.id.bn_send_verify).isEnabled());
        page.findViewById(R.id.tv_xieyi).performClick();
        // Each terms link starts a web page with its own URL. Only the first link's target class
        // is checked.
        Intent terms = shadowOf(page).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("https://about.company.example/home/announcement.html", terms.getStringExtra(Key4Intent.WEB_URL));
        page.findViewById(R.id.tv_tiaokuan).performClick();
        assertEquals("https://about.company.example/395.html", shadowOf(page).getNextStartedActivity().getStringExtra(Key4Intent.WEB_URL));
        page.findViewById(R.id.iv_bar_back).performClick();
        assertTrue(page.isFinishing());
    }
}
