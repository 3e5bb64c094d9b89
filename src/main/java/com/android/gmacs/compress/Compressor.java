package com.android.gmacs.compress;

import android.content.Context;

import com.common.gmacs.core.MediaToolManager;

/**
 * Installs the video compressor as the chat's compress hook.
 */
public class Compressor {

    public static void initialize(Context context) {
        MediaToolManager.getInstance().setVideoCompressProxy(new VideoCompressor(context.getApplicationContext()));
    }
}
