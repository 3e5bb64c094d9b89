/*
 * Checks files on the device and copies an assets tree onto storage. The copy recurses through
 * asset folders and tells a file from a folder only by whether listing the path returns children.
 */
package com.dortefen.guchejia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files on the device and copies out of the app's assets.
 */
public class FileUtils {

    public static boolean fileIsExists(String path) {
        // A null path counts as missing instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * Copies the assets folder assetsPath, with everything in it, to destDir/assetsPath.
     */
    public static void copyAssetsDir2Phone(Context context, String assetsPath, String destDir) throws IOException {
        String[] children = context.getAssets().list(assetsPath);
        File target = new File(destDir, assetsPath);
        // An empty asset folder lists no children either, so it is taken for a file and opening it
        // throws.
        if (children == null || children.length == 0) {
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = context.getAssets().open(assetsPath);
            FileOutputStream out = null;
            try {
                // Any file already at the target is overwritten.
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Nested finally blocks close the input even when closing the output throws.
                try {
                    if (out != null) {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
            return;
        }
        target.mkdirs();
        for (String child : children) {
            // Example: "fonts" holding "a.ttf" is copied to destDir/fonts/a.ttf, the asset path
            // being kept under destDir.
            copyAssetsDir2Phone(context, assetsPath + File.separator + child, destDir);
        }
    }
}
