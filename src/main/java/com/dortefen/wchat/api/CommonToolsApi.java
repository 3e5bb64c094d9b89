/*
 * Upload operations, each reporting through its own callback type from Define. pauseUpload takes
 * the same path, bucket, token and task id as uploadFile, but no listener.
 */
package com.dortefen.wchat.api;

/**
 * 上传等通用工具接口
 */
public interface CommonToolsApi {

    void uploadAudio(String filePath, Define.UploadListener listener);

    void uploadImage(String filePath, Define.UploadCallback callback);

    void uploadFile(String localFilePath, String bucketName, String token, int taskId, String fileId,
                    Define.FileUploadListener listener);

    void pauseUpload(String localFilePath, String bucketName, String token, int taskId);
}
