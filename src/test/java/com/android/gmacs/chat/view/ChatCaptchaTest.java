/*
 * Exercises the captcha flow on a real GmacsChatActivity against servers started through
 * StubServers before each test. sendUntilCaptcha signs in, opens jay's talk and sends six texts.
 * After each send it waits for the new bubble and, for the first five, for a successful send. It
 * then waits until the latest dialog is a CaptchaDialog with an enabled slider. The two tests
 * share this setup through the controller, activity and list fields, which the @After method uses
 * to tear the screen down. Slides and waits use the gapX, slide and waitFor helpers from
 * CaptchaTest.
 */
package com.android.gmacs.chat.view;

import static com.common.gmacs.core.ChatEngineTest.NORMAL;
import static com.common.gmacs.core.ChatEngineTest.SOURCE;
import static com.dortefen.xxzl.vcode.CaptchaTest.gapX;
import static com.dortefen.xxzl.vcode.CaptchaTest.slide;
import static com.dortefen.xxzl.vcode.CaptchaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.compress.StoragePaths;
import com.common.gmacs.core.ChatEngineTest;
import com.common.gmacs.parse.message.Message;
import com.dortefen.xxzl.vcode.CaptchaDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat screen's send errors: a send refused with 40021 (the chat server's send limit) brings up
 * the slide captcha; a missed slide says so, a solved one sends the held message again, and a
 * captcha closed unsolved leaves it failed with its resend mark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatCaptchaTest {
    /**
     * Set in sendUntilCaptcha and read by close, last and the tests, so each test must call
     * sendUntilCaptcha before anything else.
     */
    private ActivityController<GmacsChatActivity> controller;
    private GmacsChatActivity activity;
    private RecyclerView list;

    @Before
    public void startServer() {
        stubserver.StubServers.start();
    }

    /** Signs in, opens the talk with jay and sends six texts: the sixth is refused and the captcha shows. */
    private CaptchaDialog sendUntilCaptcha(String user) throws Exception {
        ChatEngineTest.login(user, "token");
        Intent intent = StoragePaths.getTalkDetailIntent(RuntimeEnvironment.getApplication(), NORMAL, "jay", SOURCE);
        intent.setClass(RuntimeEnvironment.getApplication(), GmacsChatActivity.class);
        controller = Robolectric.buildActivity(GmacsChatActivity.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.chat_message_list);
        TextView input = activity.findViewById(R.id.send_msg_edit_text);
        for (int i = 1; i <= 6; i++) {
            input.setText("offer " + i);
            activity.findViewById(R.id.send_text_button).performClick();
            int n = i;
            // The sixth send is refused, so for n == 6 the wait only checks that its bubble
            // appears; the first five must each succeed before the next is typed.
            waitFor(() -> ChatScreenTest.bubbles(list).size() == n && (n == 6 || last().isMsgSendSuccess()));
        }
        waitFor(() -> {
            // The latest dialog may still be another dialog or none, so the slider is looked up
            // only on a CaptchaDialog; an enabled slider shows the puzzle is ready to take a
            // slide.
            View slider = ShadowDialog.getLatestDialog() instanceof CaptchaDialog
                    ? ShadowDialog.getLatestDialog().findViewById(com.dortefen.xxzl.vcode.R.id.slide) : null;
            return slider != null && slider.isEnabled();
        });
        return (CaptchaDialog) ShadowDialog.getLatestDialog();
    }

    /** The screen closes, so its talk takes no more send results. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * The last adapter item is the newest message, here the held sixth text.
     */
    private Message last() {
        return activity.chatVV.getItem(activity.chatVV.getCount() - 1).getMessage();
    }

    @Test
    public void overTheSendLimitTheCaptchaShowsAndASolvedSlideSendsTheHeldMessage() throws Exception {
        CaptchaDialog dialog = sendUntilCaptcha("captcha_user");
        Message held = last();
        assertEquals("offer 6", held.getMsgContent().getPlainText());
        // The held message must carry send status 1 while the captcha is open.
        assertEquals(1, held.getSendStatus());

        SeekBar slider = dialog.findViewById(com.dortefen.xxzl.vcode.R.id.slide);
        int gap = gapX(dialog);
        // Example: with a slider max of 300, a gap at 200 is over 150, so the slide ends at 160; a
        // gap at 100 ends at 140. Either way the slide lands 40 off the gap, toward the middle of
        // the track.
        slide(dialog, gap > slider.getMax() / 2 ? gap - 40 : gap + 40);
        TextView msg = dialog.findViewById(com.dortefen.xxzl.vcode.R.id.txt_msg);
        // A miss must show the failure text, reset the slider to 0 and re-enable it while the
        // dialog stays open, so that a second try is possible.
        waitFor(() -> "验证失败".equals(msg.getText().toString()));
        waitFor(() -> slider.isEnabled() && slider.getProgress() == 0);
        assertTrue(dialog.isShowing());

        // Sliding to the gap itself solves the puzzle; the dialog must close and the held message
        // must be sent again.
        slide(dialog, gapX(dialog));
        waitFor(() -> !dialog.isShowing() && held.isMsgSendSuccess());
        // Every message, the first five and the resent sixth, must end up sent.
        for (int i = 0; i < activity.chatVV.getCount(); i++) {
            assertTrue(activity.chatVV.getItem(i).getMessage().isMsgSendSuccess());
        }
    }

    @Test
    public void aCaptchaClosedUnsolvedLeavesTheHeldMessageFailedWithItsResendMark() throws Exception {
        CaptchaDialog dialog = sendUntilCaptcha("captcha_quitter");
        dialog.findViewById(com.dortefen.xxzl.vcode.R.id.btn_close).performClick();
        // Closing the dialog unsolved must turn the held message into a failed send.
        waitFor(() -> last().isMsgSendFailed());
        // bubbles lists the on-screen rows in order, so index 5 is the sixth text, still shown on
        // the user's own side.
        assertEquals("me:offer 6", ChatScreenTest.bubbles(list).get(5));
        View row = null;
        // With no break, row ends as the last child holding a send_failed view, which is taken to
        // be the held message's row.
        for (int i = 0; i < list.getChildCount(); i++) {
            row = list.getChildAt(i).findViewById(R.id.send_failed) != null ? list.getChildAt(i) : row;
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.send_failed).getVisibility());
    }
}
