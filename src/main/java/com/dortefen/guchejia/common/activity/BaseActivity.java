package com.dortefen.guchejia.common.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.event.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens, the activity twin of BaseFragment: sets the layout of getLayoutId,
 * then calls init (the intent's extras), initView and initData(mControllers) in that order, forwards the lifecycle to
 * the controllers, registers on the event bus while created when isHasBus, and lets subclasses
 * and controllers take the back key first.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 页面上的控制器
     */
    protected List<DCtrl> mControllers = new ArrayList<DCtrl>();

    /**
     * 当前类名标签
     */
    protected String mTag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTag = getClass().getSimpleName();
        if (isStatusBar()) {
            setStatusBar();
        }
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Registration here is paired with the unregister in onDestroy.
        if (isHasBus()) {
            EventBusUtils.register(this);
        }
        init();
        initView();
        initData(mControllers);
    }

    /**
     * A white status bar with dark icons where the system allows it.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void init() {
    }

    protected void initData(List<DCtrl> controllers) {
    }

    /**
     * Subclasses return true to be registered on the event bus between onCreate and onDestroy.
     */
    public boolean isHasBus() {
        return false;
    }

    /**
     * Whether the screen draws its own light status bar.
     */
    public boolean isStatusBar() {
        return true;
    }

    /**
     * Subclasses return true to consume the back key before the controllers and the default
     * behaviour.
     */
    protected boolean onInterceptBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (onInterceptBackPressed()) {
            return;
        }
        // Controllers are asked in list order; the first that consumes back stops the loop.
        for (DCtrl d : mControllers) {
            if (d.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (DCtrl ctrl : mControllers) {
            ctrl.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (DCtrl ctrl : mControllers) {
            ctrl.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (DCtrl ctrl : mControllers) {
            ctrl.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (DCtrl ctrl : mControllers) {
            ctrl.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (DCtrl ctrl : mControllers) {
            ctrl.destroy();
        }
        if (isHasBus()) {
            EventBusUtils.unregister(this);
        }
    }
}
