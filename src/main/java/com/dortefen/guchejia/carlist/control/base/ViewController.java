/*
 * Hosts a stack of sub-pages inside its own root view. init wraps the ViewGroup returned by
 * onCreateView in a ViewStack and builds the ControllerStack over it, so init must run before any
 * method that uses the stacks. It is the action listener for its sub-controllers, and actions the
 * stack does not consume are passed to the outer listener. Back, pause and show calls are relayed
 * to the top controller.
 */
package com.dortefen.guchejia.carlist.control.base;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

public abstract class ViewController extends Controller implements OnControllerActionListener {
    protected ControllerStack mControllerStack;

    protected ViewStack mViewStack;

    protected Context mContext;

    protected OnControllerActionListener mOnControllerActionListener;

    public ViewController setOnControllerActionListener(OnControllerActionListener listener) {
        mOnControllerActionListener = listener;
        return this;
    }

    public ViewController(Context context, OnControllerActionListener listener) {
        mContext = context;
        this.mOnControllerActionListener = listener;
    }

    /**
     * onCreateView must return a ViewGroup here, or the cast throws ClassCastException.
     */
    public void init() {
        mViewStack = new ViewStack(mContext);
        mViewStack.setViewGroup((ViewGroup) onCreateView());
        mControllerStack = new ControllerStack(mViewStack);
    }

    protected Context getContext() {
        return mContext;
    }

    public abstract void navigate(Bundle bundle, boolean hasAnimation, boolean forword);

    /**
     * Returns false after forwarding, so the outer listener must be set whenever an action is not
     * consumed.
     */
    public boolean onControllerAction(String action, Bundle bundtd) {
        if (mControllerStack.getControllerAction(action, bundtd)) {
            return true;
        }
        mOnControllerActionListener.onControllerAction(action, bundtd);
        return false;
    }

    protected ViewStack getViewStack() {
        return mViewStack;
    }

    /**
     * 如果不想处理点击事件，onBack仍然需要调上层的
     */
    @Override
    public boolean onBack() {
        // The top controller's answer is ignored, and this method returns false on every path.
        if (mControllerStack.peekController() != null) {
            mControllerStack.peekController().onBack();
        }
        return false;
    }

    /**
     * 当前页是否可通过返回键回到上一页
     */
    public boolean backToUpViewByReturnKey() {
        // A stack holding one controller, or an empty one, returns false. Otherwise the top
        // controller decides.
        if (mControllerStack != null && mControllerStack.getStackSize() != 1) {
            if (mControllerStack.peekController() != null) {
                return mControllerStack.peekController().backToUpViewByReturnKey();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 暂停栈顶controller
     */
    public void onPause() {
        if (mControllerStack.peekController() != null) {
            mControllerStack.peekController().onPause();
        }
    }

    /**
     * 显示栈顶controller
     */
    public void onShow() {
        if (mControllerStack.peekController() != null) {
            mControllerStack.peekController().onShow();
        }
    }

    public void clear() {
        if (mControllerStack != null) {
            mControllerStack.clear();
        }
    }

    protected ControllerStack getControllerStack() {
        return mControllerStack;
    }

    public void showView() {
    }

    public void popTillTop(){
        mControllerStack.popTillTop();
    }
}
