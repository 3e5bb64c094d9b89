/*
 * Checks that a click on a button inside a support Fragment is written to WMDA's event file
 * together with its page. WMDA.init runs first, and the fragment is then added to a
 * FragmentActivity. PageFragment reports its resume through WmdaAgent and routes button clicks to
 * WmdaAgent.onViewClick. After the click the test reads the event file and expects it to hold the
 * fragment's class name as appPage and pageName, and the button's text.
 */
package com.dortefen.wmda.autobury;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dortefen.wmda.api.WMDA;
import com.dortefen.wmda.api.WMDAConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WmdaAgentTest {

    /** A page as the app's BaseFragment reports it: resumed through WmdaAgent, its button clicks too. */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Button button = new Button(getContext());
            button.setText("估价");
            // Every click of this button goes to WmdaAgent.onViewClick with the clicked view.
            button.setOnClickListener(WmdaAgent::onViewClick);
            return button;
        }

        @Override
        public void onResume() {
            // The resume is reported before super.onResume runs.
            WmdaAgent.onSupportFragmentResumed(this);
            super.onResume();
        }
    }

    @Test
    public void viewClickReachesPageAndEventRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WMDAConfig config = new WMDAConfig();
        config.setContext(app);
        config.setAppID("YOUR_WMDA_APP_ID");
        config.setAppKey("YOUR_WMDA_APP_KEY");
        // WMDA is set up before any activity exists, so the fragment's resume below is reported to
        // an initialised agent.
        WMDA.init(config);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The same id is given to the transaction below, so the fragment is placed in this
        // container.
        container.setId(0x7f0b0001);
        activity.setContentView(container);
        PageFragment fragment = new PageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(0x7f0b0001, fragment).commitNow();
        // Moves the main looper's clock 300 ms ahead, so tasks posted with a delay of up to that
        // long have run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        fragment.getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The events are read from files/wmda/events; if nothing was written, readAllBytes throws
        // and the test fails.
        String records = new String(Files.readAllBytes(new File(app.getFilesDir(), "wmda/events").toPath()), StandardCharsets.UTF_8);
        assertTrue(records, records.contains("\"appPage\":\"" + PageFragment.class.getCanonicalName() + "\""));
        assertTrue(records, records.contains("\"text\":\"估价\""));
        assertTrue(records, records.contains("\"pageName\":\"" + PageFragment.class.getCanonicalName() + "\""));
    }
}
