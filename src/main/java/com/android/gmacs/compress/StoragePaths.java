package com.android.gmacs.compress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Where the chat opens its screens and keeps its files: the host app's chat, profile and web
 * screens by class name, and the save folders for pictures and videos.
 */
public class StoragePaths {

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_USER_SOURCE = "userSource";
    public static final String EXTRA_TALK_TYPE = "talkType";
    public static final String EXTRA_FOCUS_MESSAGE_LOCAL_ID = "focusMessageLocalId";

    private static String targetActivityName = "com.dortefen.guchejia.im.activity.WChatActivity";
    /**
     * The app has no profile screen, so an avatar tap finds no class and does nothing.
     */
    private static String userInfoActivityClassName = "com.dortefen.guchejia.im.activity.UserInfoActivity";
    private static String webViewActivityName = "com.dortefen.guchejia.common.activity.BaseWebActivity";

    private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);

    /**
     * The chat screen with one talk: a user (or group) id, its source and the talk type.
     */
    public static Intent getTalkDetailIntent(Context context, int talkType, String userId, int userSource) {
        Intent intent = new Intent();
        intent.setClassName(context, getTargetActivityName());
        intent.putExtra(EXTRA_TALK_TYPE, talkType);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_SOURCE, userSource);
        return intent;
    }

    /**
     * The chat screen scrolled to one message.
     */
    public static Intent buildMessageIntent(Context context, int talkType, String userId, int userSource, long localId) {
        Intent intent = getTalkDetailIntent(context, talkType, userId, userSource);
        intent.putExtra(EXTRA_FOCUS_MESSAGE_LOCAL_ID, localId);
        return intent;
    }

    public static String getTargetActivityName() {
        return targetActivityName;
    }

    public static String getUserInfoActivityClassName() {
        return userInfoActivityClassName;
    }

    /**
     * Opens the app's web screen with the bundle's extra_url and extra_title.
     */
    public static void startWebView(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, webViewActivityName);
        intent.putExtras(bundle);
        intent.putExtra("webUrl", bundle.getString("extra_url"));
        intent.putExtra("webTilte", bundle.getString("extra_title"));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A view id no layout uses, like View.generateViewId.
     */
    public static int generateViewId() {
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            return View.generateViewId();
        }
        for (; ; ) {
            final int result = nextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (nextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Pictures saved from the chat go to the public Pictures folder, ending with a separator.
     */
    public static String getPictureSaveDir(Context context) {
        return publicDir(context, Environment.DIRECTORY_PICTURES, "WChat");
    }

    /**
     * Videos saved from the chat go to the public Movies folder, ending with a separator.
     */
    public static String getVideoSaveDir(Context context) {
        return publicDir(context, Environment.DIRECTORY_MOVIES, "WChat");
    }

    /**
     * Working folders of the camera screen and the compressor, in the app's own storage.
     */
    public static String getVideoDirectory(Context context) {
        return appDir(context, "WChat/video");
    }

    public static String getPhotoDirectory(Context context) {
        return appDir(context, "WChat/photo");
    }

    public static String getVideoSavePath(Context context) {
        return getVideoDirectory(context) + File.separator + "compressed_" + System.currentTimeMillis() + ".mp4";
    }

    private static String publicDir(Context context, String type, String name) {
        File base = Environment.getExternalStoragePublicDirectory(type);
        if (base == null) {
            base = context.getExternalFilesDir(type);
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    private static String appDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
