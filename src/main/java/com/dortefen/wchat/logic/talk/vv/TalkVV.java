/*
 * Keeps a local copy of the talk list for one view and refreshes that view when the list changes.
 * init stores the view and message types and registers a lifecycle observer; on ON_CREATE the
 * observer gets a TalkVM for those types and either asks it once for a snapshot or binds to it for
 * updates, and on ON_DESTROY it unbinds and removes itself. Both paths deliver lists through
 * onTalkListChanged, which replaces mTalkList and calls refreshUI. Add and remove requests are
 * forwarded to the TalkVM only after ON_CREATE has set it.
 */
package com.dortefen.wchat.logic.talk.vv;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import com.common.gmacs.utils.GLog;
import com.dortefen.wchat.logic.IView;
import com.dortefen.wchat.logic.talk.vm.ITalk;
import com.dortefen.wchat.logic.talk.vm.TalkInterface;
import com.dortefen.wchat.logic.talk.vm.TalkVM;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 会话View View， 负责渲染会话数据
 */
public class TalkVV implements ITalkVV {
    private static final String TAG = "TalkVV";
    private ArrayList<ITalk> mTalkList = new ArrayList<>();
    private IView view;
    private int[] msgTypeList;
    private Lifecycle lifecycle;
    /**
     * When true the list is loaded once from a snapshot and never bound for updates; fixed at
     * construction.
     */
    private final boolean snapShotOnly;

    protected TalkVV(boolean snapShotOnly) {
        this.snapShotOnly = snapShotOnly;
    }

    protected TalkVV() {
        this.snapShotOnly = false;
    }

    private TalkVM talkVM;

    /**
     * 初始化VV
     *
     * @param owner       关联的会话页的生命周期持有者
     * @param view        关联的View
     * @param msgTypeList 要显示的消息类型
     */
    public void init(LifecycleOwner owner, IView view, int[] msgTypeList) {
        // Any missing argument or an empty message type array leaves the instance uninitialized,
        // with no observer registered.
        if ((owner == null) || (view == null) || (msgTypeList == null) || (msgTypeList.length == 0)) {
            return;
        }
        // An owner that is already destroyed is rejected before any state is stored.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        this.view = view;
        this.msgTypeList = msgTypeList;
        lifecycle = owner.getLifecycle();
        lifecycle.addObserver(new TalkStatusCallBackImpl());
    }

    @Override
    public ITalk getItem(int position) {
        // Out-of-range positions, including negatives, yield null instead of throwing.
        if (position >= 0 && position < mTalkList.size()) {
            return mTalkList.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mTalkList == null ? 0 : mTalkList.size();
    }

    @Override
    public <T extends ITalk> void addBusinessTalkToTalkList(HashSet<T> entityTalkSet) {
        // Until ON_CREATE has created talkVM, add requests are dropped without effect.
        if (talkVM != null) {
            talkVM.addBusinessTalkToTalkList(entityTalkSet);
        }
    }

    @Override
    public <T extends ITalk> void removeTalksFromTalkList(HashSet<T> entityTalkSet) {
        if (talkVM != null) {
            talkVM.removeTalksFromTalkList(entityTalkSet);
        }
    }

    private void refreshUI() {
        if (view != null) {
            view.refresh();
        }else {
            GLog.d(TAG, "refreshUI view is null");
        }
    }

    private class TalkStatusCallBackImpl implements TalkInterface.ITalkStatusCallBack, GenericLifecycleObserver {

        @Override
        public void onTalkListChanged(List<ITalk> talkList) {
            // The old contents are dropped before copying, so the local list mirrors only the
            // latest delivery.
            mTalkList.clear();
            if (talkList != null) {
                mTalkList.addAll(talkList);
                refreshUI();
            }
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            switch (event) {
                case ON_CREATE:
                    mTalkList.clear();
                    talkVM = TalkVM.getTalkVM(msgTypeList);
                    // Snapshot mode uses a one-shot callback that feeds the same onTalkListChanged
                    // path; otherwise this observer is bound to the TalkVM as its status callback.
                    if (snapShotOnly) {
                        talkVM.getTalkListSnapshot(new TalkVM.GetTalkListSnapshotCallback() {
                            @Override
                            public void onGetTalkListSnapshot(List<ITalk> talkSnapshot) {
                                onTalkListChanged(talkSnapshot);
                            }
                        });
                    } else {
                        talkVM.bind(this);
                    }
                    break;
                case ON_DESTROY:
                    // Only bound instances are unbound, since snapshot mode never called bind.
                    if (!snapShotOnly) {
                        if (talkVM != null) {
                            talkVM.unbind(this);
                        }
                    }
                    if (lifecycle != null) {
                        lifecycle.removeObserver(this);
                    }
                    lifecycle = null;
                    break;
                default:
                    break;
            }
        }
    }
}
