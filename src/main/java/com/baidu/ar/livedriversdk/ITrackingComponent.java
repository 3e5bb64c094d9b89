/*
 * Wraps a native tracking component that is also an IComponent, forwarding get and set calls for
 * the failure threshold and the tracking rotation. Like IProcessingComponent, it keeps its own
 * derived pointer while passing the upcast pointer to the base class. delete frees the derived
 * object when owned, clearing the shared flag before it delegates to super.delete.
 */
package com.baidu.ar.livedriversdk;

public class ITrackingComponent extends IComponent {
  private transient long swigCPtr;

  protected ITrackingComponent(long cPtr, boolean cMemoryOwn) {
    super(LiveDriverSDKJavaJNI.ITrackingComponent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ITrackingComponent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_ITrackingComponent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public float GetFailureThreshold() {
    return LiveDriverSDKJavaJNI.ITrackingComponent_GetFailureThreshold(swigCPtr, this);
  }

  public int GetTrackingRotation() {
    return LiveDriverSDKJavaJNI.ITrackingComponent_GetTrackingRotation(swigCPtr, this);
  }

  public void SetFailureThreshold(float failureThreshold) {
    LiveDriverSDKJavaJNI.ITrackingComponent_SetFailureThreshold(swigCPtr, this, failureThreshold);
  }

  /**
   * The rotation is a plain int passed unchanged, and no range is checked on the Java side.
   */
  public void SetTrackingRotation(int rotation) {
    LiveDriverSDKJavaJNI.ITrackingComponent_SetTrackingRotation(swigCPtr, this, rotation);
  }

}
