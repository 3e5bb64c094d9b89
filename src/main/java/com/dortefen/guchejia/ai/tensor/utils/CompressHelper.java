/*
 * Shrinks an image file to a smaller JPEG in two stages. First a bounds-only decode picks a
 * power-of-two sample size that keeps the decoded bitmap at or above the limits, then an exact
 * scale brings it within them. The Builder fixes the output folder and base name once, and each
 * compressToFile call writes name + "_small.jpg" there and returns that file.
 */
package com.dortefen.guchejia.ai.tensor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture before upload: at most 720 x 960 (keeping its shape), JPEG quality 80, written
 * to the folder and name the builder was given (the cache folder and the source's name by default).
 */
public class CompressHelper {
    /**
     * The limits apply to width and height separately, and the scale keeps the aspect ratio, so
     * usually only one limit is reached.
     */
    private static final int MAX_WIDTH = 720;
    private static final int MAX_HEIGHT = 960;
    private static final int QUALITY = 80;

    private final String directory;
    private final String fileName;

    private CompressHelper(Builder b) {
        directory = b.directory != null ? b.directory : b.context.getCacheDir().getAbsolutePath();
        fileName = b.fileName;
    }

    public File compressToFile(File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // Doubles only while both halved sides still meet their limits. For 4000 x 3000 this stops
        // at 2 (2000 x 1500), because a quarter would leave a height of 750, under 960. A file
        // that cannot be decoded stays at 1 here and fails the decode below.
        while (bounds.outWidth / (opts.inSampleSize * 2) >= MAX_WIDTH && bounds.outHeight / (opts.inSampleSize * 2) >= MAX_HEIGHT) {
            opts.inSampleSize *= 2;
        }
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bmp == null) throw new IOException("not a picture: " + file);
        // For 2000 x 1500 this is min(1, 0.36, 0.64) = 0.36, giving 720 x 540. Smaller pictures
        // keep scale 1 and are never enlarged.
        float scale = Math.min(1f, Math.min((float) MAX_WIDTH / bmp.getWidth(), (float) MAX_HEIGHT / bmp.getHeight()));
        if (scale < 1f) bmp = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale), true);
        // Only the last extension is dropped, so a.b.png becomes a.b. An existing output file of
        // the same name is overwritten.
        String name = fileName != null ? fileName : file.getName().replaceAll("\\.[^.]*$", "");
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = new File(dir, name + "_small.jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        }
        return out;
    }

    public static class Builder {
        private final Context context;
        private String directory;
        private String fileName;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDestinationDirectoryPath(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
