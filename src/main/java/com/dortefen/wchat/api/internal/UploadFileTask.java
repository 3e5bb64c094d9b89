/*
 * Uploads one file to a bucket under an object name by forwarding file path, bucket name, object
 * name, task id, media name and a FileUploadListener to CommonToolsImp.uploadFileAsync.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class UploadFileTask implements Runnable {
    final CommonToolsImp commonToolsImp;
    final String filePath;
    final String bucketName;
    final String objectName;
    final int taskId;
    final String mediaName;
    final Define.FileUploadListener listener;

    UploadFileTask(CommonToolsImp commonToolsImp, String filePath, String bucketName, String objectName, int taskId, String mediaName, Define.FileUploadListener listener) {
        this.commonToolsImp = commonToolsImp;
        this.filePath = filePath;
        this.bucketName = bucketName;
        this.objectName = objectName;
        this.taskId = taskId;
        this.mediaName = mediaName;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The order matches this constructor, which puts filePath before bucketName, unlike
        // PauseUploadFileTask.
        commonToolsImp.uploadFileAsync(filePath, bucketName, objectName, taskId, mediaName, listener);
    }
}
