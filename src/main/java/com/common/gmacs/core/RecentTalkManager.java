/*
 * Wraps the SDK's recent-talk and message APIs for the conversation list. Each operation fetches
 * its API from Client and does nothing when that API is null, so no callback is invoked in that
 * case. SDK results are turned into the app's Talk objects and handed on through ClientManager
 * executors. Pushed list changes and message-type queries go through the linear executor to keep
 * their order, while lookups and deletions go through the callback executor. The listener list and
 * the silent set each have their own lock, and the silent set lives only in this object's memory.
 */
package com.common.gmacs.core;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.utils.GLog;
import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.MessageApi;
import com.dortefen.wchat.api.RecentTalkApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 最近会话（会话列表）的管理：取会话、删会话、进出会话、已读回执、会话列表变化的监听、免打扰会话
 */
public class RecentTalkManager {
    private static final String TAG = "RecentTalkManager";

    private static volatile RecentTalkManager instance;

    /**
     * Listeners are notified in registration order. notifyTalkListChanged holds this list's lock
     * while it calls every listener, and the lock is reentrant. So a listener must not register or
     * unregister from inside onTalkListChanged, because changing the ArrayList in the middle of
     * the loop throws ConcurrentModificationException.
     */
    private final List<TalkChangeListener> talkChangeListeners = new ArrayList<>();

    /**
     * 免打扰会话，元素为Talk.getTalkId(source, id)
     */
    private final HashSet<String> silentTalks = new HashSet<>();

    /**
     * Called from the linear executor while the listener lock is held, so a slow listener delays
     * later pushes and blocks other threads that register or unregister.
     */
    public interface TalkChangeListener {
        void onTalkListChanged(List<Talk> list);
    }

    /**
     * Delivered on the callback executor; errorCode and errorMessage come straight from the SDK's
     * error info, and talk is what Talk.buildTalk makes of the SDK's result.
     */
    public interface GetTalkByIdCb {
        void done(int errorCode, String errorMessage, Talk talk);
    }

    /**
     * unreadMsgCount is passed through from the SDK unchanged; delivery uses the linear executor,
     * so it is ordered with the pushed talk changes.
     */
    public interface GetTalkByMsgTypeCb {
        void done(int errorCode, String errorMessage, List<Talk> talks, int unreadMsgCount);
    }

    /**
     * Runs only from the first getInstance call, so the push callback is registered a single time
     * for the process.
     */
    private RecentTalkManager() {
        // Talk changes pushed by the SDK reach the listeners one by one, in the order sent (as
        // received messages do), so an older list never replaces a newer one.
        Client.regTalkChangeCb(new Client.RegTalkChangeCb() {
            @Override
            public void done(final List<com.dortefen.wchat.api.bean.Talk> talks) {
                ClientManager.getInstance().postToLinearExecutor(new Runnable() {
                    @Override
                    public void run() {
                        // Conversion to Talk objects happens on the executor thread, not on the
                        // SDK's callback thread.
                        notifyTalkListChanged(Talk.buildTalks(talks));
                    }
                });
            }
        });
    }

    public static RecentTalkManager getInstance() {
        if (instance == null) {
            synchronized (RecentTalkManager.class) {
                if (instance == null) {
                    instance = new RecentTalkManager();
                }
            }
        }
        return instance;
    }

    public void registerTalkListChangeListener(TalkChangeListener listener) {
        synchronized (talkChangeListeners) {
            // Null listeners and already-registered listeners are ignored, so each listener is
            // notified at most once per change.
            if (listener != null && !talkChangeListeners.contains(listener)) {
                talkChangeListeners.add(listener);
            }
        }
    }

    public void unRegisterTalkListChangeListener(TalkChangeListener listener) {
        synchronized (talkChangeListeners) {
            // Removing a listener that is not registered does nothing.
            talkChangeListeners.remove(listener);
        }
    }

    private void notifyTalkListChanged(List<Talk> talks) {
        synchronized (talkChangeListeners) {
            for (TalkChangeListener listener : talkChangeListeners) {
                listener.onTalkListChanged(talks);
            }
        }
    }

    /**
     * 进入会话：该会话的新消息不再计未读
     */
    public void activeTalk(@NonNull String otherId, @IntRange(from = 0) int otherSource) {
        // When the recent-talk API is unavailable the call is dropped, and nothing tells the
        // caller.
        RecentTalkApi api = Client.getRecentTalkApi();
        if (api != null) {
            api.activateTalk(otherId, otherSource);
        }
    }

