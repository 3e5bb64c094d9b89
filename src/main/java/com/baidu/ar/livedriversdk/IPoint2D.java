/*
 * Wraps a native 2D point and reads its coordinates either one at a time or both in a single JNI
 * call. Points from IPoint2DList.GetPoint do not own their native object.
 */
package com.baidu.ar.livedriversdk;

public class IPoint2D {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPoint2D(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPoint2D obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The two arrays are out-parameters written by the native side, not inputs.
   */
  public void GetValue(float[] x, float[] y) {
    LiveDriverSDKJavaJNI.IPoint2D_GetValue(swigCPtr, this, x, y);
  }

  public float GetX() {
    return LiveDriverSDKJavaJNI.IPoint2D_GetX(swigCPtr, this);
  }

  public float GetY() {
    return LiveDriverSDKJavaJNI.IPoint2D_GetY(swigCPtr, this);
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_IPoint2D(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
