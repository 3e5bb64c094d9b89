/*
 * Robolectric test of a two-wheel PickerDialog in linked mode. A listener refills the second wheel
 * from the first wheel's current item, and a synthetic drag moves the first wheel. Confirm then
 * delivers the choices to a callback that stores them in the picked array. The main looper is
 * idled after showing the dialog and after the drag, so layout and the wheel's scroll settle
 * before any state is read.
 */
package car.wuba.saas.ui.dialogs.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import car.wuba.saas.ui.R;
import car.wuba.saas.ui.dialogs.listener.PickerScrollListener;

import com.dortefen.guchejia.common.view.wheelDataPiker.adapters.ArrayWheelAdapter;
import com.dortefen.guchejia.common.view.wheelDataPiker.view.WheelView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerDialogTest {
    /**
     * Filled by the selection callback, one slot per level; with only two wheels the third slot
     * stays null.
     */
    private final Object[] picked = new Object[3];

    /** Two linked wheels: dragging the first by two rows refills the second, and confirm reports both. */
    @Test
    public void linkedWheelsReportTheDraggedChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PickerDialog<String> dialog = new PickerDialog<>(activity);
        dialog.setPickerMode(PickerDialog.PickerMode.CONNECT);
        dialog.setViewType(2);
        dialog.setFirstPickerAdapter(new ArrayWheelAdapter<>(activity, new String[]{"A", "B", "C", "D"}));
        dialog.setSecondPickerAdapter(new ArrayWheelAdapter<>(activity, new String[]{"A1", "A2"}));
        dialog.setFirstPickerConnect(new PickerScrollListener() {
            @Override
            public void onConnectNextPicker(WheelView wheelView, WheelView nextWheel) {
                // Reads the first wheel's selected string and builds two children from it, so C
                // becomes C1 and C2.
                String first = (String) ((ArrayWheelAdapter<?>) wheelView.getViewAdapter()).getItems()[wheelView.getCurrentItem()];
                nextWheel.setViewAdapter(new ArrayWheelAdapter<>(wheelView.getContext(), new String[]{first + "1", first + "2"}));
            }
        });
        dialog.setOnPickerSelectedListener((d, grandFather, father, child) -> {
            picked[0] = grandFather;
            picked[1] = father;
            picked[2] = child;
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        WheelView first = dialog.getDialog().findViewById(R.id.pickerOne);
        // A negative dy moves the finger up by two item heights, which should advance the wheel
        // from A to C (index 2).
        drag(first, -2 * first.getItemHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, dialog.getFirstCurrentItem());
        // The false tag shows that the scroll has ended, not merely that the current item changed.
        assertEquals(false, first.getTag(R.id.ui_picker_scrolling_state));

        // Picks index 1 of the refilled wheel, C2, before confirming.
        dialog.setSecondCurrentItem(1);
        dialog.getDialog().findViewById(R.id.confirmBtn).performClick();
        assertEquals("C", picked[0]);
        assertEquals("C2", picked[1]);
        assertNull(picked[2]);
    }

    /**
     * Sends a down event at the view's centre, then ten moves 100 ms apart, each adding a tenth of
     * dy, then an up event at t+1500 at the full offset. For example, with dy = -2h the fifth move
     * sits at y - h.
     */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
