/*
 * Drives the conversation list and chat screens under Robolectric. Talks are created through
 * ChatEngineTest sends and WChatStandIn deliveries before ConversationListActivity is built. The
 * helpers lay out the RecyclerView at a fixed size and read each bound row into a string, so
 * assertions compare plain text. The first test checks unread counts, the long-press menu and the
 * intent a tap starts. The second starts the stub servers and sends a picture and a voice. It
 * opens the chat from the intent the list starts, then checks the downloaded voice file and the
 * data source the player is given.
 */
package com.android.gmacs.conversation;

import static com.common.gmacs.core.ChatEngineTest.SOURCE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.Screens;
import com.android.gmacs.chat.view.ChatMessageAdapter;
import com.common.gmacs.core.ChatEngineTest;
import com.common.gmacs.msg.data.IMAudioMsg;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.utils.FileUtil;
import com.dortefen.guchejia.im.activity.ConversationListActivity;
import com.dortefen.guchejia.im.activity.WChatActivity;
import com.dortefen.wchat.standin.WChatStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServers;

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
        // Robolectric does no layout on its own, so the list is measured and laid out at
        // 1080x1920. Only after that does it have child rows to read, and only rows that fit in
        // that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.tv_conversation_msg_text);
            // Children without the message text view, other view types, are skipped.
            if (text != null) {
                TextView count = row.findViewById(R.id.tv_conversation_msg_count);
                // A hidden badge reads as 0. Kim's unread text, for example, becomes "hello (1)".
                rows.add(text.getText() + " (" + (count.getVisibility() == View.VISIBLE ? count.getText() : "0") + ")");
            }
        }
        // Sorting makes the result independent of the on-screen order.
        java.util.Collections.sort(rows);
        return rows;
    }

    /**
     * Searches only the laid-out children, so call it after rows() has laid the list out. The
     * first row whose text equals lastMessage exactly is returned.
     */
    private static View row(RecyclerView list, String lastMessage) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_conversation_msg_text);
            if (text != null && text.getText().toString().equals(lastMessage)) {
                return list.getChildAt(i);
            }
        }
        // Throwing AssertionError makes a missing row fail the test with the text that was looked
        // for.
        throw new AssertionError("no row " + lastMessage);
    }

    @Test
    public void talksShowLastMessageAndUnreadLongPressMarksReadTapOpensChat() throws Exception {
        ChatEngineTest.login("talk_list_user", "token");
        // A message the user sends leaves that talk with no unread count, while the message
        // delivered from kim below counts as one unread.
        ChatEngineTest.send("jay", "hi jay");
        WChatStandIn.deliver("kim", SOURCE, "text", "{\"type\":\"text\",\"msg\":\"hello\"}");

        ActivityController<ConversationListActivity> controller = Robolectric.buildActivity(ConversationListActivity.class).setup();
        ConversationListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.lv_conversation_list);
        // The rows appear asynchronously, so the test polls until both talks are bound before
        // reading them.
        await(() -> rows(list).size() == 2);
        // After sorting, "hello" comes before "hi jay" because 'e' sorts before 'i'.
        assertEquals("[hello (1), hi jay (0)]", rows(list).toString());
        Screens.shoot(activity, "conversations");

        row(list, "hello").performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.dialog_list);
        // The long-press dialog offers exactly two entries, and the first is clicked to mark the
        // talk read.
        assertEquals(2, items.getCount());
        items.performItemClick(items.getChildAt(0), 0, 0);
        // The read state reaches the list asynchronously, so the test waits for the zero count
        // before asserting the full list.
        await(() -> rows(list).contains("hello (0)"));
        assertEquals("[hello (0), hi jay (0)]", rows(list).toString());

        row(list, "hi jay").performClick();
        // Robolectric records the intent of the activity the tap would start without launching it,
        // so its component and userId extra can be checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortefen.guchejia.im.activity.WChatActivity", started.getComponent().getClassName());
        assertEquals("jay", started.getStringExtra("userId"));
        // Runs the activity through the rest of its lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /** Each chat row's picture or voice bubble, with the progress it shows ("0%", "sending") if any. */
    private static List<String> mediaRows(RecyclerView chat) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < chat.getChildCount(); i++) {
            View row = chat.getChildAt(i);
            View percent = row.findViewById(R.id.tv_load_progress);
            TextView duration = row.findViewById(R.id.duration);
            // A row with the progress view counts as a picture and a row with a duration view as a
            // voice. The percentage is appended only while it is shown, so a bare "picture" means
            // no progress is displayed.
            String shown = percent != null ? "picture" + (percent.isShown() ? " " + ((TextView) percent).getText() : "")
                    : duration != null ? "voice " + duration.getText() : null;
            // Rows that hold neither bubble are left out of the list.
            if (shown != null) {
                rows.add(shown + (row.findViewById(R.id.send_progress).isShown() ? " sending" : ""));
            }
        }
        return rows;
    }

    @Test
    public void reopenedTalkShowsItsPictureAndVoiceOnceSentAndLoadsTheVoice() throws Exception {
        // Starts the stub servers before any message is sent, since this test's media is uploaded
        // and then fetched back.
        StubServers.start();
        ChatEngineTest.login("reopen_user", "token");
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File picture = new File(cache, "car.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 64x48 PNG is written, so the image message points at a decodable picture.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File voice = new File(cache, "voice.amr");
        // The voice file's exact bytes matter, because the downloaded copy is later compared with
        // it byte for byte.
        Files.write(voice.toPath(), "#!AMR\n voice".getBytes("UTF-8"));
        ChatEngineTest.send("lee", new IMImageMsg(picture.getPath(), "", false));
        // The voice is sent last, so it becomes the talk's last message and the chat's last item.
        // Its 1 shows up in the bubble as "1''".
        ChatEngineTest.send("lee", new IMAudioMsg(voice.getPath(), 1, ""));

        ActivityController<ConversationListActivity> talks = Robolectric.buildActivity(ConversationListActivity.class).setup();
        RecyclerView list = talks.get().findViewById(R.id.lv_conversation_list);
        await(() -> rows(list).size() == 1);
        // The row is found by the label the list shows for a voice message as the last message.
        row(list, "[语音]").performClick();
        Intent started = shadowOf(talks.get()).getNextStartedActivity();
        // Building the chat from the intent the list started gives it the same extras, including
        // the user to open.
        ActivityController<WChatActivity> chat = Robolectric.buildActivity(WChatActivity.class, started).setup();
        RecyclerView messages = chat.get().findViewById(R.id.chat_message_list);
        ChatMessageAdapter adapter = (ChatMessageAdapter) messages.getAdapter();
        // The wait assumes the voice is the adapter's last item. It ends only when both bubbles
        // are bound and that voice's mLocalUrl is non-empty, which shows its download finished.
        await(() -> mediaRows(messages).size() == 2 && !((IMAudioMsg) adapter.getItem(adapter.getItemCount() - 1)
                .getMessage().getMsgContent()).mLocalUrl.isEmpty());
        assertEquals("[picture, voice 1'']", mediaRows(messages).toString());
        // the voice is fetched from its uploaded copy through the chat's downloader, and a tap plays that file
        File[] loaded = FileUtil.getCacheDir(RuntimeEnvironment.getApplication(), "WChat/audio").listFiles();
        // loaded[0] assumes the audio cache holds just this one downloaded file.
        assertArrayEquals(Files.readAllBytes(voice.toPath()), Files.readAllBytes(loaded[0].toPath()));
        List<DataSource> played = new ArrayList<>();
        // add always returns true, so every source the player is given is recorded and reported as
        // 1000 ms long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> played.add(source) ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        ((View) messages.findViewById(R.id.duration).getParent()).performClick();
        // Exactly one source is played, and it is the downloaded cache file, not the original
        // recording path.
        assertEquals(Arrays.asList(DataSource.toDataSource(loaded[0].getPath())), played);
        Screens.shoot(chat.get(), "reopened_talk");
        // The chat, which was opened last, is torn down first, and then the list.
        chat.pause().stop().destroy();
        talks.pause().stop().destroy();
    }
}
