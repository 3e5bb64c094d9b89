/*
 * Carries out the image, audio and file upload calls and turns native upload events back into
 * callbacks. Each public upload or pause wraps its request in a task Runnable and runs it through
 * a new RetryRunner. Progress and results come back as handler messages with ids 16386, 20482 and
 * 20483, which ClientInternal sends to this module by id range. On each message, arg2 tells
 * progress from completion, and arg1 carries the progress value.
 */
package com.dortefen.wchat.api.internal;

import android.os.Message;

import com.common.gmacs.utils.StringUtil;
import com.dortefen.wchat.api.CommonToolsApi;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.CallbackHolder;
import com.dortefen.wchat.api.bean.UploadResultInfo;

import java.lang.ref.WeakReference;

public class CommonToolsImp extends ClientHandler implements CommonToolsApi {

    public CommonToolsImp(WeakReference<ClientInternal> clientInternal) {
        super(clientInternal);
    }

    /**
     * Every call builds its own RetryRunner, so retries for one upload do not share state with any
     * other upload.
     */
    @Override
    public void uploadImage(String filePath, final Define.UploadCallback uploadCallback) {
        Runnable runnable = new UploadImageTask(this, filePath, uploadCallback);
        RetryRunner runner = new RetryRunner();
        runner.runWithRetry(runnable, false);
    }

    final native void uploadAudioFileAsync(String filePath, Object cb);

    @Override
    public void uploadAudio(String filePath, final Define.UploadListener uploadListener) {
        Runnable runnable = new UploadAudioFileTask(this, filePath, uploadListener);
        RetryRunner runner = new RetryRunner();
        runner.runWithRetry(runnable, false);
    }

    final native void uploadImageAsync(String filePath, Object cb);

    @Override
    public void uploadFile(String localFilePath, String bucketName, String token,
                           int taskId, String fileId,
                           Define.FileUploadListener uploadCallback) {
        Runnable runnable = new UploadFileTask(this, localFilePath, bucketName, token, taskId,
                fileId, uploadCallback);
        RetryRunner runner = new RetryRunner();
        runner.runWithRetry(runnable, false);
    }

    final native void uploadFileAsync(String localFilePath, String bucketName, String token, int taskId, String fileId, Object cb);

    /**
     * Pausing goes through the same task and RetryRunner path as starting an upload, using the
     * same path, bucket, token and task id.
     */
    @Override
    public void pauseUpload(String localFilePath, String bucketName, String token, int taskId) {
        Runnable runnable = new PauseUploadFileTask(this, localFilePath, bucketName, token, taskId);
        RetryRunner runner = new RetryRunner();
        runner.runWithRetry(runnable, false);
    }

    final native void pauseUploadFile(String localFilePath, String bucketName, String token, int taskId);

    @Override
    public void handleMessage(Message msg) {
        CallbackHolder callbackHolder = (CallbackHolder) msg.obj;
        Define.ErrorInfo errorInfo = (Define.ErrorInfo) callbackHolder.getErrorInfo();
        Object obj = callbackHolder.getObj();
        switch (msg.what) {
            // Uses the callback type that uploadImage takes. arg2 0 reports the progress in arg1,
            // and arg2 1 reports the result, where a payload that is not a String becomes "". Any
            // other arg2 is ignored.
            case 16386: {
                Define.UploadCallback cb = (Define.UploadCallback) callbackHolder.getCallback();
                if (msg.arg2 == 0) {
                    cb.done(msg.arg1);
                }

                if (msg.arg2 == 1) {
                    cb.done(errorInfo, obj instanceof String ? (String) obj : "");
                }
            }
            break;
            // Uses the callback type that uploadAudio takes. The payload is read as a file id (""
            // if it is not a String); for progress it is converted with StringUtil.parseInt, and
            // on completion it is passed as text.
            case 20482: {
                Define.UploadListener cb = (Define.UploadListener) callbackHolder.getCallback();
                String fileId = obj instanceof String ? (String) obj : "";
                if (msg.arg2 == 0) {
                    cb.onProgress(msg.arg1, StringUtil.parseInt(fileId));
                }
                if (msg.arg2 == 1) {
                    cb.onDone(errorInfo, fileId);
                }
            }
            break;
            // Uses the callback type that uploadFile takes. arg2 0 is progress with the file id as
            // a number, 1 is completion with an UploadResultInfo (null if the payload has another
            // type), and 2 gives the file id as text.
            case 20483: {
                Define.FileUploadListener cb = (Define.FileUploadListener) callbackHolder.getCallback();

                if (msg.arg2 == 0) {
                    String fileId = obj instanceof String ? (String) obj : "";
                    cb.onProgress(msg.arg1, StringUtil.parseInt(fileId));
                } else if (msg.arg2 == 1) {
                    UploadResultInfo resultInfo = obj instanceof UploadResultInfo ? (UploadResultInfo) obj : null;
                    cb.onDone(errorInfo, resultInfo);
                } else if (msg.arg2 == 2) {
                    String fileId = obj instanceof String ? (String) obj : "";
                    cb.onGetFileId(fileId);
                }
            }
            break;
            default:
                break;
        }
    }
}
