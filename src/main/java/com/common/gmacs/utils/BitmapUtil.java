/*
 * Image and video helpers that write their output as files. compressImage downsamples large
 * photos, applies the EXIF rotation, re-encodes them into a cache directory and returns the new
 * path, or the source path on any failure. getVideoThumbnail writes a JPEG of an early frame to a
 * file named from the video path and returns that path with the width and height as strings;
 * scaleAndCrop and cropWithMatrix produce the fixed-size micro thumbnail. findBestSampleSize and
 * getExifRotationMatrix serve compressImage, while imageSize, base64ToBitmap and getScaleSize are
 * independent size and decoding helpers.
 */
package com.common.gmacs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;


import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Default result of getVideoThumbnail when no thumbnail can be made: an empty path and a zero
     * size. Every such caller receives this same array instance.
     */
    private static final String[] thumbnailInfo = {"", "0", "0"};

    /**
     * 图片缩放
     * @param origin 源图片的路径
     * @return 返回压缩后的文件路径  如果压缩失败返回源路径
     */
    public static String compressImage(final String origin) {
        // Starts as the source path, so every early return hands back the original file.
        String saveFilePath = origin;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Bounds-only decode: it fills outWidth and outHeight without allocating pixels.
        // BitmapFactory sets both to -1 for an unreadable file, which the check below turns into
        // an early return.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(origin, opt);

        int height = opt.outHeight;
        int width = opt.outWidth;

        if (width <= 0 || height <= 0) {
            return saveFilePath;
        }

        float ratioWH = (float)width / height;
        Bitmap dstBitmap = null;
        // 较小的图片以及过长、过宽的图片不缩放到固定尺寸
        if ((height > 1280 || width > 960) && !(height > 2560 && width < 960) && !(height < 1280 && width > 1920)) {
            int dstHeight = 1280;
            int dstWidth = 960;
            // Keeps the aspect ratio. Narrower than 3:4 fixes the height at 1280, wider fixes the
            // width at 960, and exactly 3:4 keeps 960x1280. For example, 4000x3000 (ratio 1.33)
            // gives a target of 960x720.
            if (ratioWH < 0.75f) {
                dstHeight = 1280;
                dstWidth = (int) (1.0f * dstHeight / height * width);
            }else if (ratioWH > 0.75f){
                dstWidth = 960;
                dstHeight = (int) (1.0f * dstWidth / width * height);
            }
            opt.inJustDecodeBounds = false;
            // The subsampled decode stays at least as large as the target. For 4000x3000 to
            // 960x720, both ratios are about 4.17, which gives 4 and a 1000x750 decode.
            opt.inSampleSize = findBestSampleSize(opt.outWidth, opt.outHeight, dstWidth, dstHeight);
            // The decoder scales by inTargetDensity/inDensity after subsampling, so the sampled
            // width ends at exactly dstWidth. For example, 1000 × (960*4)/4000 = 960.
            if(dstWidth < opt.outWidth) {
                opt.inScaled = true;
                opt.inDensity = opt.outWidth;
                opt.inTargetDensity = dstWidth * opt.inSampleSize;
            }
            Bitmap bitmap = null;
            // An out-of-memory error during decoding leaves bitmap null, and the source path is
            // returned.
            try {
                bitmap = BitmapFactory.decodeFile(origin, opt);
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }

            if(bitmap == null){
                return saveFilePath;
            }
            //修正旋转
            Matrix matrix = getExifRotationMatrix(origin);
            if(matrix == null){
                dstBitmap = bitmap;
            }else{
                dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } else {
            // An image left at its size is decoded only when EXIF asks for a rotation. With no
            // rotation, dstBitmap stays null and the source path is returned unchanged.
            Matrix matrix = getExifRotationMatrix(origin);
            if(matrix != null){
                opt.inJustDecodeBounds = false;
                try{
                    // The options still have the default sample size, so this is a full-resolution
                    // decode. If createBitmap runs out of memory, the unrotated decode is what
                    // gets saved.
                    dstBitmap = BitmapFactory.decodeFile(origin, opt);
                    if(dstBitmap == null){
                        return saveFilePath;
                    }
                    dstBitmap = Bitmap.createBitmap(dstBitmap, 0, 0, dstBitmap.getWidth(), dstBitmap.getHeight(), matrix, true);
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                }
            }
        }

        if(dstBitmap == null){
            return saveFilePath;
        }
        // If the cache directory cannot be created, the source path is returned.
        File saveFileDir = FileUtil.getCacheDir(GmacsEnvi.appContext, "WChat/image");
        if (!saveFileDir.exists()) {
            if (!saveFileDir.mkdirs())
                return saveFilePath;
        }
        File saveFile = new File(saveFileDir, FileUtil.generateFileName());
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(saveFile));
            // Bitmaps with alpha are saved as PNG to keep transparency, and the quality value has
            // no effect for PNG; all others are saved as JPEG at quality 80. saveFilePath switches
            // to the new file as soon as the stream opens.
            dstBitmap.compress(dstBitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
            saveFilePath = saveFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            CloseUtil.closeQuietly(bufferedOutputStream);
        }

        return saveFilePath;
    }

    /**
     * 取一个合适的缩放（不超过宽高比例的最大 2 的幂）
     */
    public static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // Uses the smaller of the two ratios, so neither side of the decoded image falls below the
        // desired size. For example, 3000x2000 to 960x720 gives ratios 3.125 and 2.78, so the
        // result is 2; any ratio below 2 yields 1.
        double wr = (double)actualWidth / (double)desiredWidth;
        double hr = (double)actualHeight / (double)desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while (n * 2 <= ratio) {
            n *= 2;
        }
        return (int)n;
    }

    /**
     * 检查图片的旋转角度
     * @return 不需要旋转，返回null
     */
    private static Matrix getExifRotationMatrix(String dest) {
        Matrix matrix = null;
        try {
            ExifInterface exif = new ExifInterface(dest);
            // Handles only the three pure rotations. Normal and mirrored orientations, a missing
            // tag (default 0) and an unreadable file (IOException) all return null.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix = new Matrix();
                matrix.postRotate(90);
            }else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix = new Matrix();
                matrix.postRotate(180);
            }else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix = new Matrix();
                matrix.postRotate(270);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return matrix;
    }

    /**
     * 得到图片宽高
     * @param imgPath - 路径
     * @return int[]{宽,高}
     */
    public static int[] imageSize(final String imgPath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // For an unreadable path, both values are -1, which BitmapFactory sets on a decode error.
        BitmapFactory.decodeFile(imgPath, opt);
        return new int[]{opt.outWidth, opt.outHeight};
    }

    public static String[] getVideoThumbnail(String videoPath) {
        // FULL_SCREEN_KIND matches neither of the shrink branches, so the frame keeps its decoded
        // size.
        return getVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * 得到视频缩略图
     *
     * @param kind      MediaStore.Images.Thumbnails.MINI_KIND：长边不超过512
     *                  MediaStore.Images.Thumbnails.MICRO_KIND：裁剪为96 * 96
     *                  其他：原始帧
     * @return {路径, 宽, 高}
     */
    public static String[] getVideoThumbnail(String videoPath, int kind) {
        // A zero width and height force the full-frame path on every API level.
        return getVideoThumbnail(videoPath, kind, 0, 0);
    }

    public static String[] getVideoThumbnail(String videoPath, int kind, int width, int height) {
        String[] imgInfo = BitmapUtil.thumbnailInfo;
        FileOutputStream os = null;
        try {
            // The output file is named from the MD5 of the video path, so each path maps to one
            // cached JPEG. That file is reused on later calls whatever kind, width or height they
            // request.
            String cacheDir = GmacsEnvi.appContext.getFilesDir().getAbsolutePath() + "/thumbnails/";
            File cacheDirFile = new File(cacheDir);

            if (!cacheDirFile.exists()) {
                if (!cacheDirFile.mkdirs()) {
                    return imgInfo;
                }
            }

            String filename = videoPath;
            String md5Str = StringUtil.MD5(filename);
            String imgPath = cacheDirFile.getAbsolutePath() + "/" + md5Str + ".jpg";
            File imgFile = new File(imgPath);
            if (!imgFile.exists()) {
                // Opening the stream creates the file before the frame is read, so a failure below
                // must delete it; otherwise the empty file would be served from the cache on the
                // next call.
                os = new FileOutputStream(imgFile);
                // 读视频帧
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                Bitmap bitmap = null;
                try {
                    retriever.setDataSource(videoPath);
                    // Below API 27, or without a positive width and height, the full frame is read
                    // and shrunk here by kind. Otherwise getScaledFrameAtTime uses width and height,
                    // and kind is ignored.
                    if(Build.VERSION.SDK_INT < 27 || width <= 0 || height <= 0) {
                        // A null frame makes getWidth or compress throw, and the catch below then
                        // removes the file.
                        bitmap = retriever.getFrameAtTime(0);
                        if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
                            int frameWidth = bitmap.getWidth();
                            int frameHeight = bitmap.getHeight();
                            int max = Math.max(frameWidth, frameHeight);
                            // Shrinks so that the longer side is 512 and keeps the aspect ratio;
                            // for example, 1920x1080 becomes 512x288.
                            if (max > 512) {
                                float scale = 512F / max;
                                int w = Math.round(scale * frameWidth);
                                int h = Math.round(scale * frameHeight);
                                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                            }
                        } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
                            // 2：裁剪后回收源图
                            bitmap = scaleAndCrop(bitmap, 96, 96, 2);
                        }
                    }else{
                        // OPTION_CLOSEST_SYNC takes the sync frame nearest to time 0, scaled to
                        // fit within width by height while keeping its aspect ratio.
                        bitmap = retriever.getScaledFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    // Reports the size of the bitmap that was actually written, not the requested
                    // width and height.
                    imgInfo = new String[]{imgPath, String.valueOf(bitmap.getWidth()), String.valueOf(bitmap.getHeight())};
                } catch (Exception e) {
                    e.printStackTrace();
                    // Closes the stream before deleting so the partly written file can be removed;
                    // the outer finally closes it a second time without complaint.
                    CloseUtil.closeQuietly(os);
                    imgFile.delete();
                } finally {
                    try{
                        // A RuntimeException from release is swallowed, so the bitmap is still
                        // recycled and imgInfo is still returned.
                        retriever.release();
                    }catch (RuntimeException ex){
                        //ignore
                    }
                    if(bitmap != null){
                        bitmap.recycle();
                    }
                }
                return imgInfo;
            } else {
                // Cache hit: the size is read back from the stored JPEG with a bounds-only decode.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgPath, options);
                return new String[]{imgPath, String.valueOf(options.outWidth), String.valueOf(options.outHeight)};
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            CloseUtil.closeQuietly(os);
        }
        return imgInfo;
    }

    /**
     * Scales so that the shorter side matches its desired length, then cuts out the centre at
     * exactly desiredWidth x desiredHeight through cropWithMatrix, with upscaling always on; bit 1
     * of options decides whether the source is recycled. For example, 640x360 to 96x96 scales by
     * 96/360 to 171x96 and crops from x 37.
     */
    private static Bitmap scaleAndCrop(Bitmap source, int desiredWidth, int desiredHeight, int options) {
        Bitmap dest = source;
        int width = dest.getWidth();
        int height = dest.getHeight();
        float scale;
        if (width < height) {
            scale = 1.0f * desiredWidth / width;
        }else{
            scale = 1.0f * desiredHeight / height;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return cropWithMatrix(matrix, dest, desiredWidth, desiredHeight, options | 1);
    }

    /**
     * @param options 第 0 位：允许放大；第 1 位：回收源图
     */
    private static Bitmap cropWithMatrix(Matrix m, Bitmap source, int desiredWidth, int desiredHeight, int options) {
        Bitmap dest = source;
        boolean scaleUp = (options & 1) != 0;
        boolean recycle = (options & 2) != 0;
        int w = dest.getWidth();
        int h = dest.getHeight();
        int deltaX = w - desiredWidth;
        int deltaY = h - desiredHeight;
        // For example, 60x200 into 96x96 gives deltaX -36 and deltaY 104. src spans x 0..60 and y
        // 52..148 and is drawn into dst at x 18..78 and y 0..96; the rest of the new ARGB_8888
        // bitmap stays transparent.
        if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
            dest = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dest);
            Rect src = new Rect();
            int dstx = deltaX / 2;
            int dsty = deltaY / 2;
            src.left = Math.max(0, dstx);
            src.top = Math.max(0, dsty);
            src.right = Math.min(desiredWidth, w) + src.left;
            src.bottom = Math.min(desiredHeight, h) + src.top;
            Rect dst = new Rect();
            dst.left = (desiredWidth - src.width()) / 2;
            dst.top = (desiredHeight - src.height()) / 2;
            dst.right = desiredWidth - dst.left;
            dst.bottom = desiredHeight - dst.top;
            canvas.drawBitmap(source, src, dst, null);
            if (recycle) {
                source.recycle();
            }
            // Detaches dest from the canvas so the canvas no longer holds the returned bitmap.
            canvas.setBitmap(null);
        }else {
            float bitmapWidthF = source.getWidth();
            float bitmapHeightF = source.getHeight();
            float bitmapAspect = bitmapWidthF / bitmapHeightF;
            float viewAspect = (float) desiredWidth / desiredHeight;
            // A source wider than the target is scaled by height, so the width overflows and is
            // cropped; otherwise it is scaled by width. A scale between 0.9 and 1 is skipped, and
            // up to about 10% extra is cropped away instead of resampling.
            if (bitmapAspect > viewAspect) {
                float scale = desiredHeight / bitmapHeightF;
                if (scale < .9F || scale > 1F) {
                    m.setScale(scale, scale);
                }else{
                    m = null;
                }
            }else{
                float scale = desiredWidth / bitmapWidthF;

                if (scale < .9F || scale > 1F) {
                    m.setScale(scale, scale);
                }else{
                    m = null;
                }
            }
            if (m != null) {
                dest = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
            }else{
                dest = source;
            }
            // The source is recycled here only when a scaled copy has replaced it; when no scaling
            // happened, dest is the source and the check below handles it.
            if (recycle && dest != source) {
                source.recycle();
            }
            int x = Math.max(0, dest.getWidth() - desiredWidth);
            int y = Math.max(0, dest.getHeight() - desiredHeight);
            Bitmap cropped = Bitmap.createBitmap(dest, x / 2, y / 2, desiredWidth, desiredHeight);

            // Recycles the intermediate only when a new cropped bitmap was made and dest is either
            // a scaled copy or a source the caller allowed to be recycled.
            if (cropped != dest && (recycle || dest != source)) {
                dest.recycle();
            }
            dest = cropped;
        }
        return dest;
    }


    public static Bitmap base64ToBitmap(String base64String){
        // Flag 0 is Base64.DEFAULT. Invalid Base64 throws IllegalArgumentException, and image
        // bytes that cannot be decoded give null.
        byte[] decode = Base64.decode(base64String, 0);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * 按长边/短边的约束条件，伸缩图片的宽高
     *
     * @param imageW    图片当前宽
     * @param imageH    图片当前高
     * @param maxMaxW   图片长边/短边约束
     * @param maxMinW   图片长边/短边约束
     * @param minMaxW   图片长边/短边约束
     * @param minMinW   图片长边/短边约束
     * @return int数组，依次为伸缩后的宽、高，以及按最小约束换算的宽、高（默认为 maxMaxW、maxMinW）
     */
    public static int[] getScaleSize(float imageW, float imageH, int maxMaxW, int maxMinW, int minMaxW, int minMinW) {

        // Written as !(x > 0) so that NaN as well as zero and negative sizes fall back to the max
        // constraints for both pairs.
        if (!(imageW > 0) || !(imageH > 0)) {
            return new int[]{maxMaxW, maxMinW, maxMaxW, maxMinW};
        }
        float targetW = 0;
        float targetH = 0;
        // The wider or taller side is fixed at its max and the other side is scaled
        // proportionally, then raised to its min if it drops below it. For example, with limits
        // 300, 300, 100, 100, a 900x150 image gives 300x50, which becomes 300x100.
        if (imageW > maxMaxW || imageH > maxMinW) {//图片超限，按长边/短边约束缩放
            if (imageW > imageH) {
                targetW = maxMaxW;
                targetH = imageH / imageW * maxMaxW;
                if (targetH < minMinW) {
                    targetH = minMinW;
                }
            } else {
                targetH = maxMinW;
                targetW = imageW / imageH * maxMinW;
                if (targetW < minMaxW) {
                    targetW = minMaxW;
                }
            }
        } else if (imageW > minMaxW && imageH > minMinW) {//图片未超限，图片长宽都大于等长/短边，不缩放
            targetW = imageW;
            targetH = imageH;
        } else {//图片未超限，但宽或高未超过最小约束，按最小约束伸缩
            if (imageW > imageH) {
                targetH = minMinW;
                targetW = imageW / imageH * minMinW;
                if (targetW > maxMaxW) {
                    targetW = maxMaxW;
                }
            } else {
                targetW = minMaxW;
                targetH = imageH / imageW * minMaxW;
                if (targetH > maxMinW) {
                    targetH = maxMinW;
                }
            }
        }

        // Unless a side was fixed at its min while the other exceeds its own min, the second pair
        // is the max constraints. When that condition holds, the second pair is the size at that
        // min without the max cap; for the 200x50 example, this gives 400x100.
        int originW = maxMaxW;
        int originH = maxMinW;
        if (targetH == minMinW && targetW > minMaxW) {
            originW = (int) (minMinW * imageW / imageH);
            originH = minMinW;
        } else if (targetW == minMaxW && targetH > minMinW) {
            originW = minMaxW;
            originH = (int) (minMaxW * imageH / imageW);
        }

        // The casts truncate fractions; for example, 133.8 becomes 133.
        return new int[]{(int) targetW, (int) targetH, originW, originH};
    }

}
