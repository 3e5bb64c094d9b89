/*
 * Base for pages kept in a ControllerStack. Each holds its owning ViewController and reaches the
 * context, both stacks and the action listener through it. The stacks are null until that
 * ViewController's init has run. The Handler built on this object turns the ONSHOW message, sent
 * after a push, into an onShow call. Lifecycle hooks and action callbacks default to doing nothing
 * or returning false.
 */
package com.dortefen.guchejia.carlist.control.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Controller基类
 */
public abstract class SubViewController extends Controller implements Handler.Callback, OnControllerActionListener {

    protected ViewController mViewController;

    public Handler mHandler;

    public SubViewController(ViewController viewController) {
        mViewController = viewController;
        // Handler(Callback) binds to the current thread's Looper, so a controller must be built on
        // a thread that has one, such as the main thread.
        mHandler = new Handler(this);
    }

    /**
     * 创建view
     */
    public View createView() {
        return onCreateView();
    }

    public Context getContext() {
        return mViewController.getContext();
    }

    public ControllerStack getControllerStack() {
        return mViewController.getControllerStack();
    }

    /**
     * Actions raised here go to the ViewController, which passes them first to its
     * ControllerStack.
     */
    public OnControllerActionListener getOnControllerActionListener() {
        return mViewController;
    }

    public ViewStack getViewStack() {
        return mViewController.getViewStack();
    }

    /**
     * Returns true for every message so none falls through to the Handler's own handling; only
     * ONSHOW has an effect.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == Messages.ONSHOW) {
            onShow();
        }
        return true;
    }

    final public class Messages {
        //触发onShow
        public static final int ONSHOW = 1;
    }

    /**
     * 是否处理该行为事件
     */
    public boolean onControllerAction(String action, Bundle args) {
        return false;
    }

    /**
     * 是否阻止返回键
     */
    @Override
    public boolean onBack() {
        return false;
    }

    /**
     * 显示在界面时被调用
     */
    public void onShow() {
    }

    /**
     * 暂停时被调用
     */
    public void onPause() {
    }

    public void refresh(Bundle requestParams) {
    }

    public void navigate(String action, Bundle bundle) {
    }

    /**
     * 当前页是否可通过返回键回到上一页
     */
    public boolean backToUpViewByReturnKey() {
        return false;
    }

    public void onDestory() {
    }

}
