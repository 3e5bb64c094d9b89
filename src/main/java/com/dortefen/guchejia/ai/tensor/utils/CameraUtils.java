/*
 * Probes the device's cameras once through a lazily created singleton, picks preview or picture
 * sizes nearest a target, and turns captured JPEG bytes into a saved file. saveCameraDataInPublish
 * takes the capture and works out a save orientation. It then writes the bytes unchanged or hands
 * off to rotateImageAndSave, which decodes, turns and mirrors through createBitmap, center-crops,
 * scales and writes through saveImage. Static helpers round sensor angles, build timestamped album
 * paths, read EXIF rotation, compute sample sizes and recompress small files. saveBitmap records
 * its target file in a shared static field that getImgFile reads back.
 */
package com.dortefen.guchejia.ai.tensor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.dortefen.guchejia.ai.RealPathFromUriUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 此类作为照相机摄像头的配置，诸如是否有前后摄像头，前置摄像头，Canera.Size等的配置。
 *
 */
public class CameraUtils {

    /**
     * Created on the first instance() call and kept for the life of the process.
     */
    private static CameraUtils sInstance;
    /**
     * These values are compared with the facing field that judgeSupportFacingFront reads by
     * reflection.
     */
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private boolean mIsSupportAutoFocus = false;
    private boolean mIsSupportAutoFlash = false;
    /**
     * -1 means the probe has not run or failed before the count was read.
     */
    private int mNumCamera = -1;

    /**
     * Compared against mFrontCameraId to decide whether the current camera faces front; -1 means
     * no camera chosen.
     */
    private int mCameraId = -1;
    private int mBackCameraId = -1;
    private int mFrontCameraId = -1;

    /**
     * Static, so one value is shared by every caller; saveBitmap sets it before it opens its
     * stream.
     */
    private static File mImgFile;

    private CameraUtils() {
        // The hardware is probed only here, so the singleton keeps these results for its whole
        // life.
        judgeSupportFacingFront();
    }

    /**
     * Synchronized so that two threads making the first call still create only one instance.
     */
    public static synchronized CameraUtils instance() {
        if (sInstance == null) {
            sInstance = new CameraUtils();
        }
        return sInstance;
    }


