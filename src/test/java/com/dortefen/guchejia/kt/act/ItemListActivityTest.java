/*
 * Starts an appraisal result through AppraiseActivityTest.start and follows two of its more links.
 * Each must open ItemListActivity with its own title and rows loaded from the stub server.
 */
package com.dortefen.guchejia.kt.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dortefen.guchejia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServers;

/**
 * The result's trading-record and dealer-rank sections open their full lists (ItemListActivity),
 * which load the records and the dealers from the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h4000dp")
public class ItemListActivityTest {

    @Before
    public void setUp() {
        StubServers.start();
    }

    /**
     * Robolectric only records started activities, so the list activity is built by hand from the
     * recorded intent. The list view is looked up again on each pass in case it appears only after
     * data arrives. After 100 passes the list is returned even if empty, leaving the assertions to
     * fail.
     */
    private static ItemListActivity open(AppraiseActivity result, int moreId) {
        result.findViewById(moreId).performClick();
        Intent intent = shadowOf(result).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), intent.getComponent().getClassName());
        ItemListActivity list = Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list_view);
        for (int i = 0; i < 100 && (rv == null || rv.getChildCount() == 0); i++) {
            AppraiseActivityTest.settle(100);
            rv = list.findViewById(R.id.rv_list_view);
        }
        return list;
    }

    private static String title(ItemListActivity list) {
        return ((TextView) list.findViewById(R.id.tv_bar_title)).getText().toString();
    }

    @Test
    public void sectionsOpenTheirFullLists() {
        AppraiseActivity result = AppraiseActivityTest.start();

        // The trading-record more link opens the records list, whose first row's price ends with
        // the 万 unit.
        ItemListActivity records = open(result, R.id.tv_show_more);
        assertEquals("成交记录", title(records));
        RecyclerView rv = records.findViewById(R.id.rv_list_view);
        assertTrue(rv.getChildCount() > 0);
        assertTrue(((TextView) rv.getChildAt(0).findViewById(R.id.tv_transaction_car_price)).getText().toString().endsWith("万"));

        // The dealer-rank more link opens the dealer list, whose first row's shop text starts with
        // the for-sale prefix.
        ItemListActivity dealers = open(result, R.id.tv_more);
        assertEquals("车商采购", title(dealers));
        rv = dealers.findViewById(R.id.rv_list_view);
        assertTrue(rv.getChildCount() > 0);
        assertTrue(((TextView) rv.getChildAt(0).findViewById(R.id.tv_sell_car_shop_msg)).getText().toString().startsWith("在售"));
    }
}
