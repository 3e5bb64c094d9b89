/*
 * loadLibrary first makes sure a private copy of the library exists, asking copyFromLibraryPath to
 * fill it from the first java.library.path dir that holds the file, then loads that copy by
 * absolute path or falls back to System.loadLibrary. Any Throwable from copying or loading,
 * including a failed link, is caught, written to the LogWriter and passed to the listener's
 * onLoadFailure; otherwise onLoadSuccess is called. The listener may be null, in which case only
 * the LogWriter hears of a failure.
 */
package com.dortefen.wchat.api.utils.loader;

import android.content.Context;

import com.dortefen.wchat.api.utils.log.LogWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads a native library a second way when System.loadLibrary failed at class load: from a copy
 * kept in the app's dir (lib&lt;name&gt;_&lt;version&gt;.so, copied there from the library path
 * when missing), else from the system path again.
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
            // Example: name "chat" and version "2" give libchat_2.so in the app's private lib dir;
            // since the version is in the file name, a new version misses the exists check and
            // gets a fresh copy.
            File local = new File(context.getDir("lib", Context.MODE_PRIVATE), "lib" + name + "_" + version + ".so");
            if (!local.exists()) {
                // System.mapLibraryName turns "chat" into the platform file name, libchat.so on
                // Android, which is what the search looks for.
                copyFromLibraryPath(System.mapLibraryName(name), local);
            }
            // Checked again because the copy may have found no source or been deleted after an
            // IOException.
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
                // String.valueOf turns a null message into the text "null", so the listener never
                // receives a null msg.
                listener.onLoadFailure(String.valueOf(e.getMessage()), e);
            }
        }
    }

    private void copyFromLibraryPath(String fileName, File to) {
        // An unset property falls back to an empty path instead of null, so split always has a
        // string to work on.
        String path = System.getProperty("java.library.path", "");
        for (String dir : path.split(File.pathSeparator)) {
            File from = new File(dir, fileName);
            // Only regular files count; a missing entry or a dir of that name moves on to the next
            // path dir.
            if (!from.isFile()) {
                continue;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(from);
                out = new FileOutputStream(to);
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of file, so the > 0 test ends the copy there.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                logWriter.error("copy " + from + " failed: " + e);
                // A partial copy is deleted so loadLibrary's second exists check does not load a
                // truncated file.
                to.delete();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
            }
            // Returns after the first dir that holds the file, whether or not the copy worked;
            // later dirs are never tried.
            return;
        }
    }
}
