/*
 * Represents an image message whose url is either a local path starting with "/" or a remote
 * address starting with "http" in any letter case. prepareSendMessage turns a local image into a
 * remote one. Unless the raw image is requested it compresses the file, then it measures width and
 * height when unknown and persists those changes through MessageManager. uploadImage then uploads
 * the file and replaces url with the returned address. localPath keeps the original file so a
 * later send can compress again. encode keeps the local fields for storage, while encodeForSending
 * writes only url, size and extra.
 */
package com.common.gmacs.msg.data;

import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MediaToolManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.UploadListener;
import com.common.gmacs.msg.WithAttachment;
import com.common.gmacs.utils.BitmapUtil;
import com.common.gmacs.utils.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息
 */
public class IMImageMsg extends IMMessage implements WithAttachment {

    String url;

    /**
     * Original local file of the image; while url points at a compressed copy, this differs from
     * url.
     */
    String localPath;

    boolean sendRawImage;

    private float width;

    private float height;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public IMImageMsg() {
        super("image");
    }

    public IMImageMsg(String url, String extra, boolean sendRawImage) {
        super("image");
        this.url = url;
        this.sendRawImage = sendRawImage;
        this.extra = extra;
    }

    public String getLocalPath() {
        // Prefers the stored original path, then a url that is still local, and otherwise returns
        // an empty string.
        if (!TextUtils.isEmpty(localPath)) {
            return localPath;
        } else if (url != null && url.startsWith("/")) {
            return url;
        } else {
            return "";
        }
    }

    public String getNetworkPath() {
        // regionMatches with ignoreCase accepts prefixes such as "http", "HTTP" or "https" alike.
        if (!TextUtils.isEmpty(url) && url.regionMatches(true, 0, "http", 0, 4)) {
            return url;
        } else {
            return "";
        }
    }

    public float getSendProgress() {
        return sendProgress;
    }

    public boolean isSendRawImage() {
        return sendRawImage;
    }

    @Override
    public void decode(JSONObject content) {
        url = content.optString("url");
        localPath = content.optString("local_path");
        width = StringUtil.parseFloat(content.optString("image_width"));
        height = StringUtil.parseFloat(content.optString("image_height"));
        sendRawImage = content.optBoolean("sendRawImage");
        extra = content.optString("extra");
    }

