/*
 * Exercises two home-list cards in isolation on a bare Activity. Each card controller is given
 * beans, bound through a fresh BaseRecyclerViewAdapter into one RecyclerView and laid out at 480 ×
 * 2400 px, and then its rows and "more" entries are inspected. The bean builders give the first
 * item an empty price, so empty-value rendering is checked alongside ordinary rows.
 */
package com.dortefen.guchejia.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.HistoryActivity;
import com.dortefen.guchejia.adapter.BaseRecyclerViewAdapter;
import com.dortefen.guchejia.controllers.appraisectrl.GAppraiseHistoryCtrl;
import com.dortefen.guchejia.controllers.appraisectrl.GBuyCtrl;
import com.dortefen.guchejia.model.AppraiseHistoryBean;
import com.dortefen.guchejia.model.CarModelBean;
import com.dortefen.guchejia.net.Response.BuyCarResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The rules of the 估价 tab's cards: how many rows the history and recommended cards show, and their "more" entries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeCardsTest {

    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // The RecyclerView fills the activity's content at a fixed size. The card gets a real
        // parent to inflate into, and a click on "more" has an activity to start from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 2400));
    }

    /** The card as the home list shows it: the controller bound in the app's adapter. */
    private View show(DCtrl<?> card) {
        // A new adapter on each call lets the same controller be shown again after attachBean has
        // given it new data. Binding replaces whatever adapter the list held before.
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter();
        adapter.addData(card);
        adapter.bindToRecyclerView(list);
        // Idling runs posted work before the explicit measure and layout. These are needed because
        // nothing else drives a layout pass here, and without one the RecyclerView has no child to
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        return list.getChildAt(0);
    }

    private static List<AppraiseHistoryBean> estimates(int n) {
        List<AppraiseHistoryBean> beans = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Item i is titled "model i" and only item 0 has an empty price. With n = 3 the titles
            // are model 0, model 1 and model 2, and only the first row should read as unpriced.
            beans.add(new AppraiseHistoryBean(i, "model " + i, "北京·2019-06上牌·3万公里", i == 0 ? "" : "11.3"));
        }
        return beans;
    }

    private static List<CarModelBean> cars(int n) {
        List<CarModelBean> cars = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            CarModelBean car = new CarModelBean();
            car.setTitle("car " + i);
            car.setPriceValue("10.2");
            // Every car has the same listed price. Only car 0 lacks a sales price, and that drives
            // the hidden estimate label in the first row.
            car.setSalesPriceValue(i == 0 ? "" : "11");
            cars.add(car);
        }
        return cars;
    }

    @Test
    public void theHistoryCardShowsTheLatestTwoEstimatesAndMoreOnlyBeyondTwo() {
        GAppraiseHistoryCtrl card = new GAppraiseHistoryCtrl();
        card.attachBean(estimates(2));
        View view = show(card);
        ViewGroup rows = view.findViewById(R.id.ll_history_list);
        assertEquals(2, rows.getChildCount());
        assertEquals(View.GONE, view.findViewById(R.id.ll_history_more).getVisibility());
        // an estimate without a price says so, without the unit
        assertEquals("暂无估价", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_history_price)).getText().toString());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_history_price_unit).getVisibility());

        // With three estimates the card still shows two rows, the second titled "model 1", so it
        // takes the list's first two entries. Its "more" entry now leads to HistoryActivity.
        card.attachBean(estimates(3));
        view = show(card);
        assertEquals(2, ((ViewGroup) view.findViewById(R.id.ll_history_list)).getChildCount());
        assertEquals("model 1", ((TextView) ((ViewGroup) view.findViewById(R.id.ll_history_list)).getChildAt(1)
                .findViewById(R.id.tv_history_title)).getText().toString());
        view.findViewById(R.id.ll_history_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), more.getComponent().getClassName());
    }

    @Test
    public void theRecommendedCardShowsAtMostThreeCarsAndThePlansMoreEntry() {
        BuyCarResponse response = new BuyCarResponse();
        response.setData(cars(5));
        // The constructor flag picks the plan. With true and five cars only three rows appear, the
        // "more" entry shows and the all-source label does not.
        GBuyCtrl planB = new GBuyCtrl(true);
        planB.attachBean(response);
        View view = show(planB);
        ViewGroup rows = view.findViewById(R.id.ll_new_car_list);
        assertEquals(3, rows.getChildCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_g_bug_more).getVisibility());
        assertNotEquals(View.VISIBLE, view.findViewById(R.id.tv_all_source).getVisibility());
        // a car without an estimate shows no estimate label
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_car_sales_price).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.tv_car_sales_price).getVisibility());

        GBuyCtrl planA = new GBuyCtrl(false);
        // The same response object is reused with two cars. Plan A shows both rows, hides "more"
        // and shows the all-source label instead.
        response.setData(cars(2));
        planA.attachBean(response);
        view = show(planA);
        assertEquals(2, ((ViewGroup) view.findViewById(R.id.ll_new_car_list)).getChildCount());
        assertNotEquals(View.VISIBLE, view.findViewById(R.id.ll_g_bug_more).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_all_source).getVisibility());
    }
}
