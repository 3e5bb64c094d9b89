/*
 * Lets a user take a photo or pick one from the gallery as an avatar, optionally crop it to a
 * square, and returns the image Uri through PhotoCallback. show() opens a two-item dialog. The
 * chosen item requests runtime permissions through PermissionManager and, once they are granted,
 * starts an external app with startActivityForResult on the host activity. The host must forward
 * its onActivityResult to this object, which routes each result by request code either to the
 * callback or to CropImageActivity and then to the callback. Image files live in a "profile"
 * folder under the external cache, and the activity is held only through a weak reference.
 */
package com.dortefen.loginsdk.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dortefen.loginsdk.activity.account.CropImageActivity;
import com.dortefen.loginsdk.grant.PermissionCallback;
import com.dortefen.loginsdk.grant.PermissionManager;
import com.dortefen.loginsdk.grant.PermissionsDialog;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.views.TakeAndSelectPicDialog;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 委托方式的头像修改处理
 */

public class ProfileAvatarPicker {

    /**
     * Receives the final image Uri; in the album path without cropping it is null when the result
     * intent carries no data.
     */
    public interface PhotoCallback {

        /**
         * 选取或拍摄头像
         *
         * @param uri 头像图片的路径
         */
        void onPhotoPicked(@Nullable Uri uri);
    }

    /**
     * File name prefixes keep raw camera shots and crop outputs apart in the same cache folder.
     */
    private static final String rawPrefix = "header_raw_";
    private static final String editPrefix = "header_edit_";

    /**
     * These request codes are the only ones onActivityResult acts on, so they must not clash with
     * other codes the host activity forwards here.
     */
    private static final int REQUEST_ALBUM = 102;
    private static final int REQUEST_CAMERA = 103;
    private static final int REQUEST_CROP = 104;

    /**
     * When false, album and camera results go straight to the callback if one is set; the crop
     * result is delivered whatever this says.
     */
    private boolean needCrop = false;
    private WeakReference<Activity> activityRef;
    private TakeAndSelectPicDialog pickerDialog;
    /**
     * Path given to the camera app; the capture result carries no data, so onActivityResult reads
     * the shot from this field.
     */
    private File cameraFile;
    /**
     * Set just before the crop screen launches, so the REQUEST_CROP branch knows which file was
     * written.
     */
    private File editFile;
    private File cacheDir;
    private PhotoCallback callback;

    public ProfileAvatarPicker setNeedCrop(boolean needCrop) {
        this.needCrop = needCrop;
        return this;
    }

