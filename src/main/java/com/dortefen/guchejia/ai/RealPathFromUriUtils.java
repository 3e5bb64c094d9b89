package com.dortefen.guchejia.ai;

import android.content.Context;
import android.net.Uri;

import com.dortefen.guchejia.ai.tensor.env.ImageUtils;

/**
 * The file path of a picture uri (content:// through the media store, file:// as is).
 */
public class RealPathFromUriUtils {

    public static String getRealPathFromUri(Context context, Uri uri) {
        return ImageUtils.getFilePathFromContentUri(uri, context);
    }
}
