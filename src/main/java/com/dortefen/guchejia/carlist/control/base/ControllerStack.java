/*
 * Keeps a stack of SubViewControllers next to a ViewStack of their views, and drives their
 * lifecycle. When a controller is pushed, the old top gets onPause. A popped controller gets
 * onPause and then onDestory. It also routes the action strings raised by controllers: BACK pops,
 * SELECT_TO_PREVIOUS goes to the controller just under the top, SELECT is left to the owner, and
 * other actions are offered from top to bottom.
 */
package com.dortefen.guchejia.carlist.control.base;

import android.os.Bundle;

import com.dortefen.guchejia.carlist.control.base.OnControllerActionListener.Action;
import android.util.Log;
import android.view.View;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Controller栈管理
 */
public class ControllerStack {

    ViewStack mViewStack;

    Stack<SubViewController> mControllers;

    public ControllerStack(ViewStack viewStack) {
        mViewStack = viewStack;
        mControllers = new Stack<SubViewController>();
    }

    /**
     * 处理返回事件
     *
     * @param action 行为结果
     * @param bundtd 返回数据
     */
    public boolean getControllerAction(String action, Bundle bundtd) {
        // Returns true only when the action was consumed; otherwise ViewController forwards it to
        // its outer listener.
        if (Action.BACK.contentEquals(action)) {
            return popController();
        }
        if (Action.SELECT_TO_PREVIOUS.contentEquals(action)) {
            // With controllers [A, B, C], index size - 2 = 1, so B receives the action; with fewer
            // than two controllers it is not handled.
            if (mControllers.size() >= 2)
                return mControllers.get(mControllers.size() - 2).onControllerAction(action, bundtd);
            return false;
        }
        if (Action.SELECT.contentEquals(action)) {
            return false;
        }
        // A lone controller is not asked at all; with more, they are asked top first, and the
        // first one returning true stops the search.
        if (mControllers.size() == 1)
            return false;
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            if (mControllers.get(i).onControllerAction(action, bundtd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for an empty stack instead of throwing, which is why callers check for null.
     */
    public SubViewController peekController() {
        try {
            return mControllers.peek();
        } catch (EmptyStackException e) {
            return null;
        }
    }

    /**
     * 弹出当前controller
     */
    public boolean popController() {
        // The view is popped together with the controller. An empty stack returns false, so BACK
        // then counts as not handled.
        if (mControllers.size() > 0) {
            mViewStack.popView();
            SubViewController controller = mControllers.pop();
            controller.onPause();
            controller.onDestory();
            return true;
        }
        return false;
    }

    /**
     * Pops and destroys controllers from the top until none is left; this loop calls no ViewStack
     * method.
     */
    public void popTillTop() {
        while (mControllers.size() > 0) {
            Log.d("GXDTAG","mControllers.size():"+mControllers.size());
            SubViewController controller = mControllers.pop();
            controller.onPause();
            controller.onDestory();
            Log.d("GXDTAG","subViewController.onDestory()");
        }
    }

    /**
     * 弹出controller和view，直到只剩栈底的controller
     */
    public void popTillControllerAndView() {
        // Keeps the bottom controller: with three controllers, two views and two controllers are
        // popped.
        while (mControllers.size() > 1) {
            mViewStack.popView();
            SubViewController controller = mControllers.pop();
            controller.onPause();
            controller.onDestory();
            Log.d("GXDTAG","!!subViewController.onDestory(),mControllers.size():"+mControllers.size());
        }
    }

    public int getStackSize() {
        return mControllers.size();
    }

    /**
     * 是否存在下一级controller
     */
    public boolean hasNextController(SubViewController controller) {
        // Compares by identity. It returns true only when the controller is found below the top; a
        // controller that is missing or on top gives false.
        for (int i = 0; i < mControllers.size(); i++) {
            if (mControllers.get(i) == controller) {
                if (i != mControllers.size() - 1) {
                    return true;
                } else {
                    return false;
                }

            }
        }

        return false;
    }

    /**
     * Finds the caller's index by identity. For the bottom controller with three on the stack, the
     * top is popped first. For example, with [A, B, C] and controller A, C is popped, the view is
     * refreshed, and B gets refresh(bundle). With only A on the stack, A itself is refreshed.
     * Index 1 refreshes the current top. Any other index, including not found, does nothing.
     */
    public void refreshNextController(Bundle bundle, SubViewController controller) {
        int index = -1;
        int size= mControllers.size();
        for (int i = 0; i <size; i++) {
            if (controller == mControllers.get(i)) {
                index = i;
                break;
            }
        }
        Log.d("TAG","refreshNextController index:"+index+",mControllers.size():"+mControllers.size());
        switch (index) {

            case 0:
                if(size==3){
                    popController();
                }
                mViewStack.reFreshView();
                mControllers.peek().refresh(bundle);
                break;
            case 1:
                mControllers.peek().refresh(bundle);
                break;

            default:
                break;
        }
    }

    /**
     * 压入controller
     */
    public void pushController(SubViewController controller, boolean hasAnimation, boolean forword) {
        // The controller is pushed before createView, so getStackSize during its onCreateView
        // already counts it.
        if (mControllers.size() > 0) {
            mControllers.peek().onPause();
        }
        mControllers.push(controller);
        View view = controller.createView();
        mViewStack.pushView(view, hasAnimation, forword);
        // Posting Messages.ONSHOW runs onShow on a later handler turn, after the view is
        // in the view stack.
        controller.mHandler.sendEmptyMessage(SubViewController.Messages.ONSHOW);
    }

    /**
     * 压入带遮罩的controller
     */
    public void pushControllerWithCover(SubViewController controller, boolean hasAnimation) {
        // Same order as pushController, but the view goes in as a covered view.
        if (mControllers.size() > 0) {
            mControllers.peek().onPause();
        }
        mControllers.push(controller);
        View view = controller.createView();
        mViewStack.pushCoverView(view, hasAnimation);
        controller.mHandler.sendEmptyMessage(SubViewController.Messages.ONSHOW);
    }

    /**
     * 压入带抽屉controller
     */
    public void pushDrawerController(SubViewController controller) {
        // Same order as pushController, but the view goes in as a drawer.
        if (mControllers.size() > 0) {
            mControllers.peek().onPause();
        }
        mControllers.push(controller);
        View view = controller.createView();
        mViewStack.pushDrawerView(view);
        controller.mHandler.sendEmptyMessage(SubViewController.Messages.ONSHOW);
    }

    /**
     * Destroys controllers from the bottom up without calling onPause, then empties both stacks.
     */
    public void clear() {
        if (mControllers != null) {
            for (SubViewController subViewController : mControllers) {
                subViewController.onDestory();
            }
            mControllers.clear();
        }
        if (mViewStack != null) {
            mViewStack.clearView();
        }
    }

}
