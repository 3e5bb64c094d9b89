package com.android.gmacs.downloader.oneshot;

import java.util.Map;

/**
 * What a cache keeps of an answer.
 */
public interface Cache {
    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public Map<String, String> responseHeaders;
    }
}
