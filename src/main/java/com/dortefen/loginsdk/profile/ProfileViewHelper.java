/*
 * Keeps the fill-profile form's state and does its view lookups and background work for
 * FillProfileActivity. bind must be called before any lookup: the activity is held weakly, and
 * findView throws once it is gone. Validation and upload are built as Rx observables, registered
 * with addSubscription from the inherited manager, and delivered on the main thread. The upload
 * reads the stored nickname and avatar Uri on the io scheduler and calls LoginApi.updateProfile,
 * and updateLocalUser writes the returned values into UserCenter.
 */
package com.dortefen.loginsdk.profile;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dortefen.loginsdk.login.LoginApi;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.model.ApiResult;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.subscription.SubscriptionManager2;
import com.dortefen.loginsdk.utils.file.FileUtils2;

import java.io.File;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class ProfileViewHelper extends SubscriptionManager2 {

    /**
     * Held weakly so the helper does not keep a destroyed activity alive.
     */
    private WeakReference<Activity> activityRef;
    private String nickname;
    private Uri avatarUri;
    private SparseArray<View> viewCache = new SparseArray<>();

    private NicknameValidator nicknameValidator = new NicknameValidator();

    @Override
    public void initSubscriptions() {
        super.initSubscriptions();
    }

    /**
     * Returns the base type, so chained calls such as bind(this).initSubscriptions() see only
     * SubscriptionManager2 methods.
     */
    SubscriptionManager2 bind(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    @Nullable
    Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    @Nullable
    <T> T findView(@IdRes int id, Class<T> viewType) {
        Activity activity = getActivity();
        if (activity == null) {
            // Thrown when bind was never called or the activity has been collected.
            throw new NullPointerException("Please make user you've setActivity first");
        }
        // Checks the cache first; a cached view is returned even if it has since left the layout.
        View result = viewCache.get(id);
        if (result == null) {
            LoginLog.logMessage("View is not in cache, find from root view:" + id);
            result = activity.findViewById(id);
        }
        // isInstance is false for null, so a missing id also throws here and the method never
        // returns null.
        if (!viewType.isInstance(result)) {
            throw new NullPointerException("No view found as type of " + viewType.getCanonicalName() + ", id=" + Integer.toHexString(id));
        }
        // Only views that pass the type check are cached, keyed by id.
        viewCache.put(id, result);
        return (T) result;
    }

    View findViewById(@IdRes int id) {
        return findView(id, View.class);
    }

    EditText findEditText(@IdRes int id) {
        return findView(id, EditText.class);
    }

    ImageView findImageView(@IdRes int id) {
        return findView(id, ImageView.class);
    }

    Button findButton(@IdRes int id) {
        return findView(id, Button.class);
    }

    ProfileViewHelper setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    ProfileViewHelper setAvatarUri(Uri avatarUri) {
        this.avatarUri = avatarUri;
        return this;
    }

    /**
     * True when the nickname has text or an avatar was picked; this decides whether the save
     * button is enabled.
     */
    public boolean hasPendingChanges() {
        return !TextUtils.isEmpty(nickname) || avatarUri != null;
    }

    public String getNickname() {
        return nickname;
    }

    public Uri getAvatarUri() {
        return avatarUri;
    }

    void validateNickname(Subscriber<NicknameValidator.ValidationResult> subscriber) {
        // Observable.just captures the nickname at call time, so later edits do not affect this
        // run.
        this.addSubscription(nicknameValidator.validateAsync(nickname).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber));
    }

    void uploadProfile(Subscriber<ApiResult> subscriber) {
        Activity act = getActivity();
        if (act == null) {
            return;
        }
        final Context appContext = act.getApplicationContext();
        // The body runs on the io scheduler, where avatarUri and nickname are read when the work
        // starts rather than when this method is called.
        addSubscription(Observable.create(new Observable.OnSubscribe<ApiResult>() {
            @Override
            public void call(Subscriber<? super ApiResult> subscriber) {
                try {
                    File f = null;
                    if (avatarUri != null) {
                        try {
                            // A Uri that cannot be turned into a path is logged, and the upload
                            // continues with no file, so the nickname is still sent.
                            String path = FileUtils2.getPathFromUri(appContext, avatarUri);
                            f = new File(path);
                        } catch (Exception e) {
                            LoginLog.logMessageError("Convert Uri to File failed:" + avatarUri.toString(), e);
                        }
                    }
                    // Any exception thrown by the request reaches the subscriber's onError.
                    subscriber.onNext(LoginApi.updateProfile(nickname, f));
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber));
    }

    void updateLocalUser(String nickname, String avatar) {
        Activity act = getActivity();
        if (act == null) {
            return;
        }

        // Only non-empty values from the server overwrite the cache, so a field the response
        // leaves empty keeps its old value.
        if (!TextUtils.isEmpty(nickname)) {
            LoginLog.logMessage("update local nickname");
            UserCenter.getInstance(act).setCachedNick(nickname);
        }

        if (!TextUtils.isEmpty(avatar)) {
            LoginLog.logMessage("update local avatar url");
            UserCenter.getInstance(act).setCachedName(avatar);
        }
    }

    @Override
    public void clearSubscriptions() {
        super.clearSubscriptions();
        // Cached views belong to the bound activity, so they are dropped along with the
        // subscriptions.
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
