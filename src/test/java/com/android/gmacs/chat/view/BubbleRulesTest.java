/*
 * Checks, without a chat screen, how a chat row's view is chosen and which long-press actions it
 * offers. message builds a bare Message from content, side and send status. bubbleFor runs
 * MessageUtils.getMessageType on that message, asserts the type lies in the notice, sent or
 * received range, maps it to a show type and asks MessageItemFactory for the view. longPressMenu
 * binds a bubble inside a throwaway activity, long-presses it and reads the labels from the latest
 * dialog's list, in order. GmacsEnvi is initialized with the Robolectric application before each
 * test.
 */
package com.android.gmacs.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.gmacs.R;
import com.android.gmacs.chat.format.MessageUtils;
import com.android.gmacs.chat.view.bubble.BaseMessageView;
import com.android.gmacs.chat.view.bubble.CallMessageView;
import com.android.gmacs.chat.view.bubble.EvaluationCard1Item;
import com.android.gmacs.chat.view.bubble.FileMessageItem;
import com.android.gmacs.chat.view.bubble.LocationMessageView;
import com.android.gmacs.chat.view.bubble.ModifyMessageContent;
import com.android.gmacs.chat.view.bubble.PictureMessageView;
import com.android.gmacs.chat.view.bubble.TextMessageContent;
import com.android.gmacs.chat.view.bubble.TipMessageContent;
import com.android.gmacs.chat.view.bubble.UniversalCard1Content;
import com.android.gmacs.chat.view.bubble.UniversalCard5Item;
import com.android.gmacs.chat.view.bubble.VideoMsgItem;
import com.android.gmacs.chat.view.bubble.VoiceMessageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMAudioMsg;
import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.msg.data.IMEvaluationCard1Msg;
import com.common.gmacs.msg.data.IMFileMsg;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMLocationMsg;
import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.msg.data.IMReqFriendMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.msg.data.IMTipMsg;
import com.common.gmacs.msg.data.IMUniversalCard1Msg;
import com.common.gmacs.msg.data.IMUniversalCard5Msg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.GmacsEnvi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the chat list rests on: which bubble a message gets and on which side, and which
 * long-press actions a message offers in which state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BubbleRulesTest {

    /**
     * Runs before each test so every bubble built below sees GmacsEnvi set up with the test
     * application.
     */
    @Before
    public void screenSize() {
        GmacsEnvi.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Callers pass send status 3 in the ordinary case and 2 in one menu case; the menu test shows
     * that the recall entry appears only with 3 on a self-sent message.
     */
    private static Message message(IMMessage content, boolean sentBySelf, int sendStatus) {
        Message message = new Message();
        message.setMsgContent(content);
        message.isSentBySelf = sentBySelf;
        message.setMsgSendStatus(sendStatus);
        return message;
    }

    /** The bubble the list would build for the message, checked to sit in the right row range. */
    private static BaseMessageView bubbleFor(IMMessage content, boolean sentBySelf, boolean notice) {
        // The status is fixed at 3 here; between cases only the content and the side vary.
        int type = MessageUtils.getMessageType(message(content, sentBySelf, 3));
        // The ranges rely on the constants' order: types below SENT_TEXT are notices, types from
        // SENT_TEXT up to but not including RECEIVED_TEXT are the user's own, and RECEIVED_TEXT
        // and above are received.
        if (notice) {
            assertTrue(type < MessageUtils.SENT_TEXT);
        } else if (sentBySelf) {
            assertTrue(type >= MessageUtils.SENT_TEXT && type < MessageUtils.RECEIVED_TEXT);
        } else {
            assertTrue(type >= MessageUtils.RECEIVED_TEXT);
        }
        // The test expects the same bubble class on both sides, so the show type must not depend
        // on which side sent the message.
        return new MessageItemFactory().createItemByShowType(MessageUtils.getShowType(type));
    }

    @Test
    public void eachContentTypeGetsItsBubbleOnTheSenderSide() {
        // Each case holds the content, the expected bubble class and whether it is a notice; the
        // last three are notices and must land below SENT_TEXT whichever side sent them.
        Object[][] cases = {
                {new IMTextMsg(), TextMessageContent.class, false},
                {new IMImageMsg(), PictureMessageView.class, false},
                {new IMAudioMsg(), VoiceMessageView.class, false},
                {new IMVideoMsg(), VideoMsgItem.class, false},
                {new IMFileMsg(), FileMessageItem.class, false},
                {new IMLocationMsg(), LocationMessageView.class, false},
                {new IMCallMsg(), CallMessageView.class, false},
                {new IMUniversalCard1Msg(), UniversalCard1Content.class, false},
                {new IMUniversalCard5Msg(), UniversalCard5Item.class, false},
                {new IMTipMsg(), TipMessageContent.class, true},
                {new IMModifyMsg(), ModifyMessageContent.class, true},
                {new IMEvaluationCard1Msg(), EvaluationCard1Item.class, true},
        };
        for (Object[] c : cases) {
            // Each content is checked as sent and as received, so the 12 cases build 24 bubbles.
            for (boolean sentBySelf : new boolean[]{true, false}) {
                BaseMessageView bubble = bubbleFor((IMMessage) c[0], sentBySelf, (Boolean) c[2]);
                // The content's show type is the assertion message, so a failure names the content
                // type that got the wrong bubble.
                assertEquals(((IMMessage) c[0]).getShowType(), c[1], bubble.getClass());
            }
        }
        // A friend request has no bubble: its row stays empty.
        assertEquals(MessageUtils.TYPE_OTHER, MessageUtils.getMessageType(message(new IMReqFriendMsg(), false, 3)));
        // The factory is expected to return null for the show type of TYPE_OTHER, so no view is
        // made for that row.
        assertNull(new MessageItemFactory().createItemByShowType(MessageUtils.getShowType(MessageUtils.TYPE_OTHER)));
    }

    /** Long-presses the bubble and returns the menu it shows. */
    private static List<String> longPressMenu(BaseMessageView bubble, Message message) {
        // A fresh Activity is built on each call so that the bubble has a real context in which
        // its dialog can show.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        // The bubble inflates its view into parent, so that view becomes parent's first child,
        // which takes the long-press below.
        bubble.bindToGroup(parent, LayoutInflater.from(activity), 800, message.isSentBySelf, null);
        bubble.setMessage(message.getMsgContent());
        parent.getChildAt(0).performLongClick();
        // The menu is read from the most recent dialog, so this relies on the long-press showing
        // that dialog synchronously.
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // String.valueOf turns each adapter item into its label; list order is menu order, and
            // the assertions compare the whole list.
            labels.add(String.valueOf(items.getAdapter().getItem(i)));
        }
        // Dismisses the menu so it does not stay showing after the call.
        ShadowDialog.getLatestDialog().dismiss();
        return labels;
    }

    @Test
    public void longPressOffersRecallOnlyOnOwnSentMessagesAndCopyOnlyOnText() {
        // Example: an own text with status 3 offers four entries; status 2, or a received text,
        // drops only the last of them; an evaluation card offers a single entry.
        assertEquals("[复制, 删除, 转发, 撤回]",
                longPressMenu(new TextMessageContent(), message(new IMTextMsg("hi", ""), true, 3)).toString());
        assertEquals("[复制, 删除, 转发]",
                longPressMenu(new TextMessageContent(), message(new IMTextMsg("hi", ""), true, 2)).toString());
        assertEquals("[复制, 删除, 转发]",
                longPressMenu(new TextMessageContent(), message(new IMTextMsg("hi", ""), false, 3)).toString());
        assertEquals("[删除]",
                longPressMenu(new EvaluationCard1Item(), message(new IMEvaluationCard1Msg(), false, 3)).toString());
    }
}
