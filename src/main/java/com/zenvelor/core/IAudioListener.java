package com.zenvelor.core;

/**
 * PCM from the microphone: 16-bit samples or 8-bit bytes, with the count read.
 */
public interface IAudioListener {
    void onAudioOutput(short[] data, int count);

    void onAudioOutput(byte[] data, int count);

    void onAudioError(int code, String message);
}
