/*
 * Keeps the open filter controllers in push order and closes each one as it is removed.
 * Controllers push themselves when constructed. Removal happens through direct calls or through
 * SelectBrandEvent messages on the default EventBus. The constructor registers for those messages,
 * and onDestroy must be called to stop receiving them. The lookup methods scan from the
 * first-pushed entry upward and return the first match.
 */
package com.dortefen.guchejia.controllers.filterctrl;

import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.event.SelectBrandEvent;

import java.util.Iterator;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 筛选车型时的堆栈
 */
public class FilterCtrlStack {

    /**
     * Package-visible; every method still checks it for null before use.
     */
    Stack<BaseFilterCtrl> ctrlStack;
    /**
     * Flow tag that is only stored and returned, starting as an empty string.
     */
    private String type = "";

    public FilterCtrlStack() {
        if (ctrlStack == null) {
            ctrlStack = new Stack<>();
        }
        EventBus.getDefault().register(this);
    }

    public String getType() {
        return type;
    }

    /**
     * 设置当前是什么流程
     *
     * @param type 流程标识
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 读取最近的一条数据，并把该条数据从栈里面移除
     *
     * @return 最近的一条数据
     */
    public BaseFilterCtrl pop() {
        // Removes the top entry, closes it and returns it, or returns null when the stack is
        // empty.
        if (ctrlStack == null || ctrlStack.empty()) {
            return null;
        }
        BaseFilterCtrl ctrl = ctrlStack.pop();
        if (ctrl != null) {
            ctrl.close();
        }
        return ctrl;
    }

    public boolean popCtrl(BaseFilterCtrl ctrl) {
        if (ctrlStack != null) {
            // The controller is closed even if it is not in the stack; the return value reports
            // only whether it was removed.
            ctrl.close();
            return ctrlStack.remove(ctrl);
        }
        return false;
    }

    /**
     * 根据类名，将类从堆栈中移除
     * @param clazz 移除的类的类型
     * @return  true: 有该类存在，并且已经将该类从堆栈中移除
     */
    public boolean popCtrl(Class clazz) {
        if (ctrlStack == null) {
            return false;
        }
        Iterator<BaseFilterCtrl> iterator = ctrlStack.iterator();
        while (iterator.hasNext()) {
            BaseFilterCtrl ctrl = iterator.next();
            if (ctrl != null) {
                // Compares exact classes, so subclasses do not match; only the first match is
                // removed, and the method returns before iterating again.
                if (ctrl.getClass() == clazz) {
                    popCtrl(ctrl);
                    return true;
                }
            }
        }
        return false;
    }

    public void push(BaseFilterCtrl pushCtrl) {
        if (ctrlStack == null) {
            ctrlStack = new Stack<>();
        }
        ctrlStack.push(pushCtrl);
    }

    /**
     * 将所有堆栈都移除，并且关闭View
     */
    public void popAll() {
        BaseFilterCtrl ctrl;
        if (ctrlStack == null) {
            return;
        }
        // Closes the controllers from bottom to top and removes each through the iterator, leaving
        // an empty stack.
        Iterator<BaseFilterCtrl> iterator = ctrlStack.iterator();
        while (iterator.hasNext()) {
            ctrl = iterator.next();
            if (ctrl != null) {
                ctrl.close();
            }
            iterator.remove();
        }
    }

    /**
     * 移除除了FilterCarBrandController外的数据
     */
    public void popLineAndType() {
        BaseFilterCtrl ctrl;
        int size;
        if (ctrlStack == null) {
            return;
        }
        size = ctrlStack.size();
        // Walking from the top down means removing index i does not shift the indices still to
        // visit. For example, with the stack [brand, line, type], type and then line are closed
        // and the brand controller alone remains.
        for (int i = size - 1; i >= 0; i--) {
            ctrl = ctrlStack.get(i);
            if (ctrl != null && !(ctrl instanceof FilterCarBrandController)) {
                ctrl.close();
                ctrlStack.remove(i);
            }
        }
    }

    /**
     * 从堆栈中获取FilterCarBrandController
     *
     * @return FilterCarBrandController 或者 null
     */
    public BaseFilterCtrl getBrandCtrl() {
        if (ctrlStack == null) {
            return null;
        }
        // Stack iteration starts at the bottom, so this returns the earliest pushed brand
        // controller.
        for (BaseFilterCtrl ctrl : ctrlStack) {
            if (ctrl instanceof FilterCarBrandController) {
                return ctrl;
            }
        }
        return null;
    }

    /**
     * 从堆栈中获取第一个类型为 FilterCarTypeCtrl 的DCtrl
     *
     * @return FilterCarTypeCtrl 或 null
     */
    public DCtrl getTypeCtrl() {
        if (ctrlStack == null) {
            return null;
        }
        for (DCtrl ctrl : ctrlStack) {
            if (ctrl instanceof FilterCarTypeCtrl) {
                return ctrl;
            }
        }
        return null;
    }

    /**
     * 从堆栈中获取第一个类型为FilterCarLineCtrl的DCtrl
     *
     * @return FilterCarLineCtrl 或 null
     */
    public DCtrl getLineCtrl() {
        if (ctrlStack == null) {
            return null;
        }
        for (DCtrl ctrl : ctrlStack) {
            if (ctrl instanceof FilterCarLineCtrl) {
                return ctrl;
            }
        }
        return null;
    }

    /**
     * 从堆栈中拿出来该类型是 FilterCarGoldLineCtrl
     * @return FilterCarGoldLineCtrl 或 null
     */
    public DCtrl getGoldLineCtrl() {
        if (ctrlStack == null) {
            return null;
        }
        for (DCtrl ctrl : ctrlStack) {
            if (ctrl instanceof FilterCarGoldLineCtrl) {
                return ctrl;
            }
        }
        return null;
    }

    /**
     * 堆栈相关的操作
     */
    public static final int WHAT_PUSH = 0;

    public static final int WHAT_POP = 1;

    /**
     * 将所有的堆栈移除
     */
    public static final int WHAT_CLEAR = 2;

    /**
     * 移除一个堆栈
     */
    public static final int WHAT_POP_TOP = 3;

    /**
     * 移除所有堆栈的同时，关闭所有的View
     */
    public static final int WHAT_DISMISS_ALL = 4;


    /**
     * Runs on the main thread because popping closes views. For WHAT_PUSH and WHAT_POP,
     * mEvent.ctrl is cast to BaseFilterCtrl, so the event must carry one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivEvent(SelectBrandEvent mEvent) {
        switch (mEvent.what) {
            case WHAT_PUSH:
                push((BaseFilterCtrl) mEvent.ctrl);
                break;
            case WHAT_POP:
                popCtrl((BaseFilterCtrl) mEvent.ctrl);
                break;
            case WHAT_CLEAR:
                popAll();
                break;
            case WHAT_POP_TOP:
                pop();
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 instead of failing when the stack has not been created.
     */
    public int size() {
        if (ctrlStack == null) {
            return 0;
        }
        return ctrlStack.size();
    }

    /**
     * Checking isRegistered first lets this be called more than once.
     */
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