    /**
     * Counterpart of activeTalk for the same id and source pair; it is dropped the same way when
     * the API is missing.
     */
    public void deactiveTalk(@NonNull String otherId, @IntRange(from = 0) int otherSource) {
        RecentTalkApi api = Client.getRecentTalkApi();
        if (api != null) {
            api.deactivateTalk(otherId, otherSource);
        }
    }

    /**
     * 会话已展示：未读数清零
     */
    public void ackTalkShow(@NonNull String otherId, @IntRange(from = 0) int otherSource) {
        MessageApi api = Client.getMessageApi();
        if (api != null) {
            // The SDK takes joined talk ids rather than id/source pairs, and Talk.getTalkId takes
            // the source first, then the id. The silent-talk keys are built the same way.
            api.ackTalksShow(new String[]{Talk.getTalkId(otherSource, otherId)});
        }
    }

    /**
     * If the API is unavailable the callback is never invoked, so a caller waiting for a reply
     * gets none.
     */
    public void getTalkByIdAsync(@NonNull String otherId, @IntRange(from = 0) int otherSource, final GetTalkByIdCb callback) {
        RecentTalkApi api = Client.getRecentTalkApi();
        if (api != null) {
            api.getTalkById(otherId, otherSource, new Define.GetTalkByIdCb() {
                @Override
                public void getTalkByIdCb(final Define.ErrorInfo errorInfo, final com.dortefen.wchat.api.bean.Talk talk) {
                    // Switches to the callback executor so the caller's code does not run on the
                    // SDK thread; the null check on callback happens after the switch.
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), Talk.buildTalk(talk));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 按最后一条消息的类型取会话，count为最多取的条数
     */
    public void getTalkByMsgTypeAsync(int[] msgTypes, @IntRange(from = 1) int count, final GetTalkByMsgTypeCb callback) {
        RecentTalkApi api = Client.getRecentTalkApi();
        if (api != null) {
            // The third argument is fixed at 0; msgTypes and count are passed straight through.
            api.getTalkByMsgType(msgTypes, count, 0, new Define.GetTalkByMsgTypeCb() {
                @Override
                public void getTalkByMsgTypeCb(final Define.ErrorInfo errorInfo, final List<com.dortefen.wchat.api.bean.Talk> list, final int unreadCount) {
                    // in line with the pushed changes: a fetched list is not applied after a newer push
                    ClientManager.getInstance().postToLinearExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), Talk.buildTalks(list), unreadCount);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Deletes one talk by its joined id, then logs the result and forwards it on the callback
     * executor. This method does not notify the talk-list listeners itself.
     */
    public void deleteTalkByIdAsync(@NonNull String otherId, @IntRange(from = 0) int otherSource, final ClientManager.CallBack callback) {
        RecentTalkApi api = Client.getRecentTalkApi();
        if (api != null) {
            api.deleteTalks(new String[]{Talk.getTalkId(otherSource, otherId)}, new Define.ErrorOnlyCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            // Logged for every outcome, success included, before the callback
                            // runs.
                            GLog.d(TAG, "deleteTalkByIdAsync:" + errorInfo.getErrorMessage());
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Keys use the same source-then-id joining as ackTalkShow, so a given pair always maps to one
     * entry. Adding a key twice keeps one entry, and removing a key that is absent does nothing.
     */
    public void addSilentTalks(String otherId, int otherSource) {
        synchronized (silentTalks) {
            silentTalks.add(Talk.getTalkId(otherSource, otherId));
        }
    }

    public void removeSilentTalks(String otherId, int otherSource) {
        synchronized (silentTalks) {
            silentTalks.remove(Talk.getTalkId(otherSource, otherId));
        }
    }

    /**
     * Empties the whole set. Nothing here stores it elsewhere, so the set also starts empty
     * whenever the instance is created.
     */
    public void clearSilentTalks() {
        synchronized (silentTalks) {
            silentTalks.clear();
        }
    }

    /**
     * Reads under the same lock the writers use, so a check never sees a set that is halfway
     * through an update.
     */
    public boolean isSilent(String otherId, int otherSource) {
        synchronized (silentTalks) {
            return silentTalks.contains(Talk.getTalkId(otherSource, otherId));
        }
    }
}
