/*
 * Drains queued video frames and audio chunks into a recorder on a pool thread, then finishes the
 * clip file, rotates it if needed, reads its duration and reports the clip to a listener. start()
 * launches the write loop, and finishRecording() asks it to stop once both queues are empty.
 * release() ends the loop at its next check and runs a cleanup task on the pool that waits for the
 * loop to exit before freeing everything. The volatile flags are how the caller thread and the
 * pool threads coordinate. The recorder, clip and paths are public fields that the caller sets.
 */
package com.zenvelor.recorder.video;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.zenvelor.core.other.ThreadPoolHelper;
import com.zenvelor.core.recorder.BaseRecorder;
import com.zenvelor.core.util.VideoFileUtil;
import com.zenvelor.muxer.MP4ParserUtil;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ClipWriter {
    private ClipListener listener;
    private volatile boolean stopRequested = false;
    private volatile boolean saveClip = true;
    private volatile boolean released = false;
    private volatile boolean writing = false;
    private volatile boolean converting = false;
    private volatile boolean pendingWrites = false;

    public BaseRecorder recorder;
    public Clip clip;
    public String clipPath, outputDir, fileName;

    public byte[] bufferOne, bufferTwo;
    public long startTime, lastTimestamp;

    /**
     * Producers push into these lock-free queues from any thread, and only WriteLoop and
     * CleanupTask poll them.
     */
    public final ConcurrentLinkedQueue<TimedFrame> videoFrames = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<AudioChunk> audioChunks = new ConcurrentLinkedQueue<>();

    private class WriteLoop implements Runnable {
        @Override
        public void run() {
            writing = true;
            android.os.Process.setThreadPriority(1);

            while (!released) {
                // Finishing waits until both queues are drained, so frames queued before
                // finishRecording() still reach the recorder.
                if (videoFrames.isEmpty() && audioChunks.isEmpty() && stopRequested) {
                    finishClip();
                    break;
                }

                TimedFrame tf = videoFrames.poll();
                if (tf != null) {
                    // A frame stamped earlier than the recorder's current timestamp is skipped,
                    // which keeps written video timestamps non-decreasing.
                    if (recorder != null && recorder.getTimeStamp() <= tf.timestamp && !released && tf.frame.hasVideoFrame()) {
                        lastTimestamp = tf.timestamp;
                        recorder.setTimeStamp(lastTimestamp);
                        recorder.recordVideoFrame(tf.frame);
                    }
                    // The frame is released whether or not it was written, so skipped frames do
                    // not leak.
                    tf.frame.release();
                }

                // Each pass takes at most one video frame and one audio chunk, which interleaves
                // the two streams.
                AudioChunk ac = audioChunks.poll();
                if (ac != null && recorder != null) {
                    if (ac.shortSamples != null) {
                        // Short samples win if both arrays are set, and a chunk with neither is
                        // dropped silently.
                        recorder.recordAudioSample(ac.shortSamples, 1, ac.count);
                    } else if (ac.byteSamples != null) {
                        recorder.recordAudioSample(ac.byteSamples, 1, ac.count);
                    }
                }

                // Sleeping 10 ms when both queues were empty keeps the loop from spinning while it
                // waits for input.
                if (tf == null && ac == null) {
                    try { Thread.sleep(10); } catch (InterruptedException e) {e.printStackTrace();}
                }
            }

            // Clearing this flag lets CleanupTask stop waiting.
            writing = false;
        }
    }

    private class CleanupTask implements Runnable {
        @Override
        public void run() {
            int waited = 0;
            // Polls every 50 ms for at most 5000 ms, which is 100 checks. After that the cleanup
            // goes ahead even if a flag is still set.
            while ((writing || converting || pendingWrites) && waited < 5000) {
                waited += 50;
                try { Thread.sleep(50); } catch (InterruptedException e) {e.printStackTrace();}
            }
            VideoFileUtil.cleanupFileAsync(clipPath);
            try {
                if (recorder != null) { recorder.release(); recorder = null; }
            } catch (Exception e) {e.printStackTrace();}
            try {
                TimedFrame tf;
                while ((tf = videoFrames.poll()) != null) tf.frame.release();
            } catch (Exception e) {e.printStackTrace();}
            try { audioChunks.clear(); } catch (Exception e) {e.printStackTrace();}
            try {
                if (clip.firstFrame != null) clip.firstFrame.recycle();
                if (clip.lastFrame != null) clip.lastFrame.recycle();
            } catch (Exception e) {e.printStackTrace();}
            clip = null;
            listener = null;
            bufferOne = bufferTwo = null;
        }
    }

    public ClipWriter(ClipListener listener) {
        this.listener = listener;
    }

    public void start() {
        stopRequested = false;
        ThreadPoolHelper.getThreadPool().execute(new WriteLoop());
    }

    public void finishRecording(boolean save) {
        stopRequested = true;
        saveClip = save;
        // When discarding, the recorder is stopped right away. finishClip() then does nothing,
        // because saveClip is false.
        if (!saveClip) recorder.stopRecording();
    }

    /**
     * Runs on the write thread after the queues drain. The recorder is stopped before rotating so
     * the file is complete, and it is dropped afterwards because the clip is done with it.
     */
    private void finishClip() {
        if (clip != null && saveClip) {
            recorder.stopRecording();
            rotateClip();
            recorder = null;
            clip.path = clipPath;

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            File clipFile = new File(clip.path);
            // A missing or empty file is not reported, and the listener is never called.
            if (mmr != null && clipFile.exists() && clipFile.length() != 0) {
                try {
                    mmr.setDataSource(clip.path);
                    // The duration metadata is a millisecond string. If it is missing or fails to
                    // parse, the exception is printed, the old duration stays, and the clip is
                    // still marked composed and reported.
                    clip.duration = Integer.parseInt(mmr.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION));
                    lastTimestamp = clip.duration;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mmr.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }

                clip.state = Clip.STATE_COMPOSED;
                Log.e("clip-log", "clip finish mmr duration="+ clip.duration);

                if (listener != null) listener.onClipFinished(clip);
            } else {
                try {
                    mmr.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For a nonzero orientation, such as 90, a rotated copy is written to outputDir/fileName.mp4,
     * the unrotated file is deleted, and clipPath then points at the copy. With orientation 0 the
     * original file is kept.
     */
    private void rotateClip() {
        if (clip.orientation != 0) {
            String targetVideo = outputDir + "/" + fileName + ".mp4";
            MP4ParserUtil.rotateVideo(clipPath, targetVideo, clip.orientation);
            VideoFileUtil.deleteFile(clipPath);
            clipPath = targetVideo;
            Log.d("clip-log", "clipPath="+clipPath + " targetVideo"+targetVideo);
        }
    }

    /**
     * Setting released ends WriteLoop without calling finishClip(), so no clip is reported after
     * release.
     */
    public void release() {
        released = true;
        ThreadPoolHelper.getThreadPool().execute(new CleanupTask());
    }

    public interface ClipListener {
        void onClipFinished(Clip clip);
    }
}
