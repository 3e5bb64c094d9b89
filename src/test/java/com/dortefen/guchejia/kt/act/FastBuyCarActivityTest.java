/*
 * Opens the fast-buy form with a phone and the SMS code the stub server issued for it, then waits
 * for the server-defined rows. Submitting must refuse an empty budget row, then succeed once it is
 * filled and finish the activity.
 */
package com.dortefen.guchejia.kt.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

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

import stubserver.StubServers;

/**
 * The fast-buy form: the rows the server defines, a required row left empty is refused, the filled
 * form goes out as a clue with the phone's SMS code and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FastBuyCarActivityTest {

    @Before
    public void setUp() {
        StubServers.start();
    }

    /**
     * The i-th attached child is the i-th row only while every row is on screen, as the five-row
     * wait arranges.
     */
    private static View row(RecyclerView rv, int i) {
        return rv.getChildAt(i);
    }

    @Test
    public void filledFormIsSubmittedAsAClue() throws Exception {
        String phone = "13800138002";
        // Requesting a code first makes the stub server hold one for issuedCode to return.
        try (InputStream in = new URL("https://valuation.example/carsample/sendPhoneCodeNotLogin/" + phone).openStream()) {
            in.readAllBytes();
        }
        Intent intent = new Intent().putExtra("phone", phone).putExtra("code", BuynowActivityTest.issuedCode(phone));
        FastBuyCarActivity a = Robolectric.buildActivity(FastBuyCarActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_layout);
        for (int i = 0; i < 100 && rv.getChildCount() < 5; i++) BuynowActivityTest.settle(100);
        assertEquals(5, rv.getChildCount());

        ((EditText) row(rv, 0).findViewById(R.id.et_input)).setText("奥迪A4L");
        a.findViewById(R.id.bn_fast_buy).performClick();
        BuynowActivityTest.settle(300);
        assertEquals("请填写购车预算(万)", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) row(rv, 1).findViewById(R.id.et_input)).setText("20");
        GridView when = row(rv, 2).findViewById(R.id.gv_content);
        // Taps the second option in the third row's grid.
        when.performItemClick(when.getChildAt(1), 1, 1);
        BuynowActivityTest.settle(1000);                      // a second tap within the fast-click window is ignored
        a.findViewById(R.id.bn_fast_buy).performClick();
        // Waits for finish() after the successful submission, then checks the success toast.
        for (int i = 0; i < 100 && !a.isFinishing(); i++) BuynowActivityTest.settle(100);
        assertTrue(ShadowToast.getTextOfLatestToast(), a.isFinishing());
        assertEquals("提交成功，稍后会有专人与您联系", ShadowToast.getTextOfLatestToast());
    }
}
