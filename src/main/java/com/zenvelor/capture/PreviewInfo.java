package com.zenvelor.capture;

/**
 * The open camera and its preview: id, facing, degree and size.
 */
public class PreviewInfo {
    public int cameraId;
    public boolean isFrontCamera;
    public int previewDegree;
    public int previewWidth;
    public int previewHeight;
}
