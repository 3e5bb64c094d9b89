package stubdevice;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the phone's microphone behind MediaRecorder (a device; Robolectric's recorder writes
 * no file): a recording in AMR-NB (the chat's voice messages) is written on stop as the AMR file of
 * a quiet room, one 20 ms frame (12.2 kbit/s) for each 20 ms it recorded. Other formats are left
 * to Robolectric's recorder.
 */
@Implements(MediaRecorder.class)
public class MediaRecorderStandIn extends ShadowMediaRecorder {
    private long startTime;

    @Override
    @Implementation
    protected void start() {
        super.start();
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        if (getOutputFormat() != MediaRecorder.OutputFormat.AMR_NB || getOutputPath() == null) return;
        long frames = (SystemClock.uptimeMillis() - startTime) / 20;
        byte[] frame = new byte[32];
        frame[0] = 0x3C; // mode 7 (12.2 kbit/s), good frame; the 31 bytes of speech bits stay zero
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            for (long i = 0; i < frames; i++) out.write(frame);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
