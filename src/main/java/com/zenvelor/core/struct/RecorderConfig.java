/*
 * Plain mutable settings with defaults of 44.1 kHz mono audio at 30 frames per second; size, bit
 * rate, quality and codec fields stay zero until a caller sets them.
 */
package com.zenvelor.core.struct;

import android.media.AudioFormat;

/**
 * Output settings of a recording, and the audio settings the probe tries in order.
 */
public class RecorderConfig {
    public static final int[] SAMPLE_RATE_LIST = {44100, 22050, 16000, 11025};
    public static final short[] SAMPLE_FROMAT_LIST = {AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT};
    public static final short[] SAMPLE_CHANNEL_LIST = {AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO};

    /**
     * RecorderForIM passes this default to VideoRecorder as the audio sample rate.
     */
    public int sampleAudioRateInHz = 44100;
    public int audioChannels = 1;
    public int targetWidth;
    public int targetHeight;
    public int frameRate = 30;
    public int videoBitrate;
    public int videoQuality;
    public int videoCodec;
    public int audioCodec;
}
