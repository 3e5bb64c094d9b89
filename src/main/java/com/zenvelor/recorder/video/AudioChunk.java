/*
 * Carries one block of audio, as short or byte samples plus a count, for ClipWriter.
 */
package com.zenvelor.recorder.video;

public class AudioChunk {
    public String name;
    public short[] shortSamples;
    public byte[] byteSamples;
    public int count;
}
