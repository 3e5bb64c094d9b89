/*
 * Writes a real PNG into the app cache, sends it to jay as an image message through MessageManager
 * and blocks until the send result arrives. The returned message's local id seeds the intent
 * extras of GmacsMediaActivity, whose pager must then hold exactly one page. Clicking the album
 * button must start WChatAlbumBrowserActivity. That intent is replayed into a new album activity,
 * whose list must settle at a single row. Screens.shoot captures both screens along the way, and
 * both activities are torn down at the end.
 */
package com.android.gmacs.album;

import static com.android.gmacs.Screens.await;
import static com.common.gmacs.core.ChatEngineTest.NORMAL;
import static com.common.gmacs.core.ChatEngineTest.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.android.gmacs.R;
import com.android.gmacs.Screens;
import com.android.gmacs.album.view.GmacsMediaActivity;
import com.android.gmacs.album.view.WChatAlbumBrowserActivity;
import com.common.gmacs.core.ChatEngineTest;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.parse.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The media viewer pages through a talk's pictures; its album button opens the talk's album,
 * which lists them grouped by date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaViewerTest {

    private static Message sendPicture(String to) throws Exception {
        // The file name is fixed, so every call writes over the same cached file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car.png");
        // A 64 by 48 bitmap filled with solid red gives the image message real, decodable content
        // of known size.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the written pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The future turns the callback-based send into a blocking return; only
        // onSendMessageResult completes it, which is why the save callback is left empty.
        CompletableFuture<Message> sent = new CompletableFuture<>();
        MessageManager.getInstance().sendIMMsg(NORMAL, new IMImageMsg(file.getAbsolutePath(), "", false), "",
                ChatEngineTest.user(to), null, new MessageManager.SendIMMsgListener() {
                    @Override
                    public void onAfterSaveMessage(Message msg, int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onSendMessageResult(Message message, int errorCode, String errorMessage) {
                        sent.complete(message);
                    }
                });
        // Waits at most 5 seconds; if no send result arrives, get throws a TimeoutException and
        // the test fails here instead of later with a missing message.
        return sent.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void viewerShowsTheTalksPicturesAndOpensItsAlbum() throws Exception {
        ChatEngineTest.login("media_user", "token");
        Message picture = sendPicture("jay");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GmacsMediaActivity.class);
        intent.putExtra("userId", "jay");
        intent.putExtra("userSource", SOURCE);
        // Both mediaLocalId and beginLocalId name the one picture, and mediaCount 1 matches it, so
        // the viewer opens on that picture with no other page.
        intent.putExtra("mediaLocalId", picture.mLocalId);
        intent.putExtra("beginLocalId", picture.mLocalId);
        intent.putExtra("mediaCount", 1);
        ActivityController<GmacsMediaActivity> viewer = Robolectric.buildActivity(GmacsMediaActivity.class, intent).setup();
        ViewPager pager = viewer.get().findViewById(R.id.vp_content_image);
        // The pager's adapter may still be null while the media loads, so the null check comes
        // before reading its count.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        assertEquals(1, pager.getAdapter().getCount());
        Screens.shoot(viewer.get(), "media_viewer");

        viewer.get().findViewById(R.id.album_launcher).performClick();
        Intent albumIntent = shadowOf(viewer.get()).getNextStartedActivity();
        assertEquals(WChatAlbumBrowserActivity.class.getName(), albumIntent.getComponent().getClassName());
        ActivityController<WChatAlbumBrowserActivity> album = Robolectric.buildActivity(WChatAlbumBrowserActivity.class, albumIntent).setup();
        ListView rows = album.get().findViewById(R.id.album_list);
        // One row is expected because the single picture falls under one date group.
        await(() -> rows.getAdapter().getCount() == 1);
        assertEquals(1, rows.getAdapter().getCount());
        Screens.shoot(album.get(), "album");
        viewer.pause().stop().destroy();
        album.pause().stop().destroy();
    }
}
