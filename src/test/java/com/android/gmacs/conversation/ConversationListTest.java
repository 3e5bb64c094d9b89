package com.android.gmacs.conversation;

import static com.common.gmacs.core.ChatEngineTest.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.Screens;
import com.common.gmacs.core.ChatEngineTest;
import com.dortefen.guchejia.im.activity.ConversationListActivity;
import com.dortefen.wchat.standin.WChatStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.android.gmacs.Screens.await;

/**
 * The conversation list: each talk with its last message and unread count; a long press marks a
 * talk read, a tap opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationListTest {

    /** "last message (unread)" of each talk row, sorted (two talks made in one instant may sit either way). */
    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.tv_conversation_msg_text);
            if (text != null) {
                TextView count = row.findViewById(R.id.tv_conversation_msg_count);
                rows.add(text.getText() + " (" + (count.getVisibility() == View.VISIBLE ? count.getText() : "0") + ")");
            }
        }
        java.util.Collections.sort(rows);
        return rows;
    }

    private static View row(RecyclerView list, String lastMessage) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_conversation_msg_text);
            if (text != null && text.getText().toString().equals(lastMessage)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + lastMessage);
    }

    @Test
    public void talksShowLastMessageAndUnreadLongPressMarksReadTapOpensChat() throws Exception {
        ChatEngineTest.login("talk_list_user", "token");
        ChatEngineTest.send("jay", "hi jay");
        WChatStandIn.deliver("kim", SOURCE, "text", "{\"type\":\"text\",\"msg\":\"hello\"}");

        ActivityController<ConversationListActivity> controller = Robolectric.buildActivity(ConversationListActivity.class).setup();
        ConversationListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.lv_conversation_list);
        await(() -> rows(list).size() == 2);
        assertEquals("[hello (1), hi jay (0)]", rows(list).toString());
        Screens.shoot(activity, "conversations");

        row(list, "hello").performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.dialog_list);
        assertEquals(2, items.getCount());
        items.performItemClick(items.getChildAt(0), 0, 0);
        await(() -> rows(list).contains("hello (0)"));
        assertEquals("[hello (0), hi jay (0)]", rows(list).toString());

        row(list, "hi jay").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortefen.guchejia.im.activity.WChatActivity", started.getComponent().getClassName());
        assertEquals("jay", started.getStringExtra("userId"));
        controller.pause().stop().destroy();
    }
}
