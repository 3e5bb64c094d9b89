/*
 * Wraps a native diagnostics output that exposes the overall input and output frame rates. It
 * follows the same pattern as the other output wrappers: the derived pointer is kept here, an
 * upcast pointer goes to the parent, and delete() frees through the derived pointer before
 * chaining to the parent's delete.
 */
package com.baidu.ar.livedriversdk;

public class IDiagnosticOutput extends IOutput {
    private transient long swigCPtr;

    protected IDiagnosticOutput(long cPtr, boolean cMemoryOwn) {
        super(LiveDriverSDKJavaJNI.IDiagnosticOutput_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(IDiagnosticOutput iDiagnosticOutput) {
        long cPtr = iDiagnosticOutput == null ? 0 : iDiagnosticOutput.swigCPtr;
        return cPtr;
    }

    @Override
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                LiveDriverSDKJavaJNI.delete_IDiagnosticOutput(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
        super.delete();
    }

    public double GetInputFps() {
        // Getters pass the stored pointer as it is; after delete() that pointer is zero.
        return LiveDriverSDKJavaJNI.IDiagnosticOutput_GetInputFps(this.swigCPtr, this);
    }

    public double GetOutputFps() {
        return LiveDriverSDKJavaJNI.IDiagnosticOutput_GetOutputFps(this.swigCPtr, this);
    }

    protected void finalize() {
        this.delete();
    }
}
