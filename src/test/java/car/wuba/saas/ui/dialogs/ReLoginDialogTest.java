/*
 * Robolectric tests for the dialogs shown when a session ends. One test drives ReLoginDialog's
 * login and kick-out dialogs through their buttons and reads the intents they start. The other
 * checks how GeneralDialog hides its dividers as buttons disappear. Both read the latest dialog
 * from ShadowDialog, so each step inspects a dialog before another one is shown.
 */
package car.wuba.saas.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import car.wuba.saas.ui.R;
import car.wuba.saas.ui.dialogs.parts.GeneralDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReLoginDialogTest {

    /** The PPU-expired dialog: OK closes it and opens the home page with loginStatus=false, Cancel asks it to exit the app. */
    @Test
    public void reLoginButtonsCloseAndOpenTheHomePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReLoginDialog.getInstance().showLoginDialog(activity, "PPU失效，请重新登陆");
        // showLoginDialog returns no handle, so the dialog is fetched as the most recent one
        // shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.content);
        assertEquals("PPU失效，请重新登陆", content.getText().toString());

        TextView ok = dialog.findViewById(R.id.positive);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("wubacst://jumppage/homepage_nativepage", intent.getDataString());
        // The default of true makes the assertion fail when the extra is missing, not only when it
        // is set to true.
        assertFalse(intent.getBundleExtra("data").getBoolean("loginStatus", true));

        ReLoginDialog.getInstance().showKickOutDialog(activity);
        Dialog kicked = ShadowDialog.getLatestDialog();
        kicked.findViewById(R.id.negative).performClick();
        assertFalse(kicked.isShowing());
        // The negative button closes the dialog too, and its intent carries exitApp in the same
        // data bundle.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBundleExtra("data").getBoolean("exitApp"));
    }

    /** A one-button dialog shows no divider between buttons; with no buttons the line above them goes too. */
    @Test
    public void dividersFollowTheVisibleButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GeneralDialog one = new GeneralDialog(activity);
        // Per the test's description, this view type leaves one button: the divider between
        // buttons should hide, while the line above the buttons stays.
        one.setViewType(1);
        one.show();
        assertEquals(View.GONE, one.getDialog().findViewById(R.id.btnDivider).getVisibility());
        assertEquals(View.VISIBLE, one.getDialog().findViewById(R.id.viewDivider).getVisibility());

        GeneralDialog none = new GeneralDialog(activity);
        // Empty labels on both buttons leave none visible, so the upper divider is expected to be
        // gone as well.
        none.setPositiveButton("", null);
        none.setNegativeButton("", null);
        none.show();
        assertEquals(View.GONE, none.getDialog().findViewById(R.id.viewDivider).getVisibility());
    }
}
