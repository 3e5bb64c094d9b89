/*
 * Lets a message with an attachment take an upload listener and record its send progress.
 */
package com.common.gmacs.msg;

/**
 * 带附件（需先上传）的消息：图片、语音、视频、文件
 */
public interface WithAttachment {

    void setUploadListener(UploadListener listener);

    void setSendProgress(float progress);
}
