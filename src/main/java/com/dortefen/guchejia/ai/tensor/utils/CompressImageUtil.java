package com.dortefen.guchejia.ai.tensor.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a recognised picture for upload: as JPEG (quality 100) named "&lt;name&gt;.jpg" in the
 * pictures folder's "guchejia" directory. Answers the file's path.
 */
public class CompressImageUtil {

    public static String saveBitmap(Bitmap bitmap, String name) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "guchejia");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
