/*
 * Logging callback whose public constructor creates a native counterpart and connects it back to
 * this Java object as a SWIG director. A subclass that overrides LogError, LogInfo or LogWarning
 * can then receive messages raised on the native side. Ownership of the native object can be
 * handed over and back with swigReleaseOwnership and swigTakeOwnership.
 */
package com.baidu.ar.livedriversdk;

public class ILoggingCallback {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    public ILoggingCallback() {
        // The new native object is owned by this wrapper; the connect call comes after
        // construction because it needs the stored pointer and ownership flag.
        this(LiveDriverSDKJavaJNI.new_ILoggingCallback(), true);
        LiveDriverSDKJavaJNI.ILoggingCallback_director_connect(this, this.swigCPtr, this.swigCMemOwn, true);
    }

    protected ILoggingCallback(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(ILoggingCallback iLoggingCallback) {
        long cPtr = iLoggingCallback == null ? 0 : iLoggingCallback.swigCPtr;
        return cPtr;
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                LiveDriverSDKJavaJNI.delete_ILoggingCallback(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    protected void finalize() {
        this.delete();
    }

    public void LogError(String message) {
        LiveDriverSDKJavaJNI.ILoggingCallback_LogError(this.swigCPtr, this, message);
    }

    public void LogInfo(String message) {
        LiveDriverSDKJavaJNI.ILoggingCallback_LogInfo(this.swigCPtr, this, message);
    }

    public void LogWarning(String message) {
        LiveDriverSDKJavaJNI.ILoggingCallback_LogWarning(this.swigCPtr, this, message);
    }

    /**
     * Clears ownership before calling delete(), so disconnecting only zeroes the pointer and never
     * frees the native object.
     */
    protected void swigDirectorDisconnect() {
        this.swigCMemOwn = false;
        this.delete();
    }

    public void swigReleaseOwnership() {
        this.swigCMemOwn = false;
        LiveDriverSDKJavaJNI.ILoggingCallback_change_ownership(this, this.swigCPtr, false);
    }

    public void swigTakeOwnership() {
        this.swigCMemOwn = true;
        LiveDriverSDKJavaJNI.ILoggingCallback_change_ownership(this, this.swigCPtr, true);
    }
}
