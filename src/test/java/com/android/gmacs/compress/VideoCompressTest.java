/*
 * Tests that a chat video message is checked and compressed before it is sent. Each test logs in
 * and initializes Compressor, then creates an empty file of a chosen length at a path whose
 * metadata the Robolectric retriever shadow reports. The test sends that file through
 * MessageManager and blocks until the send-result callback gives its error code. Separate cases
 * check compression above 30 MB, a failed export, refusal of long videos, and the ExportConfig
 * that the private buildExportConfig method derives, which is called by reflection.
 */
package com.android.gmacs.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.common.gmacs.core.ChatEngineTest;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;
import com.zenvelor.editor.ExportConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * A chat video over 30 MB goes through the compress hook that Compressor installs before upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCompressTest {

    /**
     * 31457280 is 30 × 1024 × 1024, and the extra 4096 bytes keep the length strictly above that
     * boundary rather than equal to it.
     */
    static final long OVER_30_MB = 31457280L + 4096;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each send starts logged in and with Compressor set up against
        // the Robolectric application.
        ChatEngineTest.login("media", "token");
        Compressor.initialize(RuntimeEnvironment.getApplication());
    }

    /** A video file of the given size whose metadata the retriever reads. */
    static String video(String name, long length, int width, int height, int durationMs, int rotation) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // setLength gives the file its size without writing any media content, so only the length
        // and the faked metadata below describe it.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
        String path = file.getAbsolutePath();
        // The shadow retriever answers queries for this exact path with these strings, so width,
        // height, duration, rotation and MIME type come from the arguments rather than from the
        // file.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        // Registers a 64x36 bitmap as a frame for this path, so a frame lookup on the fake video
        // finds a picture.
        ShadowMediaMetadataRetriever.addFrame(path, -1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        return path;
    }

    /**
     * The error code comes back through the one-element array because the anonymous listener
     * cannot assign a local variable of the caller.
     */
    static Message sendVideo(IMVideoMsg video, int[] error) throws Exception {
        CompletableFuture<Message> sent = new CompletableFuture<>();
        MessageManager.getInstance().sendIMMsg(ChatEngineTest.NORMAL, video, "", ChatEngineTest.user("vic"), null,
                new MessageManager.SendIMMsgListener() {
                    @Override
                    public void onAfterSaveMessage(Message msg, int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onSendMessageResult(Message message, int errorCode, String errorMessage) {
                        // The code is stored before complete(), so once get() returns, the caller
                        // reads the value this callback wrote.
                        error[0] = errorCode;
                        sent.complete(message);
                    }
                });
        // If no send result arrives within 10 seconds, get throws a TimeoutException and the test
        // fails.
        return sent.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void aVideoOver30MBIsCompressedBeforeUpload() throws Exception {
        // The size is over the limit, while 8 s at 1280x720 with no rotation stays within the
        // duration rule, so only the size sends it to compression.
        String path = video("big.mp4", OVER_30_MB, 1280, 720, 8000, 0);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        // Gives the extractor one readable AVC track of 2048 bytes, and that 2048 is the size the
        // message reports afterwards.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[2048]);

        IMVideoMsg video = new IMVideoMsg(path, "");
        int[] error = new int[1];
        Message sent = sendVideo(video, error);

        assertEquals(0, error[0]);
        assertTrue(sent.isMsgSendSuccess());
        // The upload took the compressed file: its size, not the original's, is the message's.
        assertEquals(2048, video.getSize());
        // The message still names the original path as its local path, even though its size is now
        // the compressed one.
        assertEquals(path, video.getLocalValidPath());
    }

    @Test
    public void aFailedCompressionFailsTheSend() throws Exception {
        // No track the extractor can read: the export fails.
        String path = video("broken.mp4", OVER_30_MB, 1280, 720, 8000, 0);
        int[] error = new int[1];
        sendVideo(new IMVideoMsg(path, ""), error);
        // Without a track registered for this path the export has nothing to read, and the send
        // fails with this transform error instead of succeeding.
        assertEquals(Gmacs.Error.ERROR_VIDEO_TRANSFORM_FAILED.getErrorCode(), error[0]);
    }

    @Test
    public void aVideoOfFiveMinutesOrMoreIsRefused() throws Exception {
        // The file is only 4096 bytes, far under the size limit, so the 6 × 60 × 1000 = 360000 ms
        // duration alone is what causes the refusal.
        String path = video("long.mp4", 4096, 1280, 720, 6 * 60 * 1000, 0);
        int[] error = new int[1];
        sendVideo(new IMVideoMsg(path, ""), error);
        assertEquals(Gmacs.Error.ERROR_VIDEO_OVERTIME.getErrorCode(), error[0]);
    }

    /** Width 544 up to 60 s at 1.2 Mbps, 368 above at 700 kbps; height up to a multiple of 16. */
    @Test
    public void exportSizeFollowsDurationAndRotation() throws Exception {
        VideoCompressor compressor = new VideoCompressor(RuntimeEnvironment.getApplication());
        // getDeclaredMethod finds the private method by name and parameter type, so renaming it or
        // changing its signature breaks this test when it runs, not when it compiles.
        Method build = VideoCompressor.class.getDeclaredMethod("buildExportConfig", String.class);
        build.setAccessible(true);

        // 60999 ms is one millisecond under the 61 s boundary. The width is 544 and 544 × 720 /
        // 1280 = 306, rounded up to the next multiple of 16, gives 320.
        ExportConfig shortClip = (ExportConfig) build.invoke(compressor, video("a.mp4", 10, 1280, 720, 60999, 0));
        assertEquals(544, shortClip.getWidth());
        assertEquals(320, shortClip.getHeight());
        assertEquals(1200 * 1000, shortClip.getBitRate());

        // At exactly 61000 ms the long branch applies. 368 × 720 / 1280 = 207, which rounds up to
        // 208.
        ExportConfig longClip = (ExportConfig) build.invoke(compressor, video("b.mp4", 10, 1280, 720, 61000, 0));
        assertEquals(368, longClip.getWidth());
        assertEquals(208, longClip.getHeight());
        assertEquals(700 * 1000, longClip.getBitRate());

        // Turned 90 degrees, a 1920x1080 file is shown 1080x1920: 544 x 967 -> 976.
        ExportConfig portrait = (ExportConfig) build.invoke(compressor, video("c.mp4", 10, 1920, 1080, 5000, 90));
        // 5000 ms is under the boundary, so the 544 width of short clips applies to the rotated
        // file as well.
        assertEquals(544, portrait.getWidth());
        assertEquals(976, portrait.getHeight());
    }
}
