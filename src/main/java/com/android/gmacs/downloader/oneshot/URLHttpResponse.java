/*
 * Holds the status, headers, body stream and content metadata of one HTTP response; HttpNetwork
 * reads the code, headers, stream and length from it. As a Parcelable it carries every field
 * except the stream, which is not written, so a copy rebuilt from a parcel has a null stream.
 */
package com.android.gmacs.downloader.oneshot;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.InputStream;
import java.util.HashMap;

public class URLHttpResponse implements Parcelable {
    private HashMap<String, String> responseHeaders;
    private int responseCode;
    private String responseMessage;
    /**
     * The live response body; callers read it and close it themselves, as HttpNetwork does after
     * reading.
     */
    private InputStream inputStream;
    private String contentEncoding;
    private String contentType;
    /**
     * HttpNetwork narrows this to an int as the initial size of its pooled output buffer.
     */
    private long contentLength;

    public HashMap<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(HashMap<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since the parcel carries no
        // field names.
        dest.writeSerializable(this.responseHeaders);
        dest.writeInt(this.responseCode);
        dest.writeString(this.responseMessage);
        dest.writeString(this.contentEncoding);
        dest.writeString(this.contentType);
        dest.writeLong(this.contentLength);
    }

    public URLHttpResponse() {
    }

    protected URLHttpResponse(Parcel in) {
        this.responseHeaders = (HashMap<String, String>) in.readSerializable();
        this.responseCode = in.readInt();
        this.responseMessage = in.readString();
        this.contentEncoding = in.readString();
        this.contentType = in.readString();
        this.contentLength = in.readLong();
    }

    /**
     * Lets Android rebuild instances from a parcel through the protected constructor.
     */
    public static final Creator<URLHttpResponse> CREATOR = new Creator<URLHttpResponse>() {
        @Override
        public URLHttpResponse createFromParcel(Parcel source) {
            return new URLHttpResponse(source);
        }

        @Override
        public URLHttpResponse[] newArray(int size) {
            return new URLHttpResponse[size];
        }
    };
}
