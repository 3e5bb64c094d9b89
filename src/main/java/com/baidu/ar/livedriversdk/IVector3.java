/*
 * Wraps a native three-component vector that can be read one component at a time or all at once.
 * delete frees the native vector only when this wrapper owns it, and zeroes the pointer either
 * way.
 */
package com.baidu.ar.livedriversdk;

public class IVector3 {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IVector3(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IVector3 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void GetValue(float[] x, float[] y, float[] z) {
    // The three arrays go into a single native call that hands back all components at once,
    // instead of three separate getter calls.
    LiveDriverSDKJavaJNI.IVector3_GetValue(swigCPtr, this, x, y, z);
  }

  public float GetX() {
    return LiveDriverSDKJavaJNI.IVector3_GetX(swigCPtr, this);
  }

  public float GetY() {
    return LiveDriverSDKJavaJNI.IVector3_GetY(swigCPtr, this);
  }

  public float GetZ() {
    return LiveDriverSDKJavaJNI.IVector3_GetZ(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_IVector3(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }
}
