/*
 * Wraps a native matrix handle and reads one element per JNI call by row and column. delete, which
 * finalize also runs, frees the native object only when this wrapper owns it.
 */
package com.baidu.ar.livedriversdk;

public class IMatrix4 {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IMatrix4(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IMatrix4 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public float GetElement(int row, int col) {
    return LiveDriverSDKJavaJNI.IMatrix4_GetElement(swigCPtr, this, row, col);
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Zeroing the pointer makes every later call do nothing, including the one from finalize.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_IMatrix4(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
