package com.zenvelor.codec.ffmpeg;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the FFmpeg clip stitching of the missing zenvelor codec module (its native library
 * cannot be had), which VideoRecorder looks up by reflection to compose several clips. It joins the
 * clips' video and audio samples one after another into one MP4 with Android's MediaExtractor and
 * MediaMuxer, without re-encoding: the clips must share their codec settings (as clips of one
 * recording do). Returns 0 once written.
 */
public class FFmpegClip {

    public static int stitchVideos(String[] files, String out) throws IOException {
        MediaMuxer muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int videoTrack = -1;
        int audioTrack = -1;
        long offsetUs = 0;
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            for (int f = 0; f < files.length; f++) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(files[f]);
                    int[] target = new int[extractor.getTrackCount()];
                    for (int i = 0; i < target.length; i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        target[i] = -1;
                        if (mime != null && mime.startsWith("video/")) {
                            if (f == 0) {
                                videoTrack = muxer.addTrack(format);
                            }
                            target[i] = videoTrack;
                        } else if (mime != null && mime.startsWith("audio/")) {
                            if (f == 0) {
                                audioTrack = muxer.addTrack(format);
                            }
                            target[i] = audioTrack;
                        }
                        if (target[i] >= 0) {
                            extractor.selectTrack(i);
                        }
                    }
                    if (f == 0) {
                        muxer.start();
                    }
                    long lastUs = 0;
                    int track;
                    while ((track = extractor.getSampleTrackIndex()) >= 0) {
                        info.offset = 0;
                        info.size = extractor.readSampleData(buffer, 0);
                        info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                        info.flags = extractor.getSampleFlags();
                        if (target[track] >= 0) {
                            muxer.writeSampleData(target[track], buffer, info);
                        }
                        lastUs = Math.max(lastUs, extractor.getSampleTime());
                        extractor.advance();
                    }
                    // The next clip starts one frame (at 30 fps) after this one's last sample.
                    offsetUs += lastUs + 33333;
                } finally {
                    extractor.release();
                }
            }
            muxer.stop();
            return 0;
        } finally {
            muxer.release();
        }
    }
}
