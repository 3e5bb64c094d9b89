/*
 * Stand-in for the share SDK's platform (the SDK is not served by any registry): a platform is a
 * client app on the device. isClientValid tells whether that app is installed; share hands the
 * share params to it with an ACTION_SEND intent and reports the hand-over as complete.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    /** The package of the platform's client app. */
    protected abstract String getClientPackage();

    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(getClientPackage());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (params.shareType == SHARE_IMAGE && params.imagePath != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.imagePath)));
            } else {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
                String text = params.text == null ? "" : params.text;
                intent.putExtra(Intent.EXTRA_TEXT, params.url == null ? text : text + " " + params.url);
            }
            context.startActivity(intent);
            // Reported at once after the activity starts, always as complete with an empty map and
            // never as cancel; the real SDK reports the outcome once the client app returns.
            if (listener != null) {
                listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
            }
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
        }
    }

    public static class ShareParams {
        int shareType = SHARE_TEXT;
        String title;
        /**
         * Never put into the intent; the real SDK links the title to it in QQ shares.
         */
        String titleUrl;
        String url;
        String text;
        String imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
