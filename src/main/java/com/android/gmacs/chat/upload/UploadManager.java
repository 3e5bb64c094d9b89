/*
 * Hands out one shared UploadListener whose onUploading asks the chat-side MessageManager to
 * redraw the message. That redraw reaches only the chat screen currently registered as refresher.
 */
package com.android.gmacs.chat.upload;

import com.android.gmacs.chat.format.MessageManager;
import com.android.gmacs.compress.BackgroundExecutor;
import com.common.gmacs.msg.UploadListener;
import com.common.gmacs.parse.message.Message;

/**
 * Hands attachments being sent a listener that redraws their bubble as the upload moves on.
 */
public class UploadManager {

    private static final UploadManager instance = new UploadManager();

    private final UploadListener uploadListener = new UploadListener() {
        @Override
        public void onUploading(final Message message) {
            // The redraw is posted to the UI thread because it ends in view updates on the chat
            // screen.
            BackgroundExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageManager.getInstance().refreshMessage(message);
                }
            });
        }
    };

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return instance;
    }

    public UploadListener getUploadListener() {
        return uploadListener;
    }
}
