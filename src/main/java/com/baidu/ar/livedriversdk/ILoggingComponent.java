/*
 * Component that adds, removes and clears logging callbacks on the native side, passing each
 * callback both as a native pointer and as its Java object. It keeps its derived pointer while the
 * parent receives an upcast one. delete() frees through the derived pointer and then chains to the
 * parent's delete.
 */
package com.baidu.ar.livedriversdk;

public class ILoggingComponent extends IComponent {
    private transient long swigCPtr;

    protected ILoggingComponent(long cPtr, boolean cMemoryOwn) {
        super(LiveDriverSDKJavaJNI.ILoggingComponent_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(ILoggingComponent iLoggingComponent) {
        long cPtr = iLoggingComponent == null ? 0 : iLoggingComponent.swigCPtr;
        return cPtr;
    }

    @Override
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                LiveDriverSDKJavaJNI.delete_ILoggingComponent(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
        super.delete();
    }

    protected void finalize() {
        this.delete();
    }

    public void AddLoggingCallback(ILoggingCallback iLoggingCallback) {
        // A null callback is sent as a zero pointer through getCPtr. A callback that still owns
        // its native object frees it when deleted or finalized, even while registered here;
        // calling swigReleaseOwnership on it beforehand prevents that.
        LiveDriverSDKJavaJNI.ILoggingComponent_AddLoggingCallback(this.swigCPtr, this, ILoggingCallback.getCPtr(iLoggingCallback), iLoggingCallback);
    }

    public void ClearLoggingCallbacks() {
        LiveDriverSDKJavaJNI.ILoggingComponent_ClearLoggingCallbacks(this.swigCPtr, this);
    }

    public void RemoveLoggingCallback(ILoggingCallback iLoggingCallback) {
        LiveDriverSDKJavaJNI.ILoggingComponent_RemoveLoggingCallback(this.swigCPtr, this, ILoggingCallback.getCPtr(iLoggingCallback), iLoggingCallback);
    }
}
