/*
 * Loads and maintains the media album of a single conversation for a lifecycle owner. The
 * constructor checks the owner, the params and the user, then registers an observer that adds a
 * global delete listener on create and clears the callback and state on destroy. loadAlbum fetches
 * the first set of blocks through the inherited loadAlbums; later calls go through loadMessages,
 * which appends a page to the existing blocks. Deleting a message of this conversation removes it
 * from the shared list and shifts the block ranges. Both paths finish in deliverBlocks, which
 * stores the list, notifies the callback and clears the loading flag on the UI thread.
 */
package com.android.gmacs.album.presenter;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.android.gmacs.album.model.AlbumBlock;
import com.android.gmacs.album.model.DateGroup;
import com.android.gmacs.compress.BackgroundExecutor;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.utils.GLog;

import java.util.Collections;
import java.util.List;

public class WChatAlbumBrowserPresenter extends AlbumLoader {

    private AlbumParams params;
    private OnMessagesLoadedListener callback;
    /**
     * Null until the first load. Blocks appended here reuse the previous block's messageList, and
     * deletion searches only the first block's list, so every index range points into one shared
     * message list.
     */
    private List<AlbumBlock> blocks;
    private List<Pair> talkPairs;
    /**
     * Set while a load is in progress so that overlapping loadAlbum calls return early; it is
     * cleared on the UI thread by deliverBlocks or by a failed page request.
     */
    private boolean loading;
    /**
     * True when construction was rejected or the owner was destroyed; loadAlbum does nothing while
     * it is set.
     */
    private boolean isFinish;
    private volatile Lifecycle lifecycle;

    @MainThread
    public WChatAlbumBrowserPresenter(LifecycleOwner owner, AlbumParams params, OnMessagesLoadedListener callback) {
        // The null check on owner comes first, so getLifecycle is never called on null.
        isFinish = owner == null || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || params == null;
        if (!isFinish) {
            this.params = params;

            // An invalid user is logged and leaves the presenter finished, without a callback or
            // an observer.
            if (ClientManager.getInstance().checkUserValidate(params.otherId, params.otherSource)) {
                this.callback = callback;
                talkPairs = Collections.singletonList(new Pair(params.otherId, params.otherSource));
                lifecycle = owner.getLifecycle();
                // A newly added observer is brought up to the owner's current state, so ON_CREATE
                // still arrives and registers the delete listener even when the owner was created
                // earlier.
                lifecycle.addObserver(new InternalImpl());
            } else {
                isFinish = true;
                GLog.e("WChatAlbumBrowserPresenter", "非法用户：" + Talk.getTalkId(params.otherSource, params.otherId));
            }
        }

    }

    private class InternalImpl implements GenericLifecycleObserver, MessageManager.DeleteMsgListener {

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            switch (event) {
                case ON_CREATE:
                    MessageManager.getInstance().addGlobalDeleteMsgListener(this);
                    break;
                // Clearing callback and setting isFinish stops any pending UI posts from reaching
                // the destroyed owner and blocks further loads.
                case ON_DESTROY:
                    lifecycle.removeObserver(this);
                    lifecycle = null;
                    callback = null;
                    isFinish = true;
                    MessageManager.getInstance().removeGlobalDeleteMsgListener(this);
                    break;
            }
        }

