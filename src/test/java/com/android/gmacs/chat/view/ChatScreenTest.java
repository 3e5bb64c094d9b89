/*
 * Runs GmacsChatActivity under Robolectric through several chat behaviours: showing a stored text,
 * sending typed text, and showing a text delivered through WChatStandIn. It also covers recalling
 * a message, the long-press menu's layout, recording a voice clip by holding the talk button, and
 * answering a rating card. bubbles forces a 1080 by 1920 layout and reads each row's text together
 * with its side; the tests poll it and lastBubble through await. openChat builds the same talk
 * intent that StoragePaths makes. One test stands apart and checks WChatRecyclerView's header
 * handling on a staggered grid with a one-row adapter.
 */
package com.android.gmacs.chat.view;

import static com.common.gmacs.core.ChatEngineTest.NORMAL;
import static com.common.gmacs.core.ChatEngineTest.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.Screens;

import static com.android.gmacs.Screens.await;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.widget.recycler.WChatRecyclerView;
import com.common.gmacs.core.ChatEngineTest;
import com.dortefen.wchat.standin.WChatStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen: a talk opens with its messages in bubbles, typed text is sent and shows as the
 * user's own bubble, and a message that arrives shows on the other side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatScreenTest {

    /** Texts of the bubbles on screen, "me:" or "other:" by the side they sit on. */
    static List<String> bubbles(RecyclerView list) {
        // A RecyclerView only creates and places its child rows during layout, so the list is
        // measured and laid out before its children are read; each call also picks up data changes
        // since the last layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ViewGroup content = row.findViewById(R.id.content_item);
            // Only rows whose content starts with a TextView are reported, so pictures, voice
            // clips and cards are skipped; a row without a right_head view is reported as
            // "other:".
            if (content != null && content.getChildCount() > 0 && content.getChildAt(0) instanceof TextView) {
                String side = row.findViewById(R.id.right_head) != null ? "me:" : "other:";
                texts.add(side + ((TextView) content.getChildAt(0)).getText());
            }
        }
        return texts;
    }

    /** The chat with that user, opened as the app opens a talk. */
    private static ActivityController<GmacsChatActivity> openChat(String other) {
        // getTalkDetailIntent supplies the talk extras, and setClass then aims the intent directly
        // at GmacsChatActivity.
        Intent intent = StoragePaths.getTalkDetailIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), NORMAL, other, SOURCE);
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), GmacsChatActivity.class);
        return Robolectric.buildActivity(GmacsChatActivity.class, intent).setup();
    }

    /** The content view of the last bubble on screen. */
    private static View lastBubble(RecyclerView list) {
        // Returns null when no row has a content_item view; otherwise it returns the first child
        // of the last such row.
        View last = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup content = list.getChildAt(i).findViewById(R.id.content_item);
            if (content != null) {
                last = content.getChildAt(0);
            }
        }
        return last;
    }

    @Test
    public void talkShowsItsMessagesSendsTypedTextAndShowsWhatArrives() throws Exception {
        ChatEngineTest.login("chat_screen_user", "token");
        // The stored text was sent by this user, so it must show on the user's own side as
        // "me:hello jay".
        ChatEngineTest.send("jay", "hello jay");

        ActivityController<GmacsChatActivity> controller = openChat("jay");
        GmacsChatActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.chat_message_list);
        await(() -> bubbles(list).size() == 1);
        assertEquals("[me:hello jay]", bubbles(list).toString());

        TextView input = activity.findViewById(R.id.send_msg_edit_text);
        input.setText("see you at 5");
        activity.findViewById(R.id.send_text_button).performClick();
        await(() -> bubbles(list).size() == 2);
        // Once the text is sent, the input field must be empty.
        assertEquals("", input.getText().toString());

        // Delivers a text message with msg "ok" from jay on SOURCE, which must appear as a third
        // bubble on the other side.
        WChatStandIn.deliver("jay", SOURCE, "text", "{\"type\":\"text\",\"msg\":\"ok\"}");
        await(() -> bubbles(list).size() == 3);
        assertEquals("[me:hello jay, me:see you at 5, other:ok]", bubbles(list).toString());
        // The send bar must still be shown after the incoming message.
        assertTrue(activity.findViewById(R.id.send_msg_layout).isShown());
        Screens.shoot(activity, "chat");
        controller.pause().stop().destroy();
    }

    @Test
    public void recalledMessageShowsAsANoticeOfferingItsTextBack() throws Exception {
        ChatEngineTest.login("recall_user", "token");
        ChatEngineTest.send("kay", "see you at 6");
        ActivityController<GmacsChatActivity> controller = openChat("kay");
        GmacsChatActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.chat_message_list);
        await(() -> bubbles(list).size() == 1);

        lastBubble(list).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.dialog_list);
        // Position 3 is the fourth menu entry, which for an own sent text is the recall entry; its
        // label is checked right after the click.
        items.performItemClick(null, 3, 0);
        assertEquals("撤回", ((TextView) items.getAdapter().getView(3, null, items)
                .findViewById(R.id.dialog_list_item_text)).getText().toString());
        // a notice sits on neither side (no head of one's own: "other:")
        await(() -> bubbles(list).toString().equals("[other:你撤回了一条消息 重新编辑]"));
        assertEquals("[other:你撤回了一条消息 重新编辑]", bubbles(list).toString());
        TextView notice = (TextView) lastBubble(list);
        Spanned text = (Spanned) notice.getText();
        // Clicking the notice's first clickable span must put the recalled text back into the
        // input field.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(notice);
        assertEquals("see you at 6", ((TextView) activity.findViewById(R.id.send_msg_edit_text)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void messageMenuShowsItsItemsWithNoLoadingSpinner() throws Exception {
        ChatEngineTest.login("menu_user", "token");
        ChatEngineTest.send("lee", "hi lee");
        ActivityController<GmacsChatActivity> controller = openChat("lee");
        RecyclerView list = controller.get().findViewById(R.id.chat_message_list);
        await(() -> bubbles(list).size() == 1);

        lastBubble(list).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.findViewById(R.id.dialog_list).isShown());
        // The menu's list must be visible and its progress bar hidden, so the items are not shown
        // under a loading state.
        assertFalse(menu.findViewById(R.id.dialog_progressbar).isShown());
        controller.pause().stop().destroy();
    }

    /** A held talk button sends the clip when the finger moves a little on it and is lifted there. */
    @Test
    public void aHeldTalkButtonSendsTheClipWhenTheFingerMovesOnIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatEngineTest.login("voice_user", "token");
        ChatEngineTest.send("ray", "hello ray");
        ActivityController<GmacsChatActivity> controller = openChat("ray");
        GmacsChatActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.chat_message_list);
        await(() -> bubbles(list).size() == 1);

        // Switches the input to voice mode; idling the main looper lets the talk button be laid
        // out so it has a position on screen.
        activity.findViewById(R.id.send_voice_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View talk = activity.findViewById(R.id.send_voice_record);
        int[] at = new int[2];
        talk.getLocationInWindow(at);
        // A y of 0 would mean the button has not yet been placed below the top of the window.
        assertTrue(at[1] > 0);
        float x = talk.getWidth() / 2f;
        float y = talk.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The touch starts at the button's centre, and the later 5-pixel move keeps the finger on
        // the button, so lifting there sends the clip.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each idleFor advances the main looper by one second, letting the timed work posted
        // during the hold run before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // the recorder's length check reads the wall clock
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + 5, y, 0));
        // Only a voice bubble has a duration view, so finding one shows the clip was sent; calling
        // bubbles first re-lays out the list.
        await(() -> bubbles(list) != null && list.findViewById(R.id.duration) != null);
        assertTrue(list.findViewById(R.id.duration) != null);
        controller.pause().stop().destroy();
    }

    /**
     * Rows whose holder is a type of the list's own adapter are shown below a header view; on a
     * staggered grid, a row its own adapter makes full span takes the whole width.
     */
    @Test
    public void aHeaderShowsAboveRowsWithTheirOwnHolderType() {
        Application context = org.robolectric.RuntimeEnvironment.getApplication();
        // The list is built on the application context with no activity, and a two-column
        // staggered grid is used so that a full-span row differs in width from a normal one.
        WChatRecyclerView list = new WChatRecyclerView(context);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Records the text of each row as it is attached to the window, which shows both which
        // rows were attached and that they were bound first.
        final List<String> attached = new ArrayList<>();
        list.setAdapter(new RecyclerView.Adapter<RowHolder>() {
            @Override
            public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RowHolder(new TextView(parent.getContext()));
            }

            @Override
            public void onBindViewHolder(RowHolder holder, int position) {
                holder.text.setText("row " + position);
            }

            @Override
            public int getItemCount() {
                // A single adapter row keeps the expected child count down to the header plus that
                // row.
                return 1;
            }

            @Override
            public void onViewAttachedToWindow(RowHolder holder) {
                attached.add(holder.text.getText().toString());
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            }
        });
        TextView header = new TextView(context);
        header.setText("header");
        // The header is added after the adapter is set, and it must still show above the adapter's
        // row.
        list.addHeaderView(header);

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Two children means the header plus the one row; "row 0" shows that the header does not
        // shift the positions passed to the inner adapter.
        assertEquals(2, list.getChildCount());
        assertEquals("[row 0]", attached.toString());
        // A normal item would get about half of the 1080 width in two columns; full span must give
        // it all 1080.
        assertEquals(1080, list.getChildAt(1).getWidth());
    }

    /**
     * Holds the TextView so that binding and attaching can set and read the row's text without a
     * lookup.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    /** On a rating card, picking an option that asks for no remark lets the card be committed. */
    @Test
    public void aRatingCardOptionWithNoRemarkSettingsCanBeCommitted() throws Exception {
        ChatEngineTest.login("rating_user", "token");
        ChatEngineTest.send("kim", "hi kim");
        ActivityController<GmacsChatActivity> controller = openChat("kim");
        RecyclerView list = controller.get().findViewById(R.id.chat_message_list);
        await(() -> bubbles(list).size() == 1);

        // The card arrives with status 0 and two options, each carrying only a title and an idx,
        // with no remark settings.
        WChatStandIn.deliver("kim", SOURCE, "standard_evaluate_card1",
                "{\"type\":\"standard_evaluate_card1\",\"title\":\"服务评价\",\"status\":0,"
                        + "\"options\":[{\"title\":\"满意\",\"idx\":0},{\"title\":\"不满意\",\"idx\":1}]}");
        await(() -> bubbles(list) != null && list.findViewById(R.id.commit) != null);
        ArrayList<View> options = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the search text, ignoring case,
        // so the other option can match too; the exact comparison below clicks only the option
        // whose text is equal.
        list.findViewsWithText(options, "满意", View.FIND_VIEWS_WITH_TEXT);
        for (View option : options) {
            if ("满意".contentEquals(((TextView) option).getText())) {
                option.performClick();
            }
        }
        // Idling runs click work posted to the main looper, and calling bubbles forces a layout so
        // the commit view reflects the picked option.
        shadowOf(Looper.getMainLooper()).idle();
        bubbles(list);
        // With an option picked that asks for no remark, the commit view must be clickable.
        assertTrue(list.findViewById(R.id.commit).isClickable());
        controller.pause().stop().destroy();
    }
}
