/*
 * Callback through which an attachment upload reports progress on a message.
 */
package com.common.gmacs.msg;

import com.common.gmacs.parse.message.Message;

/**
 * 附件上传进度的监听，用于刷新界面
 */
public interface UploadListener {

    void onUploading(Message message);
}
