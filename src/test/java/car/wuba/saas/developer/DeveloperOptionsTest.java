/*
 * Robolectric test of the developer options screen. It toggles the hybrid check mark and checks
 * that the shared HybridDebugTools state follows it. It then confirms that a web message posted
 * while the mark is on reaches a window added through the window manager. Finally it switches the
 * mark off and closes the screen.
 */
package car.wuba.saas.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import car.wuba.saas.developer.tools.HybridDebugTools;
import car.wuba.saas.developer.window.HybridWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeveloperOptionsTest {

    /** The hybrid check mark turns hybrid debugging on, and a web message then opens the float window listing it. */
    @Test
    public void hybridSwitchOpensTheMessageWindow() {
        DeveloperOptions page = Robolectric.buildActivity(DeveloperOptions.class).setup().get();
        AppCompatCheckedTextView hybrid = page.findViewById(R.id.hybridCText);
        // The mark starts unchecked, so the first click is the one that turns debugging on.
        assertFalse(hybrid.isChecked());
        hybrid.performClick();
        assertTrue(hybrid.isChecked());
        assertTrue(HybridDebugTools.getInstance().isOpen());

        Context app = RuntimeEnvironment.getApplication();
        HybridWindowManager.getSnakeWidgetManager(app).addWebMsg("page loaded");
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow window manager records every added view, and the message window is taken to
        // be the last one added.
        java.util.List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View window = views.get(views.size() - 1);
        RecyclerView list = window.findViewById(R.id.contentView);
        // One message was posted, so the list should hold exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());

        hybrid.performClick();
        assertFalse(HybridDebugTools.getInstance().isOpen());
        // The close label should finish the activity, which isFinishing then reports.
        page.findViewById(R.id.closeText).performClick();
        assertTrue(page.isFinishing());
    }
}
