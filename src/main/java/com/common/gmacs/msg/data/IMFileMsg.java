/*
 * Represents a file attachment message, with decode and the two encode methods mapping its fields
 * to and from JSON. encode also keeps the local path, while encodeForSending writes only the
 * fields meant for the wire. Sending is a chain of callbacks started by prepareSendMessage:
 * checkFileSize validates the size, uploadLocalFile uploads a local file and swaps url for the
 * uploaded address, and notifyServer reports the upload, possibly deferring delivery. Between
 * steps, a message that MessageManager finds interrupted ends the chain without calling the
 * caller's callback. sendProgress and uploadListener carry upload progress to the UI and are reset
 * on copy.
 */
package com.common.gmacs.msg.data;

import android.text.TextUtils;

import com.common.gmacs.core.BusinessManager;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MediaToolManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.UploadListener;
import com.common.gmacs.msg.WithAttachment;
import com.common.gmacs.utils.FileUtil;
import com.common.gmacs.utils.GLog;
import com.dortefen.wchat.api.bean.UploadResultInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件消息
 */
public class IMFileMsg extends IMMessage implements WithAttachment {

    static final String TAG = "IMFileMsg";

    /**
     * Holds the id returned by the upload service through onGetFileId; pauseUpload and
     * notifyHunter are both called with it.
     */
    public String wosFileName;

    /**
     * Either a local path starting with "/" before upload or the uploaded address after it; the
     * leading slash selects the upload and local-size branches.
     */
    public String url;

    public String originalFileName;

    public String format;

    public long size;

    /**
     * Keeps the original local path once url is replaced by the uploaded address; it is set only
     * while still empty.
     */
    public String localUrl;

    @Override
    public void decode(JSONObject content) {
        // optString and optLong give empty strings and 0 for missing keys, so a message without
        // size decodes with size 0, which checkFileSize later replaces with the on-disk length for
        // a local path.
        url = content.optString("url");
        localUrl = content.optString("localUrl");
        wosFileName = content.optString("wos_file_name");
        originalFileName = content.optString("original_file_name");
        size = content.optLong("size");
        format = content.optString("format");
        extra = content.optString("extra");
    }



    @Override
    public String getPlainText() {
        // Preview text is a fixed tag followed by the file name; a decoded message without
        // original_file_name shows just the tag.
        return "[文件]" + originalFileName;
    }

    public IMFileMsg() {
        super("file");
    }



    @Override
    public IMMessage copy() {
        // Progress and listener belong to the sending instance, so the copy starts at 0 with no UI
        // callback.
        IMFileMsg copy = (IMFileMsg)super.copy();
        copy.sendProgress = 0;
        copy.uploadListener = null;
        return copy;
    }

