/*
 * Models a download request keyed by URL: equality and hashing use only the URL, while each
 * instance gets a random 32-character uuid and an increasing serial number. Subclasses set task,
 * which ResumableDownloader hands to its executor.
 */
package com.android.gmacs.downloader.resumable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Request2 {

    protected String url;
    protected String uuid;
    //编码格式暂时默认都是UTF-8和GET请求为主。
    protected String charset = "UTF-8";
    protected int mSerialNumber = 0;
    protected String method = "GET";
    protected HttpRequestHeader headers = null;
    protected int timeoutMs = 5000;
    protected boolean useCache = true;
    protected Map<String, String> params = new HashMap<String, String>();

    //不同子类Request2所拥有的task也不同
    protected RequestTask task;
    /**
     * Shared by all instances; incrementAndGet hands out 1, 2, 3 and so on across threads without
     * duplicates.
     */
    private static AtomicInteger serialCounter = new AtomicInteger(0);

    public Request2() {
        this.mSerialNumber = nextSerialNumber();
    }

    public Request2(String url) {
        this();

        // A null or empty URL is rejected because the URL is the key for sessions, caches and
        // equals.
        if (url == null || url.length() <= 0) {
            throw new IllegalArgumentException("please give the appropriate parameters");
        }

        this.url = url;
        //去掉uuid中的-，这样uuid就短了点
        this.uuid = UUID.randomUUID().toString().replace("-", "");
    }


    /**
     * Builds key=value pairs joined by &, each side URL-encoded in charset, in HashMap order.
     * Example: {a=1, b=x y} gives a=1&b=x+y, possibly in the other order. Returns null for no
     * params or when encoding fails.
     */
    protected String encodeParams() {
        String result = null;

        if (params.size() > 0) {
            try {
                StringBuilder paramsBuffer = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    paramsBuffer.append(URLEncoder.encode(key, charset));
                    paramsBuffer.append('=');
                    paramsBuffer.append(URLEncoder.encode(value, charset));
                    paramsBuffer.append('&');
                }
                if (paramsBuffer.length() > 0) {
                    paramsBuffer.deleteCharAt(paramsBuffer.length() - 1);
                }
                result = paramsBuffer.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public String getUuid() {
        return uuid;
    }

    protected int nextSerialNumber() {
        // 使用原子的操作制造出一个自增长的整数值
        return serialCounter.incrementAndGet();
    }

    /**
     * Two requests with the same URL are equal even with different uuids or file names.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        if (obj instanceof Request2) {
            Request2 request = (Request2) obj;

            if (url != null) {
                return url.equals(request.url);
            } else {
                return request.url == null;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (url != null) {
            return url.hashCode();
        } else {
            return 0;
        }
    }

    /**
     * Subclasses may return null when no work is needed, as FileRequest does.
     */
    public RequestTask getTask() {
        return task;
    }
}
