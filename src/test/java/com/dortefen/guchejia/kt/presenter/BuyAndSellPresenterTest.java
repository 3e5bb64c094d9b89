/*
 * Drives BuyAndSellPresenter's SMS-code and lead requests through a proxy view that stores the two
 * results in atomic references, which await polls while idling the main looper. The first test
 * requests a code, reads the issued digits back from a stub server endpoint by phone number, and
 * sends a clue with a code that surely differs before sending one with the issued code. The second
 * test saves an estimate history entry in preferences and checks that insertSellingClueHttp fills
 * that car's fields into the caller's form map.
 */
package com.dortefen.guchejia.kt.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dortefen.guchejia.kt.contract.BuyAndSellContract;
import com.dortefen.guchejia.model.AppraiseHistoryBean;
import com.dortefen.guchejia.model.BaseResponse;
import com.dortefen.guchejia.utils.SharePreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServers;

/**
 * The buy-car lead form's requests: an SMS code for the phone, then the clue sent with that code
 * is stored; a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // its own sandbox: the app it starts keeps the device-id module's static state
public class BuyAndSellPresenterTest {
    /**
     * codeState gets the Integer passed to insertSendCodeResult. clue gets the BaseResponse passed
     * to insertSellingClueResult, and any other argument type is ignored.
     */
    private final AtomicReference<Integer> codeState = new AtomicReference<>();
    private final AtomicReference<BaseResponse<Object>> clue = new AtomicReference<>();

    @Before
    public void setUp() {
        StubServers.start();
    }

    @SuppressWarnings("unchecked")
    private BuyAndSellContract.IView view() {
        return (BuyAndSellContract.IView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BuyAndSellContract.IView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("insertSendCodeResult")) codeState.set((Integer) args[0]);
                    if (method.getName().equals("insertSellingClueResult") && args[0] instanceof BaseResponse) {
                        clue.set((BaseResponse<Object>) args[0]);
                    }
                    return null;
                });
    }

    /**
     * Returns as soon as the reference is set, or after 200 rounds of 50 ms.
     */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Clears clue first, so await waits for this request's answer and does not return at once on
     * the previous one.
     */
    private BaseResponse<Object> send(BuyAndSellPresenter presenter, String phone, String code) throws InterruptedException {
        clue.set(null);
        HashMap<String, String> form = new HashMap<>();
        form.put("phone", phone);
        form.put("code", code);
        form.put("clueType", "2");
        form.put("deviceId", "test-device");
        presenter.insertSellingClueHttp(form);
        await(clue);
        assertNotNull(clue.get());
        return clue.get();
    }

    @Test
    public void aClueWithTheIssuedCodeIsStoredAndAWrongCodeIsRefused() throws Exception {
        BuyAndSellPresenter presenter = new BuyAndSellPresenter();
        presenter.attachView(view());
        String phone = "13800138123";

        presenter.insertSendCodeHttp(phone);
        await(codeState);
        assertEquals(Integer.valueOf(100), codeState.get());
        String issued;
        try (InputStream in = new URL("https://valuation.example/__stand-in__/sms?tel=" + phone).openStream()) {
            // Keeps only the digits of the response body.
            issued = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("\\D", "");
        }

        // The wrong code is "000000", or "111111" when "000000" was issued, so it can never match.
        // It is refused with code "-1", and the issued code is accepted with "100".
        assertEquals("-1", send(presenter, phone, "000000".equals(issued) ? "111111" : "000000").code);
        assertEquals("100", send(presenter, phone, issued).code);
    }

    @Test
    public void aClueCarriesTheCarOfTheLastEstimate() throws Exception {
        AppraiseHistoryBean last = new AppraiseHistoryBean(System.currentTimeMillis(), "奥迪A4L", "", "9.83");
        last.setModelValue("30001");
        last.setRegTime("2018-06");
        last.setMiles("5.2万公里");
        last.setCityId("1");
        // One history entry, serialized as a JSON list under the key the estimate form uses.
        SharePreferencesUtils.saveString("APPRAISE_HISTORY_NEW", JSON.toJSONString(Collections.singletonList(last))); // as the estimate form keeps it
        BuyAndSellPresenter presenter = new BuyAndSellPresenter();
        presenter.attachView(view());
        HashMap<String, String> form = new HashMap<>();
        form.put("phone", "13800138124");
        form.put("clueType", "0");
        // Nothing is awaited: the form is read right after the call, so the fields are written
        // into this same map during the call. The miles value "5.2万公里" comes out as "5.2".
        presenter.insertSellingClueHttp(form);
        assertEquals("30001", form.get("modelValue"));
        assertEquals("5.2", form.get("miles"));
        assertEquals("1", form.get("cityId"));
    }
}
