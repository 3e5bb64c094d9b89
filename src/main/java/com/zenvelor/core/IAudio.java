/*
 * Microphone capture with an explicit lifecycle; RecorderForIM initializes it once, then starts
 * and stops it around each clip.
 */
package com.zenvelor.core;

import com.zenvelor.core.struct.AudioInfo;

/**
 * Microphone capture.
 */
public interface IAudio {
    AudioInfo getAudioInfo();

    void initialize() throws Exception;

    void start() throws Exception;

    void stop() throws Exception;

    void release() throws Exception;

    boolean checkAudioPermission();
}
