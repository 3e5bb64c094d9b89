/*
 * Contract for a recorder that takes camera preview frames or GL textures together with audio
 * samples or bytes, and records them into indexed clips. Callers can delete or reorder the clips
 * and compose the clip list into a file in a given output directory.
 */
package com.zenvelor.recorder.video;

import android.hardware.Camera;

import com.zenvelor.core.other.ReadOnlyList;
import com.zenvelor.core.struct.TextureBundle;

/**
 * A multi-clip recorder: record clips, delete or move them, and compose them into one file.
 */
public interface VideoRecorderApi {
    void setCamera(Camera camera, int cameraRotation, boolean isFrontCamera);

    void setPreviewSize(int width, int height);

    /**
     * The boolean result lets an implementation refuse a speed value without throwing.
     */
    boolean setRecordSpeed(float value);

    float getRecordSpeed();

    void startRecord(int deviceOrientation) throws Exception;

    void startRecordAt(int deviceOrientation, int index) throws Exception;

    void stopRecord(boolean isForce) throws Exception;

    int getRecordState();

    ReadOnlyList<Clip> getClips();

    Clip getClip(int index);

    void deleteClip() throws Exception;

    void deleteClipAt(int index) throws Exception;

    void moveClip(int fromIndex, int toIndex) throws Exception;

    void compose(String outputDir) throws Exception;

    void onPreviewFrame(byte[] data, int width, int height, int degree, boolean isFront);

    void onTextureFrame(int textureId, TextureBundle tb);

    void onAudioSamples(int count, short[] samples);

    void onAudioData(int count, byte[] data);

    void release() throws Exception;
}
