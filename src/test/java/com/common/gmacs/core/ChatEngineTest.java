/*
 * Tests the engine's core jobs through ClientManager, MessageManager, RecentTalkManager and
 * ContactsManager, and exports the helpers and constants other tests import: login, user, send,
 * SOURCE and NORMAL. The @Before method logs in as "me" for every test here. Each test then talks
 * to its own peer (ann, bob, cat, dan, eve), so one test's history never shows up in another's.
 * Every asynchronous callback completes a CompletableFuture that is read with a five-second limit,
 * so a callback that never fires fails the test instead of hanging it.
 */
package com.common.gmacs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The engine's jobs through its managers, on the native stand-in (stubs/native/wchat).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatEngineTest {

    /**
     * This one user source is used for every user built, every login, and every history and
     * contact lookup in this file.
     */
    public static final int SOURCE = 2;
    public static final int NORMAL = Gmacs.TalkType.TALKTYPE_NORMAL.getValue();

    @Before
    public void logIn() throws Exception {
        // login returns only after both the login result and the first connection event have
        // arrived, so a code of 0 here means the session is in place before any test body runs.
        assertEquals(0, (int) login("me", "token").code.get());
    }

    /** What a login brought: the login result code, then the first connection event. */
    public static class Login implements ClientManager.ConnectListener {
        /**
         * Each future keeps only its first value, because complete ignores later calls; the status
         * therefore stays the first connection event.
         */
        public final CompletableFuture<Integer> code = new CompletableFuture<>();
        public final CompletableFuture<Integer> status = new CompletableFuture<>();
        /**
         * This future is completed only when the engine reports an invalid token; ChatRulesTest
         * reads its message.
         */
        public final CompletableFuture<String> tokenInvalid = new CompletableFuture<>();

        @Override
        public void connectStatusChanged(int connectStatus) {
            status.complete(connectStatus);
        }

        @Override
        public void connectionTokenInvalid(String message) {
            tokenInvalid.complete(message);
        }
    }

    public static Login login(String userId, String token) throws Exception {
        // init is repeated on every call, so the helper can be the first engine call in any test.
        ClientManager.getInstance().init(RuntimeEnvironment.getApplication(), "pk", "sk", "10-20", false, 100);
        Login login = new Login();
        // The listener is registered before loginAsync so the first connection event cannot be
        // missed, and it is removed once both futures have resolved.
        ClientManager.getInstance().regConnectListener(login);
        ClientManager.getInstance().loginAsync(userId, SOURCE, "device", token, (code, msg) -> login.code.complete(code));
        // Each wait throws TimeoutException after five seconds. Waiting on status as well keeps
        // the caller from going on before the connection event arrives.
        login.code.get(5, TimeUnit.SECONDS);
        login.status.get(5, TimeUnit.SECONDS);
        ClientManager.getInstance().unRegConnectListener(login);
        return login;
    }

    public static Message.MessageUserInfo user(String id) {
        Message.MessageUserInfo info = new Message.MessageUserInfo();
        info.mUserId = id;
        info.mUserSource = SOURCE;
        info.mDeviceId = "";
        return info;
    }

    /** Sends a text and waits for the send's result; returns the sent message. */
    public static Message send(String to, String text) throws Exception {
        return send(to, new IMTextMsg(text, ""));
    }

    /**
     * onAfterSaveMessage is ignored. The future completes on onSendMessageResult with the message
     * whatever the error code, so callers check isMsgSendSuccess themselves.
     */
    public static Message send(String to, IMMessage content) throws Exception {
        CompletableFuture<Message> sent = new CompletableFuture<>();
        MessageManager.getInstance().sendIMMsg(NORMAL, content, "", user(to), null,
                new MessageManager.SendIMMsgListener() {
                    @Override
                    public void onAfterSaveMessage(Message msg, int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onSendMessageResult(Message message, int errorCode, String errorMessage) {
                        sent.complete(message);
                    }
                });
        return sent.get(5, TimeUnit.SECONDS);
    }

    static List<Message> history(String other) throws Exception {
        CompletableFuture<List<Message>> got = new CompletableFuture<>();
        // The result code is not checked here, so callers assert on the list they get back.
        MessageManager.getInstance().getHistoryAsync(other, SOURCE, -1, 20, (code, msg, list) -> got.complete(list));
        return got.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void sentTextIsReadBackInTheTalksHistory() throws Exception {
        Message sent = send("ann", "hello ann");
        assertTrue(sent.isMsgSendSuccess());

        List<Message> history = history("ann");
        // Only the single text sent to ann is expected in the history.
        assertEquals(1, history.size());
        Message back = history.get(0);
        // Matching mLocalId ties the message read back to the one that send returned.
        assertEquals(sent.mLocalId, back.mLocalId);
        assertEquals("hello ann", back.getMsgContent().getPlainText());
        assertTrue(back.getMsgContent() instanceof IMTextMsg);
        assertTrue(back.isSentBySelf);
        assertTrue(back.isMsgSendSuccess());
    }

    @Test
    public void talkListHoldsTheTalkAfterASend() throws Exception {
        send("bob", "hi bob");
        CompletableFuture<List<Talk>> got = new CompletableFuture<>();
        RecentTalkManager.getInstance().getTalkByMsgTypeAsync(new int[]{NORMAL}, 20, (code, msg, talks, unread) -> got.complete(talks));
        Talk talk = null;
        // If more than one talk names bob, the last one wins; if none does, talk stays null and
        // assertNotNull fails.
        for (Talk t : got.get(5, TimeUnit.SECONDS)) {
            if ("bob".equals(t.mTalkOtherUserId)) {
                talk = t;
            }
        }
        assertNotNull(talk);
        assertEquals(SOURCE, talk.mTalkOtherUserSource);
        assertEquals("hi bob", talk.getLastMessage().getMsgContent().getPlainText());
    }

    @Test
    public void userInfoOfAUserTalkedTo() throws Exception {
        send("cat", "hi cat");
        CompletableFuture<UserInfo> got = new CompletableFuture<>();
        // cat is known to the engine only through the send above, so this checks that a lookup
        // works for a user who was only talked to.
        ContactsManager.getInstance().getUserInfoAsync("cat", SOURCE, (code, msg, info) -> got.complete(info));
        UserInfo info = got.get(5, TimeUnit.SECONDS);
        assertEquals("cat", info.getId());
        assertEquals(SOURCE, info.getSource());
    }

    @Test
    public void deletedMessageLeavesTheHistory() throws Exception {
        Message first = send("dan", "one");
        send("dan", "two");
        CompletableFuture<Integer> deleted = new CompletableFuture<>();
        // Deleting by the first message's local id should remove "one" and leave only "two", which
        // is why the history below holds exactly one entry.
        MessageManager.getInstance().deleteMsgByLocalIdAsync("dan", SOURCE, first.mLocalId, (code, msg) -> deleted.complete(code));
        assertEquals(0, (int) deleted.get(5, TimeUnit.SECONDS));

        List<Message> history = history("dan");
        assertEquals(1, history.size());
        assertEquals("two", history.get(0).getMsgContent().getPlainText());
    }

    @Test
    public void sentPictureCarriesItsUploadedAddressAndKeepsTheOriginal() throws Exception {
        // A real 64x48 PNG is written so the image message has a file to upload.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Message sent = send("eve", new IMImageMsg(picture.getPath(), "", false));
        assertTrue(sent.isMsgSendSuccess());

        IMImageMsg image = (IMImageMsg) sent.getMsgContent();
        // The local path is kept as given, while the encoded form carries a different address.
        assertEquals(picture.getPath(), image.getLocalPath());
        JSONObject forOtherSide = new JSONObject();
        image.encodeForSending(forOtherSide);
        // The url coded for the other side must not start with "/", so a local file path never
        // leaks into it; the url doubles as the failure message.
        assertFalse(forOtherSide.getString("url"), forOtherSide.getString("url").startsWith("/"));
    }
}
