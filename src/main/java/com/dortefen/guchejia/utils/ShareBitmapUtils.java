package com.dortefen.guchejia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Pictures for sharing and saving the appraisal report: views drawn into bitmaps, bitmaps stacked
 * one under another, a QR code, and bitmaps written as JPEG into the pictures folder's "guchejia".
 */
public class ShareBitmapUtils {
    private static final int QR_SIZE = 400;

    /** The view as laid out now; null while it is not laid out (no size yet). */
    public Bitmap getBitmapFromView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) return null;
        return getBitmapFromView(view, view.getWidth(), view.getHeight());
    }

    /** The view laid out at that size (it is measured and laid out again when its size differs). */
    public Bitmap getBitmapFromView(View view, int width, int height) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        if (view.getWidth() != width || view.getHeight() != height) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The view at width x height on a background of that colour, inset by padding on every side. */
    public Bitmap getBitmapFromView(View view, int width, int height, int backgroundColor, int padding) {
        return getBitmapFromView(view, width, height, backgroundColor, backgroundColor, padding);
    }

    /**
     * The view at width x height drawn on backgroundColor, inside a border of borderColor padding
     * pixels wide; the picture is width + 2 x padding wide.
     */
    public Bitmap getBitmapFromView(View view, int width, int height, int backgroundColor, int borderColor, int padding) {
        Bitmap content = getBitmapFromView(view, width, height);
        Bitmap out = Bitmap.createBitmap(content.getWidth() + 2 * padding, content.getHeight() + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(borderColor);
        Paint bg = new Paint();
        bg.setColor(backgroundColor);
        canvas.drawRect(padding, padding, padding + content.getWidth(), padding + content.getHeight(), bg);
        canvas.drawBitmap(content, padding, padding, null);
        return out;
    }

    /** top above bottom, as wide as the wider one; the rest transparent. */
    public Bitmap collapseBitmap(Bitmap top, Bitmap bottom) {
        return stack(top, bottom, Color.TRANSPARENT, 0);
    }

    /** top above bottom on a background of that colour. */
    public Bitmap collapseBitmapColor(Bitmap top, Bitmap bottom, int color) {
        return stack(top, bottom, color, 0);
    }

    /** top above bottom with padding pixels of white between them. */
    public Bitmap collapseBitmapPadding(Bitmap top, Bitmap bottom, int padding) {
        return stack(top, bottom, Color.WHITE, padding);
    }

    private Bitmap stack(Bitmap top, Bitmap bottom, int color, int gap) {
        if (top == null) return bottom;
        if (bottom == null) return top;
        int width = Math.max(top.getWidth(), bottom.getWidth());
        Bitmap out = Bitmap.createBitmap(width, top.getHeight() + gap + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(color);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight() + gap, null);
        return out;
    }

    /** A QR code of the text, black on white, 400 pixels square; null when it cannot be encoded. */
    public Bitmap createTwoDCode(String text) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int[] pixels = new int[m.getWidth() * m.getHeight()];
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A picture sent as base64 (a data: prefix is skipped). */
    public Bitmap stringtoBitmap(String base64) {
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Writes the bitmap as JPEG under that name; answers its path, or "" when it cannot. */
    public String saveBitmap(Bitmap bitmap, String name) {
        File file = write(bitmap, name);
        return file == null ? "" : file.getAbsolutePath();
    }

    /** Writes the bitmap as JPEG under that name; answers its file uri, or null when it cannot. */
    public Uri getBitmapUri(Bitmap bitmap, String name) {
        File file = write(bitmap, name);
        return file == null ? null : Uri.fromFile(file);
    }

    private File write(Bitmap bitmap, String name) {
        if (bitmap == null) return null;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "guchejia");
        if (!dir.exists() && !dir.mkdirs()) return null;
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
