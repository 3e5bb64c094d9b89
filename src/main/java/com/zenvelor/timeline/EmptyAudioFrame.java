/*
 * A frame that claims to carry audio but holds no data. hasAudioFrame() is true, hasVideoFrame()
 * is false, and getSampleData() returns an empty array. The relative and absolute timestamps share
 * one field. Every pixel, texture and copy method does nothing or returns null or 0, and release()
 * has nothing to free.
 */
package com.zenvelor.timeline;

import android.graphics.Bitmap;

import com.zenvelor.core.IUnProguard;
import com.zenvelor.core.recorder.BaseFrame;

public class EmptyAudioFrame extends BaseFrame implements IUnProguard {
    private long mTimestamp = 0;

    @Override
    public byte[] getYUVData() {
        return null;
    }

    @Override
    public boolean hasAudioFrame() {
        return true;
    }

    @Override
    public boolean hasVideoFrame() {
        return false;
    }

    @Override
    public void setTimeStamp(long timestamp) {
        // This and setAbsoluteTimeStamp write the same field, so whichever runs last decides what
        // both getters return.
        mTimestamp = timestamp;
    }

    @Override
    public long getTimeStamp() {
        return mTimestamp;
    }

    @Override
    public void setAbsoluteTimeStamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public long getAbsoluteTimeStamp() {
        return mTimestamp;
    }

    @Override
    public short[] getSampleData() {
        // A new zero-length array, never null, so callers reading the samples get a length of 0.
        return new short[0];
    }

    @Override
    public void release() {

    }

    @Override
    public void copyFrame(BaseFrame srcFrame, boolean cropY) {

    }

    @Override
    public void copyYUVData(byte[] data, int width, int height, int yStride, int uvStride, boolean cropY) throws Exception {

    }

    @Override
    public int toTexture(int textureid) {
        return 0;
    }

    @Override
    public void fromTexture(int textureid) {

    }

    @Override
    public void gatherFromGL(int textureId, int recordWidth, int recordHeight) throws Exception {

    }

    @Override
    public Bitmap toBitmap(int srcWidth, int srcHeight) {
        return null;
    }
}
