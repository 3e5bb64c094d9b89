/*
 * Robolectric test that wires PhoneDialog's send button to startTimer. It then advances the main
 * looper's clock to watch the verify button count down and restore itself.
 */
package car.wuba.saas.ui.dialogs.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import car.wuba.saas.ui.R;
import car.wuba.saas.ui.widgets.VerifyCodeButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneDialogTest {

    /** Sending the code starts the button's 60 s countdown: disabled, showing seconds left, then back to its label. */
    @Test
    public void sendButtonCountsDownAndComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PhoneDialog dialog = new PhoneDialog(activity);
        dialog.setPhoneText("13800000000");
        // The click handler belongs to the test and only starts the timer, so the countdown is the
        // only effect the click has here.
        dialog.setSendButtonClick((d, v) -> dialog.startTimer());
        dialog.show();
        assertEquals("验证码将发送至 13800000000", ((TextView) dialog.getDialog().findViewById(R.id.phone_tv)).getText().toString());

        VerifyCodeButton send = dialog.getDialog().findViewById(R.id.verifyBtn);
        // The label is captured before the click so that the end state can be compared with it.
        String label = send.getText().toString();
        send.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(send.isEnabled());
        // After 10 s of the 60 s countdown, the pattern accepts either 49 or 50 so the check does
        // not depend on exactly when the boundary tick lands. The message argument prints the
        // actual text if the check fails.
        assertTrue(send.getText().toString(), send.getText().toString().matches("(49|50)秒"));

        // 10 + 51 = 61 s, one second past the 60 s countdown, so the button should be enabled
        // again and show its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(send.isEnabled());
        assertEquals(label, send.getText().toString());
    }
}