        @Override
        public void onAfterDeleteMessage(int status,String msg, final String otherId, final int otherSource, final long msgId) {
            // Only successful deletions are handled, and the work is posted to the UI thread,
            // where blocks is read and changed.
            if (status == 0) {
                BackgroundExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ignores deletions from other conversations and does nothing before the
                        // first load.
                        if (blocks != null && !blocks.isEmpty() && TextUtils.equals(otherId, params.otherId) && otherSource == params.otherSource) {
                            int blockIndex = 0, messageIndex = 0;
                            AlbumBlock block = blocks.get(0), nextBlock = null;
                            // Looks for the local id in the first block's list; because that list
                            // is shared, messageIndex is the message's position across all blocks.
                            while (messageIndex < block.messageList.size()) {
                                if (block.messageList.get(messageIndex).mLocalId == msgId) {
                                    break;
                                } else {
                                    messageIndex++;
                                }
                            }
                            // When the message is not in the album, the method returns without
                            // notifying the callback.
                            if (messageIndex < block.messageList.size()) {
                                // Finds the block whose inclusive range holds the deleted
                                // position.
                                for (; blockIndex < blocks.size(); blockIndex++) {
                                    block = blocks.get(blockIndex);
                                    if (block.startIndex <= messageIndex && block.endIndex >= messageIndex) {
                                        break;
                                    }
                                }
                                int nextIndex = blockIndex + 1;
                                // Moves forward to the last block of the same period. block ends
                                // as that block, and nextBlock ends as the first block of a later
                                // period, or null when there is none.
                                while (nextIndex < blocks.size()) {
                                    nextBlock = blocks.get(nextIndex);
                                    if (block.periodStart != nextBlock.periodStart) {
                                        break;
                                    } else {
                                        block = nextBlock;
                                        nextBlock = null;
                                    }
                                    nextIndex++;
                                }
                                // Example: A[0..3] and B[4..7] share a period and C[8..9] does
                                // not. Deleting index 2 walks from A to B and stops at C, so
                                // blockIndex points at B.
                                blockIndex = nextIndex - 1;
                                // Within a period the earlier blocks keep their ranges and the
                                // messages slide forward into them, so only the period's last
                                // block shrinks by one.
                                if (block == nextBlock || nextBlock == null) { //后面没有其他时间段的block
                                    block.endIndex--;
                                    block.messageList.remove(messageIndex);
                                    // A block such as [4..4] becomes [4..3] and is removed.
                                    if (block.startIndex > block.endIndex) { //已经没有消息了
                                        blocks.remove(blockIndex);
                                    }
                                } else {
                                    // Blocks of later periods shift both bounds down by one to
                                    // match the removal from the shared list: in the example, C
                                    // becomes [7..8] and B becomes [4..6].
                                    for (; nextIndex < blocks.size(); nextIndex++) {
                                        nextBlock = blocks.get(nextIndex);
                                        nextBlock.startIndex--;
                                        nextBlock.endIndex--;
                                    }
                                    block.endIndex--;
                                    block.messageList.remove(messageIndex);
                                    if (block.startIndex > block.endIndex) { //已经没有消息了
                                        blocks.remove(blockIndex);
                                    }
                                }

                            } else {
                                return;
                            }
                            // The list object has not changed, but it is delivered again so the
                            // callback redraws.
                            deliverBlocks(blocks);
                        }
                    }
                });
            }
        }
    }

    @MainThread
    public void loadAlbum() {
        if (loading || isFinish) {
            return;
        }
        loading = true;
        if (blocks == null) {
            loadAlbums(talkPairs, params.mediaTypes, params.pageSize, params.groupSize, Integer.MAX_VALUE, new OnMessagesLoadedListener() {
                @Override
                public void onMessagesLoaded(List<AlbumBlock> messages) {
                    deliverBlocks(messages);
                }
            });
        } else if (!blocks.isEmpty()) {
            AlbumBlock last = blocks.get(blocks.size() - 1);
            long lastLocalId = last.messageList != null && !last.messageList.isEmpty() ? last.messageList.get(last.messageList.size() - 1).mLocalId : -1;
            loadMessages(lastLocalId, new OnMessagesLoadedListener() {
                @Override
                public void onMessagesLoaded(List<AlbumBlock> messages) {
                    deliverBlocks(messages);
                }
            });
        }
    }

    /**
     * Requests a page of up to pageSize messages of the configured media types, keyed by
     * lastLocalId, and merges the result into the blocks on the UI thread.
     */
    private void loadMessages(long lastLocalId, final OnMessagesLoadedListener listener) {
        MessageManager.getInstance().getMessagesByShowTypeForSingleTalk(params.otherId, params.otherSource,
                params.mediaTypes, lastLocalId, params.pageSize, new MessageManager.GetMsgsWithTypeCb() {
                    @Override
                    public void done(int status, String msg, final List<Message> msgList) {
                        if (status == 0 && msgList != null && !msgList.isEmpty()) {
                            BackgroundExecutor.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Merging needs an existing last block, so the page is dropped
                                    // when none is present.
                                    if (blocks == null || blocks.isEmpty()) return;
                                    int i = 0;
                                    AlbumBlock block = blocks.get(blocks.size() - 1);
                                    for (; i < msgList.size(); i++) {
                                        Message msg = msgList.get(i);
                                        // With newest-first pages, the first message older than
                                        // the last block's period ends the run; every message
                                        // after it is handled below.
                                        if (msg.mMsgUpdateTime < block.periodStart) {
                                            break;
                                        }
                                        // Fills the last block up to groupSize messages, then
                                        // opens an unlabeled block in the same period. With
                                        // groupSize 4, a block [8..10] takes the next message as
                                        // [8..11], and the one after starts a new block [12..12].
                                        if (block.endIndex - block.startIndex < params.groupSize - 1) {
                                            block.endIndex++;
                                        } else {
                                            block = new AlbumBlock(block.userInfo, block.messageList, block.endIndex + 1, block.endIndex + 1, block.periodStart, "");
                                            blocks.add(block);
                                        }
                                        block.messageList.add(msg);
                                    }
                                    // The remaining messages are appended to the shared list and
                                    // grouped by DateGroup. Those groups index into
                                    // remainMessages, so each range is offset by block.endIndex +
                                    // 1.
                                    if (i < msgList.size()) {
                                        List<Message> remainMessages = msgList.subList(i, msgList.size());
                                        block.messageList.addAll(remainMessages);
                                        List<DateGroup> groups = DateGroup.groupByDate(remainMessages);
                                        for (i = 0; i < groups.size(); i++) {
                                            DateGroup group = groups.get(i);
                                            // block is not reassigned in this loop, so every new
                                            // block uses the same offset. With endIndex 12,
                                            // groupSize 4 and a group [0..5], the result is a
                                            // labeled block [13..16] and an unlabeled block
                                            // [17..18].
                                            for (int j = group.start; j <= group.end; j += params.groupSize) {
                                                String label = j == group.start ? group.label : "";
                                                int end = j + params.groupSize - 1 <= group.end ? j + params.groupSize - 1 : group.end;
                                                AlbumBlock newBlock = new AlbumBlock(block.userInfo, block.messageList, block.endIndex + j + 1, end + block.endIndex + 1, group.periodStart, label);
                                                blocks.add(newBlock);
                                            }
                                        }
                                    }
                                    // The listener gets the same list; deliverBlocks then stores
                                    // it and clears loading.
                                    if (listener != null) {
                                        listener.onMessagesLoaded(blocks);
                                    }
                                }
                            });
                        } else if (status != 0) {
                            // A failed request only clears loading, so a later loadAlbum can try
                            // again.
                            BackgroundExecutor.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading = false;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * All delivery is posted to the UI thread. loading is cleared last, after the callback, so a
     * loadAlbum call made from inside the callback is still ignored.
     */
    private void deliverBlocks(final List<AlbumBlock> newBlocks) {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                blocks = newBlocks;
                if (callback != null) {
                    callback.onMessagesLoaded(blocks);
                }
                loading = false;
            }
        });
    }
}