    /**
     * The activity and callback are rebound on every call, even when a dialog is already visible
     * and no new one is created, so a later result reaches the newest callback.
     */
    public void show(Activity activity, PhotoCallback callback) {
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
        prepareCacheDir(activity);
        if (pickerDialog != null && pickerDialog.isShowing()) {
            return;
        }

        pickerDialog = new TakeAndSelectPicDialog(activity, new TakeAndSelectPicDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(TakeAndSelectPicDialog.ItemType itemType) {
                if (TakeAndSelectPicDialog.ItemType.Camera.equals(itemType)) {
                    openCamera();
                } else if (TakeAndSelectPicDialog.ItemType.Album.equals(itemType)) {
                    openGallery();
                }

                // The dialog closes after either item is handled, while the permission request and
                // app launch continue asynchronously.
                if (pickerDialog != null && pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                }
            }
        });
        pickerDialog.show();
    }

    /**
     * Recomputed on each show() so clearCache and createTempFile use the current activity's
     * external cache.
     */
    private void prepareCacheDir(Activity activity) {
        cacheDir = new File(activity.getExternalCacheDir(), "profile");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Deletes only the files directly inside the cache folder; before the first show() call
     * cacheDir is null and nothing happens. Errors are logged and swallowed, so callers never see
     * an exception.
     */
    public void clearCache() {
        if (cacheDir == null) {
            return;
        }

        try {
            File[] cached = cacheDir.listFiles();
            if (cached == null || cached.length <= 0) {
                return;
            }

            for (File old : cached) {
                LoginLog.logMessage("Delete cached image:" + old.getAbsolutePath());
                //noinspection ResultOfMethodCallIgnored
                old.delete();
            }
        } catch (Throwable ignored) {
            LoginLog.logMessageError("clean images failed, ignore exception", ignored);
        }
    }

    @Nullable
    private Activity getActivity() {
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }

        return activity;
    }

    private void openCamera() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                // The activity is looked up again because the grant callback can arrive after the
                // activity has been destroyed and collected.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Only a path is built here; the camera app writes the photo to it through
                // EXTRA_OUTPUT.
                cameraFile = createTempFile(rawPrefix);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                try {
                    // A missing camera app or any other launch error is logged rather than thrown.
                    activity.startActivityForResult(intent, REQUEST_CAMERA);
                } catch (Throwable e) {
                    LoginLog.logMessage("failed to open camera app");
                }
            }

            @Override
            public void onDenied(String permission) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // A storage denial shows the storage explanation dialog, and any other denied
                // permission falls back to the camera one.
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    new PermissionsDialog(activity, PermissionsDialog.PermissionsStyle.STORAGE).show();
                } else {
                    new PermissionsDialog(activity, PermissionsDialog.PermissionsStyle.CAMERA).show();
                }
            }
        });
    }

    private void openGallery() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                try {
                    activity.startActivityForResult(photoPickerIntent, REQUEST_ALBUM);
                } catch (Throwable e) {
                    LoginLog.logMessage("failed to open gallery app");
                }
            }

            @Override
            public void onDenied(String permission) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                new PermissionsDialog(activity, PermissionsDialog.PermissionsStyle.STORAGE).show();
            }
        });
    }

    /**
     * Must be called from the host activity's onActivityResult. Any result other than RESULT_OK,
     * including a cancelled camera or crop, is logged and dropped, and the fields are left as they
     * were.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            LoginLog.logMessage("Skip cancelled code: requestCode=" + requestCode + ", resultCode=" + resultCode);
            return;
        }

        Uri resultPicUri = null;
        switch (requestCode) {
            case REQUEST_ALBUM:
                Uri albumPickedUri = data.getData();
                // Without cropping, the picked Uri goes directly to the callback. Cropping starts
                // instead when needCrop is set or no callback is registered, and only if a Uri
                // came back.
                if (!needCrop && callback != null) {
                    try {
                        callback.onPhotoPicked(albumPickedUri);
                    } catch (Throwable ignored) {
                        LoginLog.logMessageError("handle onPhotoReturn failed", ignored);
                    }

                    break;
                }

                if (albumPickedUri != null) {
                    startCrop(albumPickedUri, 0, 0);
                }
                break;

            case REQUEST_CAMERA:
                // A null cameraFile means this instance never launched a capture, so the result is
                // ignored.
                if (cameraFile == null) {
                    return;
                }
                resultPicUri = Uri.fromFile(cameraFile);
                if (!needCrop && callback != null) {
                    try {
                        callback.onPhotoPicked(resultPicUri);
                    } catch (Exception e) {
                        LoginLog.logMessageError("handle onPhotoReturn failed", e);
                    }

                    break;
                }
                // The last argument marks the source: 0 for the album and 1 for the camera.
                startCrop(resultPicUri, 0, 1);
                break;

            case REQUEST_CROP:
                if (editFile == null) {
                    return;
                }
                resultPicUri = Uri.fromFile(editFile);
                LoginLog.logMessage("Edit back:" + editFile.getAbsolutePath());
                // After cropping, the callback gets the edited file; exceptions it throws are
                // logged so they do not escape into the host activity.
                if (callback != null) {
                    try {
                        callback.onPhotoPicked(resultPicUri);
                    } catch (Exception e) {
                        LoginLog.logMessageError("handle onPhotoReturn failed", e);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void startCrop(Uri uri, int maxWidth, int soucceType) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The extras request a square 1:1 crop that is written to a fresh file rather than
        // returned inside the intent.
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("uri", uri.toString());
        intent.putExtra("circleCrop", false);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("returnData", false);
        intent.putExtra("soucceType", soucceType);
        File editPicFile = createTempFile(editPrefix);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(editPicFile).toString());

        editFile = editPicFile;
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @NonNull
    private File createTempFile(String prefix) {
        // The name is the prefix plus the current time in milliseconds, for example
        // header_raw_12345. Only the path is made; no file is created on disk.
        return new File(cacheDir, prefix + System.currentTimeMillis());
    }
}
