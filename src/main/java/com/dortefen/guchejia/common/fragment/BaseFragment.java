/*
 * Serves as the abstract base for support-library fragments: it inflates the layout once and
 * reuses that view each time the view is recreated, and it forwards lifecycle callbacks to the
 * DCtrl controllers in mControllers. Subclasses supply getLayoutResId, initView and initData,
 * which receives the shared controller list to fill. Event-bus registration is opt-in through
 * isHasBus and is checked again in onDestroy to unregister. Resume, pause, hidden-state,
 * visibility-hint and click events are reported to WmdaAgent before the framework handles them.
 */
package com.dortefen.guchejia.common.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.event.EventBusUtils;
import com.dortefen.guchejia.proxy.ProxyEntity;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * 绑定宿主
     */
    protected Activity mAttachActivity;
    /**
     * 事物机上的控制器
     */
    protected List<DCtrl> mControllers = new ArrayList<DCtrl>();

    /**
     * 当前类名标签
     */
    protected String mTag;


    /**
     * 将实现了HasBus的Fragment设置为通讯者
     */
    public void setHasBus() {
        // isHasBus returns false unless overridden; onDestroy repeats the same check to
        // unregister, so the answer must stay the same for the fragment's whole life.
        if(isHasBus()) {
            EventBusUtils.register(this);
        }
    }

    @Override
    public void onResume() {
        // WmdaAgent is notified before super, and the controllers are notified after it.
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
        // Controllers are called in list order, which is the order initData added them.
        for(DCtrl ctrl: mControllers) {
            ctrl.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Controllers stay in mControllers after destroy(), and the cached view is kept, so a
        // later onCreateView reuses both without calling initData again.
        for(DCtrl ctrl: mControllers) {
            ctrl.destroy();
        }
    }

    @Override
    public void onPause() {
        WmdaAgent.onSupportFragmentPaused(this);
        super.onPause();
        for(DCtrl ctrl: mControllers) {
            ctrl.pause();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        for(DCtrl ctrl: mControllers) {
            ctrl.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for(DCtrl ctrl: mControllers) {
            ctrl.stop();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the runtime subclass name, not BaseFragment, because getClass() is resolved on the
        // actual object.
        mTag = this.getClass().getSimpleName();
        setHasBus();
        // Runs after bus registration and before any view exists, so an override may read
        // arguments but must not touch views.
        getArgument();
    }

    /**
     * 子类需要获取Activity传递的数据重写该方法
     */
    protected void getArgument() {
    }

    /**
     * Survives onDestroyView, so the view tree and the state set in initView last as long as the
     * fragment instance.
     */
    private View inflateView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates, with attachToRoot false so the framework attaches the
        // view, and then runs initView followed by initData.
        if(inflateView == null) {
            inflateView = inflater.inflate(getLayoutResId(), container, false);
            initView(inflateView);
            initData(mControllers);
        } else {
            // A cached view may still belong to its old container; it is detached first because a
            // view with a parent cannot be added to another one.
            ViewGroup vg = (ViewGroup) inflateView.getParent();
            if(vg != null) {
                vg.removeView(inflateView);
            }
        }

        return inflateView;
    }

    public View getRootView() {
        return inflateView;
    }

    /**
     * 设置 LoadingView 的状态
     *
     * @param busy
     * @param type
     */
    public final void setOnBusy(boolean busy, int type) {
        // On API 18 and above this returns early when the fragment has no activity or its activity
        // is destroyed.
        if(Build.VERSION.SDK_INT >= 18 && (getActivity() == null || getActivity().isDestroyed())) {
            return;
        }
    }

    /**
     * 设置 LoadingView 的状态
     *
     * @param busy
     * @param msg
     */
    public final void setOnBusy(boolean busy, String msg) {
    }

    public final void setOnBusy(boolean busy) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same check as setHasBus, so unregister runs only for fragments that registered.
        if(isHasBus()) {
            EventBusUtils.unregister(this);
        }
    }

    protected abstract void initView(View contentView);

    protected abstract void initData(List<DCtrl> controls);

    public abstract int getLayoutResId();

    public boolean isHasBus() {
        return false;
    }

    public BaseFragment() {
        super();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Only a click on the view with id android.R.id.content hides the keyboard; other clicks
        // are only reported to WmdaAgent.
        if (v.getId() == android.R.id.content) {
            hideSoftKeyboard();
        }
    }

    private void hideSoftKeyboard() {
        // Expects the fragment to be attached, since getActivity() is dereferenced directly.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View currentFoucsView = getActivity().getCurrentFocus();
            if (currentFoucsView != null) {
                imm.hideSoftInputFromWindow(currentFoucsView.getWindowToken(), 0);
            }
        }
    }


    /**
     * 处理BACK键处理
     *
     * @return 是否拦截事件
     */
    public boolean onBackPressed() {
        // The first controller that returns true stops the loop and consumes the event; an empty
        // list gives false.
        for (DCtrl d: mControllers) {
            if (d.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public void startActivity(Intent intent, boolean isAnim) {
        if (isAnim) {
            super.startActivity(intent);
            Activity  activity = getActivity();
        } else {
            // With isAnim false, REORDER_TO_FRONT brings an existing instance of the target
            // activity forward, and overridePendingTransition(0, 0) switches off the transition
            // animation.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            super.startActivity(intent);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(0, 0);
            }

        }
    }

    public void startActivityForResult(Intent intent, int requestCode, boolean isAnim) {
        if (isAnim) {
            super.startActivityForResult(intent, requestCode);
            Activity  activity = getActivity();
        } else {

            // Same flag and no-animation handling as startActivity, with requestCode passed
            // through to the framework.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            super.startActivityForResult(intent, requestCode);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reported before super so the analytics agent sees the change first.
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Empty default hooks; subclasses override only the ones they need.
     */
    protected void onResponse(ProxyEntity entity) {

    }

    protected void update() {

    }
}
