/*
 * Checks the rules the managers rest on. roundTrip codes a Message with Message.buildMsg and
 * decodes it with buildMessage, asserting that the show type appears both in content_type and in
 * the JSON's "type" key. The send tests steer connectivity through Robolectric's
 * ConnectivityManager shadow plus ClientManager.setNetworkStatus, and find the retry thread's
 * looper by name to watch its queue. The session tests blacklist a peer through ContactsManager,
 * kick the session off or log in with a rejected token through WChatStandIn, and read the outcomes
 * through ChatEngineTest.Login futures.
 */
package com.common.gmacs.core;

import static com.common.gmacs.core.ChatEngineTest.NORMAL;
import static com.common.gmacs.core.ChatEngineTest.SOURCE;
import static com.common.gmacs.core.ChatEngineTest.login;
import static com.common.gmacs.core.ChatEngineTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMLocationMsg;
import com.common.gmacs.msg.data.IMReqFriendMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.msg.data.IMTipMsg;
import com.common.gmacs.msg.data.IMUniversalCard1Msg;
import com.common.gmacs.msg.data.IMUniversalCard2Msg;
import com.common.gmacs.msg.data.IMUniversalCard3Msg;
import com.common.gmacs.msg.data.IMUniversalCard4Msg;
import com.common.gmacs.msg.data.IMUniversalCard5Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.standin.WChatStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The rules the engine's jobs rest on: how message content is coded per content type, when a
 * failed send is retried or given up, and which connection errors end the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRulesTest {

    /**
     * Returns the decoded message so callers can check its fields. It fails if the show type is
     * missing from either coded place or if the decoded content has a different class.
     */
    private static Message roundTrip(IMMessage content) {
        Message message = new Message();
        message.mSenderInfo = user("me");
        message.mReceiverInfo = user("you");
        message.mTalkType = NORMAL;
        message.setMsgContent(content);
        Define.Msg msg = Message.buildMsg(message, false);
        assertEquals(content.getShowType(), msg.content_type);
        // A JSON parse failure is rethrown as AssertionError, so the helper needs no throws clause
        // and the failure still fails the test.
        try {
            assertEquals(content.getShowType(), new JSONObject(msg.content).getString("type"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Message back = Message.buildMessage(msg);
        assertEquals(content.getClass(), back.getMsgContent().getClass());
        return back;
    }

    @Test
    public void contentIsCodedAndDecodedPerContentType() throws Exception {
        // Both the text and the extra field must survive the round trip.
        IMTextMsg text = (IMTextMsg) roundTrip(new IMTextMsg("hello", "x")).getMsgContent();
        assertEquals("hello", text.mMsg.toString());
        assertEquals("x", text.extra);

        IMTipMsg tip = new IMTipMsg();
        tip.mText = "a tip";
        assertEquals("a tip", roundTrip(tip).getMsgContent().getPlainText());

        IMReqFriendMsg req = new IMReqFriendMsg();
        req.reqId = "u9";
        req.reqSource = 2;
        req.reqName = "Nine";
        req.acceptTime = 42;
        IMReqFriendMsg reqBack = (IMReqFriendMsg) roundTrip(req).getMsgContent();
        assertEquals("u9", reqBack.reqId);
        assertEquals("Nine", reqBack.reqName);
        assertEquals(42, reqBack.acceptTime);

        // Longitude comes first in the constructor: the second argument, 39.9, is what comes back
        // as mLatitude.
        IMLocationMsg location = (IMLocationMsg) roundTrip(new IMLocationMsg(116.4, 39.9, "Beijing", "")).getMsgContent();
        assertEquals("Beijing", location.mAddress);
        // The 1e-9 delta allows for rounding when the double is coded to text and parsed back.
        assertEquals(39.9, location.mLatitude, 1e-9);

        // For each card type, one field beyond the class is checked, so the decoder is shown to
        // fill that type's own fields.
        IMUniversalCard1Msg card1 = new IMUniversalCard1Msg();
        card1.mCardTitle = "t1";
        card1.mCardActionUrl = "https://a.example/";
        IMUniversalCard1Msg card1Back = (IMUniversalCard1Msg) roundTrip(card1).getMsgContent();
        assertEquals("t1", card1Back.mCardTitle);
        assertEquals("https://a.example/", card1Back.mCardActionUrl);

        IMUniversalCard2Msg card2 = new IMUniversalCard2Msg();
        card2.mCardLabels = new JSONArray().put("l1").put("l2");
        assertEquals("l2", ((IMUniversalCard2Msg) roundTrip(card2).getMsgContent()).mCardLabels.getString(1));

        IMUniversalCard3Msg card3 = new IMUniversalCard3Msg();
        card3.cardPictureWidth = 150;
        card3.cardPictureHeight = 80;
        assertEquals(80, ((IMUniversalCard3Msg) roundTrip(card3).getMsgContent()).cardPictureHeight);

        IMUniversalCard4Msg card4 = new IMUniversalCard4Msg();
        card4.cardContentItems = new IMUniversalCard4Msg.CardContentItem[]{new IMUniversalCard4Msg.CardContentItem()};
        card4.cardContentItems[0].cardSubTitle = "sub";
        assertEquals("sub", ((IMUniversalCard4Msg) roundTrip(card4).getMsgContent()).cardContentItems[0].cardSubTitle);

        IMUniversalCard5Msg card5 = new IMUniversalCard5Msg();
        card5.mCardContentItems = new ArrayList<>();
        IMUniversalCard5Msg.CardContentItem item = new IMUniversalCard5Msg.CardContentItem();
        item.cardSubContent = "c";
        card5.mCardContentItems.add(item);
        card5.mCardListUrl = "https://list.example/";
        IMUniversalCard5Msg card5Back = (IMUniversalCard5Msg) roundTrip(card5).getMsgContent();
        assertEquals("c", card5Back.mCardContentItems.get(0).cardSubContent);
        assertEquals("https://list.example/", card5Back.mCardListUrl);
    }

    @Test
    public void contentWhoseTypeDoesNotMatchShowsTheUnsupportedTip() {
        Define.Msg msg = new Define.Msg();
        msg.sender_id = "you";
        msg.content_type = "text";
        // content_type says text but the JSON says image; the decoder meets this mismatch with
        // neither class.
        msg.content = "{\"type\":\"image\",\"msg\":\"hi\"}";
        IMMessage content = Message.buildMessage(msg).getMsgContent();
        assertTrue(content instanceof IMTipMsg);
        // The fixed tip text is what a reader sees for content this version cannot show.
        assertEquals("当前版本暂不支持查看此消息", content.getPlainText());
    }

    /**
     * When up is true, a connected Wi-Fi NetworkInfo becomes the active network; otherwise there
     * is none. setNetworkStatus is called after the shadow changes so ClientManager reads the new
     * state.
     */
    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(up ? wifi : null);
        ClientManager.setNetworkStatus();
    }

    /**
     * The retry work runs on a looper whose thread is named WChatSendMessageRetry. Finding none
     * throws AssertionError.
     */
    private static Looper retryLooper() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("WChatSendMessageRetry".equals(looper.getThread().getName())) {
                return looper;
            }
        }
        throw new AssertionError("no retry thread");
    }

    /**
     * sent is a one-slot array because the anonymous listener cannot assign a local variable. The
     * future completes with the error code, and the message lands in sent[0].
     */
    private static CompletableFuture<Integer> sendText(String to, String text, Message[] sent) {
        CompletableFuture<Integer> result = new CompletableFuture<>();
        MessageManager.getInstance().sendIMMsg(NORMAL, new IMTextMsg(text, ""), "", user(to), null,
                new MessageManager.SendIMMsgListener() {
                    @Override
                    public void onAfterSaveMessage(Message msg, int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onSendMessageResult(Message message, int errorCode, String errorMessage) {
                        sent[0] = message;
                        result.complete(errorCode);
                    }
                });
        return result;
    }

    @Test
    public void sendFailedOnTheNetworkIsRetriedTenSecondsLater() throws Exception {
        login("me", "token");
        network(false);
        Message[] sent = new Message[1];
        CompletableFuture<Integer> result = sendText("gus", "are you there", sent);

        // the failed attempt schedules the next one instead of reporting a result
        ShadowLooper retry = shadowOf(retryLooper());
        long deadline = System.currentTimeMillis() + 5000;
        while (retry.getNextScheduledTaskTime().isZero() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(retry.getNextScheduledTaskTime().isZero());
        // No result yet shows that the failed attempt queued a retry instead of reporting back.
        assertFalse(result.isDone());

        // The network comes back before the clock moves, so the retry that becomes due after 10
        // simulated seconds succeeds.
        network(true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertEquals(0, (int) result.get(5, TimeUnit.SECONDS));
        assertTrue(sent[0].isMsgSendSuccess());
    }

    @Test
    public void sendRefusedWithACodeOf40000OrMoreIsGivenUp() throws Exception {
        login("me", "token");
        network(true);
        CompletableFuture<Integer> blacked = new CompletableFuture<>();
        // hal is blacklisted first, so the send below is refused by the server rather than lost to
        // the network.
        ContactsManager.getInstance().addBlackListAsync("hal", SOURCE, (code, msg) -> blacked.complete(code));
        assertEquals(0, (int) blacked.get(5, TimeUnit.SECONDS));

        Message[] sent = new Message[1];
        // The code comes back within the five-second wait with no clock advance, so no retry was
        // scheduled, and the message is marked failed.
        assertEquals(WChatStandIn.ERROR_BLACKLISTED, (int) sendText("hal", "hello", sent).get(5, TimeUnit.SECONDS));
        assertTrue(sent[0].isMsgSendFailed());
    }

    @Test
    public void kickedOffEndsTheSession() throws Exception {
        login("me", "token");
        // A fresh Login is registered after login has finished, so its status future catches the
        // kick-off event and not the login's event.
        ChatEngineTest.Login watch = new ChatEngineTest.Login();
        ClientManager.getInstance().regConnectListener(watch);
        WChatStandIn.kickOff();
        assertEquals(4, (int) watch.status.get(5, TimeUnit.SECONDS));
        ClientManager.getInstance().unRegConnectListener(watch);
        assertFalse(ClientManager.getInstance().isLoggedIn());
    }

    @Test
    public void invalidTokenEndsTheSessionAndIsReported() throws Exception {
        ChatEngineTest.Login login = login("me", "");
        // The code is stored by login's callback before login returns, so get() here does not
        // block.
        assertEquals(WChatStandIn.ERROR_TOKEN_INVALID, (int) login.code.get());
        assertEquals("token invalid", login.tokenInvalid.get(5, TimeUnit.SECONDS));
        // The status future was already completed inside login, so this reads the first connection
        // event without waiting.
        assertEquals(0, (int) login.status.get());
        assertFalse(ClientManager.getInstance().isLoggedIn());
    }
}
