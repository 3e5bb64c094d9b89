/*
 * Drives the global search screen end to end under Robolectric. It signs in, sends one text each
 * to jay and kim through ChatEngineTest, types a phrase into the search bar and waits until a
 * message-record row appears in the results. It then checks that the row belongs to jay's talk. It
 * also checks that tapping the row starts an activity aimed at jay with a positive
 * focusMessageLocalId extra. The helper find scans the adapter rows by class, since the result
 * list can hold rows of other kinds besides record rows.
 */
package com.android.gmacs.activity;

import static com.android.gmacs.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.gmacs.R;
import com.android.gmacs.Screens;
import com.android.gmacs.search.model.MessageListSearchItem;
import com.android.gmacs.search.view.GlobalSearchActivity;
import com.common.gmacs.core.ChatEngineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Global search: typing finds the chat records holding the words; a talk with one match opens
 * the chat at that message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalSearchTest {

    /**
     * Returns the adapter position of the first item that is an instance of type, or -1 when none
     * is, so callers can both test for presence and click that exact row.
     */
    private static int find(ListView list, Class<?> type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.isInstance(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void typedWordsFindTheRecordAndOpenTheChatAtIt() throws Exception {
        ChatEngineTest.login("search_user", "token");
        ChatEngineTest.send("jay", "the blue car is sold");
        ChatEngineTest.send("kim", "see you tomorrow");

        ActivityController<GlobalSearchActivity> controller = Robolectric.buildActivity(GlobalSearchActivity.class).setup();
        GlobalSearchActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_search_bar)).setText("blue car");
        ListView results = activity.findViewById(R.id.detail_search_result);
        // Search results arrive asynchronously, so the test polls until a record row exists rather
        // than reading the list right after setText.
        await(() -> find(results, MessageListSearchItem.class) >= 0);
        Screens.shoot(activity, "global_search");

        // The position is looked up again after the wait because the awaited lambda only yields a
        // boolean.
        int record = find(results, MessageListSearchItem.class);
        MessageListSearchItem item = (MessageListSearchItem) results.getAdapter().getItem(record);
        assertEquals("jay", item.getMessageList().getTalk().mTalkOtherUserId);
        // Only jay's talk holds "blue car", and only once, so the tap is expected to open the chat
        // itself at the matched message.
        results.performItemClick(null, record, record);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("jay", chat.getStringExtra("userId"));
        assertTrue(chat.getLongExtra("focusMessageLocalId", 0) > 0);
        // Runs the activity through pause, stop and destroy so it ends its lifecycle before the
        // next test.
        controller.pause().stop().destroy();
    }
}
