package com.dortefen.wchat.api.bean;

/**
 * Result of a file upload: where the file can be fetched and its stored name.
 */
public class UploadResultInfo {
    public String url;
    public String wos_file_name;
    public String file_id;

    @Override
    public String toString() {
        return "UploadResultInfo{url=" + url + ", wos_file_name=" + wos_file_name + ", file_id=" + file_id + "}";
    }
}
