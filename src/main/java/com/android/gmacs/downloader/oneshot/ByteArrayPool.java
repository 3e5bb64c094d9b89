package com.android.gmacs.downloader.oneshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A pool of ByteArrays to dispense to classes wanting to perform large amounts of buffer operations
 * such as {@link PoolingByteArrayOutputStream}.
 */

public class ByteArrayPool {
    /**
     * The buffers in the pool, ordered by last use.
     */
    private List<byte[]> bufferList;

    /**
     * Ascending by length; the subtraction cannot overflow because lengths are never negative.
     */
    protected static final Comparator<byte[]> BY_SIZE_COMPARATOR =
            new Comparator<byte[]>() {
                @Override
                public int compare(byte[] lhs, byte[] rhs) {
                    return lhs.length - rhs.length;
                }
            };

    /** The total size of the buffers in the pool. */
    private int currentSize;

    /** Maximum total size of the buffers held in this pool. */
    private final int sizeLimit;
    /**
     * The buffers in the pool, sorted by size.
     */
    private List<byte[]> sizeSortedList;

    /** Create a new pool with a specified size limit. */
    public ByteArrayPool(int sizeLimit) {
        bufferList = new LinkedList<>();
        sizeSortedList = new ArrayList<>(64);
        currentSize = 0;
        this.sizeLimit = sizeLimit;
    }

    /**
     * Returns a buffer from the pool if one is available in the requested size, or allocates a new
     * one if a pooled one is not available.
     *
     * @param len the minimum size of the returned buffer.  The buffer may be larger than
     *            requested.
     * @return a byte[] buffer >= {@code len}
     */
    public synchronized byte[] getBuf(int len) {
        // The list is ascending, so this returns the smallest pooled buffer that fits. Example:
        // pool 512, 2048, 4096; getBuf(1024) returns the 2048 buffer. A newly allocated array is
        // not tracked until it is returned.
        for (int i = 0; i < sizeSortedList.size(); i++) {
            byte[] buf = sizeSortedList.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                sizeSortedList.remove(i);
                bufferList.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    /**
     * Returns a buffer to the pool, dropping the oldest buffers if the pool
     * grows over its size limit.
     */
    public synchronized void returnBuf(byte[] buf) {
        // Null and any buffer larger than the whole limit are not kept.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        bufferList.add(buf);
        int pos = Collections.binarySearch(sizeSortedList, buf, BY_SIZE_COMPARATOR);

        // Turn a negative search result into the insertion point.
        pos = pos < 0 ? -pos - 1 : pos;
        sizeSortedList.add(pos, buf);
        currentSize += buf.length;
        trim();
    }

    /** Removes buffers from the front of the pool as necessary to keep the pool size underneath the
     * size limit. */
    private synchronized void trim() {
        // bufferList is in return order, so the buffers returned longest ago are dropped first.
        // Example: limit 4096, holding 2048 and 2048; returning 1024 makes 5120, so the older 2048
        // is dropped, leaving 3072.
        while (currentSize > sizeLimit) {
            final byte[] buf = bufferList.remove(0);
            sizeSortedList.remove(buf);
            currentSize -= buf.length;
        }
    }
}
