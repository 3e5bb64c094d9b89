/*
 * Uploads one audio file by path through CommonToolsImp.uploadAudioFileAsync when run. Any result
 * reaches the UploadListener through that method rather than through run().
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class UploadAudioFileTask implements Runnable {
    final CommonToolsImp commonToolsImp;
    final String filePath;
    final Define.UploadListener listener;

    UploadAudioFileTask(CommonToolsImp commonToolsImp, String filePath, Define.UploadListener listener) {
        this.commonToolsImp = commonToolsImp;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public void run() {
        commonToolsImp.uploadAudioFileAsync(filePath, listener);
    }
}