    @Override
    public void encode(JSONObject content) {
        try {
            content.put("url", url);
            content.put("local_path", localPath);
            // Width and height are stored as strings, and decode reads them back through
            // StringUtil.parseFloat.
            content.put("image_width", String.valueOf(width));
            content.put("image_height", String.valueOf(height));
            content.put("extra", extra);
            content.put("sendRawImage", sendRawImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject content) {
        try {
            content.put("url", url);
            content.put("image_width", String.valueOf(width));
            content.put("image_height", String.valueOf(height));
            content.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void prepareSendMessage(final ClientManager.CallBack back) {
        // A local path takes the compress-and-upload route, and an http address is already
        // uploaded and passes. Anything else fails with ERROR_INVALID_LOCAL_PATH.
        if (url.startsWith("/")) {
            //如果用户设置不发原图，则压缩图片为一个新文件，上传该新文件，下次发相同图片时，则直接发这个新文件
            boolean needUpdateMessage = false;
            if (!sendRawImage) {
                // On the first send, the original moves to localPath and url points at the
                // compressed file. The message needs saving only if compression returned a
                // different path.
                if (TextUtils.isEmpty(localPath)) {
                    localPath = url;
                    //first time send
                    url = BitmapUtil.compressImage(url);
                    needUpdateMessage = !TextUtils.equals(url, localPath);
                } else if (!TextUtils.equals(localPath, url)) {
                    //compressed file is been deleted
                    if (!new File(url).exists()) {
                        // The compressed copy is regenerated from the original kept in localPath.
                        url = BitmapUtil.compressImage(localPath);
                        needUpdateMessage = true;
                    }
                } else {
                    // localPath equals url here, so the original is compressed again.
                    url = BitmapUtil.compressImage(url);
                    needUpdateMessage = !TextUtils.equals(url, localPath);
                }
            }

            //更新图片size
            if (width <= 0 || height <= 0) {
                // imageSize returns width at index 0 and height at index 1. Measuring the file
                // about to be uploaded keeps the stored size matching it.
                int[] info = BitmapUtil.imageSize(url);
                width = info[0];
                height = info[1];
                needUpdateMessage = true;
            }


            if (needUpdateMessage) {
                // The upload waits until the updated paths and size are saved; a failed save ends
                // the send with that error.
                MessageManager.getInstance().updateMessage(message, new ClientManager.CallBack() {
                    @Override
                    public void done(int errorCode, String errorMessage) {
                        if (errorCode == 0) {
                            uploadImage(back);
                        } else {
                            back.done(errorCode, errorMessage);
                        }
                    }
                });
            } else {
                uploadImage(back);
            }
        } else if (url.regionMatches(true, 0, "http", 0, 4)) {
            back.done(0, null);
        } else {//非法的图片地址
            back.done(Gmacs.Error.ERROR_INVALID_LOCAL_PATH.getErrorCode(), Gmacs.Error.ERROR_INVALID_LOCAL_PATH.getErrorMessage());
        }
    }

    @Override
    public IMMessage copy() {
        // Progress and listener belong to the sending instance, so the copy starts at 0 with no
        // listener.
        IMImageMsg copy = (IMImageMsg)super.copy();
        copy.sendProgress = 0;
        copy.uploadListener = null;
        return copy;
    }

    final void uploadImage(final ClientManager.CallBack back) {
        MediaToolManager.getInstance().uploadImageFile(url, new MediaToolManager.UploadImageListener() {

            @Override
            public void onUploading(int progress) {
                // Upload progress from 0 to 100 maps onto 0 to 0.95: 50 gives 0.95 * 50 / 100 =
                // 0.475.
                sendProgress = (0.95f * progress) / 100;
                if (uploadListener != null) {
                    uploadListener.onUploading(message);
                }
            }

            @Override
            public void done(int errorCode, String errorMessage, String uploadImageUrl) {
                //如果上传成功：
                //  用户设置不发原图：把压缩后的文件删除，并保存上传后的url
                //  用户设置发原图：保存上传后的url
                // 如果上传失败，直接回调错误
                if (errorCode == 0) {
                    // The test localPath != url is what tells a compressed copy from the original,
                    // so the original file is never deleted here.
                    if (!sendRawImage && !TextUtils.isEmpty(localPath) && !TextUtils.equals(localPath, url)) {
                        File shouldDeleteFile = new File(url);
                        if (shouldDeleteFile.exists()) {
                            shouldDeleteFile.delete();
                        }
                    }
                    // With a raw image, localPath is still empty, so the uploaded local file is
                    // recorded there before url is replaced.
                    if (TextUtils.isEmpty(localPath)) {
                        localPath = url;
                    }
                    url = uploadImageUrl;
                    // The caller's callback receives the result of saving the new url, not that of
                    // the upload itself.
                    MessageManager.getInstance().updateMessage(message, new ClientManager.CallBack() {
                        @Override
                        public void done(int errorCode, String errorMessage) {
                            back.done(errorCode, errorMessage);
                        }
                    });
                } else {
                    back.done(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public boolean checkDataValidity() {
        // Only a non-empty url counts as valid; its form is checked later in prepareSendMessage.
        return !TextUtils.isEmpty(url);
    }

    @Override
    public String getPlainText() {
        return "[图片]";
    }

    //记录上传进度和回调用于通知界面
    float sendProgress;

    UploadListener uploadListener;

    @Override
    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }

    @Override
    public void setSendProgress(float progress) {
        this.sendProgress = progress;
    }

    @Override
    public String toString() {
        return "IMImageMsg{" +
                ", mUrl='" + url +
                "', mWidth=" + width +
                ", mHeight=" + height +
                ", sendProgress=" + sendProgress +
                '}';
    }


}
