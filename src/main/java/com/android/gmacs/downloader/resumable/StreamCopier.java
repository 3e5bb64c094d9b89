/*
 * Copies a stream to another in chunks using a buffer from ByteArrayPool and reports each chunk to
 * a listener; terminate, callable from another thread, stops it between chunks. copy closes both
 * streams and returns the buffer in a finally block.
 */
package com.android.gmacs.downloader.resumable;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier {
    private OutputStream out;
    private InputStream in;
    //是否是中断
    private volatile boolean cancelled = false;
    //暂存区域
    private byte[] buf = null;

    public StreamCopier(InputStream in, OutputStream out) {
        if (out == null || in == null) {
            return;
        }
        this.out = out;
        this.in = in;
    }

    public void copy(Listener listener) {
        try {
            buf = ByteArrayPool.getInstance().getBuf();
            int len;
            //一边读一边写
            while (!cancelled && (len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                out.flush();

                if (listener != null) {
                    listener.onProgress(len);
                }
            }
            // onFinish is skipped after terminate; an exception, even one a listener throws, leads
            // to onError.
            if (!cancelled && listener != null) {
                listener.onFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //把缓存归还
            ByteArrayPool.getInstance().returnBuf(buf);
        }
    }

    public void terminate() {
        cancelled = true;
    }

    //接口回调
    public interface Listener {
        void onFinish();

        /**
         * Receives the byte count of the chunk just written.
         */
        void onProgress(long percent);

        void onError();
    }
}
