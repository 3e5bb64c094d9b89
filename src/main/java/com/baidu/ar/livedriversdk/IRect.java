/*
 * Wraps a native rectangle described by left, top, width and height. It offers per-field getters,
 * a combined read through out-parameters, a combined write and Clear, and each of these goes
 * straight to the native object. A wrapper created without ownership only zeroes its pointer on
 * delete.
 */
package com.baidu.ar.livedriversdk;

public class IRect {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IRect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IRect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void Clear() {
    LiveDriverSDKJavaJNI.IRect_Clear(swigCPtr, this);
  }

  public float GetHeight() {
    return LiveDriverSDKJavaJNI.IRect_GetHeight(swigCPtr, this);
  }

  public float GetLeft() {
    return LiveDriverSDKJavaJNI.IRect_GetLeft(swigCPtr, this);
  }

  public float GetTop() {
    return LiveDriverSDKJavaJNI.IRect_GetTop(swigCPtr, this);
  }

  /**
   * The four arrays are out-parameters written by the native call, in the same order as SetValue's
   * arguments.
   */
  public void GetValue(float[] left, float[] top, float[] width, float[] height) {
    LiveDriverSDKJavaJNI.IRect_GetValue(swigCPtr, this, left, top, width, height);
  }

  public float GetWidth() {
    return LiveDriverSDKJavaJNI.IRect_GetWidth(swigCPtr, this);
  }

  public void SetValue(float left, float top, float width, float height) {
    LiveDriverSDKJavaJNI.IRect_SetValue(swigCPtr, this, left, top, width, height);
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_IRect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
