/*
 * Mutable description of one form request that LoginApi runs: method, address, ordered text
 * params, file parts and an optional parsing listener. The runner reads the live param map and
 * file list through the getters, so anything added after construction is still sent, up until the
 * request runs.
 */
package com.dortefen.loginsdk.login.network.toolbox;

import com.dortefen.loginsdk.listener.RequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单请求：method 0 为 GET(参数在地址上)，1 为 POST(表单；带文件时为 multipart)。
 * listener 为空时不解析返回。
 */
public class FormRequest<T> {

    public static final int GET = 0;
    public static final int POST = 1;

    private final int method;
    private final String url;
    /**
     * A LinkedHashMap keeps insertion order, so encoded bodies list params in the order they were
     * added. Putting an existing key again keeps its first position and replaces the value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<FilePart> files = new ArrayList<>();
    private final RequestListener<T> listener;

    public FormRequest(int method, String url, Map<String, String> params, RequestListener<T> listener) {
        this.method = method;
        this.url = url;
        // The caller's entries are copied into this map, so later changes to the caller's map do
        // not affect the request.
        if (params != null) {
            this.params.putAll(params);
        }
        this.listener = listener;
    }

    /**
     * Merges into the existing params instead of replacing them; putAll throws on a null map.
     */
    public void setParams(Map<String, String> params) {
        this.params.putAll(params);
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addFile(String name, String fileName, File file, String contentType) {
        files.add(new FilePart(name, fileName, file, contentType));
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public List<FilePart> getFiles() {
        return files;
    }

    public RequestListener<T> getListener() {
        return listener;
    }

    public static class FilePart {
        public final String name;
        public final String fileName;
        public final File file;
        public final String contentType;

        FilePart(String name, String fileName, File file, String contentType) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
            this.contentType = contentType;
        }
    }
}
