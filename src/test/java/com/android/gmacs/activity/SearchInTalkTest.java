/*
 * Checks the two-step path for a talk with more than one match. Three texts go to jay, two of them
 * containing "truck", so the global search record row leads to SearchedTalkDetailActivity rather
 * than straight to the chat. The started intent is replayed into a new SearchedTalkDetailActivity.
 * Its list must hold exactly two message rows once header and footer rows are subtracted, and
 * tapping the first of them must open jay's chat with a positive focusMessageLocalId. Both
 * activities are destroyed at the end, the talk search first.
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
import com.android.gmacs.search.view.SearchedTalkDetailActivity;
import com.common.gmacs.core.ChatEngineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Search in a talk: a talk with several matches opens its own search, which lists the matching
 * messages; a tap opens the chat at that message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchInTalkTest {

    @Test
    public void talkSearchListsTheMatchesAndOpensTheChatAtOne() throws Exception {
        ChatEngineTest.login("talk_search_user", "token");
        ChatEngineTest.send("jay", "the red truck");
        ChatEngineTest.send("jay", "call me");
        ChatEngineTest.send("jay", "is the truck still there");

        ActivityController<GlobalSearchActivity> global = Robolectric.buildActivity(GlobalSearchActivity.class).setup();
        ((EditText) global.get().findViewById(R.id.et_search_bar)).setText("truck");
        ListView results = global.get().findViewById(R.id.detail_search_result);
        // A one-element array lets the lambda passed to await write the found position, since
        // locals captured by a lambda must be effectively final.
        final int[] record = {-1};
        await(() -> {
            // The loop has no break, so record[0] ends at the last record row in the list; with
            // only jay's talk matching there is just one.
            for (int i = 0; i < results.getAdapter().getCount(); i++) {
                if (results.getAdapter().getItem(i) instanceof MessageListSearchItem) {
                    record[0] = i;
                }
            }
            return record[0] >= 0;
        });
        results.performItemClick(null, record[0], record[0]);
        Intent talkSearch = shadowOf(global.get()).getNextStartedActivity();
        // Only the target class is compared here; the same intent is then reused to launch the
        // talk search, so it gets the extras the global screen put in.
        assertEquals(SearchedTalkDetailActivity.class.getName(), talkSearch.getComponent().getClassName());

        ActivityController<SearchedTalkDetailActivity> controller = Robolectric.buildActivity(SearchedTalkDetailActivity.class, talkSearch).setup();
        ListView messages = controller.get().findViewById(R.id.detail_search_result);
        // The list carries a loading row above and below the messages.
        await(() -> messages.getAdapter().getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount() == 2);
        // Example: an adapter count of 4 with one header and one footer gives 4 - 1 - 1 = 2, for
        // "the red truck" and "is the truck still there"; "call me" must not be counted.
        assertEquals(2, messages.getAdapter().getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount());
        Screens.shoot(controller.get(), "search_in_talk");

        // Adapter positions include header rows, so the first message row sits at
        // getHeaderViewsCount(), not at 0.
        int first = messages.getHeaderViewsCount();
        messages.performItemClick(null, first, first);
        Intent chat = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("jay", chat.getStringExtra("userId"));
        assertTrue(chat.getLongExtra("focusMessageLocalId", 0) > 0);
        controller.pause().stop().destroy();
        global.pause().stop().destroy();
    }
}
