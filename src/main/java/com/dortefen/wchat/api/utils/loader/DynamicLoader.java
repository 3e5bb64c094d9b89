/*
 * create wraps the error listener in a single LogWriter, and each prepare builds a new
 * NativeLibraryLoader around that same writer, so every loader made from one DynamicLoader reports
 * errors to the same listener.
 */
package com.dortefen.wchat.api.utils.loader;

import com.dortefen.wchat.api.utils.log.LogWriter;

/**
 * Entry of the fallback library loading: create(errorListener).prepare().loadLibrary(...).
 */
public class DynamicLoader {

    private final LogWriter logWriter;

    private DynamicLoader(LogWriter logWriter) {
        this.logWriter = logWriter;
    }

    public static DynamicLoader create(LogWriter.ErrorListener errorListener) {
        return new DynamicLoader(new LogWriter(errorListener));
    }

    public NativeLibraryLoader prepare() {
        return new NativeLibraryLoader(logWriter);
    }
}
