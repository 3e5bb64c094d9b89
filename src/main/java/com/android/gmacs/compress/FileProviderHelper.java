package com.android.gmacs.compress;

import android.content.Context;

/**
 * The authority of the app's FileProvider, declared in the manifest as the package name plus
 * ".fileprovider".
 */
public class FileProviderHelper {

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
