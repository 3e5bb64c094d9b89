/*
 * Wraps an `IInputFrame` and fills its source image either from an image file path or from a raw
 * camera buffer. The wrapper does not free the frame itself, because its `destroy` does nothing.
 */
package com.baidu.ar.livedriversdk;

import android.graphics.ImageFormat;
import android.graphics.Point;

import java.io.File;

public class LiveDriverInputFrame {
    private IInputFrame inputFrame;
    private byte[] bgraArray;

    LiveDriverInputFrame(IInputFrame frame) {
        inputFrame = frame;
    }

    @Deprecated
    void destroy() {}

    public IInputFrame getInputFrame() {
        return inputFrame;
    }

    public void setFromImageFile(File imageFile) {
        inputFrame.SourceImage().SetFromImageFile(imageFile.getAbsolutePath());
    }

    /**
     * A negative previewFormat means the buffer is already RGBX8888. NV21 is tagged as full-range
     * NV21, and any other format throws before the frame is touched. Both accepted cases use a
     * top-left origin.
     */
    public void setFromVideoSample(byte[] buffer, Point size, int previewFormat) {
        int width = size.x;
        int height = size.y;

        IImage.Format format;
        if (previewFormat < 0) {
            format = IImage.Format.RGBX8888;
            inputFrame.SourceImage().SetFromRawBuffer(buffer, format, width, height, IImage.Origin.TopLeft);
        } else if (previewFormat == ImageFormat.NV21) {
            format = IImage.Format.YUV_NV21_FULL;
            inputFrame.SourceImage().SetFromRawBuffer(buffer, format, width, height, IImage.Origin.TopLeft);
        } else {
            throw new IllegalArgumentException("Image format not supported");
        }
    }
}
