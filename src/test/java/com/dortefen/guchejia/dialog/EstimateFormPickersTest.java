/*
 * Opens the estimate form's pickers as plain dialogs on a bare Activity and checks what they post
 * on the default EventBus. A nested subscriber collects every MileageEvent and RegisterDateEvent
 * in the order they arrive. Key presses go straight to the NumberKeyboard's onKey, bypassing touch
 * handling, and the done key's code is read from the app's resources.
 */
package com.dortefen.guchejia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.view.keyboard.BaseKeyboardView;
import com.dortefen.guchejia.common.view.keyboard.NumberKeyboard;
import com.dortefen.guchejia.model.MileageEvent;
import com.dortefen.guchejia.model.RegTimeBean;
import com.dortefen.guchejia.model.RegisterDateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The estimate form's mileage and registration-date pickers, as GStartAppraiseBCtrl opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EstimateFormPickersTest {

    public static class Events {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(MileageEvent e) {
            got.add(e);
        }

        @Subscribe
        public void on(RegisterDateEvent e) {
            got.add(e);
        }
    }

    private final Events events = new Events();
    private Activity activity;

    @Before
    public void setUp() {
        // The default bus is process-wide, so the collector is registered for each test and
        // unregistered in tearDown. A leftover registration would keep collecting the events of
        // later tests.
        EventBus.getDefault().register(events);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    private static void press(NumberKeyboard keyboard, int code) {
        // The char itself is passed as the key code, so pressing '1' sends 49. Special keys such
        // as delete and done use their own codes.
        keyboard.onKey(code, new int[]{code});
    }

    @Test
    public void mileageTypedOnTheNumberPadIsPostedOnDoneAndLimitedToTwoIntegerDigitsAndOneDecimal() {
        MileageDialog dialog = new MileageDialog(activity, true);
        dialog.show();
        NumberKeyboard keyboard = (NumberKeyboard) ((BaseKeyboardView) dialog.findViewById(R.id.keyboard_view)).getKeyboard();
        EditText input = dialog.findViewById(R.id.et_mileage_input);

        for (char c : "123".toCharArray()) {
            press(keyboard, c);
        }
        // Typing 1, 2, 3 leaves 12: the third integer digit is dropped and the tip row appears.
        assertEquals("12", input.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_mileage_tip).getVisibility());

        press(keyboard, '.');
        press(keyboard, '5');
        press(keyboard, '6');
        // After the point only one decimal is kept: 5 is taken and 6 is refused, giving 12.5 and
        // the message about two integer digits and one decimal.
        assertEquals("12.5", input.getText().toString());
        assertEquals("最多输入两位整数和一位小数", ((TextView) dialog.findViewById(R.id.tv_mileage_tip)).getText().toString());
        press(keyboard, activity.getResources().getInteger(R.integer.action_done));

        // Done posts exactly one MileageEvent carrying the typed text, and the dialog closes.
        assertEquals(1, events.got.size());
        assertEquals("12.5", ((MileageEvent) events.got.get(0)).getMileage());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void zeroMileageKeepsThePickerOpenWithItsTip() {
        MileageDialog dialog = new MileageDialog(activity);
        dialog.show();
        NumberKeyboard keyboard = (NumberKeyboard) ((BaseKeyboardView) dialog.findViewById(R.id.keyboard_view)).getKeyboard();
        // Pressing 0, delete, 0 leaves a single zero. Done then posts nothing, the dialog stays
        // open and its tip shows.
        press(keyboard, '0');
        press(keyboard, Keyboard.KEYCODE_DELETE);
        press(keyboard, '0');
        press(keyboard, activity.getResources().getInteger(R.integer.action_done));

        assertTrue(events.got.isEmpty());
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_mileage_tip).getVisibility());
    }

    @Test
    public void aTransferCountTheInputShortensOpensWithTheCursorAtTheEndOfWhatIsLeft() {
        TransferDialog dialog = new TransferDialog(activity, true);
        // The value is set before show, and the looper is idled so anything the dialog posts to
        // the main thread has run. The input shortens 25 to 2 and 3.5 to 3, each time with the
        // cursor after the one remaining character (selection end 1).
        dialog.setTransfer("25");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = dialog.findViewById(R.id.et_transfer_input);
        assertEquals("2", input.getText().toString());
        assertEquals(1, input.getSelectionEnd());

        dialog.setTransfer("3.5");
        assertEquals("3", input.getText().toString());
        assertEquals(1, input.getSelectionEnd());
    }

    @Test
    public void registrationDatePickerOffersTheServersYearsNewestFirstAndNoMonthToCome() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        List<RegTimeBean> years = new ArrayList<>();
        // Three years, newest first: if this year is Y, the list holds Y, Y − 1 and Y − 2.
        for (int y = thisYear; y > thisYear - 3; y--) {
            RegTimeBean bean = new RegTimeBean();
            bean.setValue(String.valueOf(y));
            years.add(bean);
        }
        CarTimePickDialog dialog = new CarTimePickDialog(activity);
        dialog.show();
        dialog.setDateList(years);
        // The default is the year followed by a two-digit month. With Y − 2 and 07, confirm posts
        // the text "(Y − 2)-07" and the value "(Y − 2)07".
        dialog.setDefSelectedDate((thisYear - 2) + "07");
        dialog.findViewById(R.id.sure).performClick();

        assertEquals(1, events.got.size());
        RegisterDateEvent event = (RegisterDateEvent) events.got.get(0);
        assertEquals((thisYear - 2) + "-07", event.getRegisterDateText());
        assertEquals((thisYear - 2) + "07", event.getRegisterDateValue());

        CarTimePickDialog future = new CarTimePickDialog(activity);
        future.show();
        future.setDateList(years);
        // December of this year is the default here. Unless the current month is December, the
        // posted text must fall back to January of this year rather than a month still to come.
        future.setDefSelectedDate(thisYear + "12");
        future.findViewById(R.id.sure).performClick();
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String expected = month == 12 ? thisYear + "-12" : String.format("%d-01", thisYear);
        assertEquals(expected, ((RegisterDateEvent) events.got.get(1)).getRegisterDateText());
    }
}
