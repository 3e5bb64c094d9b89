/*
 * Process-wide singleton that scans MediaStore for JPEG and PNG images and for MP4 and 3GP videos,
 * and groups them by parent folder into MediaDirectory objects, newest files first. A scan runs
 * only when the cached list is empty, or in findDirectory when the requested path is missing. A
 * scan also deletes MediaStore rows whose files no longer exist. Video entries start as
 * placeholder strings, and thumbnail tasks on a two-thread pool fill them in and then report
 * through ThumbnailCallback from a pool thread. destroy sets a flag that the scan, the lookups and
 * the tasks all check, stops the pool and drops the instance, so the next getInstance call builds
 * a new one.
 */
package com.android.gmacs.photo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.gmacs.utils.BitmapUtil;
import com.common.gmacs.utils.GmacsEnvi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MediaDirectoryManager {
    interface ThumbnailCallback {
        void onThumbnailReady(String thumbPath, MediaDirectory directory, int pos);
    }

    /**
     * Replaced by a fresh list at the start of each scan, not cleared in place.
     */
    private volatile List<MediaDirectory> mediaDirectories = new ArrayList<>();
    /**
     * MediaStore ids of rows with a missing or empty path or no file on disk, collected during a
     * scan and deleted after it.
     */
    private List<String> invalidIds = new ArrayList<>();
    private ContentResolver contentResolver = GmacsEnvi.appContext.getContentResolver();
    private ThreadPoolExecutor executor;
    private boolean destroyed = false;
    private static MediaDirectoryManager instance;

    private MediaDirectoryManager() {
        // Fixed at two threads with an unbounded queue. Idle threads, core threads included, exit
        // after 10 seconds.
        executor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public static MediaDirectoryManager getInstance() {
        if (null == instance) {
            instance = new MediaDirectoryManager();
        }
        return instance;
    }

    /**
     * The old instance keeps destroyed set to true, so any caller still holding it gets null from
     * every lookup. shutdownNow interrupts running thumbnail tasks and drops queued ones.
     */
    public static void destroy() {
        if (null != instance) {
            instance.destroyed = true;
            instance.contentResolver = null;
            instance.executor.shutdownNow();
            instance.executor = null;
            instance = null;
        }
    }

    MediaDirectory findDirectory(String directoryPath, ThumbnailCallback callback) {
        if (destroyed) {
            return null;
        }
        // Rescans when nothing is cached or the path is unknown, for example after a new folder
        // appears, then looks the path up again. The result is null if the path is still absent.
        if (mediaDirectories.size() == 0 || null == findDirectoryByPath(directoryPath)) {
            scanMedia(callback);
        }
        return findDirectoryByPath(directoryPath);
    }

    List<MediaDirectory> listDirectories(ThumbnailCallback callback) {
        if (destroyed) {
            return null;
        }
        if (mediaDirectories.size() == 0) {
            scanMedia(callback);
        }
        return mediaDirectories;
    }

    /**
     * Does not scan, so this returns null until listDirectories or findDirectory has filled the
     * cache. The first match in sorted order wins.
     */
    MediaDirectory getCameraDirectory() {
        if (destroyed) {
            return null;
        }
        for (int i = 0; i < mediaDirectories.size(); i++) {
            if (mediaDirectories.get(i).directoryPath.endsWith("/" + Environment.DIRECTORY_DCIM + "/Camera")) {
                return mediaDirectories.get(i);
            }
        }
        return null;
    }

    /**
     * Runs on the caller's thread and blocks for the whole query and the per-file existence
     * checks.
     */
    private void scanMedia(final ThumbnailCallback callback) {
        invalidIds.clear();
        mediaDirectories = new ArrayList<>();
        if (contentResolver != null) {
            // 只查询jpeg、png的图片以及mp4、3gp的视频
            Uri mImageUri = MediaStore.Files.getContentUri("external");
            String[] projection = new String[]{
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.TITLE,
                    "bucket_display_name",
                    "duration",
            };
            Cursor cursor = null;
            try {
                // The filter excludes names starting with '.', buckets named "cache" and buckets
                // whose names start with '.'.
                String selection = "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('image/jpeg','image/png') OR "
                        + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('video/mp4','video/3gpp'))"
                        + " AND " + MediaStore.Files.FileColumns.DISPLAY_NAME + " NOT LIKE " + "'.%'" //过滤隐藏文件
                        + " AND " + "bucket_display_name" + " != 'cache'"
                        + " AND " + "bucket_display_name" + " NOT LIKE '.%'";

                cursor = contentResolver.query(mImageUri,
                        projection,
                        selection,
                        null,
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC, " + MediaStore.Files.FileColumns.DATE_ADDED + " DESC"); //按时间倒序排序
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        // Checked on each row so destroy can cut a long scan short; the finally
                        // block still closes the cursor.
                        if (destroyed) {
                            return;
                        }
                        int mediaIdIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                        int mediaPathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        int mediaFileSizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                        String mediaPath = cursor.getString(mediaPathIndex);
                        if (TextUtils.isEmpty(mediaPath) || !(new File(mediaPath)).exists()) {
                            String id = cursor.getString(mediaIdIndex);
                            invalidIds.add(id);
                            continue;
                        }
                        // Files smaller than 1 << 12 = 4096 bytes are skipped but not deleted.
                        if (cursor.getInt(mediaFileSizeIndex) < 1 << 12) {
                            continue;
                        }
                        // Entries are grouped by the full parent path, so two folders with the
                        // same bucket name stay separate.
                        String mediaDirectory = mediaPath.substring(0, mediaPath.lastIndexOf("/"));
                        String directoryName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                        // A positive duration marks a video. The value is in milliseconds and is
                        // rounded to whole seconds, so 12600 ms becomes 13.
                        boolean isVideo = cursor.getLong(cursor.getColumnIndex("duration")) > 0;
                        addMedia(isVideo, directoryName, mediaDirectory, mediaPath, Math.round((float) cursor.getLong(cursor.getColumnIndex("duration")) / 1000.0F), callback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            if (invalidIds.size() > 0) {
                StringBuilder selectionBuilder = new StringBuilder(MediaStore.MediaColumns._ID);
                selectionBuilder.append(" IN (");
                for (String id : invalidIds) {
                    selectionBuilder.append(id).append(",");
                }
                // Removes the trailing comma, so the ids 5 and 9 give "_id IN (5,9) OR _data IS
                // NULL ".
                if (selectionBuilder.toString().endsWith(",")) {
                    selectionBuilder.deleteCharAt(selectionBuilder.length() - 1);
                }
                selectionBuilder.append(") OR ").append(MediaStore.MediaColumns.DATA).append(" IS NULL ");
                try {
                    contentResolver.delete(mImageUri, selectionBuilder.toString(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sorts by updateTime, which is set when each directory is created during the scan.
            // Rows arrive newest first, so the folder holding the most recent file comes first,
            // and ties keep their scan order because the sort is stable.
            Collections.sort(mediaDirectories);
        }
    }

    private MediaDirectory findDirectoryByPath(String directoryPath) {
        if (destroyed) {
            return null;
        }
        for (MediaDirectory directory : mediaDirectories) {
            if (directoryPath != null && directoryPath.equals(directory.directoryPath)) {
                return directory;
            }
        }
        return null;
    }

    private void addMedia(boolean isVideo, String directoryName, String mediaDirectory, String mediaPath, long duration, ThumbnailCallback callback) {
        if (destroyed) {
            return;
        }
        MediaDirectory directory = null;
        // Linear search by parent path, so a scan costs rows times directories.
        for (MediaDirectory existing : mediaDirectories) {
            if (mediaDirectory != null && mediaDirectory.equals(existing.directoryPath)) {
                directory = existing;
                break;
            }
        }
        if (directory != null) {
            addMediaItem(isVideo, directory, mediaPath, duration, callback);
        } else {
            // The first file seen in a folder becomes its cover; because of the sort order, it is
            // the most recently modified file.
            MediaDirectory newDirectory = new MediaDirectory(directoryName, mediaDirectory, mediaPath);
            addMediaItem(isVideo, newDirectory, mediaPath, duration, callback);
            mediaDirectories.add(newDirectory);
        }
    }

    private void addMediaItem(boolean isVideo, MediaDirectory mediaDirectory, String mediaPath, long duration, ThumbnailCallback callback) {
        if (!isVideo) {
            mediaDirectory.mediaPaths.add(mediaPath);
        } else {
            // Placeholder with an empty thumbnail and zero width and height, in the same marker
            // format that MediaChooseAdapter parses.
            mediaDirectory.mediaPaths.add("#" + mediaPath + "$thumbnail$@thumbnail_w@0%thumbnail_h%0&duration&" + duration);
            // The index is taken just after the placeholder is appended, so it is the slot that
            // this task overwrites.
            executor.execute(new ThumbnailTask(mediaDirectory, mediaDirectory.mediaPaths.size() - 1) {
                @Override
                public void run() {
                    if (destroyed || Thread.interrupted()) {
                        return;
                    }
                    String thumbnails[];
                    // From API level 27 on, the thumbnail is requested at a quarter of the screen
                    // width on both sides.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                        thumbnails = BitmapUtil.getVideoThumbnail(mediaPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    } else {
                        thumbnails = BitmapUtil.getVideoThumbnail(mediaPath, MediaStore.Images.Thumbnails.MINI_KIND, GmacsEnvi.screenWidth / 4, GmacsEnvi.screenWidth / 4);
                    }
                    // The three results fill the thumbnail path, width and height slots, so the
                    // finished string matches the placeholder except for those values.
                    String thumbnail = "#" + mediaPath + "$thumbnail$" + thumbnails[0] + "@thumbnail_w@" + thumbnails[1] + "%thumbnail_h%" + thumbnails[2] + "&duration&" + duration;
                    mediaDirectory.mediaPaths.set(index, thumbnail);
                    // If the folder's first entry is a video, its cover is the video path until
                    // this replaces it with the thumbnail path.
                    if (index == 0) { //封面这个设置为第一张缩略图
                        mediaDirectory.coverPath = thumbnails[0];
                    }
                    if (callback != null) {
                        callback.onThumbnailReady(thumbnail, mediaDirectory, index);
                    }
                }
            });
        }
    }

    /**
     * Carries the directory and the slot index. The run method here is empty, and the anonymous
     * subclass in addMediaItem supplies the work.
     */
    private static class ThumbnailTask implements Runnable {
        MediaDirectory directory;
        int index;

        ThumbnailTask(MediaDirectory directory, int index) {
            this.directory = directory;
            this.index = index;
        }

        @Override
        public void run() {

        }
    }

    /**
     * Holds one folder's encoded entries in scan order. The list is synchronized because thumbnail
     * tasks replace entries from pool threads while the UI reads it.
     */
    public static class MediaDirectory implements Comparable {
        List<String> mediaPaths;
        String directoryName;
        String directoryPath;
        String coverPath;
        long updateTime;

        @Override
        public int compareTo(@NonNull Object o) {
            MediaDirectory other = (MediaDirectory) o;
            return this.compareUpdateTime(other);
        }

        MediaDirectory(String directoryName, String path, String coverPath) {
            mediaPaths = Collections.synchronizedList(new ArrayList<String>());
            this.directoryName = directoryName;
            this.directoryPath = path;
            this.coverPath = coverPath;
            updateTime = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "MediaDirectory [directoryName=" + directoryName
                    + ", directoryPath=" + directoryPath
                    + ", coverPath=" + coverPath + ", mediaList=" + mediaPaths
                    + "]";
        }

        /**
         * @return -1代表当前目录的更新时间更早
         */
        public int compareUpdateTime(@NonNull MediaDirectory directory) {
            // Earlier creation sorts first: -1 when this directory was created before the other, 1
            // when after, 0 when in the same millisecond.
            if (directory.updateTime > this.updateTime) {
                return -1;
            }
            if (directory.updateTime < this.updateTime) {
                return 1;
            }
            return 0;
        }
    }
}
