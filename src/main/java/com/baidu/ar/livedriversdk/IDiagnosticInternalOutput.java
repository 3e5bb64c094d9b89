/*
 * Wraps a native diagnostics object that reports frame rates for individual processing stages and
 * a data-collection string. Each getter passes this object's native pointer to the JNI bridge. The
 * constructor keeps the derived-type pointer here and hands an upcast pointer to the parent, so
 * the same native object is reached through two addresses. delete() frees through the derived
 * pointer and then chains to the parent's delete.
 */
package com.baidu.ar.livedriversdk;

public class IDiagnosticInternalOutput extends IOutput {
    private transient long swigCPtr;

    protected IDiagnosticInternalOutput(long cPtr, boolean cMemoryOwn) {
        super(LiveDriverSDKJavaJNI.IDiagnosticInternalOutput_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(IDiagnosticInternalOutput iDiagnosticInternalOutput) {
        // A null wrapper maps to a zero pointer, which is how null crosses the JNI boundary.
        long cPtr = iDiagnosticInternalOutput == null ? 0 : iDiagnosticInternalOutput.swigCPtr;
        return cPtr;
    }

    @Override
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            // The ownership flag is inherited from the parent and is cleared before the native
            // free, so the chained super.delete() sees the object as unowned, and any later call
            // finds a zero pointer and does nothing.
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                LiveDriverSDKJavaJNI.delete_IDiagnosticInternalOutput(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
        super.delete();
    }

    public double GetAnimationFps() {
        return LiveDriverSDKJavaJNI.IDiagnosticInternalOutput_GetAnimationFps(this.swigCPtr, this);
    }

    public double GetAugmentationFps() {
        return LiveDriverSDKJavaJNI.IDiagnosticInternalOutput_GetAugmentationFps(this.swigCPtr, this);
    }

    public String GetDataCollectionString() {
        String result = LiveDriverSDKJavaJNI.IDiagnosticInternalOutput_GetDataCollectionString(this.swigCPtr, this);
        return result;
    }

    public double GetFaceDetectionFps() {
        return LiveDriverSDKJavaJNI.IDiagnosticInternalOutput_GetFaceDetectionFps(this.swigCPtr, this);
    }

    public double GetImageConversionFps() {
        return LiveDriverSDKJavaJNI.IDiagnosticInternalOutput_GetImageConversionFps(this.swigCPtr, this);
    }

    public double GetIntegralImageFps() {
        return LiveDriverSDKJavaJNI.IDiagnosticInternalOutput_GetIntegralImageFps(this.swigCPtr, this);
    }

    public double GetTrackingFps() {
        return LiveDriverSDKJavaJNI.IDiagnosticInternalOutput_GetTrackingFps(this.swigCPtr, this);
    }

    protected void finalize() {
        this.delete();
    }
}
