/*
 * Models a chat video message: it holds the video's and thumbnail's local paths or remote URLs,
 * plus size, duration and format, reads and writes them as JSON, and runs the send pipeline.
 * prepareSendMessage chains five asynchronous steps in a fixed order: prepareVideo fills in
 * missing metadata and a thumbnail, checkVideoFile enforces length and size limits and may
 * compress, uploadThumbnail and uploadVideo replace local paths with remote URLs, and notifyHunter
 * reports the upload. Each step starts only after the previous one calls back with code 0. Before
 * acting on a result, every step asks MessageManager whether the message was interrupted, and if
 * so it stops without calling back. sendProgress rises from 0 to 0.1 during the thumbnail upload
 * and to 0.8 during the video upload, and is set to 0.95 after a delayed send.
 */
package com.common.gmacs.msg.data;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.common.gmacs.core.BusinessManager;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MediaToolManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.UploadListener;
import com.common.gmacs.msg.WithAttachment;
import com.common.gmacs.utils.BitmapUtil;
import com.common.gmacs.utils.CloseUtil;
import com.common.gmacs.utils.FileUtil;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.StringUtil;
import com.dortefen.wchat.api.bean.UploadResultInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 *  "url": "视频的url",
 *  "thumbnail_url": "视频的缩略图url"
 *  "localUrl": "视频的本地url"
 *  "extra": "附加信息"
 * }
 */
public class IMVideoMsg extends IMMessage implements WithAttachment {
    private static final String TAG = "IMVideoMsg";

    /**
     * Before upload, a local path beginning with "/" (possibly the compressed copy); after
     * uploadVideo succeeds, the remote URL returned by the upload.
     */
    String url;
    /**
     * Path of the original local file once url has moved on: the source file when compressVideo
     * swaps in its output, or url itself when uploadVideo succeeds without compression.
     */
    String localUrl;
    /**
     * Replaced by onGetFileId during uploadVideo, then passed to pauseUpload, notifyHunter and
     * scheduleSendMessageDelay.
     */
    String wosFileName;//视频上传的fileId
    /**
     * Stays 0 until prepareVideo reads the file length; checkVideoFile and compressVideo overwrite
     * it with the length of the file that will actually be sent.
     */
    long size;//视频文件大小

    /**
     * Whole seconds, rounded from the retriever's millisecond value; checkVideoFile rejects 300 or
     * more.
     */
    private int duration;//视频长度
    private String format;//视频格式

    /**
     * Local path of a generated or supplied image until uploadThumbnail replaces it with the
     * remote URL.
     */
    String thumbnailUrl;
    String thumbnailLocalUrl;
    private float thumbnailWidth;
    private float thumbnailHeight;

    /**
     * Written by the upload listeners and by notifyHunter; copy resets it to 0.
     */
    float sendProgress;//0~1.接收消息时为没用.
    /**
     * Receives the message after each sendProgress change; may be null, and each caller checks
     * that first.
     */
    UploadListener uploadListener;

    public IMVideoMsg() {
        super("video");
    }

    /**
     * The path goes into url, not localUrl, so prepareVideo and checkVideoFile measure and send
     * exactly this file.
     */
    public IMVideoMsg(String localUrl, String extra) {
        this();
        this.url = localUrl;
        this.extra = extra;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl != null ? thumbnailUrl : "";
    }

    /**
     * localUrl is preferred over url; a candidate counts only if it starts with "/" and the file
     * exists, so a remote URL or a deleted file yields an empty string.
     */
    public String getLocalValidPath() {
        if (!TextUtils.isEmpty(localUrl) && localUrl.startsWith("/") && new File(localUrl).exists()) {
            return localUrl;
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("/") && new File(url).exists()) {
            return url;
        }
        return "";
    }

    public String getNetworkPath() {
        // A case-insensitive test on the first four characters, so "http", "https" and "HTTPS"
        // prefixes all match; local paths give an empty string.
        if (!TextUtils.isEmpty(url) && url.regionMatches(true, 0, "http", 0, 4)) {
            return url;
        }
        return "";
    }

