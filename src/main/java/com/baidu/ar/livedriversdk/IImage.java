/*
 * Wraps a native image that can be filled from an encoded buffer, a file or raw pixels, queried
 * for size, format and origin, color-converted or rotated, and read back either as a copy into a
 * Java array or as a raw long from GetBuffer. The four nested enum-like classes carry the integer
 * codes exchanged with the native side. Each turns a Java constant into its code with swigValue()
 * and maps a returned code back with swigToEnum. The wrapper frees its native image only when it
 * owns it.
 */
package com.baidu.ar.livedriversdk;

public class IImage {
    /**
     * True only when this wrapper must free the native image; the source image handed out by
     * IInputFrame is built with false.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Native address of the image; zero means null or already deleted.
     */
    private transient long swigCPtr;

    protected IImage(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(IImage iImage) {
        long cPtr = iImage == null ? 0 : iImage.swigCPtr;
        return cPtr;
    }

    /**
     * A null format throws NullPointerException in Java at swigValue(), before any native call;
     * the same holds for every method here that takes an enum argument.
     */
    public boolean CanConvertColor(Format format) {
        return LiveDriverSDKJavaJNI.IImage_CanConvertColor(this.swigCPtr, this, format.swigValue());
    }

    public void Clear() {
        LiveDriverSDKJavaJNI.IImage_Clear(this.swigCPtr, this);
    }

    public void ConvertColor(Format format) {
        LiveDriverSDKJavaJNI.IImage_ConvertColor(this.swigCPtr, this, format.swigValue());
    }

    /**
     * Synchronized so that an explicit delete and the finalizer cannot both see a nonzero pointer
     * and free it twice. The pointer is zeroed afterwards, so repeat calls do nothing.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                LiveDriverSDKJavaJNI.delete_IImage(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    /**
     * Returns the native buffer as a raw long rather than bytes; GetBufferCopy instead writes into
     * an array the caller supplies.
     */
    public long GetBuffer() {
        return LiveDriverSDKJavaJNI.IImage_GetBuffer(this.swigCPtr, this);
    }

    public void GetBufferCopy(byte[] buffer) {
        LiveDriverSDKJavaJNI.IImage_GetBufferCopy(this.swigCPtr, this, buffer);
    }

    public Format GetFormat() {
        // The native integer goes through Format.swigToEnum, which throws IllegalArgumentException
        // for a code that no constant carries.
        return Format.swigToEnum(LiveDriverSDKJavaJNI.IImage_GetFormat(this.swigCPtr, this));
    }

    public int GetHeight() {
        return LiveDriverSDKJavaJNI.IImage_GetHeight(this.swigCPtr, this);
    }

    public int GetLength() {
        return LiveDriverSDKJavaJNI.IImage_GetLength(this.swigCPtr, this);
    }

    public Modifiability GetModifiability() {
        return Modifiability.swigToEnum(LiveDriverSDKJavaJNI.IImage_GetModifiability(this.swigCPtr, this));
    }

    public Origin GetOrigin() {
        return Origin.swigToEnum(LiveDriverSDKJavaJNI.IImage_GetOrigin(this.swigCPtr, this));
    }

    public int GetWidth() {
        return LiveDriverSDKJavaJNI.IImage_GetWidth(this.swigCPtr, this);
    }

    public boolean IsEmpty() {
        return LiveDriverSDKJavaJNI.IImage_IsEmpty(this.swigCPtr, this);
    }

    public void RotateImage(ImageRotation imageRotation) {
        LiveDriverSDKJavaJNI.IImage_RotateImage(this.swigCPtr, this, imageRotation.swigValue());
    }

    /**
     * Returns the native success flag; length is passed separately rather than taken from
     * buffer.length.
     */
    public boolean SetFromImageBuffer(byte[] buffer, int length) {
        return LiveDriverSDKJavaJNI.IImage_SetFromImageBuffer(this.swigCPtr, this, buffer, length);
    }

    public boolean SetFromImageFile(String path) {
        return LiveDriverSDKJavaJNI.IImage_SetFromImageFile(this.swigCPtr, this, path);
    }

    /**
     * Raw pixels carry no layout of their own, so the format, width, height and origin codes
     * travel with the bytes.
     */
    public boolean SetFromRawBuffer(byte[] buffer, Format format, int width, int height, Origin origin) {
        return LiveDriverSDKJavaJNI.IImage_SetFromRawBuffer(this.swigCPtr, this, buffer, format.swigValue(), width, height, origin.swigValue());
    }

    public void SetModifiability(Modifiability modifiability) {
        LiveDriverSDKJavaJNI.IImage_SetModifiability(this.swigCPtr, this, modifiability.swigValue());
    }

    /**
     * When an owned image is garbage collected, this frees it; calling delete() earlier makes this
     * a no-op.
     */
    protected void finalize() {
        this.delete();
    }

    /**
     * A constant built without an explicit code takes the static counter swigNext and advances it,
     * so its code follows the last explicitly coded constant. Example: BGRX8888 through
     * YUV_NV12_STUDIO get 0 to 9. YUV_NV12 takes its code N from the native getter, then
     * YUV_NV12_FULL gets N+1 and YUV_NV21_STUDIO gets N+2, until YUV_NV21 resets the counter.
     */
    public static final class Format {
        public static final Format BGR888;
        public static final Format BGRX8888;
        public static final Format FormatCount;
        public static final Format Intensity16;
        public static final Format Intensity8;
        public static final Format RGB888;
        public static final Format RGBX8888;
        public static final Format YUV_IYUV;
        public static final Format YUV_IYUV_FULL;
        public static final Format YUV_IYUV_STUDIO;
        public static final Format YUV_NV12;
        public static final Format YUV_NV12_FULL;
        public static final Format YUV_NV12_STUDIO;
        public static final Format YUV_NV21;
        public static final Format YUV_NV21_FULL;
        public static final Format YUV_NV21_STUDIO;
        public static final Format YUV_UYVY;
        public static final Format YUV_YUY2;
        public static final Format YUV_YV12;
        public static final Format YUV_YV12_FULL;
        public static final Format YUV_YV12_STUDIO;
        public static final Format YUV_YVYU;
        /**
         * Code for the next implicitly numbered constant; every constructor updates it, so the
         * creation order in the static block fixes every implicit code.
         */
        private static int swigNext;
        /**
         * Constants in creation order; the fast path in swigToEnum depends on an index matching a
         * code.
         */
        private static Format[] swigValues;
        private final String swigName;
        private final int swigValue;

        static {
            // Reordering these lines changes every implicit code after the change, because each
            // one draws from swigNext. The four constants with native codes resync the counter to
            // the native numbering.
            Format format;
            BGRX8888 = new Format("BGRX8888");
            RGBX8888 = new Format("RGBX8888");
            BGR888 = new Format("BGR888");
            RGB888 = new Format("RGB888");
            Intensity8 = new Format("Intensity8");
            Intensity16 = new Format("Intensity16");
            YUV_UYVY = new Format("YUV_UYVY");
            YUV_YUY2 = new Format("YUV_YUY2");
            YUV_YVYU = new Format("YUV_YVYU");
            YUV_NV12_STUDIO = new Format("YUV_NV12_STUDIO");
            YUV_NV12 = new Format("YUV_NV12", LiveDriverSDKJavaJNI.IImage_YUV_NV12_get());
            YUV_NV12_FULL = new Format("YUV_NV12_FULL");
            YUV_NV21_STUDIO = new Format("YUV_NV21_STUDIO");
            YUV_NV21 = new Format("YUV_NV21", LiveDriverSDKJavaJNI.IImage_YUV_NV21_get());
            YUV_NV21_FULL = new Format("YUV_NV21_FULL");
            YUV_YV12_STUDIO = new Format("YUV_YV12_STUDIO");
            YUV_YV12 = new Format("YUV_YV12", LiveDriverSDKJavaJNI.IImage_YUV_YV12_get());
            YUV_YV12_FULL = new Format("YUV_YV12_FULL");
            YUV_IYUV_STUDIO = new Format("YUV_IYUV_STUDIO");
            YUV_IYUV = new Format("YUV_IYUV", LiveDriverSDKJavaJNI.IImage_YUV_IYUV_get());
            YUV_IYUV_FULL = new Format("YUV_IYUV_FULL");
            FormatCount = format = new Format("FormatCount");
            // The array keeps creation order so that, wherever codes run 0, 1, 2 without gaps, a
            // code equals its index.
            swigValues = new Format[]{BGRX8888, RGBX8888, BGR888, RGB888, Intensity8, Intensity16, YUV_UYVY, YUV_YUY2, YUV_YVYU, YUV_NV12_STUDIO, YUV_NV12, YUV_NV12_FULL, YUV_NV21_STUDIO, YUV_NV21, YUV_NV21_FULL, YUV_YV12_STUDIO, YUV_YV12, YUV_YV12_FULL, YUV_IYUV_STUDIO, YUV_IYUV, YUV_IYUV_FULL, format};
        }

        private Format(String swigName) {
            this.swigName = swigName;
            int next = swigNext;
            swigNext = next + 1;
            this.swigValue = next;
        }

        /**
         * Takes the code from the native side and moves the counter to code+1, so the next
         * implicit constant continues from there.
         */
        private Format(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue + 1;
        }

        /**
         * Copies another constant's code, which makes an alias; the counter continues after it.
         */
        private Format(String swigName, Format format) {
            this.swigName = swigName;
            this.swigValue = format.swigValue;
            swigNext = this.swigValue + 1;
        }

        /**
         * First tries the code as an array index and accepts the match only if the constant there
         * carries that code. Otherwise it scans all constants and throws IllegalArgumentException
         * if none matches. Example: swigToEnum(3) returns RGB888 directly, while a native code
         * above 21 fails the bounds check against the 22 constants and is found by the scan.
         */
        public static Format swigToEnum(int value) {
            int count = swigValues.length;
            int index = 0;
            // The bounds test runs before the array read, so negative or too-large codes fall
            // through to the scan instead of throwing ArrayIndexOutOfBoundsException.
            if (value < count && value >= 0 && swigValues[value].swigValue == value) {
                return swigValues[value];
            }
            while (index < swigValues.length) {
                if (swigValues[index].swigValue == value) {
                    return swigValues[index];
                }
                ++index;
            }
            throw new IllegalArgumentException("No enum " + Format.class + " with value " + value);
        }

        public final int swigValue() {
            return this.swigValue;
        }

        /**
         * Returns the constant's name, not its code.
         */
        public String toString() {
            return this.swigName;
        }
    }

    /**
     * All four rotation codes are implicit: NoRotation 0, Rotate90 1, Rotate180 2, Rotate270 3. So
     * swigToEnum(2) returns Rotate180 through the index fast path, and any code outside 0 to 3
     * throws IllegalArgumentException.
     */
    public static final class ImageRotation {
        public static final ImageRotation NoRotation;
        public static final ImageRotation Rotate180;
        public static final ImageRotation Rotate270;
        public static final ImageRotation Rotate90;
        private static int swigNext;
        private static ImageRotation[] swigValues;
        private final String swigName;
        private final int swigValue;

        static {
            ImageRotation imageRotation;
            NoRotation = new ImageRotation("NoRotation");
            Rotate90 = new ImageRotation("Rotate90");
            Rotate180 = new ImageRotation("Rotate180");
            Rotate270 = imageRotation = new ImageRotation("Rotate270");
            swigValues = new ImageRotation[]{NoRotation, Rotate90, Rotate180, imageRotation};
        }

        private ImageRotation(String swigName) {
            this.swigName = swigName;
            int next = swigNext;
            swigNext = next + 1;
            this.swigValue = next;
        }

        private ImageRotation(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue + 1;
        }

        private ImageRotation(String swigName, ImageRotation imageRotation) {
            this.swigName = swigName;
            this.swigValue = imageRotation.swigValue;
            swigNext = this.swigValue + 1;
        }

        public static ImageRotation swigToEnum(int value) {
            int count = swigValues.length;
            int index = 0;
            if (value < count && value >= 0 && swigValues[value].swigValue == value) {
                return swigValues[value];
            }
            while (index < swigValues.length) {
                if (swigValues[index].swigValue == value) {
                    return swigValues[index];
                }
                ++index;
            }
            throw new IllegalArgumentException("No enum " + ImageRotation.class + " with value " + value);
        }

        public final int swigValue() {
            return this.swigValue;
        }

        public String toString() {
            return this.swigName;
        }
    }

    /**
     * ReadOnly is 0 and ReadWrite is 1, assigned by creation order; SetModifiability sends these
     * codes and GetModifiability maps the returned code back.
     */
    public static final class Modifiability {
        public static final Modifiability ReadOnly;
        public static final Modifiability ReadWrite;
        private static int swigNext;
        private static Modifiability[] swigValues;
        private final String swigName;
        private final int swigValue;

        static {
            ReadOnly = new Modifiability("ReadOnly");
            ReadWrite = new Modifiability("ReadWrite");
            swigValues = new Modifiability[]{ReadOnly, ReadWrite};
        }

        private Modifiability(String swigName) {
            this.swigName = swigName;
            int next = swigNext;
            swigNext = next + 1;
            this.swigValue = next;
        }

        private Modifiability(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue + 1;
        }

        private Modifiability(String swigName, Modifiability modifiability) {
            this.swigName = swigName;
            this.swigValue = modifiability.swigValue;
            swigNext = this.swigValue + 1;
        }

        public static Modifiability swigToEnum(int value) {
            int count = swigValues.length;
            int index = 0;
            if (value < count && value >= 0 && swigValues[value].swigValue == value) {
                return swigValues[value];
            }
            while (index < swigValues.length) {
                if (swigValues[index].swigValue == value) {
                    return swigValues[index];
                }
                ++index;
            }
            throw new IllegalArgumentException("No enum " + Modifiability.class + " with value " + value);
        }

        public final int swigValue() {
            return this.swigValue;
        }

        public String toString() {
            return this.swigName;
        }
    }

    /**
     * TopLeft is 0 and BottomLeft is 1; the code travels with raw pixel buffers and comes back
     * from GetOrigin.
     */
    public static final class Origin {
        public static final Origin BottomLeft;
        public static final Origin TopLeft;
        private static int swigNext;
        private static Origin[] swigValues;
        private final String swigName;
        private final int swigValue;

        static {
            TopLeft = new Origin("TopLeft");
            BottomLeft = new Origin("BottomLeft");
            swigValues = new Origin[]{TopLeft, BottomLeft};
        }

        private Origin(String swigName) {
            this.swigName = swigName;
            int next = swigNext;
            swigNext = next + 1;
            this.swigValue = next;
        }

        private Origin(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue + 1;
        }

        private Origin(String swigName, Origin origin) {
            this.swigName = swigName;
            this.swigValue = origin.swigValue;
            swigNext = this.swigValue + 1;
        }

        public static Origin swigToEnum(int value) {
            int count = swigValues.length;
            int index = 0;
            if (value < count && value >= 0 && swigValues[value].swigValue == value) {
                return swigValues[value];
            }
            while (index < swigValues.length) {
                if (swigValues[index].swigValue == value) {
                    return swigValues[index];
                }
                ++index;
            }
            throw new IllegalArgumentException("No enum " + Origin.class + " with value " + value);
        }

        public final int swigValue() {
            return this.swigValue;
        }

        public String toString() {
            return this.swigName;
        }
    }
}
