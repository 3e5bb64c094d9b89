/*
 * Lets Java code receive frame-available notifications from native code. The public constructor
 * creates a native counterpart and connects it back to this object, so a subclass that overrides
 * OnFrameAvailable can be registered through IProcessingComponent.AddOutputCallback. The release
 * and take methods move ownership between the Java and native sides.
 */
package com.baidu.ar.livedriversdk;

public class IOutputCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IOutputCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IOutputCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_IOutputCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void OnFrameAvailable() {
    LiveDriverSDKJavaJNI.IOutputCallback_OnFrameAvailable(swigCPtr, this);
  }

  public IOutputCallback() {
    this(LiveDriverSDKJavaJNI.new_IOutputCallback(), true);
    LiveDriverSDKJavaJNI.IOutputCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * Ownership is dropped first, so delete only zeroes the pointer and leaves the native object
   * alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    LiveDriverSDKJavaJNI.IOutputCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    LiveDriverSDKJavaJNI.IOutputCallback_change_ownership(this, swigCPtr, true);
  }

}
