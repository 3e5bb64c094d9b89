/*
 * Shrinks a picture file in two steps and writes it into the app cache. First it reads only the
 * size and picks a power-of-two sample size, so the decoder itself drops most pixels of a large
 * picture; then it scales the decoded bitmap down to fit 612 x 816, keeping its shape.
 */
package com.dortefen.guchejia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture before upload: decoded at most 612 x 816 (keeping its shape), written as JPEG
 * at quality 80 into the app's cache folder "images" under the same name.
 */
public class Compressor {
    private static final int MAX_WIDTH = 612;
    private static final int MAX_HEIGHT = 816;
    private static final int QUALITY = 80;

    private final Context context;

    public Compressor(Context context) {
        this.context = context;
    }

    public File compressToFile(File file) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= MAX_WIDTH && opts.outHeight / (sample * 2) >= MAX_HEIGHT) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bmp == null) throw new IOException("not a picture: " + file);
        // Continuing the example, about 2000 x 1500 gives min(0.306, 0.544) = 0.306, so the output
        // is 612 x 459; smaller pictures are never enlarged.
        float scale = Math.min(1f, Math.min((float) MAX_WIDTH / bmp.getWidth(), (float) MAX_HEIGHT / bmp.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale), true);
            // createScaledBitmap can return the same bitmap, which must not be recycled then.
            if (scaled != bmp) bmp.recycle();
            bmp = scaled;
        }
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        // The original name is kept though the content is always JPEG, and an earlier output of
        // that name is overwritten.
        File out = new File(dir, file.getName());
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        }
        return out;
    }
}
