/*
 * Java side of a native trigger callback. Constructing it creates a native counterpart and
 * connects it as a director, so native code can reach an OnTriggerFired that a subclass overrides.
 * Ownership of the native object can be handed over or taken back, and delete frees it only while
 * Java owns it.
 */
package com.baidu.ar.livedriversdk;

public class ITriggerFiredCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ITriggerFiredCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ITriggerFiredCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public ITriggerFiredCallback() {
    this(LiveDriverSDKJavaJNI.new_ITriggerFiredCallback(), true);
    // Connecting must come after creation, because it needs the swigCPtr and ownership flag that
    // the this(...) call just set.
    LiveDriverSDKJavaJNI.ITriggerFiredCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void OnTriggerFired(String name) {
    LiveDriverSDKJavaJNI.ITriggerFiredCallback_OnTriggerFired(swigCPtr, this, name);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_ITriggerFiredCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes delete only zero the pointer, without freeing the native
    // object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    LiveDriverSDKJavaJNI.ITriggerFiredCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    LiveDriverSDKJavaJNI.ITriggerFiredCallback_change_ownership(this, swigCPtr, true);
  }

}
