/*
 * Recycles fixed-size byte buffers through one shared, lazily created pool, so download code can
 * avoid allocating a new buffer for each read. getBuf pops the most recently returned buffer or
 * allocates a fresh one. returnBuf pushes a buffer back only if it has the current size and there
 * is room. setMaxPoolSize can only lower either limit.
 */
package com.android.gmacs.downloader.resumable;

import java.util.LinkedList;

public class ByteArrayPool extends LinkedList<byte[]> {

    private int maxPoolSize = 4;
    private int bytesBufferSize = 1024 * 64;

    private ByteArrayPool() {
    }

    /**
     * Each limit is taken only when it is positive and not above the current value, so limits can
     * shrink but never grow. For example, (2, 32768) lowers both limits, while (8, 131072) changes
     * neither from the defaults of 4 and 65536.
     */
    public void setMaxPoolSize(int size, int bytesBufferSize) {
        if (size <= maxPoolSize && size > 0) {
            this.maxPoolSize = size;
        }
        if (bytesBufferSize <= this.bytesBufferSize && bytesBufferSize > 0) {
            this.bytesBufferSize = bytesBufferSize;
        }
    }

    public synchronized byte[] getBuf() {
        byte[] buf = null;
        if (this.size() != 0) {
            // Taking from the tail makes the pool last-in, first-out. Buffers pooled before a size
            // reduction keep their old length, so callers should rely on buf.length.
            buf = this.remove(this.size() - 1);
        }
        return buf == null ? new byte[bytesBufferSize] : buf;
    }

    public synchronized void returnBuf(byte[] buf) {
        if (buf != null && buf.length == bytesBufferSize && this.size() < maxPoolSize) {
            this.add(buf);
        }
    }

    public synchronized void clearPool() {
        super.clear();
    }

    public static ByteArrayPool getInstance() {
        return PoolHolder.INSTANCE;
    }

    private static class PoolHolder {
        public static ByteArrayPool INSTANCE = new ByteArrayPool();
    }
}
