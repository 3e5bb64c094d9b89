/*
 * Wraps the native driver and gives access to its components. Callers can enumerate them with
 * GetNumComponents and GetComponentName, then fetch one by name through the generic getter or a
 * typed one. Every getter turns a zero native pointer into null and otherwise wraps the pointer in
 * a new object built as non-owning. Each call therefore yields a fresh Java wrapper, and deleting
 * such wrappers never frees a component. The driver itself is freed only if this wrapper owns it.
 */
package com.baidu.ar.livedriversdk;

public class ILiveDriver {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected ILiveDriver(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(ILiveDriver iLiveDriver) {
        long cPtr = iLiveDriver == null ? 0 : iLiveDriver.swigCPtr;
        return cPtr;
    }

    /**
     * Synchronized and idempotent: the native free happens only when the wrapper owns the driver,
     * the flag is cleared first, and the pointer is zeroed so that later calls do nothing.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                LiveDriverSDKJavaJNI.delete_ILiveDriver(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    /**
     * When an owning wrapper is garbage collected, this frees the native driver through delete().
     */
    protected void finalize() {
        this.delete();
    }

    /**
     * Null means the native side returned no such component for that name. The typed getters exist
     * because GetComponent only wraps the pointer as a plain IComponent, which lacks the
     * type-specific methods.
     */
    public IAugmentedRealityComponent GetAugmentedRealityComponent(String name) {
        long cPtr = LiveDriverSDKJavaJNI.ILiveDriver_GetAugmentedRealityComponent(this.swigCPtr, this, name);
        if (cPtr == 0) {
            return null;
        }
        return new IAugmentedRealityComponent(cPtr, false);
    }

    public IAugmentedRealityInternalComponent GetAugmentedRealityInternalComponent(String name) {
        long cPtr = LiveDriverSDKJavaJNI.ILiveDriver_GetAugmentedRealityInternalComponent(this.swigCPtr, this, name);
        if (cPtr == 0) {
            return null;
        }
        return new IAugmentedRealityInternalComponent(cPtr, false);
    }

    public ICalibrationComponent GetCalibrationComponent(String name) {
        long cPtr = LiveDriverSDKJavaJNI.ILiveDriver_GetCalibrationComponent(this.swigCPtr, this, name);
        if (cPtr == 0) {
            return null;
        }
        return new ICalibrationComponent(cPtr, false);
    }

    /**
     * The same null-or-unowned-wrapper rule as the typed getters applies here.
     */
    public IComponent GetComponent(String name) {
        long cPtr = LiveDriverSDKJavaJNI.ILiveDriver_GetComponent(this.swigCPtr, this, name);
        if (cPtr == 0) {
            return null;
        }
        return new IComponent(cPtr, false);
    }

    public String GetComponentName(int index) {
        String componentName = LiveDriverSDKJavaJNI.ILiveDriver_GetComponentName(this.swigCPtr, this, index);
        return componentName;
    }

    public IDiagnosticInternalComponent GetDiagnosticInternalComponent(String name) {
        long cPtr = LiveDriverSDKJavaJNI.ILiveDriver_GetDiagnosticInternalComponent(this.swigCPtr, this, name);
        if (cPtr == 0) {
            return null;
        }
        return new IDiagnosticInternalComponent(cPtr, false);
    }

    public ILoggingComponent GetLoggingComponent(String name) {
        long cPtr = LiveDriverSDKJavaJNI.ILiveDriver_GetLoggingComponent(this.swigCPtr, this, name);
        if (cPtr == 0) {
            return null;
        }
        return new ILoggingComponent(cPtr, false);
    }

    /**
     * Together with GetComponentName(int), this lets a caller list the components without knowing
     * their names in advance.
     */
    public int GetNumComponents() {
        return LiveDriverSDKJavaJNI.ILiveDriver_GetNumComponents(this.swigCPtr, this);
    }

    public IProcessingComponent GetProcessingComponent(String name) {
        long cPtr = LiveDriverSDKJavaJNI.ILiveDriver_GetProcessingComponent(this.swigCPtr, this, name);
        if (cPtr == 0) {
            return null;
        }
        return new IProcessingComponent(cPtr, false);
    }

    public ITrackingComponent GetTrackingComponent(String name) {
        long cPtr = LiveDriverSDKJavaJNI.ILiveDriver_GetTrackingComponent(this.swigCPtr, this, name);
        if (cPtr == 0) {
            return null;
        }
        return new ITrackingComponent(cPtr, false);
    }

    public ITrackingInternalComponent GetTrackingInternalComponent(String name) {
        long cPtr = LiveDriverSDKJavaJNI.ILiveDriver_GetTrackingInternalComponent(this.swigCPtr, this, name);
        if (cPtr == 0) {
            return null;
        }
        return new ITrackingInternalComponent(cPtr, false);
    }

    public String GetVersion() {
        String version = LiveDriverSDKJavaJNI.ILiveDriver_GetVersion(this.swigCPtr, this);
        return version;
    }
}
