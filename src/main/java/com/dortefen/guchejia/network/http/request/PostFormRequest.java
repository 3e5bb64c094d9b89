/*
 * Builds a form POST whose encoding depends on whether files are attached. With no files the
 * non-null parameters are url-encoded; with files the body is multipart form data holding each
 * non-null parameter as a text part, then one part per file typed from its name. Parameters go in
 * the map's iteration order, which for maps built by addParams is the order of adding.
 */
package com.dortefen.guchejia.network.http.request;

import com.dortefen.guchejia.network.http.builder.PostFormBuilder;

import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A form POST: url-encoded parameters, or multipart when files are attached.
 */
public class PostFormRequest extends OkHttpRequest {

    private final List<PostFormBuilder.FileInput> files;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           List<PostFormBuilder.FileInput> files) {
        super(url, tag, params, headers);
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // A null or empty list both mean a plain form; with no parameters either, the body is an
        // empty form.
        if (files == null || files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (String key : params.keySet()) {
                    if (params.get(key) != null) {
                        form.add(key, params.get(key));
                    }
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    multipart.addFormDataPart(key, params.get(key));
                }
            }
        }
        for (PostFormBuilder.FileInput input : files) {
            // The media type is guessed from the name sent to the server, not from the file on
            // disk.
            RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(input.filename)), input.file);
            multipart.addFormDataPart(input.key, input.filename, fileBody);
        }
        return multipart.build();
    }

    private static String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = fileNameMap.getContentTypeFor(path);
        // A name the platform table does not know, such as one with no extension, falls back to
        // application/octet-stream.
        return contentType == null ? "application/octet-stream" : contentType;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
