/*
 * Wraps a native list of tracking points, read by pairing GetCount with GetPoint(index). Each
 * point comes back as a new non-owning wrapper, so deleting a point never frees the list's
 * storage. delete on the list frees the native list only when swigCMemOwn is set.
 */
package com.baidu.ar.livedriversdk;

public class ITrackingPointList {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ITrackingPointList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ITrackingPointList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int GetCount() {
    return LiveDriverSDKJavaJNI.ITrackingPointList_GetCount(swigCPtr, this);
  }

  public ITrackingPoint GetPoint(int index) {
    return new ITrackingPoint(LiveDriverSDKJavaJNI.ITrackingPointList_GetPoint(swigCPtr, this, index), false);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_ITrackingPointList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }
}
