package com.android.gmacs.model;

/**
 * 时间戳
 */
public class Timestamp {

    private long time;

    /**
     * Raw long value as given; no unit or range check.
     */
    public Timestamp(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