    /**
     * Resets every id to -1, then calls getNumberOfCameras and getCameraInfo by reflection and
     * records the first back and the first front index. Any exception is swallowed, so fields set
     * before the failure keep their values (the count may be set while both ids stay -1).
     */
    private void judgeSupportFacingFront() {
        mNumCamera = -1;
        mBackCameraId = -1;
        mFrontCameraId = -1;
        mCameraId = -1;
        // Below API level 9 nothing is probed and every id stays -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                Method method = Camera.class.getMethod("getNumberOfCameras");
                mNumCamera = (Integer) method.invoke(null);
                Class<?> cls = null;
                cls = Class.forName("android.hardware.Camera$CameraInfo");
                Object cameraInfoArr = Array.newInstance(cls, mNumCamera);
                // Each slot gets a fresh CameraInfo, which getCameraInfo(k, info) then fills in
                // place.
                for (int k = 0; k < mNumCamera; k++) {
                    Object cameraInfo = cls.newInstance();
                    Array.set(cameraInfoArr, k, cameraInfo);
                    method = Camera.class.getMethod("getCameraInfo", int.class, cls);
                    method.invoke(null, k, cameraInfo);
                }
                for (int k = 0; k < mNumCamera; k++) {
                    Object obj = Array.get(cameraInfoArr, k);
                    int facing = cls.getDeclaredField("facing").getInt(obj);
                    // The first match wins: facings [0, 1, 0] give back id 0 and front id 1, and
                    // the third camera is ignored.
                    if (mBackCameraId == -1 && facing == CAMERA_FACING_BACK) {
                        mBackCameraId = k;
                    } else if (mFrontCameraId == -1 && facing == CAMERA_FACING_FRONT) {
                        mFrontCameraId = k;
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public boolean isSupportFacingFront() {
        return mFrontCameraId != -1;
    }

    /**
     * True only when a front camera exists and the current id equals it.
     */
    public boolean isFacingFront() {
        if (mFrontCameraId != -1
                && mCameraId == mFrontCameraId) {
            return true;
        }
        return false;
    }

    /**
     * Every other state, including an unset -1 id, reports the back camera.
     */
    public int getCurrentCameraType() {
        if (mCameraId != -1
                && mCameraId == mFrontCameraId) {
            return CAMERA_FACING_FRONT;
        }
        return CAMERA_FACING_BACK;
    }

    public boolean isSupportAutoFlash() {
        return mIsSupportAutoFlash;
    }


    /**
     * The key selects which supported list is returned; any other key returns null.
     */
    private static final List<Camera.Size> getSupportedSizes(Camera.Parameters parameters, String sizeKey) {
        List sizes = null;
        if ("preview-size-values".equals(sizeKey)) {
            //预览图片的大小
            sizes = parameters.getSupportedPreviewSizes();
        } else if ("picture-size-values".equals(sizeKey)) {
            //保存照片的大小
            sizes = parameters.getSupportedPictureSizes();
        }
        return sizes;
    }


    /**
     * A null size list gives a null resolution; otherwise this defers to the shared nearest-size
     * search.
     */
    private static Point getCameraResolution(Camera.Parameters parameters, int targetWidth, int targetHeight, List<Camera.Size> sizes) {
        Point resolution = null;
        if (sizes != null) {
            resolution = findBestPreviewSizeValue(sizes, targetWidth, targetHeight);
        }
        return resolution;
    }

    /**
     * Scores each size by its distance from the target, with overshoot costing 1 per pixel and
     * shortfall 5 per pixel, so larger sizes are preferred. For a 1280x720 target, 1920x1080
     * scores 640+360=1000 and 1024x576 scores 5*256+5*144=2000, so 1920x1080 wins. Ties keep the
     * earlier size.
     */
    private static Point findBestPreviewSizeValue(List<Camera.Size> sizes, int targetWidth, int targetHeight) {
        Point bestSize = null;
        int bestWidth = 0;
        int bestHeight = 0;
        int minDiff = Integer.MAX_VALUE;
        Iterator itor = sizes.iterator();
        while (itor.hasNext()) {
            Camera.Size size = (Camera.Size) itor.next();
            int width = size.width;
            int height = size.height;
            int widthDiff;
            if (width > targetWidth) {
                widthDiff = width - targetWidth;
            } else {
                widthDiff = 5 * (targetWidth - width);
            }
            int heightDiff;
            if (height > targetHeight) {
                heightDiff = height - targetHeight;
            } else {
                heightDiff = 5 * (targetHeight - height);
            }
            // A score of zero is an exact match, and it ends the search at once.
            if (widthDiff + heightDiff == 0) {
                bestWidth = width;
                bestHeight = height;
                break;
            }
            if (widthDiff + heightDiff < minDiff) {
                bestWidth = width;
                bestHeight = height;
                minDiff = widthDiff + heightDiff;
            }
        }
        // An empty list leaves both values at 0, so the result is null.
        if ((bestWidth > 0) && (bestHeight > 0)) {
            bestSize = new Point(bestWidth, bestHeight);
        }
        return bestSize;
    }

    /**
     * Uses the same scoring as preview selection.
     */
    private static Point getPictureResolution(Camera.Parameters parameters, int targetWidth, int targetHeight, List<Camera.Size> sizes) {
        Point resolution = null;
        if (sizes != null) {
            resolution = findBestPreviewSizeValue(sizes, targetWidth, targetHeight);
        }
        return resolution;
    }

    /**
     * Returns null if decoding or rotating fails; otherwise returns the Uri from saveImage,
     * written as JPEG quality 80 to the Uri's path.
     */
    private Uri rotateImageAndSave(int orientation, byte[] data, Uri uri, int requireWidth, int requireHeight) {
        Bitmap bm = null;
        BitmapFactory.Options opt = null;

        // A bounds-only decode first gives the raw size. For quarter turns the required width and
        // height are swapped, because the image is turned afterward. For example, 4000x3000 raw at
        // 90 with 600x800 required gives min(4000/800, 3000/600)=5, which the decoder rounds down
        // to the power of two 4.
        if (requireWidth > 0 && requireHeight > 0) {
            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opt);
            int mWidth = opt.outWidth;
            int mHeight = opt.outHeight;
            int sampleSize = 0;
            if (orientation == 90 || orientation == 270) {
                sampleSize = Math.min(mWidth / requireHeight, mHeight
                        / requireWidth);
            } else {
                sampleSize = Math.min(mWidth / requireWidth, mHeight
                        / requireHeight);
            }
            // Integer division gives 0 when the image is smaller than required, so it is clamped
            // to 1 (no subsampling).
            if (sampleSize < 1) {
                sampleSize = 1;
            }
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = sampleSize;
        }

        System.gc();
        // When no size is required, opt is null and the whole image is decoded.
        bm = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        if (bm == null)
            return null;

        System.gc();
        // createBitmap returns null on OutOfMemoryError; the decoded bitmap is recycled before
        // returning null.
        Bitmap rotated = createBitmap(bm, orientation, isFacingFront());
        if (rotated == null) {
            bm.recycle();
            return null;
        }

        // Cropping happens only when a size is required and the turned bitmap does not already
        // match it.
        if (requireWidth > 0 && requireHeight > 0
                && (requireWidth != rotated.getWidth() || requireHeight != rotated
                .getHeight())) {
            float ratio;
            if (orientation == 90 || orientation == 270) {
                ratio = (float) requireHeight / (float) requireWidth;
            } else {
                ratio = (float) requireWidth / (float) requireHeight;
            }
            int cutWidth = rotated.getWidth(); // 要裁剪的最大宽度。
            int cutHeight;
            float curRatio;

            cutHeight = rotated.getHeight();

            curRatio = (float) cutHeight / cutWidth;
            // A current height/width ratio below the target means the image is too wide, so the
            // width is trimmed; above it, the height is trimmed. For example, 1000x1000 against
            // 800/600 gives cutWidth=round(1000/1.333)=750.
            if (curRatio < ratio)
                cutWidth = Math.round((float) cutHeight / ratio);
            else if (curRatio > ratio)
                cutHeight = Math.round((float) cutWidth * ratio);

            int desizeWidth;
            int desizeHeight;
            if (orientation == 90 || orientation == 270) {
                desizeWidth = requireWidth;
                desizeHeight = requireHeight;
            } else {
                desizeWidth = requireWidth;
                desizeHeight = requireHeight;
            }

            // One uniform factor is applied to both axes. With cutHeight 1000 and desizeHeight 800
            // it is 0.8, so a 750x1000 crop becomes 600x800.
            float scale = desizeHeight / (float) cutHeight;

            if (orientation == 90 || orientation == 270) {
                scale = desizeHeight / (float) cutHeight;
            } else {
                scale = desizeWidth / (float) cutHeight;
            }

            Matrix m = new Matrix();
            m.setScale(scale, scale); // 按比例待缩放。
            // Shifting right by one halves the spare width and height, so the crop window sits in
            // the center.
            Bitmap bm2 = Bitmap.createBitmap(rotated, (rotated.getWidth() - cutWidth) >> 1, // 从中心裁剪。
                    ((rotated.getHeight() - cutHeight) >> 1), cutWidth, cutHeight, m, false);
            // The intermediate bitmap is recycled at once, so only the cropped copy stays in
            // memory before saving.
            rotated.recycle();
            rotated = bm2;
            System.gc();
        }

        // The decoded bitmap is recycled only now, because rotated may still be a distinct copy up
        // to this point.
        bm.recycle();
        Uri fileTags = saveImage(uri.getPath(), rotated, null);
        rotated.recycle();
        System.gc();
        return fileTags;
    }

    /**
     * Draws the source into a new RGB_565 bitmap (no alpha, 2 bytes per pixel) sized to the turned
     * bounds, so width and height swap for 90 and 270. The translation moves the turned bounds
     * back to the origin: 90 degrees maps a 400x300 rectangle to x -300..0, and shifting by +300
     * fits it on a 300x400 canvas. The source is not recycled. Returns null on OutOfMemoryError.
     */
    public static Bitmap createBitmap(Bitmap source, int orientation, boolean isFacingFront) {
        Bitmap rotated = null;
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);
            int width = source.getWidth();
            int height = source.getHeight();
            RectF bounds = new RectF(0.0F, 0.0F, width, height);
            if ((orientation == 90) || (orientation == 270)) {
                int k = width;
                width = height;
                height = k;
            }
            rotated = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(rotated);
            RectF rotatedBounds = new RectF();
            // The mirror is applied after the turn: a horizontal flip for quarter turns and a
            // vertical flip for 0 and 180. Other angles get no mirror.
            if (isFacingFront) {
                if ((orientation == 90) || (orientation == 270)) {
                    matrix.postScale(-1.0F, 1.0F);
                } else if ((orientation == 0) || (orientation == 180)) {
                    matrix.postScale(1.0F, -1.0F);
                }
            }
            matrix.mapRect(rotatedBounds, bounds);
            matrix.postTranslate(-rotatedBounds.left, -rotatedBounds.top);
            canvas.drawBitmap(source, matrix, null);
        } catch (OutOfMemoryError e) {
            rotated = null;
        }
        return rotated;
    }

