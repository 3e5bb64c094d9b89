/*
 * Static image helpers for preparing camera and photo input. `centerCropRect` and
 * `centerInsideRect` compute placement rectangles in Java. `cropImage` builds on `centerCropRect`:
 * it scales a `Bitmap` to cover the requested size, cuts out the centred window, and packs it as
 * RGBX bytes. The YUV copy, flip and rotate helpers and the bitmap helpers each forward to one
 * native routine. The rotate helpers pick that routine from a degree value, and a value other than
 * 0, 90, 180 or 270 leaves the buffer untouched.
 */
package com.baidu.ar.livedriversdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;


import java.nio.ByteBuffer;

public class LiveDriverImageUtils {

    private LiveDriverImageUtils() {
    }

    /**
     * Turns big-endian packed ARGB pixels into RGBX by shifting the whole array one byte left, so
     * each pixel's fourth byte becomes the next pixel's alpha, and the final byte is forced to
     * 0xFF. Example: [FF,10,20,30,FF,40,50,60] becomes [10,20,30,FF,40,50,60,FF]. An empty array
     * makes the copy length -1, which throws.
     */
    public static void ARGB2RGBX(byte[] bytes) {
        System.arraycopy(bytes, 1, bytes, 0, bytes.length - 1);
        bytes[bytes.length - 1] = (byte) 0xFF;
    }

    public static void addWatermark(Bitmap image, Bitmap watermark) {
        addWatermarkNative(image, watermark);
    }

    private final static native void addWatermarkNative(Bitmap image, Bitmap watermark);

    /*
     * Calculate the rectangle of src_rect scaled to cover dst_rect,
     * centered on dst_rect
     */
    public static Rect centerCropRect(Rect src_rect, Rect dst_rect) {
        // Comparing aspect ratios picks the axis that must overflow the destination; with a zero
        // source width or height the integer branch below divides by zero and throws.
        double src_ratio = (double) src_rect.width() / src_rect.height();
        double dst_ratio = (double) dst_rect.width() / dst_rect.height();
        int left = 0, top = 0;
        // Example: source 1920x1080, destination 480x480. The source is wider, so scale_width =
        // 1920*480/1080 = 853 and left = (853-480)/2 = 186.
        if (src_ratio > dst_ratio) {
            int scale_width = src_rect.width() * dst_rect.height() / src_rect.height();
            left = (scale_width - dst_rect.width()) / 2;
        } else {
            int scale_height = src_rect.height() * dst_rect.width() / src_rect.width();
            top = (scale_height - dst_rect.height()) / 2;
        }
        // Negative left/top put the destination window in the middle of the scaled source. For the
        // example above this gives (-186,0,666,480), 852 wide because of integer truncation.
        return new Rect(-left, -top, dst_rect.width() + left, dst_rect.height() + top);
    }

    /**
     * Mirror of `centerCropRect`: the source is scaled to fit inside the destination, so left/top
     * come out zero or negative and the returned rectangle is inset. Example: 1920x1080 into
     * 480x480 gives scale_height = 270, top = -105, so (0,105,480,375), a letterboxed band.
     */
    public static Rect centerInsideRect(Rect src_rect, Rect dst_rect) {
        double src_ratio = (double) src_rect.width() / src_rect.height();
        double dst_ratio = (double) dst_rect.width() / dst_rect.height();
        int left = 0, top = 0;
        if (src_ratio > dst_ratio) {
            int scale_height = src_rect.height() * dst_rect.width() / src_rect.width();
            top = (scale_height - dst_rect.height()) / 2;
        } else {
            int scale_width = src_rect.width() * dst_rect.height() / src_rect.height();
            left = (scale_width - dst_rect.width()) / 2;
        }
        return new Rect(-left, -top, dst_rect.width() + left, dst_rect.height() + top);
    }

    public static void copyBitmapContent(Bitmap dst, Bitmap src) {
        copyBitmapContentNative(dst, src);
    }

    private final static native void copyBitmapContentNative(Bitmap dst, Bitmap src);

    /**
     * The two overloads differ only in whether the source is passed as a long value or as a Java
     * byte array; each goes to its own native method.
     */
    public static void copyYUVBuffer(byte[] dst, int width, int height, long src) {
        copyYUVBuffer2Native(dst, width, height, src);
    }

    public static void copyYUVBuffer(byte[] dst, int width, int height, byte[] src) {
        copyYUVBuffer3Native(dst, width, height, src);
    }

    private final static native void copyYUVBuffer2Native(byte[] dst, int width, int height, long src);

    private final static native void copyYUVBuffer3Native(byte[] dst, int width, int height, byte[] src);

    /**
     * Takes a single buffer and is reached only through `rotateYUVBuffer` for 0 degrees.
     */
    private final static native void copyYUVBufferNative(byte[] buffer, int width, int height);

