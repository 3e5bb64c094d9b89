/*
 * Wraps a native tracking output for reading the face-detection flags and the calibration tracking
 * points, and sends each query through JNI with this object's native pointer. Ownership handling
 * is shared with the IOutput base, and delete hands off to the base after clearing its own
 * pointer.
 */
package com.baidu.ar.livedriversdk;

public class ITrackingInternalOutput extends IOutput {
  private transient long swigCPtr;

  protected ITrackingInternalOutput(long cPtr, boolean cMemoryOwn) {
    super(LiveDriverSDKJavaJNI.ITrackingInternalOutput_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ITrackingInternalOutput obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public boolean FaceDetectRan() {
    return LiveDriverSDKJavaJNI.ITrackingInternalOutput_FaceDetectRan(swigCPtr, this);
  }

  public boolean FaceDetectSucceeded() {
    return LiveDriverSDKJavaJNI.ITrackingInternalOutput_FaceDetectSucceeded(swigCPtr, this);
  }

  public ITrackingPointList GetCalibrationTrackingPoints() {
    // The list is wrapped with ownership false, so deleting it never frees the native list.
    return new ITrackingPointList(LiveDriverSDKJavaJNI.ITrackingInternalOutput_GetCalibrationTrackingPoints(swigCPtr, this), false);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_ITrackingInternalOutput(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }
}
