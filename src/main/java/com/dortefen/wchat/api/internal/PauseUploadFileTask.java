/*
 * Forwards bucket name, file path, log path and task id to CommonToolsImp.pauseUploadFile when
 * run. No callback is taken, so run() gives no signal of whether the pause took effect.
 */
package com.dortefen.wchat.api.internal;

class PauseUploadFileTask implements Runnable {
    final CommonToolsImp commonToolsImp;
    final String bucketName;
    final String filePath;
    final String logPath;
    final int taskId;

    PauseUploadFileTask(CommonToolsImp commonToolsImp, String bucketName, String filePath, String logPath, int taskId) {
        this.commonToolsImp = commonToolsImp;
        this.bucketName = bucketName;
        this.filePath = filePath;
        this.logPath = logPath;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        commonToolsImp.pauseUploadFile(bucketName, filePath, logPath, taskId);
    }
}
