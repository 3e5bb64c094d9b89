/*
 * Wraps a native list of 2D points. Callers read GetCount and then fetch each point by index,
 * receiving non-owning IPoint2D views.
 */
package com.baidu.ar.livedriversdk;

public class IPoint2DList {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPoint2DList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPoint2DList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int GetCount() {
    return LiveDriverSDKJavaJNI.IPoint2DList_GetCount(swigCPtr, this);
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_IPoint2DList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The pointer is wrapped directly with ownership false, so this never returns null and deleting
   * the point never frees native memory.
   */
  public IPoint2D GetPoint(int index) {
    return new IPoint2D(LiveDriverSDKJavaJNI.IPoint2DList_GetPoint(swigCPtr, this, index), false);
  }

}
