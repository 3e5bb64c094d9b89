/*
 * Exercises BaseRecyclerViewAdapter, where each row is a DCtrl controller that creates and binds
 * its own view, along with the two brand adapters and the city controllers. Every test builds a
 * bare Activity and sets a RecyclerView of 480x800 as its content. The list is measured and laid
 * out by hand, so its children exist without a drawn frame. Rows are then read back as the list's
 * TextView children, or found by their text and clicked.
 */
package com.dortefen.guchejia.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cydera.city.CityListCtrl2;
import app.cydera.city.HotCityListCtrl;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.bean.CityIndexBean;
import com.dortefen.guchejia.cydera.bean.CityItemBean;
import com.dortefen.guchejia.model.BrandAdapterInterface;
import com.dortefen.guchejia.model.CarBrandShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A screen's rows as controllers (DCtrl) in the app's RecyclerView adapter, and the brand lists' adapters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerListTest {

    /**
     * The smallest controller: a TextView 60 px high showing mData, so row order and rebinding
     * show up directly in the list's texts.
     */
    static class TextCtrl extends DCtrl<String> {
        TextCtrl(String text) {
            mData = text;
        }

        @Override
        public View onCreateView(Context context, ViewGroup parent) {
            TextView view = new TextView(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
            return view;
        }

        @Override
        protected void onBindView(View rootView, BaseViewHolder viewHolder) {
            ((TextView) rootView).setText(mData);
        }
    }

    /**
     * Collects text only from TextView children, so the header, a plain View, is skipped and
     * indices here count data rows alone.
     */
    private static List<String> shownTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void controllersShowTheirRowsBelowTheHeaderAndRebindWhenGivenNewData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        TextCtrl first = new TextCtrl("first");
        TextCtrl third = new TextCtrl("third");
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter();
        adapter.addData(first);
        adapter.addData(third);
        adapter.bindToRecyclerView(list);
        adapter.addHeaderView(new View(activity));
        final List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerViewAdapter a, View view, int position) {
                clicked.add(position);
            }
        });
        TextCtrl second = new TextCtrl("second");
        // With first and third added, getItemPosition(third) is 1, so second goes in at index 1.
        // The header added earlier does not shift that index, which is why the order below is
        // first, second, third.
        adapter.addData(adapter.getItemPosition(third), second);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(1, adapter.getHeaderLayoutCount());
        assertEquals(java.util.Arrays.asList("first", "second", "third"), shownTexts(list));

        // The new data must reach the third row after the main looper is idled and the list is
        // laid out again.
        third.attachBean("third, updated");
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Index 2 is the third row, since shownTexts leaves out the header.
        assertEquals("third, updated", shownTexts(list).get(2));

        // Children are header 0, first 1, second 2 and third 3. Clicking child 3 reports position
        // 2, its place among the data rows without the header.
        list.getChildAt(3).performClick();
        assertEquals(java.util.Collections.singletonList(2), clicked);
    }

    /**
     * Lays the list out at exactly 480x800 so that its rows are created without a drawn frame.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** The brand drawers' lists, their hot header added again: one header row, then every brand. */
    @Test
    public void aBrandListWhoseHeaderIsAddedTwiceShowsOneHeaderRowAboveItsBrands() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<BrandAdapterInterface> brands = new ArrayList<>();
        // A letter entry followed by a brand, the two kinds of row in a brand list.
        CarBrandShow letter = new CarBrandShow();
        letter.zimu = "A";
        brands.add(letter);
        CarBrandShow audi = new CarBrandShow();
        audi.text = "奥迪";
        audi.value = "a";
        brands.add(audi);
        FilterCarBrandAdapter<Object, RecyclerView.ViewHolder> brandAdapter = new FilterCarBrandAdapter<>(activity, brands, null);
        FilterCarGoldBrandAdapter<Object, RecyclerView.ViewHolder> goldAdapter = new FilterCarGoldBrandAdapter<>(activity, brands);
        // Each adapter gets a new list that replaces the activity's content, so children are
        // counted per adapter.
        for (RecyclerView.Adapter<?> adapter : java.util.Arrays.<RecyclerView.Adapter<?>>asList(brandAdapter, goldAdapter)) {
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
            list.setAdapter(adapter);
            layOut(list);
            // The header is added twice, with a layout after each add; the count of 3 then means
            // one header row plus the two entries, not a second header row.
            for (int i = 0; i < 2; i++) {
                if (adapter == brandAdapter) {
                    // Called through the typed variables, since the loop variable is a plain
                    // Adapter without addHeader.
                    brandAdapter.addHeader(new View(activity));
                } else {
                    goldAdapter.addHeader(new View(activity));
                }
                layOut(list);
            }

            assertEquals(3, adapter.getItemCount());
            assertEquals(3, list.getChildCount());
            // Child 2 is the brand, after the header at 0 and the letter at 1.
            assertEquals("奥迪", ((TextView) list.getChildAt(2).findViewById(R.id.name)).getText().toString());
        }
    }

    /** A finger on the view showing the text: its nearest clickable view gets the click. */
    private static void tap(View in, String text) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches any view whose text contains the
        // given text, ignoring case; only the first match is tapped, and it throws if nothing
        // matches.
        ArrayList<View> shown = new ArrayList<>();
        in.findViewsWithText(shown, text, View.FIND_VIEWS_WITH_TEXT);
        View v = shown.get(0);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * An index holding exactly one city, under the given list name.
     */
    private static CityIndexBean cities(String listName, String city) {
        CityItemBean item = new CityItemBean();
        item.setName(city);
        CityIndexBean bean = new CityIndexBean();
        bean.setListName(listName);
        bean.setCityList(java.util.Collections.singletonList(item));
        return bean;
    }

    /** The truck city list: a tapped city, in the hot grid or under its letter, reaches the screen's listener. */
    @Test
    public void aTappedCityOfTheHotGridOrOfALetterReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        final List<String> picked = new ArrayList<>();
        HotCityListCtrl hot = new HotCityListCtrl();
        hot.attachBean(cities("热门", "北京"));
        // Both controllers record into the same list, so the asserted order is the order of the
        // taps.
        hot.setListener(bean -> picked.add(bean.getName()));
        CityListCtrl2 letter = new CityListCtrl2();
        letter.attachBean(cities("A", "安阳"));
        letter.setListener(bean -> picked.add(bean.getName()));
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter();
        adapter.addData(hot);
        adapter.addData(letter);
        adapter.bindToRecyclerView(list);
        layOut(list);

        tap(list, "北京");
        tap(list, "安阳");
        assertEquals(java.util.Arrays.asList("北京", "安阳"), picked);
    }
}
