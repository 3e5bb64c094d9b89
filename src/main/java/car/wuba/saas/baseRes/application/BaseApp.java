package car.wuba.saas.baseRes.application;

import android.app.Application;

import car.wuba.saas.baseRes.views.ActivityLifecycler;

/**
 * Base Application of the car.wuba.saas kit: holds the process's application for code that has no
 * Context at hand, and registers ActivityLifecycler so the current Activity is known.
 */
public class BaseApp extends Application {

    private static BaseApp instance;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(ActivityLifecycler.getInstance());
    }
}
