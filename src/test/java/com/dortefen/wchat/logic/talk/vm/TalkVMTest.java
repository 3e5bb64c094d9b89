/*
 * Checks TalkVM, the conversation list's view model: after the first list arrives, a message from
 * "ivy" must add her talk with an unread count of 1, and acknowledging the talk must bring both
 * the row count and the total back to 0. Two callbacks feed the test: the status callback replaces
 * rows under a lock and sets listed, and the unread callback stores the total. The local await
 * idles the main looper for up to five seconds and once more at the end.
 */
package com.dortefen.wchat.logic.talk.vm;

import static com.common.gmacs.core.ChatEngineTest.NORMAL;
import static com.common.gmacs.core.ChatEngineTest.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.gmacs.core.ChatEngineTest;
import com.common.gmacs.core.RecentTalkManager;
import com.dortefen.wchat.standin.WChatStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The conversation list's view model: a message from someone puts their talk on the list with
 * its unread count, and reading the talk clears the count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TalkVMTest {

    /**
     * Guarded by synchronizing on itself, since the status callback rewrites it while the test
     * thread reads it through row.
     */
    private final List<ITalk> rows = new ArrayList<>();
    /**
     * -1 means no unread total has arrived yet, so it cannot be confused with a real count of 0.
     */
    private volatile int unread = -1;
    private volatile boolean listed;

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the TalkWrapper whose other user id matches, skipping ITalk entries that are not
     * TalkWrappers; returns null if there is none.
     */
    private TalkWrapper row(String otherId) {
        synchronized (rows) {
            for (ITalk talk : rows) {
                if (talk instanceof TalkWrapper && otherId.equals(((TalkWrapper) talk).getTalk().mTalkOtherUserId)) {
                    return (TalkWrapper) talk;
                }
            }
        }
        return null;
    }

    @Test
    public void receivedMessageShowsItsTalkWithUnreadCountUntilRead() throws Exception {
        ChatEngineTest.login("me", "token");
        TalkVM talkVM = TalkVM.getTalkVM(new int[]{NORMAL});
        // The cast picks the bind overload for status lists; the one below picks the overload for
        // unread totals.
        talkVM.bind((TalkInterface.ITalkStatusCallBack) list -> {
            synchronized (rows) {
                rows.clear();
                rows.addAll(list);
            }
            listed = true;
        });
        talkVM.bind((TalkInterface.ITalkUnReadCallBack) total -> unread = total);

        // The first list (the talks already stored) comes before the message, as when the screen opens.
        await(() -> listed);
        WChatStandIn.deliver("ivy", SOURCE, "text", "{\"type\":\"text\",\"msg\":\"are you in?\"}");
        // Waits for both the row and the total, because the two callbacks can arrive separately.
        await(() -> row("ivy") != null && unread == 1);
        TalkWrapper ivy = row("ivy");
        assertNotNull(ivy);
        assertEquals(1, ivy.getUnreadCount());
        assertEquals("are you in?", ivy.getTalk().getLastMessage().getMsgContent().getPlainText());
        assertEquals(1, unread);

        // Marks ivy's talk as shown; the total should then fall to 0.
        RecentTalkManager.getInstance().ackTalkShow("ivy", SOURCE);
        await(() -> unread == 0);
        assertEquals(0, unread);
        assertEquals(0, row("ivy").getUnreadCount());
    }
}
