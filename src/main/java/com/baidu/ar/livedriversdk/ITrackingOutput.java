/*
 * Wraps a native tracking result: the face box, the tracked points, and flags for whether tracking
 * and head pose succeeded, each read through a JNI call on swigCPtr. The box and point-list
 * wrappers it returns do not own their native objects. delete frees this object only when it is
 * owned, then defers to the IOutput base.
 */
package com.baidu.ar.livedriversdk;

public class ITrackingOutput extends IOutput {
  private transient long swigCPtr;

  protected ITrackingOutput(long cPtr, boolean cMemoryOwn) {
    super(LiveDriverSDKJavaJNI.ITrackingOutput_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ITrackingOutput obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public IRect GetFaceBox() {
    return new IRect(LiveDriverSDKJavaJNI.ITrackingOutput_GetFaceBox(swigCPtr, this), false);
  }

  public ITrackingPointList GetTrackingPoints() {
    return new ITrackingPointList(LiveDriverSDKJavaJNI.ITrackingOutput_GetTrackingPoints(swigCPtr, this), false);
  }

  public boolean HeadPoseSucceeded() {
    return LiveDriverSDKJavaJNI.ITrackingOutput_HeadPoseSucceeded(swigCPtr, this);
  }

  public boolean TrackingSucceeded() {
    return LiveDriverSDKJavaJNI.ITrackingOutput_TrackingSucceeded(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_ITrackingOutput(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }
}
