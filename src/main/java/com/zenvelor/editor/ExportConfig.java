/*
 * Immutable export settings made through the Builder: each setter stores one value and returns the
 * builder so calls chain, and build copies the current values into a new config.
 */
package com.zenvelor.editor;

/**
 * Output settings of an export: picture size, video bit rate, encoder and the folder the file goes to.
 */
public class ExportConfig {

    private int width;
    private int height;
    private int bitRate;
    private int encoderFormat;
    private String videoSavePath;

    private ExportConfig(Builder builder) {
        width = builder.width;
        height = builder.height;
        bitRate = builder.bitRate;
        encoderFormat = builder.encoderFormat;
        videoSavePath = builder.videoSavePath;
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

    public int getEncoderFormat() {
        return encoderFormat;
    }

    /**
     * Editor writes the export to exactly this path and creates its parent folders.
     */
    public String getVideoSavePath() {
        return videoSavePath;
    }

    /**
     * Fields left unset stay 0 or null; no value is checked here.
     */
    public static class Builder {
        private int width;
        private int height;
        private int bitRate;
        private int encoderFormat;
        private String videoSavePath;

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

        public Builder setEncoderFormat(int encoderFormat) {
            this.encoderFormat = encoderFormat;
            return this;
        }

        public Builder setVideoSavePath(String videoSavePath) {
            this.videoSavePath = videoSavePath;
            return this;
        }

        /**
         * Each call makes a separate config, so changing the builder later does not alter configs
         * already built.
         */
        public ExportConfig build() {
            return new ExportConfig(this);
        }
    }
}
