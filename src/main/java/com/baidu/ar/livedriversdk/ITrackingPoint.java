/*
 * Wraps one native tracking point and exposes its coordinates and name through JNI. Unlike the
 * component and output wrappers it has no base, so it tracks ownership itself in swigCMemOwn,
 * which delete checks before freeing.
 */
package com.baidu.ar.livedriversdk;

public class ITrackingPoint {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ITrackingPoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ITrackingPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public IPoint2D GetCoordinates() {
    // Coordinates come back as a non-owning wrapper, so deleting them leaves the native point
    // alone.
    return new IPoint2D(LiveDriverSDKJavaJNI.ITrackingPoint_GetCoordinates(swigCPtr, this), false);
  }

  public String GetName() {
    return LiveDriverSDKJavaJNI.ITrackingPoint_GetName(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_ITrackingPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }
}
