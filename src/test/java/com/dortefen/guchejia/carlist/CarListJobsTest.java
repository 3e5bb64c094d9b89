/*
 * Hosts the buy tab's CarListFragment in a plain FragmentActivity that is given the main screen's
 * layout, with the list data served once StubServers starts. The tests drive it the way a user
 * would: filter bar taps, drawer and dialog picks, a search, and row clicks. open() adds a new
 * fragment before each test and waits for the first rows. Tests read the list back through cars(),
 * which keeps only adapter items that are maps holding an infoID, so row counts and fields ignore
 * headers and other items. await() is the only wait: it idles the main looper and sleeps until a
 * condition holds or about 20 s have passed.
 */
package com.dortefen.guchejia.carlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.CarListActivity;
import com.dortefen.guchejia.cardetail.CarDetailActivity;
import com.dortefen.guchejia.carlist.adapter.AbsListDataAdapter;
import com.dortefen.guchejia.carlist.bean.ListDataBean;
import com.dortefen.guchejia.carlist.http.CarListService;
import com.dortefen.guchejia.fragment.CarListFragment;
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.utils.SharePreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLPeerUnverifiedException;

import io.reactivex.observers.TestObserver;

import stubserver.StubServers;

/**
 * The buy tab (CarListFragment) on the stand-in's cars of 北京 (8 cars, 6 a page): rows and paging,
 * a filter choice, the search screen's term, a row's detail, a saved city, the list screen opened
 * with options (CarListActivity), and the list client's host check.
 * Native graphics, as the start command runs the app, gives them the sandbox of the app's start
 * (whose SDKs keep static state) apart from the tests that start them bare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarListJobsTest {
    /**
     * Both are rebuilt by open() before each test; two tests point list at a newly built list
     * view.
     */
    private FragmentActivity host;
    private ListView list;

    @Before
    public void open() {
        StubServers.start();
        host = Robolectric.setupActivity(FragmentActivity.class);
        // the main screen's layout: the fragment's filter drawers open in its drawer
        host.setContentView(R.layout.activity_main);
        // commitNow adds the fragment synchronously, so its views exist for the findViewById on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new CarListFragment()).commitNow();
        list = host.findViewById(R.id.sale_list_data_list);
        // No test starts before the first page of cars has arrived.
        await(() -> rows() > 0);
    }

    private static void await(BooleanSupplier condition) {
        // At most 200 rounds of 50 ms of looper idling plus 50 ms of real sleep, about 20 s. The
        // sleep lets network threads deliver, and the idling runs what they post to the main
        // thread. The last check makes a timeout fail with "timed out" rather than slip through.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private AbsListDataAdapter adapter() {
        ListAdapter a = list.getAdapter();
        // The list wraps its adapter in a HeaderViewListAdapter when it has headers or footers.
        // Unwrapping it gives positions that start at the first data item rather than at the
        // headers.
        return (AbsListDataAdapter) (a instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /** The cars shown, in order (the adapter also holds rows between them). */
    @SuppressWarnings("unchecked")
    private List<HashMap<String, String>> cars() {
        List<HashMap<String, String>> cars = new ArrayList<>();
        // The adapter null check lets cars() return an empty list while the list is still loading;
        // without it, adapter() would return null and getCount would throw.
        for (int i = 0; list.getAdapter() != null && i < adapter().getCount(); i++) {
            Object item = adapter().getItem(i);
            // Items that are not maps, or maps without infoID such as the apiAd item one test
            // adds, are skipped.
            if (item instanceof HashMap && ((HashMap<String, String>) item).containsKey("infoID")) {
                cars.add((HashMap<String, String>) item);
            }
        }
        return cars;
    }

    private int rows() {
        return cars().size();
    }

    private String field(int row, String key) {
        return cars().get(row).get(key);
    }

    private static View withText(View v, String text) {
        // contentEquals compares the shown CharSequence as it is. The search is depth first and
        // returns the first match in child order, or null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** An item click on the list row that shows v. */
    private static void pick(View v) {
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        ListView rows = (ListView) v.getParent();
        // getPositionForView gives the list position, headers included, which performItemClick
        // passes on to the list's listener.
        int position = rows.getPositionForView(v);
        rows.performItemClick(v, position, rows.getItemIdAtPosition(position));
    }

    /** Taps a filter of the bar and lets its panel open. */
    private void openFilter(int filter) {
        host.findViewById(filter).performClick();
        // idle() runs the posted work, so the panel or drawer is open when the call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String bar(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private boolean atTheEnd() {
        // Used through await: each round jumps to the last position, then hands the list's own
        // scroll listener, read from its private field, an idle scroll state. The round is done
        // once all 8 cars are held.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView.OnScrollListener onScroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        onScroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        return rows() == 8;
    }

    @Test
    public void showsTheCityCarsAndPagesToTheEnd() {
        assertEquals(6, rows());
        assertTrue(field(0, "title").length() > 0);

        // The footer text is checked only after the second page has brought the count to 8.
        await(this::atTheEnd);
        TextView footer = host.findViewById(R.id.next_page);
        assertEquals("已经到底了", footer.getText().toString());
    }

    @Test
    public void aRowShowsItsNewCarPriceBesideItsPrice() {
        int first = list.getHeaderViewsCount();
        while (!(adapter().getItem(first - list.getHeaderViewsCount()) instanceof HashMap)) first++;
        TextView desc = list.getChildAt(first - list.getFirstVisiblePosition()).findViewById(R.id.car_list_item_pricedesc);
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertTrue(desc.getText().toString().startsWith("新车价"));
    }

    @Test
    public void anApiAdRowIsShownAsARowOfTheList() {
        ListDataBean.ListDataItem ad = new ListDataBean.ListDataItem();
        ad.commonListData = new HashMap<>();
        ad.commonListData.put("itemtype", "apiAd");
        ad.commonListData.put("title", "推广车源");
        // The ad item is appended after the cars already held.
        adapter().addData(Collections.singletonList(ad));

        // The last adapter item's list position: for example, 1 header and 7 items give 1 + 7 - 1
        // = 7. Selecting it makes the list create that row's view.
        list.setSelection(list.getHeaderViewsCount() + adapter().getCount() - 1);
        await(() -> withText(list, "推广车源") != null);
    }

    @Test
    public void aPriceChoiceReloadsTheListWithIt() {
        openFilter(R.id.filter_cate_two);
        // The price drop-down opens as a Dialog, and its decor view is searched for the choice's
        // text.
        Dialog drop = ShadowDialog.getLatestDialog();
        tap(withText(drop.getWindow().getDecorView(), "5-10万"));

        // With 5-10万 chosen, 4 of the 8 cars remain, each priced from 5 to 10 inclusive.
        await(() -> rows() == 4);
        for (int i = 0; i < rows(); i++) {
            double price = Double.parseDouble(field(i, "price"));
            assertTrue(price >= 5 && price <= 10);
        }
        assertEquals("5-10万", ((TextView) host.findViewById(R.id.filter_cate_two)).getText().toString());
    }

    @Test
    public void aSeriesPickedInTheBrandDrawerFiltersTheListAndItsBrandsAnyRowTheBrand() {
        openFilter(R.id.filter_cate_one);
        // The brand choice opens in the layout's right drawer rather than in a dialog.
        View drawer = host.findViewById(R.id.list_drawer_right);
        tap(withText(drawer, "奔驰"));
        // Idled after the brand tap so that its series list is in place before the series is
        // picked.
        shadowOf(Looper.getMainLooper()).idle();
        pick(withText(drawer, "奔驰GLC"));
        // none in 北京: the list gives way to the empty page
        await(() -> list.getVisibility() == View.GONE && "奔驰GLC".equals(bar(R.id.filter_cate_one)));

        openFilter(R.id.filter_cate_one);
        // the drawer opens at the chosen brand's series, the chosen one marked; their list's first row, 不限, is the brand
        assertTrue(withText(drawer, "奔驰GLC").isActivated());
        pick(withText((View) withText(drawer, "奔驰GLC").getParent(), "不限"));
        // The brand alone gives 2 rows, both titled with 奔驰C级, and the bar's label falls back to
        // the brand.
        await(() -> rows() == 2 && "奔驰".equals(bar(R.id.filter_cate_one)));
        assertTrue(field(0, "title").startsWith("奔驰C级") && field(1, "title").startsWith("奔驰C级"));
    }

    @Test
    public void theBrandDrawersHotGridHoldsTheHotBrandsAndALetterListPickShowsInTheBar() {
        openFilter(R.id.filter_cate_one);
        View drawer = host.findViewById(R.id.list_drawer_right);
        ListView brands = drawer.findViewById(R.id.listview);
        List<String> hot = new ArrayList<>();
        // Reads each row's hot grid only while it is visible, in row then cell order, so the
        // assertion checks both which brands appear and their order.
        for (int i = 0; i < brands.getChildCount(); i++) {
            ViewGroup row = brands.getChildAt(i).findViewById(R.id.brand_item_hot_row);
            for (int c = 0; row.getVisibility() == View.VISIBLE && c < row.getChildCount(); c++) {
                hot.add(((TextView) row.getChildAt(c)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("奥迪", "宝马", "奔驰", "本田", "大众", "丰田", "吉利汽车", "日产"), hot);

        // 比亚迪, not hot, is in the letter list only; its series' 不限 row picks the brand
        pick(withText(drawer, "比亚迪"));
        shadowOf(Looper.getMainLooper()).idle();
        pick(withText((View) withText(drawer, "秦Pro").getParent(), "不限"));
        await(() -> "比亚迪".equals(bar(R.id.filter_cate_one)));
    }

    @Test
    public void aChoiceOfTheMorePanelStaysWhenAnotherFilterIsPicked() {
        openFilter(R.id.filter_cate_five);
        View drawer = host.findViewById(R.id.list_drawer_right);
        // The more panel's choice applies only once 确定 is pressed; 有质保 alone leaves 3 rows.
        tap(withText(drawer, "有质保"));
        await(() -> withText(drawer, "确定") != null);
        tap(withText(drawer, "确定"));
        await(() -> rows() == 3);

        openFilter(R.id.filter_cate_three);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "轿车"));
        // 轿车 narrows the list to 2 rows that still carry a 质保 tag, so the more panel's choice was
        // kept alongside it.
        await(() -> rows() == 2 && "轿车".equals(bar(R.id.filter_cate_three)));
        for (int i = 0; i < rows(); i++) assertTrue(field(i, "picTag").contains("质保"));
        // filter_num reads 1 and is shown once the more panel holds a choice.
        assertEquals("1", bar(R.id.filter_num));
        assertEquals(View.VISIBLE, host.findViewById(R.id.filter_num).getVisibility());
    }

    @Test
    public void aSuggestedTermIsKeptAndReloadsTheList() {
        host.findViewById(R.id.rl_car_list_search).performClick();
        // The search screen is built by hand from the intent the tab started.
        Intent started = shadowOf(host).getNextStartedActivity();
        SearchCarActivity search = Robolectric.buildActivity(SearchCarActivity.class, started).setup().get();
        ((TextView) search.findViewById(R.id.et_search_car)).setText("C级");
        RecyclerView suggestions = search.findViewById(R.id.rv_search_car_result);
        // Waits until the typed C级 has exactly one suggestion, both in the adapter and laid out as
        // a child.
        await(() -> suggestions.getAdapter().getItemCount() == 1 && suggestions.getChildCount() == 1);
        tap(withText(suggestions, "奔驰C级"));
        // Tapping the suggestion finishes the search screen, and the tab's list then reloads to
        // the two 奔驰C级 cars.
        assertTrue(search.isFinishing());

        await(() -> rows() == 2 && field(0, "title").contains("奔驰C级") && field(1, "title").contains("奔驰C级"));
        // A second search screen from the same intent shows the picked term as its first row, so
        // the term was stored.
        SearchCarActivity again = Robolectric.buildActivity(SearchCarActivity.class, started).setup().get();
        RecyclerView recent = again.findViewById(R.id.rv_search_car_result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("奔驰C级", ((TextView) recent.getChildAt(0).findViewById(R.id.tv_search_city_reslut)).getText().toString());
    }

    @Test
    public void aRowOpensItsCarsDetail() {
        int first = list.getHeaderViewsCount();
        while (!(adapter().getItem(first - list.getHeaderViewsCount()) instanceof HashMap)) first++;
        // first is passed as the list position, the child index is first minus the first visible
        // position, and the id given is 0.
        list.performItemClick(list.getChildAt(first - list.getFirstVisiblePosition()), first, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CarDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail is opened with the first car's infoID under the extra "id".
        assertEquals(field(0, "infoID"), started.getStringExtra("id"));

        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, started).setup().get();
        await(() -> detail.findViewById(R.id.tv_car_info_title) != null);
        assertEquals(field(0, "title"), ((TextView) detail.findViewById(R.id.tv_car_info_title)).getText().toString());
    }

    @Test
    public void theTabListsTheSavedCityItsLabelShows() {
        // The preferences field is swapped for a private store named saved_city and put back in
        // finally, so the saved city never reaches the other tests.
        SharedPreferences before = ReflectionHelpers.getStaticField(SharePreferencesUtils.class, "mPreferences");
        ReflectionHelpers.setStaticField(SharePreferencesUtils.class, "mPreferences",
                RuntimeEnvironment.getApplication().getSharedPreferences("saved_city", Context.MODE_PRIVATE));
        try {
            SharePreferencesUtils.saveString("current_city_name", "上海");
            SharePreferencesUtils.saveString("current_city_id", "2");
            SharePreferencesUtils.saveString("current_city_dir_name", "sh");
            // replace builds a fresh fragment, which loads the city saved above; list is then
            // pointed at that fragment's list view.
            host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CarListFragment()).commitNow();
            list = host.findViewById(R.id.sale_list_data_list);
            // 5 cars are listed for 上海.
            await(() -> rows() == 5);
            assertEquals("上海", field(0, "cityName"));
            assertEquals("上海", bar(R.id.tv_carlist_location));
        } finally {
            ReflectionHelpers.setStaticField(SharePreferencesUtils.class, "mPreferences", before);
        }
    }

    @Test
    public void aListOpenedWithOptionsListsTheirCity() {
        GAppraiseResultResponse.Footer.DataBean.ParamBean options = new GAppraiseResultResponse.Footer.DataBean.ParamBean();
        options.setCityName("上海");
        options.setCityID("2");
        options.setCity("sh");
        // intentTo starts CarListActivity from host, and that started intent is built into the
        // screen by hand.
        CarListActivity.intentTo(host, options);
        CarListActivity screen = Robolectric.buildActivity(CarListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        list = screen.findViewById(R.id.sale_list_data_list);
        await(() -> rows() == 5);
        assertEquals("上海", field(0, "cityName"));
        assertEquals("上海", ((TextView) screen.findViewById(R.id.tv_carlist_location)).getText().toString());
    }

    /** The list's client holds a server to its name: the stand-in reached by its address, which its certificate does not name, is refused. */
    @Test
    public void theListClientRefusesAServerWhoseCertificateNamesOtherHosts() throws Exception {
        // Takes the first whitespace-separated token of the first line of the hosts file under
        // stubs.dir, which defaults to target/stubs, and uses it as the host of the URL.
        String address = Files.readAllLines(Paths.get(System.getProperty("stubs.dir", "target/stubs"), "hosts")).get(0).split("\\s+")[0];
        TestObserver<String> search = HttpFactory.INSTANCE.getCarProtocol(CarListService.class)
                .searchCar("https://" + address + "/api/search/infotiplist/1/29/?&key=C").test();
        // Waits up to 10 s; the call must end in an SSLPeerUnverifiedException rather than in data
        // or a timeout.
        search.awaitDone(10, TimeUnit.SECONDS);
        search.assertError(SSLPeerUnverifiedException.class);
    }
}
