package com.zenvelor.core;

/**
 * Changes the tempo of PCM audio.
 */
public interface ISoundTouch {
    void setTempo(float tempo);

    short[] processChunk(short[] samples, int count);

    void close();
}
