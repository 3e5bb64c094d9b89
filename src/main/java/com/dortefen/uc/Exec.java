/*
 * Java side of a native encryption library. initialize loads the library and then calls native
 * init; the static native methods for login, phone and general data are meant to be called after
 * that. Loading first tries System.loadLibrary. If that fails, it copies a .so bundled as a
 * class-path resource into the app's files directory when no copy exists there yet, then loads
 * that file by absolute path. The static loaded flag is set only when one of these paths succeeds,
 * so a failed load is tried again on the next initialize.
 */
package com.dortefen.uc;

import android.content.Context;

import com.dortefen.loginsdk.logging.LoginLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Exec {

    private static final String TAG = "Exec";

    /**
     * True after a successful load, so later calls skip loading.
     */
    private static boolean loaded;

    private static void loadNativeLib(Context context) {
        if (loaded) {
            return;
        }

        try {
            LoginLog.log(TAG, "System.loadLibrary() start");
            System.loadLibrary("com_dortefen_aes_ExecV3_1_0");
            LoginLog.log(TAG, "System.loadLibrary() success");
        } catch (Error e) {
            LoginLog.logVerboseError(TAG, "System loadLibrary error", e);
            File so = new File(context.getFilesDir() + "/lib/libcom_wuba_aes_ExecV3_1_0.so");
            // A copy that already exists is loaded as it is; only a missing file is copied from
            // resources.
            if (!so.exists()) {
                LoginLog.log(TAG, "file:" + so.getAbsolutePath() + "not exist");

                // mkdirs also returns false when the directory already exists, so a logged false
                // does not by itself mean failure.
                boolean isSuccess = so.getParentFile().mkdirs();

                LoginLog.log(TAG, "makedir:" + isSuccess);

                try {
                    InputStream in = Exec.class.getResourceAsStream("/lib/armeabi/libcom_wuba_aes_ExecV3_1_0.so");
                    LoginLog.log(TAG, "copy file start");
                    copyStream(in, so);
                    LoginLog.log(TAG, "copy file success");
                } catch (IOException e1) {
                    LoginLog.logVerboseError(TAG, "copy file failed", e1);
                    // Removes a partly written file so that the next attempt copies again instead
                    // of loading a truncated library.
                    so.delete();
                }
            }

            try {
                LoginLog.log(TAG, "System load file start");
                System.load(so.getAbsolutePath());
                LoginLog.log(TAG, "System load file success");
            } catch (Throwable t) {
                LoginLog.logVerboseError(TAG, "System load file failed", t);
                // Returns without setting loaded, so the next initialize retries.
                return;
            }
        }
        loaded = true;
    }

    /**
     * Copies the whole stream into the file in 4096-byte chunks, creating the file if needed;
     * FileOutputStream truncates any existing content first.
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
            // The streams are closed in finally, so an IOException while copying still releases
            // both files.
            bis.close();
            bos.close();
            fos.close();
        }
    }

    /**
     * 初始化函数：加载 so 后调用 native init
     *
     * @param context Android Context
     */
    public static void initialize(Context context) {
        // The library must be loaded first, because init is itself a native method.
        loadNativeLib(context);
        init(context);
    }


    public static native byte[] encryptLoginData(byte[] encodeData, int sourceId);

    public static native byte[] decryptLoginData(byte[] encodeData, int sourceId);

    public static native byte[] encryptPhoneData(byte[] encodeData, int sourceId);

    public static native byte[] decryptPhoneData(byte[] encodeData, int sourceId);


    public static native byte[] encryptData(byte[] source_data, int length, byte[] Business_str);

    public static native byte[] decryptData(byte[] encodeData, int length, byte[] Business_str);

    public static native int encryptBound(int value);

    public static native void init(Context context);

    public static native boolean getApkState();

}
