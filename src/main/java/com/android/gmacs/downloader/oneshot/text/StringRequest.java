/*
 * Downloads with GET into a file named by the URL's MD5 in the given folder. The answer is that
 * file's absolute path, so the same URL always lands in, and overwrites, the same file.
 */
package com.android.gmacs.downloader.oneshot.text;

import com.android.gmacs.downloader.oneshot.NetworkResponse;
import com.android.gmacs.downloader.oneshot.Request;
import com.android.gmacs.downloader.oneshot.Response;
import com.common.gmacs.utils.StringUtil;

import java.io.File;

/**
 * Downloads a URL into a folder (the file named by the URL's MD5) and answers with the file's
 * path.
 */
public class StringRequest extends Request<String> {

    private final Response.ResponseListener listener;

    public StringRequest(String url, File directory, Response.ErrorListener errorListener, Response.ResponseListener listener) {
        // Method 0 is GET in RequestQueue's method table.
        super(0, url, errorListener);
        this.listener = listener;
        setDownloadFile(new File(directory, StringUtil.MD5(url)));
    }

    @Override
    protected Response<String> parseStringResponse(String response) {
        return Response.success(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body was written to the download file, so response.data is null here and only the
        // file's path is returned.
        return Response.success(getDownloadFile().getAbsolutePath());
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
