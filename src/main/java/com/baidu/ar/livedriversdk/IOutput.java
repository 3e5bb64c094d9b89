/*
 * Holds a native output handle and reads its name through the JNI layer. Instances returned by
 * IOutputFrame.GetOutput do not own their native object, so calling delete on them only zeroes the
 * pointer.
 */
package com.baidu.ar.livedriversdk;

public class IOutput {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IOutput(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IOutput obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public String GetName() {
    return LiveDriverSDKJavaJNI.IOutput_GetName(swigCPtr, this);
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_IOutput(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
