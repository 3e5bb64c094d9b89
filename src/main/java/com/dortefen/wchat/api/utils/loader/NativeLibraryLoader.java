package com.dortefen.wchat.api.utils.loader;

import android.content.Context;

import com.dortefen.wchat.api.utils.log.LogWriter;

import java.io.File;

/**
 * Loads a native library a second way when System.loadLibrary failed at class load: first a copy
 * kept in the app's dir (lib&lt;name&gt;_&lt;version&gt;.so), else the system path again.
 */
public class NativeLibraryLoader {

    public interface LoadListener {
        void onLoadSuccess();

        void onLoadFailure(String msg, Throwable e);
    }

    private final LogWriter logWriter;

    NativeLibraryLoader(LogWriter logWriter) {
        this.logWriter = logWriter;
    }

    public void loadLibrary(Context context, String name, String version, LoadListener listener) {
        try {
            File local = new File(context.getDir("lib", Context.MODE_PRIVATE), "lib" + name + "_" + version + ".so");
            if (local.exists()) {
                System.load(local.getAbsolutePath());
            } else {
                System.loadLibrary(name);
            }
            if (listener != null) {
                listener.onLoadSuccess();
            }
        } catch (Throwable e) {
            logWriter.error("load " + name + " failed: " + e);
            if (listener != null) {
                listener.onLoadFailure(String.valueOf(e.getMessage()), e);
            }
        }
    }
}
