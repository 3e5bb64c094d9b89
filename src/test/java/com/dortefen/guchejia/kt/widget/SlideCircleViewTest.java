package com.dortefen.guchejia.kt.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The price panel's condition slider: where the finger is let go picks good (1), average (2) or poor (3). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideCircleViewTest {

    private static void release(SlideCircleView v, float x) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void releaseSettlesOnNearestBandAndReportsIt() {
        SlideCircleView v = new SlideCircleView(RuntimeEnvironment.getApplication());
        v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        v.layout(0, 0, 600, v.getMeasuredHeight());
        List<Integer> reported = new ArrayList<>();
        v.setcarStatusClickListener(reported::add);
        assertEquals(2, v.getStatus());

        release(v, 0);                          // left of the track: good
        release(v, v.stopX(2, 600) + 10);       // near the middle stop: average
        release(v, v.stopX(3, 600) - 40);       // nearer the right stop: poor
        release(v, 599);                        // past the end: still poor
        assertEquals(java.util.Arrays.asList(1, 2, 3, 3), reported);
        assertEquals(3, v.getStatus());
    }
}
