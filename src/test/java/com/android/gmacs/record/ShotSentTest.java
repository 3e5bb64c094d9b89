/*
 * Drives the chat screen end to end. After ChatEngineTest.login, it builds GmacsChatActivity on a
 * talk intent, taps a more-menu item and checks that the shooting screen was started for a result.
 * It then writes a 4096-byte file into the video directory, registers duration, MIME type and a
 * frame for that path with Robolectric's metadata shadow, and answers the request with the path
 * wrapped in a VideoModel. Last, it polls the talk's history until a successfully sent video
 * message appears and checks that message's size, upload name and duration.
 */
package com.android.gmacs.record;

import static com.android.gmacs.Screens.await;
import static com.common.gmacs.core.ChatEngineTest.NORMAL;
import static com.common.gmacs.core.ChatEngineTest.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.compress.StoragePaths;
import com.common.gmacs.core.ChatEngineTest;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The chat's "拍摄" opens the shooting screen, and the clip it hands back is sent in the talk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShotSentTest {

    @Test
    public void aClipHandedBackByTheShootingScreenIsSent() throws Exception {
        ChatEngineTest.login("media", "token");
        Application app = RuntimeEnvironment.getApplication();
        Intent talk = StoragePaths.getTalkDetailIntent(app, NORMAL, "shot", SOURCE);
        // setClass makes the intent explicit for GmacsChatActivity, whatever component
        // getTalkDetailIntent chose, so buildActivity starts the screen under test.
        talk.setClass(app, GmacsChatActivity.class);
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class, talk).setup().get();

        chat.onMoreItemClick(1);
        // getNextStartedActivityForResult keeps the request, so receiveResult below can answer
        // that same intent.
        Intent shoot = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(RecordAndCaptureActivity.class.getName(), shoot.getComponent().getClassName());

        // What the shooting screen hands back for a 3 s clip.
        File clip = new File(StoragePaths.getVideoDirectory(app), "VID_shot.mp4");
        // The video directory has to exist before the write, or FileOutputStream throws.
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        String path = clip.getAbsolutePath();
        // The shadow answers MediaMetadataRetriever queries only for the exact path registered, so
        // the same absolute path must go into the VideoModel below.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        // A frame at time -1 serves the no-argument getFrameAtTime call, which asks for time -1.
        ShadowMediaMetadataRetriever.addFrame(path, -1, Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
        VideoModel video = new VideoModel();
        video.path = path;
        video.width = 540;
        video.height = 960;
        // The extras mirror what the shooting screen hands back: a type of 1 and the clip's
        // VideoModel under mediaObject.
        shadowOf(chat).receiveResult(shoot, Activity.RESULT_OK, new Intent().putExtra("type", 1).putExtra("mediaObject", video));

        AtomicReference<Message> sent = new AtomicReference<>();
        // The send and upload run asynchronously, so the history is read again on each poll. The
        // reference is set only once a video message reports send success, so a message that is
        // still uploading does not end the wait.
        await(() -> {
            MessageManager.getInstance().getHistoryAsync("shot", SOURCE, -1, 20, (code, msg, list) -> {
                for (Message m : list) {
                    if (m.getMsgContent() instanceof IMVideoMsg && m.isMsgSendSuccess()) {
                        sent.set(m);
                    }
                }
            });
            return sent.get() != null;
        });
        IMVideoMsg sentVideo = (IMVideoMsg) sent.get().getMsgContent();
        // Uploaded: the file has its id on the file store.
        assertEquals(4096, sentVideo.getSize());
        assertTrue(sentVideo.getWosFileName().length() > 0);
        // The duration metadata of 3000 ms comes back as 3, so the message holds whole seconds.
        assertEquals(3, sentVideo.getDuration());
    }
}
