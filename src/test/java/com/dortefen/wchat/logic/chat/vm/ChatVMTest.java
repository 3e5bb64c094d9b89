/*
 * Checks ChatVM against the chat engine: two messages are sent to "jay", a ChatVM opened on that
 * talk must show them oldest first, and a delivered third message must be added after them. The
 * Screen callback turns each list ChatVM hands over into plain texts in shown, and keeps the list
 * itself in handed. The local await idles the main looper until a condition holds or five seconds
 * pass, and leaves it to the asserts to catch a timeout.
 */
package com.dortefen.wchat.logic.chat.vm;

import static com.common.gmacs.core.ChatEngineTest.NORMAL;
import static com.common.gmacs.core.ChatEngineTest.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.gmacs.core.ChatEngineTest;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.logic.chat.ChatParam;
import com.dortefen.wchat.standin.WChatStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The chat screen's view model: opening a talk shows its latest messages oldest first, and a
 * message that arrives is added at the bottom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatVMTest {

    /**
     * volatile and replaced whole on each callback, so the test thread never sees a list half
     * rebuilt.
     */
    private volatile List<String> shown = new ArrayList<>();
    /**
     * The exact list object ChatVM passed last, used to check that ChatVM does not mutate it
     * later.
     */
    private volatile List<MessageWrapper> handed;

    /**
     * Maps each wrapper to the plain text of its message content, in the order ChatVM gave them.
     */
    private void show(List<MessageWrapper> list) {
        handed = list;
        List<String> texts = new ArrayList<>();
        for (MessageWrapper wrapper : list) {
            texts.add(wrapper.getMessage().getMsgContent().getPlainText());
        }
        shown = texts;
    }

    /**
     * Returns quietly at the five-second deadline; the assertEquals that follows reports the
     * failure.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void openedTalkShowsItsLatestMessagesAndThenWhatArrives() throws Exception {
        // Logs in and sends two messages, so the talk with "jay" already has a history when ChatVM
        // opens it.
        ChatEngineTest.login("me", "token");
        ChatEngineTest.send("jay", "one");
        ChatEngineTest.send("jay", "two");

        // Screen receives ChatVM's callbacks; init and setTalking must both run before the first
        // list is expected.
        ChatVM chatVM = new ChatVM(new ChatParam("jay", SOURCE, NORMAL), new Screen());
        chatVM.init();
        chatVM.setTalking(true);
        await(() -> shown.size() == 2);
        assertEquals("[one, two]", shown.toString());
        // the list the screen was handed stays as it was while the arriving message is added
        List<MessageWrapper> first = handed;

        // Delivers an incoming text message in the talk, with its content given as JSON.
        WChatStandIn.deliver("jay", SOURCE, "text", "{\"type\":\"text\",\"msg\":\"three\"}");
        await(() -> shown.size() == 3);
        assertEquals("[one, two, three]", shown.toString());
        // Still 2 shows that ChatVM hands the screen a new list for the arrival instead of
        // appending to the one it handed before.
        assertEquals(2, first.size());
        chatVM.destroy();
    }

    /**
     * Sends both list callbacks to show and ignores the rest; it reports every page as not showing
     * and supplies no extended model or reminder message.
     */
    private class Screen implements IChatVMCallBack {
        @Override
        public void onMessageListChanged(List<MessageWrapper> messageList, int changeType) {
            show(messageList);
        }

        @Override
        public void onMessageListFocusChanged(List<MessageWrapper> messageList, int focusPosition, boolean smoothScroll) {
            show(messageList);
        }

        @Override
        public void onSendMessageResult(Message message, int errorCode, String errorMsg) {
        }

        @Override
        public void onOtherShowedStatusChanged() {
        }

        @Override
        public void onMessageReminderFetched(List<MessageWrapper> messageList, int unReadCount) {
        }

        @Override
        public void onLoadBackwardsFailed(int error, String errorMsg) {
        }

        @Override
        public void onLoadForwardsFailed(int error, String errorMsg) {
        }

        @Override
        public void onBoundaryOfMessageChanged(boolean moreBackwards, boolean moreForwards) {
        }

        @Override
        public void onTalkOtherUserInfoChanged(UserInfo userInfo) {
        }

        @Override
        public void onSelfUserInfoChanged(UserInfo selfUserInfo) {
        }

        @Override
        public void onDraftBoxMsgChanged(String draftBoxMsg) {
        }

        @Override
        public boolean areTheseMessageNotShowing(int startPageIndex, int endPageIndex) {
            return true;
        }

        @Override
        public MessageWrapper extendMessageModel(Message message) {
            return null;
        }

        @Override
        public IMMessage generateReminderMessage() {
            return null;
        }
    }
}
