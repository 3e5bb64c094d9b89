/*
 * Loads a native RSA library and exposes its encrypt function, with encryptString as a String
 * wrapper. initialize must run before encrypt or encryptString. It loads the library, copies a
 * bundled .so into the files directory when System.loadLibrary fails, then calls native init.
 * Unlike Exec, this class keeps no loaded flag, and an Error from the fallback System.load is
 * passed on to the caller.
 */
package com.dortefen.uc;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RsaCryptService {
    public static void initialize(Context context) {
        loadNativeLib(context);
        init(context);
    }

    private static void loadNativeLib(Context context) {
        try {
            System.loadLibrary("com_dortefen_uc_rsa");
        } catch (Error e) {
            // Fallback path used when the library cannot be loaded by name.
            File so = new File(context.getFilesDir() + "/lib/libcom_wuba_uc_rsa.so");
            if (!so.exists()) {
                so.getParentFile().mkdirs();
                try {
                    InputStream in = RsaCryptService.class.getResourceAsStream("/lib/armeabi/libcom_wuba_uc_rsa.so");
                    copyStream(in, so);
                } catch (IOException e1) {
                    // Deletes a partial copy so that a later attempt starts from scratch.
                    so.delete();
                }
            }

            System.load(so.getAbsolutePath());
        }
    }

    /**
     * Copies the stream into the file in 4096-byte chunks and closes both sides in finally.
     */
    public static void copyStream(InputStream is, File file) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }
        BufferedInputStream bis = new BufferedInputStream(is);
        FileOutputStream fos = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(fos);

        try {
            byte[] buf = new byte[4096];

            int cnt = -1;
            while ((cnt = bis.read(buf)) != -1) {
                bos.write(buf, 0, cnt);
            }

            bos.flush();
        } finally {
            bis.close();
            bos.close();
            fos.close();
        }
    }

    public static native void init(Context context);

    public static native byte[] encrypt(byte[] byReqDataSrc, int iDataSrcLen);

    public static String encryptString(String data) {
        try {
            // Null or empty input returns "" without calling native code.
            if (TextUtils.isEmpty(data)) {
                return "";
            }
            byte[] src = data.getBytes("utf-8");
            // The UTF-8 bytes and their length go to the native encrypt.
            byte[] dstBuf = encrypt(src, src.length);
            // The native output is turned into a String with the platform default charset.
            return new String(dstBuf);
        } catch (Exception e) {
        }
        // Any exception gives null, so callers can get null, "" for empty input, or the encrypted
        // string.
        return null;
    }
}
