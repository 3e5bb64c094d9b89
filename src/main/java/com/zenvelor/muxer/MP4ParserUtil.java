/*
 * Remuxes an MP4 with MediaExtractor and MediaMuxer: every track is selected and added, the
 * orientation hint is set, then samples are copied in the extractor's order until it runs out. Any
 * exception prints its stack trace and yields false, and both objects are released in all cases.
 */
package com.zenvelor.muxer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

/**
 * Writes a copy of an MP4 whose rotation is set to the given degrees (tracks copied unchanged).
 */
public class MP4ParserUtil {

    public static boolean rotateVideo(String src, String dst, int degrees) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src);
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = new int[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                extractor.selectTrack(i);
                // tracks maps each extractor track index to its muxer track index.
                tracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
            }
            // MediaMuxer accepts the orientation hint only before start.
            muxer.setOrientationHint(degrees);
            muxer.start();
            // One reused 1 MiB buffer holds each sample while it is written.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int track;
            while ((track = extractor.getSampleTrackIndex()) >= 0) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks[track], buffer, info);
                // getSampleTrackIndex returns -1 after the last sample, which ends the loop.
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
