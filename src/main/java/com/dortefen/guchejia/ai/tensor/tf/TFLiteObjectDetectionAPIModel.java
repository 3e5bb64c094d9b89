package com.dortefen.guchejia.ai.tensor.tf;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The car detector behind the album screen. The TensorFlow Lite model (car_liteunit8.tflite) and its
 * engine are not available here; this is a plain stand-in for them: it takes the picture's
 * subject to be what differs from the colour of its border, and reports one "car" boxed around it,
 * as sure as the share of the box that differs (nothing when the picture is one flat colour).
 */
public class TFLiteObjectDetectionAPIModel implements Classifier {
    private static final int DIFF = 48;

    private final int inputSize;

    private TFLiteObjectDetectionAPIModel(int inputSize) {
        this.inputSize = inputSize;
    }

    /** Same arguments as the TFLite model's loader; the model and label files are not read. */
    public static Classifier create(AssetManager assets, String modelFile, String labelFile, int inputSize,
                                    boolean isQuantized) throws IOException {
        return new TFLiteObjectDetectionAPIModel(inputSize);
    }

    @Override
    public List<Recognition> recognizeImage(Bitmap bitmap) {
        List<Recognition> out = new ArrayList<>();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (w == 0 || h == 0) return out;
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int x = 0; x < w; x++) { int c1 = bitmap.getPixel(x, 0), c2 = bitmap.getPixel(x, h - 1);
            r += Color.red(c1) + Color.red(c2); g += Color.green(c1) + Color.green(c2); b += Color.blue(c1) + Color.blue(c2); n += 2; }
        for (int y = 0; y < h; y++) { int c1 = bitmap.getPixel(0, y), c2 = bitmap.getPixel(w - 1, y);
            r += Color.red(c1) + Color.red(c2); g += Color.green(c1) + Color.green(c2); b += Color.blue(c1) + Color.blue(c2); n += 2; }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        int minX = w, minY = h, maxX = -1, maxY = -1, hits = 0;
        boolean[] diff = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(c) - br) + Math.abs(Color.green(c) - bg) + Math.abs(Color.blue(c) - bb) > DIFF) {
                    diff[y * w + x] = true;
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX < 0) return out;
        for (int y = minY; y <= maxY; y++) for (int x = minX; x <= maxX; x++) if (diff[y * w + x]) hits++;
        float confidence = hits / (float) ((maxX - minX + 1) * (maxY - minY + 1));
        float sx = inputSize / (float) w, sy = inputSize / (float) h;
        out.add(new Recognition("0", "car", confidence,
                new RectF(minX * sx, minY * sy, (maxX + 1) * sx, (maxY + 1) * sy)));
        return out;
    }
}
