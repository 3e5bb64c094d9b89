/*
 * Immutable recording settings put together by the nested Builder. Callers set the size, bit rate,
 * recorder name and effect flag, and build() copies those five values into a new instance that
 * exposes them through getters. Builder fields start at Java defaults (0, null, false), so any
 * setter left uncalled yields those values. The frame name and the input pixel format are fixed
 * and do not come from the Builder.
 */
package com.zenvelor.recorder;

import android.graphics.ImageFormat;

/**
 * What a {@link RecorderForIM} records: size, bit rate, the recorder and frame registered names,
 * and whether effects (and SoundTouch tempo) are used.
 */
public class RecorderParameters {

    private int width;
    private int height;
    private int bitRate;
    private String recorder;
    private boolean useEffect;

    /**
     * The builder's fields are copied here, so changing the builder after build() leaves an
     * instance that was already built unaltered.
     */
    private RecorderParameters(Builder builder) {
        width = builder.width;
        height = builder.height;
        bitRate = builder.bitRate;
        recorder = builder.recorder;
        useEffect = builder.useEffect;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitRate() {
        return bitRate;
    }

    public String getRecorder() {
        return recorder;
    }

    /**
     * The registered name of the frame class a frame-writing recorder takes.
     */
    public String getFrame() {
        return "Frame";
    }

    public int getInputPixelFormat() {
        // This is always NV21, whatever the builder held.
        return ImageFormat.NV21;
    }

    /**
     * Reports the builder's useEffect flag; there is no separate SoundTouch setting.
     */
    public boolean isUseSoundTouch() {
        return useEffect;
    }

    public static class Builder {
        private int width;
        private int height;
        private int bitRate;
        private String recorder;
        private boolean useEffect;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setRecorder(String recorder) {
            this.recorder = recorder;
            return this;
        }

        public Builder setUseEffect(boolean useEffect) {
            this.useEffect = useEffect;
            return this;
        }

        public RecorderParameters build() {
            return new RecorderParameters(this);
        }
    }
}
