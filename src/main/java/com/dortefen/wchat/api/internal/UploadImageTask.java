/*
 * Holds back CommonToolsImp.uploadImageAsync for one image file path. The UploadCallback is passed
 * along and receives the outcome from that method, not from run().
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class UploadImageTask implements Runnable {
    final CommonToolsImp commonToolsImp;
    final String file;
    final Define.UploadCallback cb;

    UploadImageTask(CommonToolsImp commonToolsImp, String file, Define.UploadCallback cb) {
        this.commonToolsImp = commonToolsImp;
        this.file = file;
        this.cb = cb;
    }

    @Override
    public void run() {
        commonToolsImp.uploadImageAsync(file, cb);
    }
}