    /**
     * 设置照片拍出来之后保存的路径等。
     * @param isHeightMoreWidth
     * @param orientation
     * @param data
     * @param uri
     * @param requireWidth
     * @param requireHeight
     * @return
     */
    public Uri saveCameraDataInPublish(boolean isHeightMoreWidth, int orientation, byte[] data, Uri uri, int requireWidth, int requireHeight) {
        // Returns the saved file's Uri, or null if writing fails.
        Uri fileUri = null;
        //如果是前置摄像头
        if (isFacingFront()) {
            try {
                // For one manufacturer's front camera, 180 is added and the image is always
                // decoded and rotated, whatever its shape. An exception here is swallowed and the
                // normal path runs instead.
                if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
                    orientation += 180;
                    return rotateImageAndSave(orientation,
                            data, uri, requireWidth, requireHeight);
                }
            } catch (Exception e) {

            }
        }
        // A front camera adds 180 before reducing modulo 360: front at 270 gives 450, which
        // becomes 90.
        int saveOrientation = orientation;
        if (isFacingFront()) {
            saveOrientation += 180;
        }
        saveOrientation %= 360;
        Log.d("ly", "save lastOrientation=" + orientation + "; orientation=" + saveOrientation);
        // At 0 or 180 the raw bytes are written without decoding.
        if (saveOrientation == 0 || saveOrientation == 180) {
            fileUri = saveImage(uri.getPath(), null, data);
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            Log.d("ly", "isHeightMoreWidth=" + isHeightMoreWidth + "; options.outHeight=" + opts.outHeight + "; options.outWidth=" + opts.outWidth);
            // If the decoded shape already matches the expected portrait or landscape layout, the
            // bytes are saved as they are. Only a mismatched shape takes the costly
            // decode-and-rotate path.
            if (isHeightMoreWidth && opts.outHeight >= opts.outWidth) {
                // 图片被拍成横向或竖向
                fileUri = saveImage(uri.getPath(), null, data);
            } else if (!isHeightMoreWidth && opts.outHeight <= opts.outWidth) {
                // 图片被拍成横向或竖向
                fileUri = saveImage(uri.getPath(), null, data);
            } else {
                Log.d("ly", "image is not rotation, we nead rotation");
                fileUri = rotateImageAndSave(saveOrientation, data,
                        uri, requireWidth, requireHeight);
            }

        }
        return fileUri;
    }

    /**
     * Creates missing parent directories, then writes the bitmap as JPEG quality 80 if one is
     * given, or else the raw bytes. Returns a Uri parsed from the bare path, or null on any
     * exception. The stream is closed in finally, and close errors are ignored.
     */
    private Uri saveImage(String path, Bitmap bitmap, byte[] imgData) {
        FileOutputStream out = null;
        Uri returnUri = null;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }

            out = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } else {
                out.write(imgData);
            }

            returnUri = Uri.parse(path);
        } catch (Exception exp) {
            returnUri = null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
            } catch (Throwable throwable) {

            }
        }

        return returnUri;
    }

    /**
     * Treats -1 as 0 and snaps to the nearest quarter turn, with boundaries at 45, 135, 225 and
     * 315. For example, 44 gives 0, 45 gives 90, 200 gives 180 and 330 gives 0. Other negative
     * inputs stay negative after %, fall below 45 and give 0.
     */
    public static int roundOrientation(int orientation) {
        int myOrientation = orientation == -1 ? 0 : orientation;

        int retVal = 0;
        myOrientation = myOrientation % 360;

        if (myOrientation >= 45) {
            if (myOrientation < 135) {
                retVal = 90;
            } else if (myOrientation < 225) {
                retVal = 180;
            } else if (myOrientation < 315) {
                retVal = 270;
            }
        }
        return retVal;
    }

    /**
     * The name is the current time to the millisecond plus .jpg. Only the Uri is built; no file is
     * created.
     */
    public static Uri generatePhotoUriForSystem() {
        String path = getSystemAlbumDir();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH.mm.ss.SSS");
        Date date = new Date(System.currentTimeMillis());
        String name = dateFormat.format(date) + ".jpg";
        File file = new File(path, name);
        return Uri.fromFile(file);
    }


    /***
     * @return 系统相册的路径，一般为...../DCIM/Camera/
     */
    public static String getSystemAlbumDir() {
        // Looks for a subdirectory named camera, ignoring case, and returns the first match.
        // list() returns null when DCIM is not a readable directory, and then the DCIM root itself
        // is returned.
        String systemDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath();
        File parent = new File(systemDir);
        String[] subDirs = parent.list(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                if ("camera".equalsIgnoreCase(filename))
                    return true;
                return false;
            }
        });
        if (subDirs != null && subDirs.length > 0) {// 存在相册目录
            return systemDir + "/" + subDirs[0];
        }
        return systemDir;
    }

    /**
     * Keeps the full width and takes height = bitmapWidth*cutWidth/width, capped at the bitmap
     * height, from the top-left corner. It then rotates by setDegree with filtering and overwrites
     * imgPath at quality 100. For example, a 1000x2000 bitmap with width 1080 and cutWidth 540
     * keeps the top 1000x500.
     */
    public static Bitmap handleImg(String imgPath, int width, int cutWidth, int setDegree) {
        Bitmap bm = BitmapFactory.decodeFile(imgPath);
        int newWidth = bm.getWidth();
        double aspectRatio = 1.0 * width / cutWidth;
        int newHeight = (int) (bm.getWidth() / aspectRatio);
        if (newHeight > bm.getHeight()) {
            newHeight = bm.getHeight();
        }

        Matrix matrix = new Matrix();
        // 实例化一个Matrix对象
        int degree = setDegree;
        matrix.setRotate(degree);
        // 调用Bitmap api 重构bitmap对象
        bm = Bitmap.createBitmap(bm, 0, 0, newWidth, newHeight, matrix, true);
        saveBitmap(imgPath, bm, 100);
        return bm;
    }

    /**
     * Returns compress()'s result, or false if the directory cannot be made or an IOException or
     * OutOfMemoryError occurs. The shared file is recorded before the stream opens, so getImgFile
     * shows the last attempted path even when the write fails.
     */
    public static boolean saveBitmap(String imagePath, Bitmap bitmap, int quality) {
        try {
            File file = new File(imagePath);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!dir.exists()) {
                return false;
            }
            setSaveFile(file);
            FileOutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }

        } catch (IOException exception) {
            return false;
        } catch (OutOfMemoryError e) {
            return false;
        }
    }


    /**
     * Null until saveBitmap has run at least once.
     */
    public static File getImgFile() {
        return mImgFile;
    }

    public static void setSaveFile(File saveFile) {
        CameraUtils.mImgFile = saveFile;
    }




    /**
     * Only the three rotation tags map to degrees. Flips, other values and a missing tag (the
     * default is a flip value) give 0. An IOException is printed and also gives 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_FLIP_VERTICAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    /**
     * 计算图片的缩放值
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        // Takes the smaller of the two rounded ratios, so the decoded size stays near or above the
        // request on one side. For example, 4000x3000 against 1000x1000 gives height 3 and width
        // 4, so the result is 3. The decoder then rounds that down to 2.
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 压缩照片
     *
     * @param originalFile 原文件
     * @return 如果需要压缩则返回压缩后的文件，否则返回原文件
     */
    public static File compressImg(Context context, File originalFile) {
        //300k及以下才压缩
        if (originalFile != null && originalFile.length() / 1024 <= 300) {
            // The file is recompressed only when length/1024 is at most 300 (up to 307199 bytes);
            // null or larger files are returned unchanged. The copy goes to a new timestamped
            // album path.
            Uri uri = generatePhotoUriForSystem();
            File bcSmallFile = new File(RealPathFromUriUtils.getRealPathFromUri(context, uri));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 2 halves each side, leaving a quarter of the pixels.
            opts.inSampleSize = 2;// 图片宽高都为原来的二分之一
            opts.inJustDecodeBounds = false;
            Bitmap photo = BitmapFactory.decodeFile(
                    originalFile.getAbsolutePath(), opts);
            // 选择质量80
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            try {
                // An existing file is deleted and an absent one is created; either way,
                // FileOutputStream then opens a fresh file.
                if (bcSmallFile.exists()) {
                    bcSmallFile.delete();
                } else {
                    bcSmallFile.createNewFile();
                }
                FileOutputStream bcSmallStream = new FileOutputStream(
                        bcSmallFile);
                try {
                    bcSmallStream.write(baos.toByteArray());
                    bcSmallStream.flush();
                } finally {
                    bcSmallStream.close();
                }
                // The new file is returned only after a full write; any exception is printed and
                // the original file is returned.
                return bcSmallFile;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return originalFile;
    }
}