    public String getThumbnailLocalUrl() {
        // An explicit thumbnailLocalUrl wins; otherwise thumbnailUrl is returned only while it is
        // still a local path, which holds until uploadThumbnail replaces it.
        if (!TextUtils.isEmpty(thumbnailLocalUrl)) {
            return thumbnailLocalUrl;
        } else if (!TextUtils.isEmpty(thumbnailUrl) && thumbnailUrl.startsWith("/")) {
            return thumbnailUrl;
        }
        return "";
    }

    public float getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public float getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public String getWosFileName() {
        return wosFileName != null ? wosFileName : "";
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    @Override
    public void decode(JSONObject data) {
        // org.json's optString gives an empty string for an absent key and optLong/optInt give 0,
        // so a partial payload leaves fields that prepareVideo treats as missing and tries to
        // refill.
        url = data.optString("url");
        localUrl = data.optString("localUrl");
        wosFileName = data.optString("wos_file_name");
        size = data.optLong("size");
        duration = data.optInt("duration");
        format = data.optString("format");
        thumbnailUrl = data.optString("thumbnail_url");
        thumbnailLocalUrl = data.optString("thumbnailLocalUrl");
        // Width and height arrive as strings, as encodeForSending writes them, and are parsed back
        // to floats.
        thumbnailWidth = StringUtil.parseFloat(data.optString("thumbnail_width"));
        thumbnailHeight = StringUtil.parseFloat(data.optString("thumbnail_height"));
        extra = data.optString("extra");
    }

    @Override
    public void encode(JSONObject data) {
        // Writes the fields sent to the peer first, then adds the local-only paths
        // thumbnailLocalUrl and localUrl that encodeForSending leaves out.
        encodeForSending(data);

        try {
            data.put("thumbnailLocalUrl", thumbnailLocalUrl);
            data.put("localUrl", localUrl);
            data.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject data) {
        try {
            data.put("url", url);
            data.put("wos_file_name", wosFileName);
            data.put("size", size);
            data.put("duration", duration);
            data.put("format", format);
            data.put("thumbnail_url", thumbnailUrl);
            // String.valueOf on a float gives text such as "281.0", which decode parses back with
            // StringUtil.parseFloat.
            data.put("thumbnail_width", String.valueOf(thumbnailWidth));
            data.put("thumbnail_height", String.valueOf(thumbnailHeight));
            data.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }

    @Override
    public void setSendProgress(float progress){
        this.sendProgress = progress;
    }

    public float getSendProgress() {
        return sendProgress;
    }

    /**
     * 检查字段
     */
    @Override
    public boolean checkDataValidity() {
        // Only url is required at this point; size, duration and the thumbnail are filled in or
        // checked later by prepareVideo.
        return !TextUtils.isEmpty(url);
    }

    @Override
    public void prepareSendMessage(final ClientManager.CallBack back) {
        // In each nested callback an interrupted message makes the chain return without calling
        // back at all; otherwise a nonzero code goes straight to back and the remaining steps are
        // skipped.
        prepareVideo(new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errorMessage) {
                if (MessageManager.getInstance().checkInterrupted(message)) {
                    return;
                }
                if (errorCode == 0) {
                    checkVideoFile(new ClientManager.CallBack() {
                        @Override
                        public void done(int errorCode, String errorMessage) {
                            if (MessageManager.getInstance().checkInterrupted(message)) {
                                return;
                            }
                            if (errorCode == 0) {
                                uploadThumbnail(new ClientManager.CallBack() {
                                    @Override
                                    public void done(int errorCode, String errorMessage) {
                                        if (MessageManager.getInstance().checkInterrupted(message)) {
                                            return;
                                        }
                                        if (errorCode == 0) {
                                            uploadVideo(new ClientManager.CallBack() {
                                                @Override
                                                public void done(int errorCode, String errorMessage) {
                                                    if (MessageManager.getInstance().checkInterrupted(message)) {
                                                        return;
                                                    }
                                                    if (errorCode == 0) {
                                                        // The final result reaches back through
                                                        // notifyHunter, not directly from this callback.
                                                        notifyHunter(back);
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

    @Override
    public IMMessage copy() {
        // The copy is meant to be sent again, so the old progress value and listener are not
        // carried over.
        IMVideoMsg videoMsg = (IMVideoMsg) super.copy();
        videoMsg.sendProgress = 0;
        videoMsg.uploadListener = null;
        return videoMsg;
    }

    /**
     * Runs the retriever and the file work on the calling thread; back is called once, directly or
     * after updateMessage when fields were changed.
     */
    private void prepareVideo(ClientManager.CallBack back) {
        /**
         * 以下流程做了4件事情
         * 1. 计算视频文件的大小
         * 2. 利用MediaMetadataRetriever读取视频信息，包括时长、格式、缩略图
         *    缩略图会缓存到文件中，并把vo的thumbnailUrl字段指向此文件
         * 3. thumbnailUrl为本地文件且缺少宽、高时，读取图片的宽、高
         * 4. 缩略图有改变时，message数据就会更新到数据库
         */
        boolean needUpdate = false;
        // Metadata is extracted only for local files; for a remote url the fields must already be
        // set, or the check below reports ERROR_INVALID_PARAM.
        if (url.startsWith("/")) {
            // File.length() returns 0 for a missing file, so a nonexistent path keeps size at 0
            // and skips extraction.
            if (size == 0) {
                File video = new File(url);
                size = video.length();
            }
            if (size > 0) {
                // The retriever is opened only when at least one of thumbnail, duration or format
                // is missing, and it fills only the missing ones.
                if (TextUtils.isEmpty(thumbnailUrl) || duration <= 0 || TextUtils.isEmpty(format)) {
                    //数据没有就尝试去提取
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    Bitmap bitmap = null;
                    try {
                        retriever.setDataSource(url);

                        if (TextUtils.isEmpty(thumbnailUrl)) {
                            // A negative time asks MediaMetadataRetriever for any frame it
                            // considers representative rather than a specific timestamp.
                            bitmap = retriever.getFrameAtTime(-1);
                        }

                        if (duration <= 0) {
                            // The retriever reports milliseconds as text; for example "12500"
                            // becomes 12.5 after the division and Math.round gives 13 seconds.
                            duration = Math.round(StringUtil.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
                        }

                        if (TextUtils.isEmpty(format)) {
                            format = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Released in finally so native resources are freed even when
                            // setDataSource or extraction throws.
                            retriever.release();
                        } catch (Exception e) {
                            // release 失败时忽略
                        }
                    }
                    // bitmap stays null when a thumbnail already existed or frame extraction
                    // failed, and then no file is written.
                    if (bitmap != null) {
                        // Caps the frame at 500x500 while keeping its aspect ratio, e.g. 1920x1080
                        // becomes 500x281.
                        bitmap = scaleBitmap(bitmap, 500, 500);

                        File thumbnailModel = FileUtil.getCacheDir(GmacsEnvi.appContext, "WChat/image");
                        if (thumbnailModel.exists() || thumbnailModel.mkdirs()) {
                            String thumbnailName = thumbnailModel.getAbsolutePath() + "/" + FileUtil.generateFileName();
                            BufferedOutputStream bos = null;
                            try {
                                bos = new BufferedOutputStream(new FileOutputStream(thumbnailName));
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                                // thumbnailUrl and its size are set only after the stream opened
                                // and compress ran, so a failed open leaves them empty and the
                                // check below rejects the message.
                                thumbnailUrl = thumbnailName;
                                thumbnailHeight = bitmap.getHeight();
                                thumbnailWidth = bitmap.getWidth();
                                needUpdate = true;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                CloseUtil.closeQuietly(bos);
                            }
                        }
                    }
                }
            }
        }
        // A video whose size, duration or thumbnail could not be determined fails here with
        // ERROR_INVALID_PARAM and the chain stops.
        if (size > 0 && duration > 0 && !TextUtils.isEmpty(thumbnailUrl)) {
            // Reads the dimensions from the image file when a local thumbnail has no width or
            // height, e.g. one supplied through setThumbnailUrl.
            if (thumbnailUrl.startsWith("/") && (thumbnailWidth <= 0 || thumbnailHeight <= 0)) {
                int[] sizes = BitmapUtil.imageSize(thumbnailUrl);
                thumbnailWidth = sizes[0];
                thumbnailHeight = sizes[1];
                needUpdate = true;
            }
            // Changed fields are persisted before reporting, and the result of updateMessage
            // becomes the result of this step.
            if (needUpdate) {
                MessageManager.getInstance().updateMessage(message, new ClientManager.CallBack() {
                    @Override
                    public void done(int errorCode, String errorMessage) {
                        back.done(errorCode, errorMessage);
                    }
                });
            } else {
                back.done(0, null);
            }
        } else {
            back.done(Gmacs.Error.ERROR_INVALID_PARAM.getErrorCode(), Gmacs.Error.ERROR_INVALID_PARAM.getErrorMessage());
        }
    }

    /**
     * 按一定比例缩放图片
     * @param dstWidth 一定比例缩放后的最大宽度
     * @param dstHeight 一定比例缩放后的最大高度
     */
    private Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        // Scales only when a side exceeds its bound; the limiting side keeps its bound and the
        // other is derived by cross-multiplying, e.g. portrait 1080x1920: 1920*500 > 1080*500, so
        // width becomes 1080*500/1920 = 281 and the result is 281x500.
        if (src.getWidth() > dstWidth || src.getHeight() > dstHeight) {
            if (src.getHeight() * dstWidth > src.getWidth() * dstHeight) {
                dstWidth = (int) (1f * src.getWidth() * dstHeight / src.getHeight());
            } else {
                dstHeight = (int) (1f * src.getHeight() * dstWidth / src.getWidth());
            }
            return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
        }
        return src;
    }

    /**
     * 上传缩略图
     */
    final void uploadThumbnail(final ClientManager.CallBack back) {
        // A thumbnailUrl not starting with "/" counts as already uploaded, and the step succeeds
        // at once.
        if (thumbnailUrl.startsWith("/")) {
            MediaToolManager.getInstance().uploadImageFile(thumbnailUrl, new MediaToolManager.UploadImageListener() {
                @Override
                public void onUploading(int percent) {
                    // The thumbnail takes the first tenth of overall progress: 50 percent gives
                    // 0.05.
                    sendProgress = percent * 0.1f / 100;
                    if (uploadListener != null) {
                        uploadListener.onUploading(message);
                    }
                }

                @Override
                public void done(int errorCode, String errorMessage, String url) {
                    if (errorCode == 0) {
                        // An existing thumbnailLocalUrl is kept, so repeated uploads never
                        // overwrite the first local path with a remote URL.
                        if (TextUtils.isEmpty(thumbnailLocalUrl)) {
                            thumbnailLocalUrl = thumbnailUrl;
                        }
                        thumbnailUrl = url;
                        // The remote thumbnail URL is persisted before the chain moves on to the
                        // video upload.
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
        } else {
            back.done(0, null);
        }
    }

    /**
     * 检查视频文件
     * 1. 验证视频长度
     * 2. 验证视频url
     * 3. 验证视频大小
     */
    final void checkVideoFile(ClientManager.CallBack back) {
        // duration is in seconds, so videos up to 299 seconds pass; 300 or more fail with
        // ERROR_VIDEO_OVERTIME.
        if (duration * 1000L < 300000) {
            //验证url
            if (url.startsWith("/")) {
                File video = new File(url);
                // An empty localUrl, or one equal to url, means url is still the original file and
                // has not been compressed yet.
                if (TextUtils.isEmpty(localUrl) || TextUtils.equals(localUrl, url)) {
                    if (video.exists()) {
                        long fileLength = video.length();
                        // 31457280 is 30 x 1024 x 1024 bytes; only a file within this limit is
                        // sent unchanged, and its length is recorded in size.
                        if (fileLength > 0 && fileLength <= 31457280) {//30兆
                            size = fileLength;
                            back.done(0, null);
                        } else if (fileLength > 31457280 && fileLength < 629145600) {//30兆~600兆
                            compressVideo(back);
                        } else {
                            back.done(Gmacs.Error.ERROR_VIDEO_SIZE_INVALID.getErrorCode(), Gmacs.Error.ERROR_VIDEO_SIZE_INVALID.getErrorMessage());
                        }
                    } else {
                        back.done(Gmacs.Error.ERROR_VIDEO_NOT_EXIST.getErrorCode(), Gmacs.Error.ERROR_VIDEO_NOT_EXIST.getErrorMessage());
                    }
                } else {
                    //处理localUrl, 有本地和转换后的视频既然有localUrl那么此个视频转码过
                    //url指向的是压缩后的视频，localUrl指向本地的视频
                    if (video.exists()) {
                        // Here url is the compressed output, so it must already be within the 30
                        // MiB limit; no second compression is tried.
                        long fileLength = video.length();
                        if (fileLength <= 31457280 && fileLength > 0) {//30兆
                            back.done(0, null);
                        } else {
                            back.done(Gmacs.Error.ERROR_VIDEO_SIZE_INVALID.getErrorCode(), Gmacs.Error.ERROR_VIDEO_SIZE_INVALID.getErrorMessage());
                        }
                    } else {
                        //压缩后的文件不存在
                        if (new File(localUrl).exists()) {
                            // Falls back to the original file: url points at it again and localUrl
                            // is cleared so compressVideo records it once more as the source.
                            url = localUrl;
                            localUrl = null;
                            //压缩这个文件
                            compressVideo(back);
                        } else {
                            back.done(Gmacs.Error.ERROR_VIDEO_NOT_EXIST.getErrorCode(), Gmacs.Error.ERROR_VIDEO_NOT_EXIST.getErrorMessage());
                        }
                    }
                }
            } else {
                // A url without a leading "/" counts as already uploaded and passes without
                // further checks.
                back.done(0, null);
            }
        } else {
            back.done(Gmacs.Error.ERROR_VIDEO_OVERTIME.getErrorCode(), Gmacs.Error.ERROR_VIDEO_OVERTIME.getErrorMessage());
        }
    }

    /**
     * 压缩url指向的视频，成功后url指向压缩后的文件，localUrl指向原文件
     */
    private void compressVideo(final ClientManager.CallBack back) {
        // The labeled block lets a started compression break out and skip the fallback error at
        // its end.
        however:
        {
            // When no compressor is available the file cannot be shrunk, and it is rejected as too
            // large.
            final MediaToolManager.VideoCompressProxy videoCompressProxy = MediaToolManager.getInstance().getVideoCompressProxy();
            if (videoCompressProxy != null) {
                videoCompressProxy.startCompress(url, new MediaToolManager.VideoCompressListener() {
                    // Set from onProgressChanged when the message is interrupted; afterwards the
                    // error callbacks stay silent.
                    volatile boolean cancelled;

                    @Override
                    public void onSuccess(String outputPath) {
                        File file = new File(outputPath);
                        // Output must be strictly under 30 MiB; then url points at the compressed
                        // file, localUrl at the source, and the swap is persisted before calling
                        // back.
                        if (file.exists() && file.length() < 31457280) {
                            localUrl = url;
                            url = outputPath;
                            size = file.length();
                            MessageManager.getInstance().updateMessage(message, new ClientManager.CallBack() {
                                @Override
                                public void done(int errorCode, String errorMessage) {
                                    back.done(errorCode, errorMessage);
                                }
                            });
                        } else {
                            if (!cancelled) {
                                back.done(Gmacs.Error.ERROR_VIDEO_SIZE_INVALID.getErrorCode(), Gmacs.Error.ERROR_VIDEO_SIZE_INVALID.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(int error) {
                        if (!cancelled) {
                            back.done(Gmacs.Error.ERROR_VIDEO_TRANSFORM_FAILED.getErrorCode(), Gmacs.Error.ERROR_VIDEO_TRANSFORM_FAILED.getErrorMessage());
                        }
                    }

                    @Override
                    public void onProgressChanged(int percent) {
                        // Interruption is checked on each progress report, and cancelCompress is
                        // requested only once.
                        if (!cancelled && MessageManager.getInstance().checkInterrupted(message)) {
                            cancelled = true;
                            videoCompressProxy.cancelCompress(url, this);
                        }
                    }
                });
                break however;
            }
            // Reached only when there is no compress proxy.
            back.done(Gmacs.Error.ERROR_VIDEO_SIZE_INVALID.getErrorCode(), Gmacs.Error.ERROR_VIDEO_SIZE_INVALID.getErrorMessage());
        }
    }

    /**
     * 上传视频
     */
    final void uploadVideo(final ClientManager.CallBack back) {
        // A remote url means the video was already uploaded, so the step succeeds at once.
        if (url.startsWith("/")) {
            // The current wosFileName is passed in, and onGetFileId replaces it with the id issued
            // for this upload.
            MediaToolManager.getInstance().uploadVideo(url, wosFileName, message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource, new MediaToolManager.UploadFileListener() {
                // Set once the upload is paused for an interrupted message; it stops further
                // progress reports and the success callback.
                boolean paused;

                //单次进度
                @Override
                public void onProgress(int progress, int total) {
                    if (!paused) {
                        if (MessageManager.getInstance().checkInterrupted(message)) {
                            MediaToolManager.getInstance().pauseUpload(wosFileName, url, message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource, this);
                            paused = true;
                        } else {
                            // The video upload spans 0.1 to 0.8 of overall progress, e.g. 50 of
                            // 100 gives 0.1 + 0.35 = 0.45.
                            sendProgress = 0.1f + progress * 0.7f / total;
                            if (uploadListener != null) {
                                uploadListener.onUploading(message);
                            }
                        }
                    }
                }

                //上传完毕
                @Override
                public void onDone(int errorCode, String errorMessage, UploadResultInfo uploadResultInfo) {
                    GLog.d(TAG, "uploadVideo:errorCode," + errorCode + "\n" +
                            "errorMessage," + errorMessage + "\n" +
                            "uploadResultInfo," + uploadResultInfo.toString());
                    if (errorCode == 0) {
                        //如果上传成功，并且原文件与上传的文件不同，那么删除上传的压缩文件
                        if (!TextUtils.isEmpty(localUrl) && !TextUtils.equals(localUrl, url)) {
                            File file = new File(url);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // Without compression url is itself the original, so it is kept as
                        // localUrl before url takes the remote address.
                        if (TextUtils.isEmpty(localUrl)) {
                            localUrl = url;
                        }
                        url = uploadResultInfo.url;
                        // The new remote url is persisted; if the upload was paused in the
                        // meantime, the result is not reported.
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
                    // The id is stored first so pauseUpload can name it, and interruption is
                    // checked here too so an upload can pause as soon as it has an id.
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

    /**
     * 通知hunter
     */
    final void notifyHunter(final ClientManager.CallBack back) {
        //通知hunter
        BusinessManager.getInstance().notifyHunter(wosFileName, url,
                getShowType(), format,
                size, message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource, new ClientManager.CallBack() {
                    @Override
                    public void done(int errorCode, String errorMessage) {
                        // For an interrupted message back is never called. Code 43002 routes the
                        // message through scheduleSendMessageDelay, then sets progress to 0.95 and
                        // reports that call's result; any other code is passed to back as 0.
                        if (!MessageManager.getInstance().checkInterrupted(message)) {
                            //需要延迟发送
                            if (errorCode == 43002) {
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
                                back.done(0, null);
                            }
                        }
                    }
                });
    }

    @Override
    public String toString() {
        // Lists every field declared in this class except uploadListener.
        return "IMVideoMsg{" +
                ", url='" + url + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", wosFileName=" + wosFileName +
                ", size=" + size +
                ", duration=" + duration +
                ", format=" + format +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", thumbnailLocalUrl='" + thumbnailLocalUrl + '\'' +
                ", thumbnailWidth=" + thumbnailWidth +
                ", thumbnailHeight=" + thumbnailHeight +
                ", sendProgress=" + sendProgress +
                '}';
    }

    @Override
    public String getPlainText() {
        // Returns the same fixed text for every video, independent of its fields.
        return "[\u89c6\u9891]";
    }
}
