/*
 * Builds a form POST from the inherited parameters plus any files added. Files collect in order in
 * one list that build passes on, so adding at least one turns the body into multipart form data.
 */
package com.dortefen.guchejia.network.http.builder;

import com.dortefen.guchejia.network.http.request.PostFormRequest;
import com.dortefen.guchejia.network.http.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A form POST; files added with addFile make it multipart.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private final List<FileInput> files = new ArrayList<>();

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, tag, params, headers, files).build();
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    /**
     * One file part: key is the form field name, and filename is sent to the server and also picks
     * the part's media type from its extension.
     */
    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
