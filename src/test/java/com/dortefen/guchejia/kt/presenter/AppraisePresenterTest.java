/*
 * Runs AppraisePresenter.getAppraiseDetail against the stub servers with a proxy view that records
 * every view method name in call order and keeps the argument of setAppraiseDetailData. await
 * idles the main looper until either a result arrives or showPageError is recorded, so a failed
 * request ends the wait early. The failure message then lists the calls that were made.
 */
package com.dortefen.guchejia.kt.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortefen.guchejia.kt.contract.AppraiseContract;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

/**
 * The appraisal result's request: through HttpFactory's Retrofit service to the estimate server,
 * page loading then success, and the result handed to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // its own sandbox: the app it starts keeps the device-id module's static state
public class AppraisePresenterTest {
    /**
     * Every view method invoked, in order. result stays null until setAppraiseDetailData is
     * called.
     */
    private final List<String> calls = new ArrayList<>();
    private GAppraiseResultResponse result;

    @Before
    public void setUp() {
        StubServers.start();
    }

    /**
     * The proxy answers every call with null, and any method other than setAppraiseDetailData is
     * only recorded by name.
     */
    private AppraiseContract.IView view() {
        return (AppraiseContract.IView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AppraiseContract.IView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("setAppraiseDetailData")) result = (GAppraiseResultResponse) args[0];
                    return null;
                });
    }

    private void await() throws InterruptedException {
        // At most 200 rounds of 50 ms, stopping on either the result or an error.
        for (int i = 0; i < 200 && result == null && !calls.contains("showPageError"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void fullRequestShowsLoadingThenTheEstimateWithItsSections() throws Exception {
        AppraisePresenter presenter = new AppraisePresenter();
        presenter.attachView(view());

        presenter.getAppraiseDetail(true, 1, "10101", "202003", "8.5", "1", 0);
        await();

        assertNotNull("no estimate delivered: " + calls, result);
        // Loading must be the first thing the view sees, before any success or data.
        assertEquals("showPageLoading", calls.get(0));
        assertTrue(calls.indexOf("showPageSuccess") < calls.indexOf("setAppraiseDetailData"));
        GAppraiseResultResponse.PriceResultKey key = result.getPriceResultKey();
        // the good / average / poor bands of one estimate: average is the rule's value
        assertEquals(key.getEvalPriceResult(), key.getMiddle().getPersonDisp(), 0.001);
        assertTrue(key.getLow().getPersonDisp() < key.getMiddle().getPersonDisp());
        assertTrue(key.getMiddle().getPersonDisp() < key.getHigh().getPersonDisp());
        assertTrue(result.getHisPriceData().getHisPriceValueList().size() > 0);
    }
}
