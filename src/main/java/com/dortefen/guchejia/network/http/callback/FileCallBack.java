/*
 * Saves a response body to a file under the given folder and name and returns that file as the
 * parsed result. The body is streamed in 2048-byte chunks, so a download is never held whole in
 * memory, and the fraction written so far goes to inProgress after each chunk, on the thread that
 * parses the response.
 */
package com.dortefen.guchejia.network.http.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves a response body to destFileDir/destFileName and hands back the file, reporting progress.
 */
public abstract class FileCallBack extends BaseCallBack<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        return saveFile(response);
    }

    /**
     * Creates missing folders first; an existing file of that name is overwritten.
     */
    public File saveFile(Response response) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        InputStream is = response.body().byteStream();
        long total = response.body().contentLength();
        long sum = 0;
        byte[] buf = new byte[2048];
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            int len;
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // contentLength is -1 when the server sends no length, so progress is reported
                // only for a known size; e.g. total 4096 and a first read of 2048 bytes gives 0.5.
                if (total > 0) {
                    inProgress(sum * 1.0f / total);
                }
            }
            fos.flush();
        } finally {
            // The file stream and then the body stream are closed whether the copy finished or
            // threw.
            if (fos != null) {
                fos.close();
            }
            is.close();
        }
        return file;
    }
}
