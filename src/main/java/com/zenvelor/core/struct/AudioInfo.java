package com.zenvelor.core.struct;

/**
 * The microphone settings the probe found.
 */
public class AudioInfo {
    public int audioBufferSize;
    public int audioSampleBytes;
    public int audioFormat;
    public int audioChannels;
    public int sampleRate;
}
