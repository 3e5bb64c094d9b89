/*
 * Drives AppraiseActivity in Robolectric against stub servers started before each test. It builds
 * the activity from an appraisal-history bean through Utils, so it takes the same intent path as
 * the history list. start() polls until the result list holds five sections. Tests then read the
 * CtrlRVAdapter's private section list by reflection, or read views by id. settle() runs due work
 * on the main looper and also sleeps on the real clock, because server replies come from other
 * threads. The signed-in user is static state, so it is cleared after every test and again before
 * the feedback test.
 */
package com.dortefen.guchejia.kt.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.kt.ctlr.RecommendUsedCarCtrl;
import com.dortefen.guchejia.kt.ctlr.base.Ctrl;
import com.dortefen.guchejia.kt.ctlr.base.CtrlRVAdapter;
import com.dortefen.guchejia.kt.widget.SlideCircleView;
import com.dortefen.guchejia.model.AppraiseHistoryBean;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.guchejia.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServers;

/**
 * The appraisal result, started with the intent the app builds for an estimate (Utils, as from the
 * history list): its sections from the estimate server, the recommendations loaded at the bottom,
 * the supply and demand of a series with more cars for sale than estimates, the condition slider's
 * price bands, and the accurate / inaccurate feedback after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h4000dp")
public class AppraiseActivityTest {

    /**
     * Every test needs the stub servers running before the activity is built, since the activity
     * requests its data as it starts.
     */
    @Before
    public void setUp() {
        StubServers.start();
    }

    /**
     * Model 10101 is the default for every test in this class except the supply-and-demand one,
     * and ItemListActivityTest uses it too.
     */
    static AppraiseActivity start() {
        return start("10101");
    }

    /**
     * setup() runs the activity to resumed. The loop then settles in 100 ms steps, at most 100
     * times (about ten simulated and ten real seconds), until the adapter holds five items. If
     * that never happens it returns anyway, so a slow or failing server shows up as a failed
     * assertion rather than a hang.
     */
    static AppraiseActivity start(String model) {
        AppraiseHistoryBean bean = new AppraiseHistoryBean();
        bean.setModelValue(model);
        bean.setCityId("1");
        bean.setMiles("8.5万公里");
        bean.setRegTime("2020-03");
        bean.setBuyType(true);
        Intent intent = Utils.getAppraiseIntentFromHistory(RuntimeEnvironment.getApplication(), bean);
        AppraiseActivity a = Robolectric.buildActivity(AppraiseActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && list(a).getAdapter().getItemCount() < 5; i++) settle(100);
        return a;
    }

    /**
     * Advances the looper's clock by ms, running everything due in that window, then sleeps the
     * same time for real so background network threads can deliver. An interrupt is rethrown
     * unchecked so the test stops instead of going on half-settled.
     */
    static void settle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static RecyclerView list(AppraiseActivity a) {
        return a.findViewById(R.id.rv_content_layout);
    }

    /**
     * Returns each section's simple class name in adapter order, read from the private mData
     * field. A renamed field makes every caller fail with NoSuchFieldException.
     */
    private static List<String> sections(AppraiseActivity a) throws Exception {
        Field f = CtrlRVAdapter.class.getDeclaredField("mData");
        f.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Object c : (List<?>) f.get(list(a).getAdapter())) names.add(c.getClass().getSimpleName());
        return names;
    }

    /**
     * Same reflective walk as sections(), returning the first controller with that simple name.
     * The cast is unchecked, so a controller holding other data fails only when its data is used.
     * An absent name throws AssertionError carrying the name.
     */
    @SuppressWarnings("unchecked")
    private static Ctrl<GAppraiseResultResponse> section(AppraiseActivity a, String name) throws Exception {
        Field f = CtrlRVAdapter.class.getDeclaredField("mData");
        f.setAccessible(true);
        for (Object c : (List<?>) f.get(list(a).getAdapter()))
            if (c.getClass().getSimpleName().equals(name)) return (Ctrl<GAppraiseResultResponse>) c;
        throw new AssertionError(name);
    }

    /**
     * Strips the 万 unit and parses the rest, e.g. "12.35万" gives 12.35. Any other non-numeric text
     * makes parseDouble throw.
     */
    private static double price(AppraiseActivity a) {
        return Double.parseDouble(((TextView) a.findViewById(R.id.tv_ge_ren_che_value)).getText().toString().replace("万", ""));
    }

    /**
     * The eleven sections must appear in exactly this order. The reference price must read as a
     * range of two decimals with the unit.
     */
    @Test
    public void resultShowsItsSectionsAndLoadsRecommendationsAtTheBottom() throws Exception {
        AppraiseActivity a = start();
        assertEquals(Arrays.asList("BuyAndSellAppraiseCtrl", "BuyAndSellAppraiseBottomCtrl", "CarPriceReasonCtrl",
                "AppraiserRecommendCtrl", "AllNetAndAroundCtrl", "HistroyAndFutrueCtrl", "TransactionLogCtrl",
                "CarBuyAndSellCtrl", "SupplyAndDemandCtrl", "MarketAnalyzeCtrl", "CarBusinessmanRankCtrl"), sections(a));
        assertEquals("奥迪", ((TextView) a.findViewById(R.id.tv_car_text)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_ge_ren_che_area1)).getText().toString().matches("参考价：[\\d.]+-[\\d.]+万"));

        // a drag at the end of the list asks for the recommendations once
        RecyclerView rv = list(a);
        // The gesture pulls from y 3500 to y 500 on the tall test screen. All three events share
        // one down time, so the list sees a single gesture.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 3500, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        // Waits for the trailing EmptyCtrl, which the final assertion expects last, after the
        // recommendations.
        for (int i = 0; i < 100 && !sections(a).contains("EmptyCtrl"); i++) settle(100);
        List<String> all = sections(a);
        assertTrue(all.toString(), all.contains("RecommendUsedCarCtrl"));
        assertEquals("EmptyCtrl", all.get(all.size() - 1));
    }

    @Test
    public void aSeriesRecommendationWithoutItsListIsHidden() throws Exception {
        AppraiseActivity a = start();
        Ctrl<GAppraiseResultResponse> market = section(a, "MarketAnalyzeCtrl");
        GAppraiseResultResponse r = market.getData();
        r.setSameSeriesRecommend(r.new SeriesRecommendModel());     // a block whose data list is null
        // Rebinding the already attached view with the altered response makes the visibility
        // follow the null list.
        market.bindView();
        assertEquals(View.GONE, a.findViewById(R.id.ll_market_recommend_list).getVisibility());
    }

    /**
     * The controller is built by hand; the activity serves only as its context. The first bind
     * sees an empty more-link, the second a non-empty one, and the row must follow the second.
     */
    @Test
    public void theMoreRowOfRecommendationsShowsOnceTheyGetALink() throws Exception {
        AppraiseActivity a = start();
        GAppraiseResultResponse r = new GAppraiseResultResponse();
        GAppraiseResultResponse.RecommendModel same = r.new RecommendModel();
        same.setData(new ArrayList<>());
        same.setMoreurl("");
        r.setSameModelRecommend(same);
        RecommendUsedCarCtrl ctrl = new RecommendUsedCarCtrl(a, RecommendUsedCarCtrl.RECOMMEND_SAME_TYPE);
        ctrl.setData(r);
        View view = ctrl.createView(null);
        ctrl.bindView();
        same.setMoreurl("https://price.example/newm#/list");
        ctrl.bindView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_used_car_more).getVisibility());
    }

    @Test
    public void aTradingRecordWithoutItsCityNameShowsNoNull() throws Exception {
        AppraiseActivity a = start();
        Ctrl<GAppraiseResultResponse> log = section(a, "TransactionLogCtrl");
        // Nulls the first record's city name in the shown response and rebinds. The first row's
        // city-and-date text must not contain the word that concatenating a null would give.
        log.getData().getTradingRecord().getData().get(0).setCityName(null);
        log.bindView();
        ViewGroup rows = a.findViewById(R.id.ll_log_list);
        String line = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_transaction_city_date)).getText().toString();
        assertFalse(line, line.contains("null"));
    }

    @Test
    public void supplyAndDemandReadsMoreForSaleThanAskedForAsOversupply() {
        AppraiseActivity a = start("90101");            // 帝豪: 5 for sale, estimated by no other test
        assertEquals("5", ((TextView) a.findViewById(R.id.tv_supply_name)).getText().toString());
        String ratio = ((TextView) a.findViewById(R.id.tv_scale_name)).getText().toString();
        // The ratio text must parse as a float above 1, meaning more cars for sale than estimates.
        assertTrue(ratio, Float.parseFloat(ratio) > 1);
        assertEquals("供大于求，适当降价", ((TextView) a.findViewById(R.id.tv_scale_desc)).getText().toString());
    }

    /**
     * stopX maps a stop index to an x for the slider's width. Stop 1 must price above the starting
     * value and stop 3 below it. Returning to stop 2 must restore the starting price within 0.001.
     */
    @Test
    public void sliderShowsThePriceOfTheChosenCondition() {
        AppraiseActivity a = start();
        SlideCircleView slider = a.findViewById(R.id.scv_choose_car_condition);
        double average = price(a);
        release(slider, slider.stopX(1, slider.getWidth()));
        double good = price(a);
        release(slider, slider.stopX(3, slider.getWidth()));
        double poor = price(a);
        assertTrue(good + " > " + average + " > " + poor, good > average && average > poor);
        release(slider, slider.stopX(2, slider.getWidth()));
        assertEquals(average, price(a), 0.001);
    }

    @Test
    public void feedbackAsksForSignInFirstThenIsSentOnce() throws Exception {
        // signed out, and the sign-in helper bound to this test's application: the JVM's earlier
        // tests may leave a user and the helper's first application (the app keeps one of each)
        User.clear();
        // Nulling the private static mInstance makes getInstance build a new helper for this
        // test's application.
        Field helper = LoginUtil.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        LoginUtil.getInstance(RuntimeEnvironment.getApplication());
        AppraiseActivity a = start();
        // While signed out, the tap must start an activity from the login SDK's package.
        a.findViewById(R.id.rl_bottom_accurate).performClick();
        settle(300);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(login), login != null && login.getComponent().getClassName().startsWith("com.dortefen.loginsdk"));

        LoginSDKBean user = new LoginSDKBean();                 // the sign-in finishing, as the login module reports it
        user.setUserId("result-feedback-user");
        // Invokes the static login callback as a successful sign-in. The icon is compared by
        // ConstantState because each getDrawable call returns a new object sharing that state.
        LoginUtil.mLoginCallBack.onLogin58Finished(true, "", user);
        ImageView good = a.findViewById(R.id.iv_bottom_good);
        Drawable.ConstantState selected = a.getDrawable(R.drawable.icon_accurate_selected).getConstantState();
        for (int i = 0; i < 100 && good.getDrawable().getConstantState() != selected; i++) settle(100);
        assertEquals(selected, good.getDrawable().getConstantState());

        // Feedback already given is not repeated; the second tap must produce the already-fed-back
        // toast.
        a.findViewById(R.id.rl_bottom_inaccurate).performClick();
        settle(300);
        assertEquals(a.getString(R.string.feedbacked_toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A phone-sized screen lets the list scroll past its first item.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aHeaderTabScrollsTheResultToItsSection() {
        AppraiseActivity a = start();
        list(a).scrollBy(0, list(a).getChildAt(0).getBottom() + 1);     // the tabs show once the list leaves its top
        settle(300);
        View market = ((ViewGroup) a.findViewById(R.id.ll_tabs_layout)).getChildAt(1);
        TextView title = market.findViewById(R.id.tv_tab_title);
        // Before the tap, the second tab must be shown, carry the market title and not use the
        // highlight colour.
        assertTrue(market.isShown() && "市场分析".contentEquals(title.getText()) && title.getCurrentTextColor() != Color.parseColor("#206CD6"));
        market.performClick();
        settle(300);
        assertEquals(Color.parseColor("#206CD6"), title.getCurrentTextColor());
    }

    /**
     * Reaching the last item must select the market tab with no tap.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMarketTabIsSelectedAtTheEndOfTheResult() {
        AppraiseActivity a = start();
        list(a).scrollToPosition(list(a).getAdapter().getItemCount() - 1);
        settle(300);
        View market = ((ViewGroup) a.findViewById(R.id.ll_tabs_layout)).getChildAt(1);
        TextView title = market.findViewById(R.id.tv_tab_title);
        assertEquals("市场分析", title.getText().toString());
        assertEquals(Color.parseColor("#206CD6"), title.getCurrentTextColor());
    }

    /**
     * showPageError swaps the list for the error page. The loop taps any TextView child of the
     * page layout whose text is the error string, then waits until the list is shown again. The
     * reloaded tab bar must hold exactly two tabs, price then market.
     */
    @Test
    public void aRetriedResultKeepsItsMarketTab() {
        AppraiseActivity a = start();
        a.showPageError();                                        // e.g. the recommendations failed
        ViewGroup page = a.findViewById(R.id.layout_page);
        for (int i = 0; i < page.getChildCount(); i++) {
            View v = page.getChildAt(i);
            if (v instanceof TextView && a.getString(R.string.page_state_error).contentEquals(((TextView) v).getText())) v.performClick();
        }
        for (int i = 0; i < 100 && !list(a).isShown(); i++) settle(100);
        ViewGroup tabs = a.findViewById(R.id.ll_tabs_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) titles.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_tab_title)).getText().toString());
        assertEquals(Arrays.asList("价格分析", "市场分析"), titles);
    }

    /**
     * The report button saves a JPEG ending in appreport.jpg under a guchejia folder in public
     * Pictures. The test decodes the last file listFiles returns. Its pixel at (5, 5) must match
     * the header colour within 12 in red and blue, which allows for JPEG compression.
     */
    @Test
    public void savedReportStartsWithTheCarHeader() {
        AppraiseActivity a = start();
        a.findViewById(R.id.rl_report).performClick();
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "guchejia")
                .listFiles((d, n) -> n.endsWith("appreport.jpg"));
        Bitmap report = BitmapFactory.decodeFile(saved[saved.length - 1].getPath());
        int top = report.getPixel(5, 5), header = a.getColor(R.color.appraise_header);
        assertTrue(Integer.toHexString(top), Math.abs(Color.blue(top) - Color.blue(header)) < 12 && Math.abs(Color.red(top) - Color.red(header)) < 12);
    }

    /**
     * The user is held statically, so it would otherwise carry into the next test.
     */
    @After
    public void signOut() {
        User.clear();
    }

    /**
     * A down and an up at the same x, with a fixed y of 10, go straight to onTouchEvent as a tap
     * with no move. The 50 ms settle lets any work queued by the release run.
     */
    private static void release(SlideCircleView v, float x) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        settle(50);
    }
}
