/*
 * Wraps a native input frame whose only exposed content is its source image; delete() frees the
 * frame only when this wrapper owns it.
 */
package com.baidu.ar.livedriversdk;

public class IInputFrame {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected IInputFrame(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(IInputFrame iInputFrame) {
        long cPtr = iInputFrame == null ? 0 : iInputFrame.swigCPtr;
        return cPtr;
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                LiveDriverSDKJavaJNI.delete_IInputFrame(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    protected void finalize() {
        this.delete();
    }

    /**
     * A zero native pointer becomes null. Otherwise the new IImage is built as non-owning, so
     * deleting or finalizing it only clears its pointer and never frees the image.
     */
    public IImage SourceImage() {
        long cPtr = LiveDriverSDKJavaJNI.IInputFrame_SourceImage(this.swigCPtr, this);
        if (cPtr == 0) {
            return null;
        }
        return new IImage(cPtr, false);
    }
}