    @Override
    public void encode(JSONObject content) {
        try {
            // localUrl is stored only for local persistence; the remaining fields come from
            // encodeForSending, which writes into the same object.
            content.put("localUrl", localUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        encodeForSending(content);
    }

    @Override
    public void encodeForSending(JSONObject content) {
        try {
            content.put("url", url);
            content.put("wos_file_name", wosFileName);
            content.put("original_file_name", originalFileName);
            content.put("size", size);
            content.put("format", format);
            content.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkDataValidity() {
        return !TextUtils.isEmpty(url);
    }

    //发送前，返回参数：0表示可以发送
    private void checkFileSize(ClientManager.CallBack back) {
        // A local file whose size was never set takes its length from disk; File.length gives 0
        // for a missing file, which then fails below.
        if (url.startsWith("/") && size == 0) {
            size = new File(url).length();
        }
        // Sizes must lie in (0, max]. With a 10 MB limit, a 0-byte local file yields
        // ERROR_INVALID_LOCAL_PATH and a 0-byte remote file yields ERROR_INVALID_PARAM. An 11 MB
        // file yields ERROR_INVALID_FILE, with the formatted limit inserted into its message.
        if (size <= 0 || size > MessageManager.getInstance().getMaxSharedFileSize()) {
            if (size <= 0) {
                if (url.startsWith("/")) {
                    back.done(Gmacs.Error.ERROR_INVALID_LOCAL_PATH.getErrorCode(), Gmacs.Error.ERROR_INVALID_LOCAL_PATH.getErrorMessage());
                } else {
                    back.done(Gmacs.Error.ERROR_INVALID_PARAM.getErrorCode(), Gmacs.Error.ERROR_INVALID_PARAM.getErrorMessage());
                }
            } else {
                back.done(Gmacs.Error.ERROR_INVALID_FILE.getErrorCode(), String.format(Gmacs.Error.ERROR_INVALID_FILE.getErrorMessage(), FileUtil.formatFileSize(MessageManager.getInstance().getMaxSharedFileSize())));
            }
            return;
        }
        // Code 0 tells prepareSendMessage that the size check passed.
        back.done(0, null);
    }



    @Override
    public void prepareSendMessage(ClientManager.CallBack back) {
        checkFileSize(new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errorMessage) {
                // A message interrupted while the check ran is dropped silently, so back is never
                // called.
                if (MessageManager.getInstance().checkInterrupted(message)) {
                    return;
                }
                if (errorCode == 0) {
                    uploadLocalFile(new ClientManager.CallBack() {
                        @Override
                        public void done(int errorCode, String errorMessage) {
                            if (MessageManager.getInstance().checkInterrupted(message)) {
                                return;
                            }
                            if (errorCode == 0) {
                                // Server notification runs only after the upload, because it uses
                                // the final url and the file id set by onGetFileId.
                                notifyServer(back);
                            } else {
                                back.done(errorCode, errorMessage);
                            }
                        }
                    });
                } else {
                    back.done(errorCode, errorMessage);
                }
            }
        });
    }

    final void uploadLocalFile(final ClientManager.CallBack back) {
        // Only local paths are uploaded; any other url is treated as already uploaded and reported
        // as success at once.
        if (url.startsWith("/")) {
            MediaToolManager.getInstance().uploadFile(url, wosFileName, message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource, new MediaToolManager.UploadFileListener() {

                // Set once the upload is paused for an interrupted message. It stops later
                // progress updates and keeps the successful-update callback from reaching back.
                boolean paused;

                @Override
                public void onProgress(int current, int total) {
                    if (!paused) {
                        if (MessageManager.getInstance().checkInterrupted(message)) {
                            MediaToolManager.getInstance().pauseUpload(wosFileName, url, message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource, this);
                            paused = true;
                        } else {
                            // Upload fills the first 80% of progress: 30 of 60 units gives 0.8 *
                            // 30 / 60 = 0.4. notifyServer may later raise it to 0.95.
                            sendProgress = (0.8f * current) / total;
                            if (uploadListener != null) {
                                uploadListener.onUploading(message);
                            }
                        }
                    }
                }

                @Override
                public void onDone(int errorCode, String errorMessage, UploadResultInfo uploadResultInfo) {
                    GLog.i(TAG, "uploadFile:errorCode," + errorCode + "\nerrorMessage," + errorMessage + "\nuploadResultInfo," + uploadResultInfo.toString());
                    if (errorCode == 0) {
                        // localUrl must be saved before url is overwritten with the uploaded
                        // address, or the local path would be lost.
                        if (TextUtils.isEmpty(localUrl)) {
                            localUrl = url;
                        }
                        url = uploadResultInfo.url;
                        // The new url and localUrl are persisted before the chain continues, and
                        // the result of that update becomes this step's result.
                        MessageManager.getInstance().updateMessage(message, new ClientManager.CallBack() {
                            @Override
                            public void done(int errorCode, String errorMessage) {
                                if (!paused) {
                                    back.done(errorCode, errorMessage);
                                }
                            }
                        });
                    } else {
                        back.done(errorCode, errorMessage);
                    }
                }

                @Override
                public void onGetFileId(String fileId) {
                    // The file id arrives before completion, so an interrupted message can be
                    // paused with it right away.
                    wosFileName = fileId;
                    if (MessageManager.getInstance().checkInterrupted(message)) {
                        MediaToolManager.getInstance().pauseUpload(wosFileName, url, message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource, this);
                        paused = true;
                    }
                }


            });
        } else {
            back.done(0, null);
        }
    }

    final void notifyServer(final ClientManager.CallBack back) {
        // Reports the uploaded file with its show type, format, size and receiver.
        BusinessManager.getInstance().notifyHunter(wosFileName, url, getShowType(), format, size, message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errorMessage) {
                if (MessageManager.getInstance().checkInterrupted(message)) {
                    return;
                }
                //返回43002时延迟发送
                if (errorCode == 43002) {
                    // MessageManager schedules the deferred send keyed by the file id. When it
                    // finishes, progress jumps to 0.95 and its result is passed on.
                    MessageManager.getInstance().scheduleSendMessageDelay(wosFileName, message, new ClientManager.CallBack() {
                        @Override
                        public void done(int errorCode, String errorMessage) {
                            sendProgress = 0.95f;
                            if (uploadListener != null) {
                                uploadListener.onUploading(message);
                            }
                            back.done(errorCode, errorMessage);
                        }
                    });
                } else {
                    // Any code other than 43002 resolves back with (0, null).
                    back.done(0, null);
                }
            }
        });
    }

    //-- 用于记录附件的消息发送进度、以及给界面的回调，不需要拷贝

    public float sendProgress;

    /**
     * Notified on each progress change; set through setUploadListener.
     */
    UploadListener uploadListener;

    @Override
    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }

    @Override
    public void setSendProgress(float progress) {
        this.sendProgress = progress;
    }
}
