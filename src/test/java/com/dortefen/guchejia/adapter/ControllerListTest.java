package com.dortefen.guchejia.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.controllers.DCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A screen's rows as controllers (DCtrl) in the app's RecyclerView adapter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerListTest {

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
        adapter.addData(adapter.getItemPosition(third), second);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(1, adapter.getHeaderLayoutCount());
        assertEquals(java.util.Arrays.asList("first", "second", "third"), shownTexts(list));

        third.attachBean("third, updated");
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("third, updated", shownTexts(list).get(2));

        list.getChildAt(3).performClick();
        assertEquals(java.util.Collections.singletonList(2), clicked);
    }
}
