/*
 * Builds a FilterListController from a filter that FilterItemParser parses out of a JSON string.
 * The controller is hosted by a bare ViewController whose listener records the last action name
 * and bundle it receives. Tests tap a row of the controller's list, or a cell of its price grid,
 * and then read the chosen parameters and text from the recorded bundle. Each open() call makes a
 * new host and a new controller.
 */
package com.dortefen.guchejia.carlist.control;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.control.base.OnControllerActionListener;
import com.dortefen.guchejia.carlist.control.base.ViewController;
import com.dortefen.guchejia.carlist.utils.FilterItemParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * A choice tapped in a filter drop-down becomes the list request's parameter: {the filter's id: the
 * choice's value}, and "any" clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterListControllerTest {
    /**
     * 不限 has id -1, an empty value and starts selected; each other choice's value equals its id.
     */
    private static final String PRICE = "{\"id\":\"price\",\"text\":\"价格\",\"subList\":["
            + "{\"id\":\"-1\",\"text\":\"不限\",\"value\":\"\",\"selected\":true},"
            + "{\"id\":\"0_5\",\"text\":\"5万以下\",\"value\":\"0_5\"},"
            + "{\"id\":\"5_10\",\"text\":\"5-10万\",\"value\":\"5_10\"}]}";
    // the price drop-down: a slider and a grid of ranges, the slider listed first
    private static final String PRICE_GRID = "{\"id\":\"price\",\"text\":\"价格\",\"type\":\"jiage\",\"subList\":["
            + "{\"id\":\"price\",\"text\":\"自定义价格\",\"value\":\"\",\"type\":\"bubbleslider\",\"selectRange\":\"0_60\",\"unit\":\"万\"},"
            + "{\"id\":\"-1\",\"text\":\"不限\",\"value\":\"\",\"type\":\"gridprice\",\"selected\":true},"
            + "{\"id\":\"5_10\",\"text\":\"5-10万\",\"value\":\"5_10\",\"type\":\"gridprice\"}]}";

    /**
     * Overwritten by the listener on every controller action, so after a tap they hold only that
     * tap's action and bundle.
     */
    private String action;
    private Bundle sent;

    private ListView open() throws Exception {
        return open(PRICE);
    }

    private ListView open(String filter) throws Exception {
        // A minimal host: navigate does nothing and its view is an empty FrameLayout, which is
        // enough to give the controller a context and the recording listener.
        ViewController host = new ViewController(RuntimeEnvironment.getApplication(), new OnControllerActionListener() {
            @Override
            public boolean onControllerAction(String a, Bundle b) {
                action = a;
                sent = b;
                // Reports every action as handled.
                return true;
            }

            @Override
            public boolean onBack() {
                return false;
            }
        }) {
            @Override
            public void navigate(Bundle bundle, boolean hasAnimation, boolean forword) {
            }

            @Override
            public View onCreateView() {
                return new FrameLayout(getContext());
            }
        };
        host.init();
        Bundle args = new Bundle();
        FilterItemBean price = new FilterItemParser().parse(filter);
        args.putSerializable("FILTER_LIST_BEAN", price);
        args.putInt("FILTER_BTN_POS", 2);
        View view = new FilterListController(host, args).onCreateView();
        // The controller's list of choices is read from the view it builds.
        return (ListView) view.findViewById(R.id.filter_list);
    }

    private static void tap(ListView list, int position) {
        // getView with no recycled view builds the row anew, and the position is passed as the id
        // too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aChoiceBecomesItsParameterAndAnyClearsIt() throws Exception {
        ListView list = open();
        // Position 2 in PRICE is 5-10万.
        tap(list, 2);
        assertEquals("select", action);
        HashMap<String, String> params = (HashMap<String, String>) sent.getSerializable("FILTER_SELECT_PARMS");
        assertEquals("5_10", params.get("price"));
        assertEquals("5-10万", sent.getString("FILTER_SELECT_TEXT"));

        // Position 0, 不限, puts an empty value under price instead of removing the key, so the map
        // keeps exactly one entry.
        tap(list, 0);
        params = (HashMap<String, String>) sent.getSerializable("FILTER_SELECT_PARMS");
        assertEquals("", params.get("price"));
        assertEquals(1, params.size());
    }

    @Test
    public void aPriceCellOfTheGridBecomesItsParameter() throws Exception {
        ListView list = open(PRICE_GRID);
        // Row 0's view holds the price grid. Its RecyclerView lays out cells only after a measure
        // and a layout pass, done here at 1080 wide and up to 1920 high.
        View grid = list.getAdapter().getView(0, null, list);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        // Child 1 of the grid is 5-10万, after 不限 at 0.
        View cell = ((RecyclerView) grid.findViewById(R.id.carshiftprice_layout)).getChildAt(1);
        assertEquals("5-10万", ((TextView) cell.findViewById(R.id.filter_item_text)).getText().toString());
        cell.performClick();
        assertEquals("select", action);
        HashMap<String, String> params = (HashMap<String, String>) sent.getSerializable("FILTER_SELECT_PARMS");
        assertEquals("5_10", params.get("price"));
        assertEquals("5-10万", sent.getString("FILTER_SELECT_TEXT"));
    }
}
