/*
 * Drives a native processing pipeline. Callers create input and output frames through it, feed
 * input with Process or ProcessAndWait, and collect results either with GetLatestOutput or through
 * registered IOutputCallback objects. Start, Stop and the setters for processing mode, rendering
 * mode, tracking model, throttling and render targets are forwarded to the native object. The
 * class keeps its own native pointer next to the upcast pointer held by IComponent, and both share
 * the inherited ownership flag. Two nested enum-like classes map the modes to the integers the
 * native calls expect.
 */
package com.baidu.ar.livedriversdk;

public class IProcessingComponent extends IComponent {
  private transient long swigCPtr;

  protected IProcessingComponent(long cPtr, boolean cMemoryOwn) {
    // The base class receives the address converted to the IComponent type, which can differ from
    // cPtr. This class keeps the original address for its own calls.
    super(LiveDriverSDKJavaJNI.IProcessingComponent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IProcessingComponent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * The derived native object is freed only when owned. The shared flag is cleared first, so the
   * following super.delete sees ownership already dropped.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LiveDriverSDKJavaJNI.delete_IProcessingComponent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void AddOutputCallback(IOutputCallback outputCallback) {
    LiveDriverSDKJavaJNI.IProcessingComponent_AddOutputCallback(swigCPtr, this, IOutputCallback.getCPtr(outputCallback), outputCallback);
  }

  public void ClearOutputCallbacks() {
    LiveDriverSDKJavaJNI.IProcessingComponent_ClearOutputCallbacks(swigCPtr, this);
  }

  /**
   * Returns an owning wrapper, so its delete or finalize frees the frame, or null when the native
   * call yields 0.
   */
  public IInputFrame CreateInputFrame() {
    long cPtr = LiveDriverSDKJavaJNI.IProcessingComponent_CreateInputFrame(swigCPtr, this);
    return (cPtr == 0) ? null : new IInputFrame(cPtr, true);
  }

  /**
   * Same contract as CreateInputFrame: an owning wrapper, or null when the native call yields 0.
   */
  public IOutputFrame CreateOutputFrame() {
    long cPtr = LiveDriverSDKJavaJNI.IProcessingComponent_CreateOutputFrame(swigCPtr, this);
    return (cPtr == 0) ? null : new IOutputFrame(cPtr, true);
  }

  /**
   * Hands the frame's native pointer, or 0 for null, back to the component. The Java wrapper's own
   * pointer and ownership flag are left unchanged.
   */
  public void DestroyInputFrame(IInputFrame frame) {
    LiveDriverSDKJavaJNI.IProcessingComponent_DestroyInputFrame(swigCPtr, this, IInputFrame.getCPtr(frame), frame);
  }

  public void DestroyOutputFrame(IOutputFrame frame) {
    LiveDriverSDKJavaJNI.IProcessingComponent_DestroyOutputFrame(swigCPtr, this, IOutputFrame.getCPtr(frame), frame);
  }

  public String GetCurrentTrackingModel() {
    return LiveDriverSDKJavaJNI.IProcessingComponent_GetCurrentTrackingModel(swigCPtr, this);
  }

  /**
   * The caller supplies the target frame instead of receiving a new one.
   */
  public void GetLatestOutput(IOutputFrame frame) {
    LiveDriverSDKJavaJNI.IProcessingComponent_GetLatestOutput(swigCPtr, this, IOutputFrame.getCPtr(frame), frame);
  }

  /**
   * The native integer is mapped back through ProcessingMode.swigToEnum, which throws
   * IllegalArgumentException for a value that matches no constant.
   */
  public ProcessingMode GetProcessingMode() {
    return ProcessingMode.swigToEnum(LiveDriverSDKJavaJNI.IProcessingComponent_GetProcessingMode(swigCPtr, this));
  }

  public RenderingMode GetRenderingMode() {
    return RenderingMode.swigToEnum(LiveDriverSDKJavaJNI.IProcessingComponent_GetRenderingMode(swigCPtr, this));
  }

  public boolean GetThrottleInput() {
    return LiveDriverSDKJavaJNI.IProcessingComponent_GetThrottleInput(swigCPtr, this);
  }

  /**
   * Returns the native long result unchanged and, unlike ProcessAndWait, takes no output frame.
   */
  public long Process(IInputFrame frame) {
    return LiveDriverSDKJavaJNI.IProcessingComponent_Process(swigCPtr, this, IInputFrame.getCPtr(frame), frame);
  }

  /**
   * Both frames travel as native pointers, and a null frame is passed as 0.
   */
  public void ProcessAndWait(IInputFrame inFrame, IOutputFrame outFrame) {
    LiveDriverSDKJavaJNI.IProcessingComponent_ProcessAndWait(swigCPtr, this, IInputFrame.getCPtr(inFrame), inFrame, IOutputFrame.getCPtr(outFrame), outFrame);
  }

  public void RemoveOutputCallback(IOutputCallback outputCallback) {
    LiveDriverSDKJavaJNI.IProcessingComponent_RemoveOutputCallback(swigCPtr, this, IOutputCallback.getCPtr(outputCallback), outputCallback);
  }

  public boolean ResetTracking() {
    return LiveDriverSDKJavaJNI.IProcessingComponent_ResetTracking(swigCPtr, this);
  }

  public void SetCurrentTrackingModel(String model) {
    LiveDriverSDKJavaJNI.IProcessingComponent_SetCurrentTrackingModel(swigCPtr, this, model);
  }

  /**
   * The three EGL handles are passed as raw long values, together with the width and height.
   */
  public void SetEGLDisplaySurface(long eglDisplay, long eglSurface, long eglContext, int width, int height) {
    LiveDriverSDKJavaJNI.IProcessingComponent_SetEGLDisplaySurface(swigCPtr, this, eglDisplay, eglSurface, eglContext, width, height);
  }

  public void SetOptimizeForLowPowerDevices(boolean enabled) {
    LiveDriverSDKJavaJNI.IProcessingComponent_SetOptimizeForLowPowerDevices(swigCPtr, this, enabled);
  }

  /**
   * Sends the constant's integer value. A null mode throws NullPointerException before the native
   * call is made.
   */
  public void SetProcessingMode(ProcessingMode mode) {
    LiveDriverSDKJavaJNI.IProcessingComponent_SetProcessingMode(swigCPtr, this, mode.swigValue());
  }

  public void SetRenderingFrameBuffer(int frameBuffer, long swigImage, int width, int height) {
    LiveDriverSDKJavaJNI.IProcessingComponent_SetRenderingFrameBuffer(swigCPtr, this, frameBuffer, swigImage, width, height);
  }

  public void SetRenderingMode(RenderingMode mode) {
    LiveDriverSDKJavaJNI.IProcessingComponent_SetRenderingMode(swigCPtr, this, mode.swigValue());
  }

  public void SetThrottleInput(boolean throttleInput) {
    LiveDriverSDKJavaJNI.IProcessingComponent_SetThrottleInput(swigCPtr, this, throttleInput);
  }

  public boolean ShouldInputImage() {
    return LiveDriverSDKJavaJNI.IProcessingComponent_ShouldInputImage(swigCPtr, this);
  }

  public boolean Start() {
    return LiveDriverSDKJavaJNI.IProcessingComponent_Start(swigCPtr, this);
  }

  public boolean Stop() {
    return LiveDriverSDKJavaJNI.IProcessingComponent_Stop(swigCPtr, this);
  }

/**
 * Enum-style class whose constants get sequential integers in declaration order, so RealTime is 0
 * and Offline is 1, matching their indexes in swigValues.
 */
public final static class ProcessingMode {
  public final static ProcessingMode RealTime = new ProcessingMode("RealTime");
  public final static ProcessingMode Offline = new ProcessingMode("Offline");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The value is tried as an array index first, then all constants are scanned. For example, 1
   * hits swigValues[1], Offline, directly. A value of 7 fails the range check, matches nothing in
   * the scan and throws IllegalArgumentException.
   */
  public static ProcessingMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ProcessingMode.class + " with value " + swigValue);
  }

  /**
   * Takes the next counter value, so the order of the constant declarations fixes the integer
   * mapping.
   */
  private ProcessingMode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Sets an explicit value and moves the counter past it, so any later implicit constant continues
   * from there.
   */
  private ProcessingMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Reuses another constant's value, making an alias, and advances the counter in the same way.
   */
  private ProcessingMode(String swigName, ProcessingMode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static ProcessingMode[] swigValues = { RealTime, Offline };
  /**
   * Static initializers run in text order, so this reset to 0 runs after the constants above have
   * already taken 0 and 1.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

/**
 * Same scheme for rendering modes: RenderDefault is 0, RenderToEGLDisplaySurface is 1 and
 * RenderToFrameBuffer is 2. For example, swigToEnum(2) returns RenderToFrameBuffer through the
 * index fast path.
 */
public final static class RenderingMode {
  public final static RenderingMode RenderDefault = new RenderingMode("RenderDefault");
  public final static RenderingMode RenderToEGLDisplaySurface = new RenderingMode("RenderToEGLDisplaySurface");
  public final static RenderingMode RenderToFrameBuffer = new RenderingMode("RenderToFrameBuffer");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static RenderingMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + RenderingMode.class + " with value " + swigValue);
  }

  private RenderingMode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private RenderingMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private RenderingMode(String swigName, RenderingMode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static RenderingMode[] swigValues = { RenderDefault, RenderToEGLDisplaySurface, RenderToFrameBuffer };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

}
