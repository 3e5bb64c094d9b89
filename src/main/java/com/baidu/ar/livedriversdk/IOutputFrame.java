/*
 * Wraps a native output frame, as made by IProcessingComponent.CreateOutputFrame and passed to
 * GetLatestOutput or ProcessAndWait. It exposes the frame's image number, timestamp, processing
 * time, source image and per-name outputs. GetNumOutputs together with GetOutputName lets a caller
 * list the names to pass to GetOutput or to the typed lookups. Every sub-object it returns is
 * non-owning, so deleting one never frees native memory.
 */
package com.baidu.ar.livedriversdk;

public class IOutputFrame {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IOutputFrame(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IOutputFrame obj) {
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
        LiveDriverSDKJavaJNI.delete_IOutputFrame(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * This lookup and each named lookup below return null when the native call yields a zero
   * pointer. Otherwise they return a wrapper that does not own the native object.
   */
  public IAugmentedRealityOutput GetAugmentedRealityOutput(String name) {
    long cPtr = LiveDriverSDKJavaJNI.IOutputFrame_GetAugmentedRealityOutput(swigCPtr, this, name);
    return (cPtr == 0) ? null : new IAugmentedRealityOutput(cPtr, false);
  }

  public IDiagnosticInternalOutput GetDiagnosticInternalOutput(String name) {
    long cPtr = LiveDriverSDKJavaJNI.IOutputFrame_GetDiagnosticInternalOutput(swigCPtr, this, name);
    return (cPtr == 0) ? null : new IDiagnosticInternalOutput(cPtr, false);
  }

  public IDiagnosticOutput GetDiagnosticOutput(String name) {
    long cPtr = LiveDriverSDKJavaJNI.IOutputFrame_GetDiagnosticOutput(swigCPtr, this, name);
    return (cPtr == 0) ? null : new IDiagnosticOutput(cPtr, false);
  }

  public int GetImageNumber() {
    return LiveDriverSDKJavaJNI.IOutputFrame_GetImageNumber(swigCPtr, this);
  }

  public int GetNumOutputs() {
    return LiveDriverSDKJavaJNI.IOutputFrame_GetNumOutputs(swigCPtr, this);
  }

  public IOutput GetOutput(String name) {
    long cPtr = LiveDriverSDKJavaJNI.IOutputFrame_GetOutput(swigCPtr, this, name);
    return (cPtr == 0) ? null : new IOutput(cPtr, false);
  }

  public String GetOutputName(int index) {
    return LiveDriverSDKJavaJNI.IOutputFrame_GetOutputName(swigCPtr, this, index);
  }

  public long GetProcessingTime() {
    return LiveDriverSDKJavaJNI.IOutputFrame_GetProcessingTime(swigCPtr, this);
  }

  /**
   * Unlike the named lookups, the returned pointer is wrapped as it is, with no mapping to null,
   * and without ownership.
   */
  public IImage GetSourceImage() {
    return new IImage(LiveDriverSDKJavaJNI.IOutputFrame_GetSourceImage(swigCPtr, this), false);
  }

  public long GetTimeStamp() {
    return LiveDriverSDKJavaJNI.IOutputFrame_GetTimeStamp(swigCPtr, this);
  }

  public ITrackingInternalOutput GetTrackingInternalOutput(String name) {
    long cPtr = LiveDriverSDKJavaJNI.IOutputFrame_GetTrackingInternalOutput(swigCPtr, this, name);
    return (cPtr == 0) ? null : new ITrackingInternalOutput(cPtr, false);
  }

  public ITrackingOutput GetTrackingOutput(String name) {
    long cPtr = LiveDriverSDKJavaJNI.IOutputFrame_GetTrackingOutput(swigCPtr, this, name);
    return (cPtr == 0) ? null : new ITrackingOutput(cPtr, false);
  }

}
