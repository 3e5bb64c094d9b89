package car.wuba.saas.baseRes.views;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the activities' lifecycle (registered by BaseApp) so that dialogs raised from code with no
 * Activity at hand, such as the re-login dialog, can be shown over the one the user sees.
 */
public class ActivityLifecycler implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycler INSTANCE = new ActivityLifecycler();
    private WeakReference<Activity> current;

    public static ActivityLifecycler getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }
}
