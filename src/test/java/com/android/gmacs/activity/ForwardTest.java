/*
 * Robolectric test of message forwarding. After logging in, it creates one conversation by sending
 * a message and another by delivering an incoming message. It opens the forward screen with a text
 * message, waits for both conversations to be listed, and picks the one with the expected display
 * name. It then confirms the dialog and checks each conversation's history. The history helper
 * turns the asynchronous history callback into a blocking call.
 */
package com.android.gmacs.activity;

import static com.android.gmacs.Screens.await;
import static com.common.gmacs.core.ChatEngineTest.SOURCE;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.Screens;
import com.common.gmacs.core.ChatEngineTest;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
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

/**
 * Forwarding: the screen lists the recent talks, and the confirmed one gets a copy of the message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForwardTest {

    /** The talk's messages, newest first. */
    private static List<String> history(String userId) throws Exception {
        // The callback's messages are collected as plain text, and a one-element array serves as a
        // flag the anonymous class can set.
        final List<String> texts = new ArrayList<>();
        final boolean[] done = new boolean[1];
        MessageManager.getInstance().getHistoryAsync(userId, SOURCE, -1, 20, new MessageManager.GetHistoryMsgCb() {
            @Override
            public void done(int errorCode, String errorMessage, List<Message> list) {
                for (Message message : list) {
                    texts.add(message.getMsgContent().getPlainText());
                }
                done[0] = true;
            }
        });
        // Blocks until the callback sets the flag, pumping the main looper meanwhile, for up to 15
        // s.
        await(() -> done[0]);
        return texts;
    }

    @Test
    public void forwardedMessageGoesToTheConfirmedTalk() throws Exception {
        ChatEngineTest.login("forward_user", "token");
        ChatEngineTest.send("jay", "hi jay");
        WChatStandIn.deliver("kim", SOURCE, "text", "{\"type\":\"text\",\"msg\":\"hello\"}");

        WChatForwardMessageActivity.start(Robolectric.buildActivity(android.app.Activity.class).setup().get(), new IMTextMsg("see this", ""));
        ActivityController<WChatForwardMessageActivity> controller = Robolectric.buildActivity(WChatForwardMessageActivity.class).setup();
        WChatForwardMessageActivity activity = controller.get();
        ListView talks = activity.findViewById(R.id.lv_forward);
        // Two conversations exist, one from the send and one from the delivery, so the list should
        // reach two rows.
        await(() -> talks.getAdapter().getCount() == 2);
        Screens.shoot(activity, "forward");

        // Row order is not assumed, so the target conversation is found by display name; the index
        // stays -1 if no row matches.
        int kim = -1;
        for (int i = 0; i < talks.getAdapter().getCount(); i++) {
            if ("kim".equals(((com.android.gmacs.conversation.item.TalkItemWrapper) talks.getAdapter().getItem(i)).getDisplayName())) {
                kim = i;
            }
        }
        talks.performItemClick(null, kim, kim);
        // Clicking a row opens a confirmation dialog that names the chosen conversation.
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_name);
        assertEquals("kim", name.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pos_btn).performClick();

        // The forwarded copy arrives asynchronously, so the history is polled until it contains
        // the text, and a thrown exception counts as not yet.
        await(() -> {
            try {
                return history("kim").contains("see this");
            } catch (Exception e) {
                return false;
            }
        });
        // Newest first: the forwarded text comes before the delivered one, and the other
        // conversation holds only its own sent message.
        assertEquals("[see this, hello]", history("kim").toString());
        assertEquals("[hi jay]", history("jay").toString());
        controller.pause().stop().destroy();
    }
}
