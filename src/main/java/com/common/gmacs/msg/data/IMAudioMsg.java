/*
 * Voice message payload that keeps a remote url, a local file path and a duration, and uploads a
 * local recording before it is sent. In prepareSendMessage, a path starting with "/" is uploaded
 * through MediaToolManager and progress goes into sendProgress and the UploadListener. On success
 * the urls are swapped and the stored message is updated before the caller's callback fires.
 */
package com.common.gmacs.msg.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MediaToolManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.MsgContentType;
import com.common.gmacs.msg.UploadListener;
import com.common.gmacs.msg.WithAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息.
 */
public class IMAudioMsg extends IMMessage implements WithAttachment {
    //从云服务器下载的地址
    public String mUrl;
    //在本地文件的地址
    public String mLocalUrl;
    public long mDuration;

    /** 语音发送的网络进度，取值0~1之间. */
    public float sendProgress;

    UploadListener uploadListener;

    public IMAudioMsg() {
        super(MsgContentType.TYPE_AUDIO);
    }

    public IMAudioMsg(String url, long duration, String extra) {
        super(MsgContentType.TYPE_AUDIO);
        // A url starting with "/" is stored in both mUrl and mLocalUrl until an upload replaces
        // mUrl.
        this.mUrl = url;

        // 如果是本地文件
        if (url.startsWith("/")) {
            mLocalUrl = url;
        }
        this.mDuration = duration;
        this.extra = extra;
    }

    @Override
    public void decode(JSONObject json) {
        // optString yields "" for a missing key, so an absent local_path decodes as an empty
        // string.
        mUrl = json.optString("url");
        mDuration = json.optLong("duration");
        mLocalUrl = json.optString("local_path");
        extra = json.optString("extra");
    }

    @Override
    public String getPlainText() {
        return "[" + "语音" + "]";
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("url", mUrl);
            json.put("duration", mDuration);
            json.put("local_path", mLocalUrl);
            json.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject json) {
        try {
            // Unlike encode, this leaves out local_path, so the device file path stays out of the
            // outgoing payload.
            json.put("url", mUrl);
            json.put("duration", mDuration);
            json.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareSendMessage(@NonNull final ClientManager.CallBack callBack) {
        // 如果是本地文件
        if (mUrl.startsWith("/")) {
            MediaToolManager.getInstance().uploadAudioFile(mUrl, new MediaToolManager.UploadAudioListener() {
                // The arithmetic is done in float, so 50 of 100 gives 0.95 * 50 / 100 = 0.475. The
                // last 0.05 is left for setSendProgress.
                @Override
                public void onProgress(int progress, int total) {
                    // 上传进度最多占总进度的95%
                    sendProgress = 0.95f * progress / total;
                    if (uploadListener != null) {
                        uploadListener.onUploading(message);
                    }
                }

                @Override
                public void onDone(int result, String msg, String url) {
                    // On result 0, the old path moves to mLocalUrl and the remote url replaces
                    // mUrl. The caller then gets the code from MessageManager.updateMessage. Any
                    // other result goes straight to the caller.
                    if (result == 0) {
                        // 上传成功后保存本地路径并更新消息
                        mLocalUrl = mUrl;
                        mUrl = url;
                        MessageManager.getInstance().updateMessage(message, new ClientManager.CallBack() {
                            @Override
                            public void done(int code, String description) {
                                callBack.done(code, description);
                            }
                        });
                    } else {
                        callBack.done(result, msg);
                    }
                }
            });
        } else if (mUrl.regionMatches(true, 0, "http", 0, 4)) {
            callBack.done(0, "");
        } else {
            // Any other url, including an empty one, fails with ERROR_INVALID_LOCAL_PATH.
            callBack.done(Gmacs.Error.ERROR_INVALID_LOCAL_PATH.getErrorCode(), Gmacs.Error.ERROR_INVALID_LOCAL_PATH.getErrorMessage());
        }
    }

    @Override
    public boolean checkDataValidity() {
        // A message decoded without a duration key has 0 here and fails.
        return !TextUtils.isEmpty(mUrl) && mDuration > 0;
    }

    @Override
    public IMMessage copy() {
        // The copy starts with zero progress and no listener, so upload events for the copy don't
        // reach the original's listener.
        IMAudioMsg msg = (IMAudioMsg) super.copy();
        msg.sendProgress = 0;
        msg.uploadListener = null;
        return msg;
    }

    @Override
    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void setSendProgress(float sendProgress) {
        this.sendProgress = sendProgress;
    }
}