    /**
     * Returns width*height*4 RGBX bytes, or null if any step throws, for example when `resource`
     * is null.
     */
    public static byte[] cropImage(Bitmap resource, int width, int height, Bitmap preview) {
        byte[] bytes = null;
        try {
            Rect src_rect = new Rect(0, 0, resource.getWidth(), resource.getHeight());
            Rect dst_rect = new Rect(0, 0, width, height);
            // The crop rectangle's size is the scaled bitmap size, and its negated left/top are
            // the offset of the centred window inside it.
            Rect crop = LiveDriverImageUtils.centerCropRect(src_rect, dst_rect);

            Bitmap scale = Bitmap.createScaledBitmap(resource, crop.width(), crop.height(), true);

            int[] pixels = new int[width * height];
            // Reads exactly width x height pixels with stride width, starting at the positive
            // offsets (-crop.left, -crop.top).
            scale.getPixels(pixels, 0, width, -crop.left, -crop.top, width, height);

            if (preview != null) {
                preview.setPixels(pixels, 0, width, 0, 0, width, height);
            }

            // ByteBuffer is big-endian by default, so each ARGB int lands as bytes A,R,G,B, which
            // is the layout `ARGB2RGBX` expects.
            ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
            buffer.asIntBuffer().put(pixels);
            bytes = buffer.array();
            ARGB2RGBX(bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    public static void flipYUVBufferHorizontal(byte[] buffer, int width, int height) {
        flipYUVBufferHorizontalNative(buffer, width, height);
    }

    private final static native void flipYUVBufferHorizontalNative(byte[] buffer, int width, int height);

    /**
     * Hands the image's native buffer value from `GetBuffer` to the native side, which fills
     * `dst`.
     */
    public static void image2Bitmap(IImage src, Bitmap dst) {
        imageBuffer2BitmapNative(src.GetBuffer(), dst);
    }

    private final static native void imageBuffer2BitmapNative(long nativeInSwigCPtr, Bitmap dst);

    /**
     * BitmapFactory.decodeFile returns null for an unreadable file; `cropImage` then catches the
     * resulting exception and this returns null.
     */
    public static byte[] loadImageFromDiskAndCrop(String path, int width, int height, Bitmap preview) {
        Bitmap resource = BitmapFactory.decodeFile(path);
        return cropImage(resource, width, height, preview);
    }

    /**
     * Only NV21, YUY2 and YV12 are mapped; any other camera preview format throws.
     */
    public static IImage.Format previewFormatToIImageFormat(int previewFormat) {
        switch (previewFormat) {
            case ImageFormat.NV21:
                return IImage.Format.YUV_NV21;
            case ImageFormat.YUY2:
                return IImage.Format.YUV_YUY2;
            case ImageFormat.YV12:
                return IImage.Format.YUV_YV12;
            default:
                throw new RuntimeException("Invalid Format!");
        }
    }

    /**
     * Every case flips horizontally: 0 flips only, while 270, 90 and 180 combine the flip with the
     * portrait, reverse-portrait and reverse-landscape rotations. Other degree values do nothing.
     */
    public static void rotateFlipYUVBuffer(byte[] buffer, int width, int height, int rotateFlipDegree) {
        switch (rotateFlipDegree) {
            case 0:
                flipYUVBufferHorizontalNative(buffer, width, height);
                break;
            case 270:
                rotateYUVBuffer2PortraitFlipHorizontalNative(buffer, width, height);
                break;
            case 90:
                rotateYUVBuffer2ReversePortraitFlipHorizontalNative(buffer, width, height);
                break;
            case 180:
                rotateYUVBuffer2ReverseLandscapeFlipHorizontalNative(buffer, width, height);
                break;
        }
    }

    /**
     * Same degree-to-routine mapping as `rotateFlipYUVBuffer` but without the flip; 0 uses the
     * native copy routine instead of leaving the buffer alone.
     */
    public static void rotateYUVBuffer(byte[] buffer, int width, int height, int rotateDegree) {
        switch (rotateDegree) {
            case 0:
                copyYUVBufferNative(buffer, width, height);
                break;
            case 90:
                rotateYUVBuffer2ReversePortraitNative(buffer, width, height);
                break;
            case 270:
                rotateYUVBuffer2PortraitNative(buffer, width, height);
                break;
            case 180:
                rotateYUVBuffer2ReverseLandscapeNative(buffer, width, height);
                break;
        }
    }

    private final static native void rotateYUVBuffer2PortraitFlipHorizontalNative(byte[] buffer, int width, int height);

    private final static native void rotateYUVBuffer2PortraitNative(byte[] buffer, int width, int height);

    private final static native void rotateYUVBuffer2ReverseLandscapeFlipHorizontalNative(byte[] buffer, int width, int height);

    private final static native void rotateYUVBuffer2ReverseLandscapeNative(byte[] buffer, int width, int height);

    private final static native void rotateYUVBuffer2ReversePortraitFlipHorizontalNative(byte[] buffer, int width, int height);

    private final static native void rotateYUVBuffer2ReversePortraitNative(byte[] buffer, int width, int height);

}
