/*
 * Builds an album preview across every conversation in the talk list for a lifecycle owner.
 * loadPreview takes a talk list snapshot, turns it into (other user id, source) pairs and loads
 * blocks through the inherited loadAlbums. It then fills in member data for groups that lack an
 * avatar or a name. A local fill delivers the blocks; a network fill clears the block caches and
 * asks the listener to refresh. A lifecycle observer registers a global delete listener on create
 * and drops the listener and state on destroy. After a deletion, the affected conversation's
 * blocks are reloaded and spliced in place of the old ones.
 */
package com.android.gmacs.album.presenter;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.android.gmacs.album.model.AlbumBlock;
import com.android.gmacs.compress.BackgroundExecutor;
import com.android.gmacs.conversation.item.TalkItemHelper;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.wchat.logic.talk.vm.ITalk;
import com.dortefen.wchat.logic.talk.vm.TalkVM;
import com.dortefen.wchat.logic.talk.vm.TalkWrapper;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WChatAlbumPreviewPresenter extends AlbumLoader {

    private AlbumConfig params;
    private BlockListener listener;
    /**
     * Stays null until deliverBlocks first runs on the UI thread.
     */
    private List<AlbumBlock> blocks;
    private volatile Lifecycle lifecycle;
    private boolean isFinished;

    /**
     * onBlocksLoaded receives the whole block list; onRefresh means cached names and member
     * avatars were cleared and should be redrawn from the same blocks.
     */
    public interface BlockListener {
        void onBlocksLoaded(List<AlbumBlock> messages);
        void onRefresh();
    }

    @MainThread
    public WChatAlbumPreviewPresenter(LifecycleOwner owner, AlbumConfig params, BlockListener listener) {
        // A rejected presenter registers no observer and keeps no listener, and loadPreview
        // returns at once.
        if (owner == null || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || params == null) {
            isFinished = true;
            return;
        }
        this.listener = listener;
        this.params = params;
        lifecycle = owner.getLifecycle();
        lifecycle.addObserver(new InternalImpl());
    }

    @MainThread
    public void loadPreview() {
        if (isFinished) return;
        TalkVM.getTalkVM(TalkItemHelper.listTalkTypes).getTalkListSnapshot(new TalkVM.GetTalkListSnapshotCallback() {
            @Override
            public void onGetTalkListSnapshot(List<ITalk> list) {
                List<Pair> talkPairs = new ArrayList<>();
                for (ITalk t : list) {
                    // Only TalkWrapper entries with a non-null talk add a pair; all other entries
                    // are skipped.
                    if (t instanceof TalkWrapper) {
                        Talk talk = ((TalkWrapper) t).getTalk();
                        if (talk != null) {
                            talkPairs.add(new Pair(talk.mTalkOtherUserId, talk.mTalkOtherUserSource));
                        }
                    }
                }
                // Passes spanCount * pageSize in the page size position and pageSize as the block
                // size, in the same argument order the browser presenter uses; spanCount 4 with
                // pageSize 2 gives 8 and 2.
                loadAlbums(talkPairs, params.messageTypes, params.spanCount * params.pageSize, params.pageSize, params.spanCount, new OnMessagesLoadedListener() {
                    @Override
                    public void onMessagesLoaded(final List<AlbumBlock> messages) {
                        // A null lifecycle means the owner was destroyed, so the result is
                        // dropped.
                        if (lifecycle == null) return;
                        List<GroupMember> members = new ArrayList<>();
                        for (AlbumBlock block : messages) {
                            // Collects members only from the first block of each group that lacks
                            // an avatar or a name.
                            List<GroupMember> mc = block.getPreviewMembers();
                            if (mc != null) {
                                members.addAll(mc);
                            }
                        }
                        if (!members.isEmpty()) {
                            UserInfoCacheLogic.getInstance().fillUpGroupMember(members, new UserInfoCacheLogic.FillUpGroupMemberCallback() {
                                @Override
                                public void onFillUpGroupMemberFromLocal() {
                                    deliverBlocks(messages);
                                }

                                @Override
                                public void onFillUpGroupMemberFromNetwork() {
                                    // refreshBlocks works on the stored blocks field, so it
                                    // expects deliverBlocks to have stored them already.
                                    refreshBlocks();
                                }
                            });
                        } else {
                            deliverBlocks(messages);
                        }
                    }
                });
            }
        });
    }
    /**
     * Clears the cached names and member avatars on the UI thread so the getters rebuild them from
     * the filled-in member data; the listener is then told to redraw rather than given a new list.
     */
    private void refreshBlocks() {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AlbumBlock b : blocks) {
                    b.clearCache();
                }
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }
    /**
     * Stores the list and notifies the listener on the UI thread, where blocks is also changed
     * after deletions.
     */
    private void deliverBlocks(final List<AlbumBlock> messages) {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                blocks = messages;
                if (listener != null) {
                    listener.onBlocksLoaded(blocks);
                }
            }
        });
    }

    private class InternalImpl implements GenericLifecycleObserver, MessageManager.DeleteMsgListener {

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            switch (event) {
                case ON_CREATE:
                    MessageManager.getInstance().addGlobalDeleteMsgListener(this);
                    break;
                case ON_DESTROY:
                    // Nulling the listener stops later posts from reaching the destroyed owner;
                    // isFinished makes loadPreview do nothing from then on.
                    lifecycle.removeObserver(this);
                    lifecycle = null;
                    listener = null;
                    isFinished = true;
                    MessageManager.getInstance().removeGlobalDeleteMsgListener(this);
                    break;
            }
        }

        @Override
        public void onAfterDeleteMessage(int status, String msg, final String otherId, final int otherSource, long msgId) {
            if(status == 0) {
                // Reloads only the conversation that lost a message, with the same sizes as
                // loadPreview.
                loadAlbums(Collections.singletonList(new Pair(otherId, otherSource)), params.messageTypes, params.spanCount * params.pageSize, params.pageSize, params.spanCount, new OnMessagesLoadedListener() {
                    @Override
                    public void onMessagesLoaded(final List<AlbumBlock> messages) {
                        BackgroundExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Nothing is spliced before the first delivery.
                                if(blocks != null) {
                                    int oldBlockStart = 0;
                                    // Finds the first block of that conversation. If it is not
                                    // found, oldBlockStart equals the list size and the reloaded
                                    // blocks are appended at the end.
                                    for(; oldBlockStart < blocks.size(); oldBlockStart++) {
                                        AlbumBlock block = blocks.get(oldBlockStart);
                                        if (block.userInfo != null && TextUtils.equals(otherId, block.userInfo.getId()) &&
                                                otherSource == block.userInfo.getSource()) {
                                            break;
                                        }
                                    }
                                    // Removes the run of consecutive blocks of that conversation,
                                    // which assumes its blocks are adjacent.
                                    while (oldBlockStart < blocks.size()) {
                                        AlbumBlock block = blocks.get(oldBlockStart);
                                        if (block.userInfo == null || !TextUtils.equals(otherId, block.userInfo.getId()) ||
                                                otherSource != block.userInfo.getSource()) {
                                            break;
                                        }
                                        blocks.remove(oldBlockStart);
                                    }
                                    // The reloaded blocks take the old position; an empty reload
                                    // simply removes the conversation from the preview.
                                    blocks.addAll(oldBlockStart, messages);
                                    if(listener != null) {
                                        listener.onBlocksLoaded(blocks);
                                    }
                                }
                            }
                        });

                    }
                });
            }
        }
    }
}
