package com.android.gmacs.compress;

import android.content.Context;

import com.common.gmacs.core.MediaToolManager;

/**
 * Installs the video compressor as the chat's compress hook when the compressor is in the build.
 */
public class Compressor {

    public static void initialize(Context context) {
        try {
            Class<?> clazz = Class.forName("com.android.gmacs.compress.VideoCompressor");
            MediaToolManager.VideoCompressProxy proxy = (MediaToolManager.VideoCompressProxy)
                    clazz.getConstructor(Context.class).newInstance(context.getApplicationContext());
            MediaToolManager.getInstance().setVideoCompressProxy(proxy);
        } catch (Exception e) {
            // Without the compressor, videos are sent as recorded.
        }
    }
}
