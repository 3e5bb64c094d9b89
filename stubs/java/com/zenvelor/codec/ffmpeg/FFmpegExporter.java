package com.zenvelor.codec.ffmpeg;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the FFmpeg export of the missing zenvelor codec module (its native library cannot be
 * had). It does NOT scale or re-encode: it remuxes the source's video and audio tracks unchanged into a
 * new MP4 with Android's MediaExtractor and MediaMuxer, keeping the rotation. The requested width,
 * height and bit rate are not applied, so the output is about as large as the input.
 */
public class FFmpegExporter {

    public interface ProgressListener {
        void onProgress(int percentage);
    }

    /**
     * Copies src into dst; returns false when cancel was set before the end.
     */
    public static boolean export(String src, String dst, AtomicBoolean cancel, ProgressListener listener) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(src);
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.release();
        long durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000;

        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(src);
        MediaMuxer muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            int trackCount = extractor.getTrackCount();
            int[] muxerTracks = new int[trackCount];
            int bufferSize = 1024 * 1024;
            boolean hasVideo = false;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                muxerTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    hasVideo |= mime.startsWith("video/");
                    extractor.selectTrack(i);
                    muxerTracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            if (!hasVideo) {
                throw new IOException("no video track in " + src);
            }
            if (rotation != null) {
                muxer.setOrientationHint(Integer.parseInt(rotation));
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int lastPercentage = -1;
            while (true) {
                if (cancel.get()) {
                    return false;
                }
                int track = extractor.getSampleTrackIndex();
                if (track < 0) {
                    break;
                }
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(muxerTracks[track], buffer, info);
                extractor.advance();
                int percentage = durationUs > 0 ? (int) Math.min(100, info.presentationTimeUs * 100 / durationUs) : 0;
                if (percentage != lastPercentage) {
                    lastPercentage = percentage;
                    listener.onProgress(percentage);
                }
            }
            muxer.stop();
            return true;
        } finally {
            extractor.release();
            muxer.release();
        }
    }
}
