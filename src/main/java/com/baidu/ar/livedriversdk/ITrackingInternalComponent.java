/*
 * Wraps a native tracking component so Java can read and set its minimum detection width, number
 * of starts, tracking quality and debug flag. Each getter and setter passes swigCPtr and this to a
 * JNI call. The IComponent base holds an upcast copy of the same native pointer, and delete
 * releases this level first and then the base.
 */
package com.baidu.ar.livedriversdk;

public class ITrackingInternalComponent extends IComponent {
  /**
   * Native address of the wrapped object; it is 0 once delete has run.
   */
  private transient long swigCPtr;

  protected ITrackingInternalComponent(long cPtr, boolean cMemoryOwn) {
    // The base gets the pointer converted by the upcast call, because a native object's base-class
    // address can differ from its derived one. This class keeps the original.
    super(LiveDriverSDKJavaJNI.ITrackingInternalComponent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ITrackingInternalComponent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public float GetMinDetectionWidth() {
    return LiveDriverSDKJavaJNI.ITrackingInternalComponent_GetMinDetectionWidth(swigCPtr, this);
  }

  public int GetNumStarts() {
    return LiveDriverSDKJavaJNI.ITrackingInternalComponent_GetNumStarts(swigCPtr, this);
  }

  public int GetTrackingQuality() {
    return LiveDriverSDKJavaJNI.ITrackingInternalComponent_GetTrackingQuality(swigCPtr, this);
  }

  public void SetMinDetectionWidth(float minDetectionWidth) {
    LiveDriverSDKJavaJNI.ITrackingInternalComponent_SetMinDetectionWidth(swigCPtr, this, minDetectionWidth);
  }

  public void SetNumStarts(int numStarts) {
    LiveDriverSDKJavaJNI.ITrackingInternalComponent_SetNumStarts(swigCPtr, this, numStarts);
  }

  public void SetTrackingDebug(boolean set) {
    LiveDriverSDKJavaJNI.ITrackingInternalComponent_SetTrackingDebug(swigCPtr, this, set);
  }

  public void SetTrackingQuality(int quality) {
    LiveDriverSDKJavaJNI.ITrackingInternalComponent_SetTrackingQuality(swigCPtr, this, quality);
  }

  /**
   * Frees the native object only if this wrapper owns it, and clears the flag first so a second
   * call cannot free it again. The pointer is zeroed either way, then the base releases its own
   * copy.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_ITrackingInternalComponent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Lets garbage collection release owned native memory when delete was never called.
   */
  protected void finalize() {
    delete();
  }
}
