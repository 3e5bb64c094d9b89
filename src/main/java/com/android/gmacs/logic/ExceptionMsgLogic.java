/*
 * Handles message send errors for one screen and ties its own life to a LifecycleOwner. Error
 * 40021 puts the message into a pending set and starts a captcha round unless one is already
 * running. requestCaptcha fetches a session and shows the captcha view on the UI thread, and
 * validateCaptcha then checks the token with the server. A successful validation hands every
 * pending message to the callback with true. Captcha errors or failed requests mark the messages
 * with send status 2 and hand them over with false. On ON_DESTROY the context, callback and
 * pending set are dropped.
 */
package com.android.gmacs.logic;

import android.app.Activity;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import com.android.gmacs.compress.BackgroundExecutor;
import com.common.gmacs.core.BusinessManager;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.data.IMTipMsg;
import com.common.gmacs.parse.captcha.Captcha2;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.ToastUtil;
import com.dortefen.xxzl.vcode.Captcha;
import com.dortefen.xxzl.vcode.CaptchaListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ExceptionMsgLogic implements GenericLifecycleObserver {
    /**
     * Set only when the constructor registers with a live lifecycle, and cleared on destroy, so
     * every use checks it for null.
     */
    private CaptchaResultCallback callback;

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_DESTROY is handled. It releases state and unregisters this observer from the
        // owner.
        switch (event) {
            case ON_DESTROY:
                clearData();
                source.getLifecycle().removeObserver(this);
                break;
        }
    }

    public interface CaptchaResultCallback {
        void onCaptchaResultCallBack(boolean isSuccess, List<Message> msgs);
    }

    private Context mContext;
    /**
     * True from the first 40021 error until validation succeeds or the pending messages are
     * failed. While it is true, new 40021 messages only join the set and no second captcha is
     * requested.
     */
    private boolean captchaInProgress = false;
    /**
     * Messages held back by the captcha. Because it is a HashSet, a message equal to one already
     * pending is stored once. It is read and changed only inside synchronized (pendingMessages).
     */
    private final HashSet<Message> pendingMessages = new HashSet<>();

    public ExceptionMsgLogic(Activity context, LifecycleOwner lifecycleOwner, CaptchaResultCallback callback) {
        // A null or already destroyed owner leaves context and callback null and registers
        // nothing. Later errors still queue, but no captcha view is shown and callbacks are
        // skipped.
        if (lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
            return;
        this.mContext = context;
        this.callback = callback;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void handleSendError(int errorCode, String errorMsg, Message msg) {
        // Example: two sends failing with 40021 in a row both go into the set. Each triggers a
        // false callback with the current snapshot, but only the first calls requestCaptcha.
        if (errorCode == 40021) {
            synchronized (pendingMessages) {
                pendingMessages.add(msg);
                msg.setMsgSendStatus(1);
                // The set was just added to, so the size check never yields null here. A copy is
                // passed because the UI-thread callback runs later, while the set may still
                // change.
                notifyCallback(false, pendingMessages.size() == 0 ? null : new ArrayList<>(pendingMessages));
                if (!captchaInProgress) {
                    captchaInProgress = true;
                    requestCaptcha();
                }
            }
        } else if (errorCode == 42001) {
            // For 42001, errorMsg is shown as a local tip message in the same conversation instead
            // of a toast.
            insertTipMessage(errorMsg, msg);
        } else {
            ToastUtil.showToast(errorMsg);
        }
    }

    /**
     * A non-zero status fails all pending messages at once. On success, the captcha view is shown
     * from the UI thread, and only if the screen has not been destroyed in the meantime.
     */
    private void requestCaptcha() {
        BusinessManager.getInstance().getCaptcha2(new BusinessManager.GetCaptcha2Cb() {
            @Override
            public void onGetCaptcha2(int status, String desc, final Captcha2 captcha2) {
                if (status == 0) {
                    if (captcha2 != null) {
                        BackgroundExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext != null) {
                                    Captcha.showCode(mContext, captcha2.sessionId, new CaptchaListener() {
                                        @Override
                                        public void onFinish(int resultCode, String responseId, String successToken) {
                                            // Result 1 carries a success token that is validated
                                            // with the server. Result 0 takes no action, and -1
                                            // and -2 fail the pending messages. Any other code is
                                            // ignored.
                                            switch (resultCode) {
                                                case 1 :
                                                    // captcha2.level is passed as the validation type,
                                                    // together with the same session id the view was
                                                    // opened with.
                                                    validateCaptcha(captcha2.level, captcha2.sessionId, successToken);
                                                    break;
                                                case 0 :
                                                    break;
                                                case -1 :
                                                case -2 :
                                                    failPendingMessages();
                                                    break;
                                            }
                                        }
                                    });
                                    }
                            }
                        });
                    }
                }else{
                    failPendingMessages();
                }
            }
        });
    }

    private void validateCaptcha(int type, String sessionId, String validate) {
        BusinessManager.getInstance().validateCaptcha2(type, sessionId, validate, new ClientManager.CallBack() {
            @Override
            public void done(int status, String desc) {
                if (status == 0) {
                    List<Message> messages = null;
                    // The set is copied and cleared under the lock, so the callback gets a fixed
                    // batch that is not touched by later additions.
                    synchronized (pendingMessages) {
                        if (pendingMessages.size() != 0) {
                            messages = new ArrayList<>(pendingMessages);
                            pendingMessages.clear();
                        }
                    }
                    captchaInProgress = false;
                    if (messages != null)
                        notifyCallback(true, messages);
                } else {
                    // On rejection, the pending messages are failed before the server desc is
                    // toasted.
                    failPendingMessages();
                    ToastUtil.showToast(desc);
                }
            }
        });
    }

    private void insertTipMessage(String tip, Message msg) {
        IMTipMsg tipMsg = new IMTipMsg();
        tipMsg.mText = tip;
        // The tip reuses the failed message's talk type, sender, receiver and refer, so it lands
        // in the same conversation. The boolean flags and null callback go straight to
        // insertLocalMessage.
        MessageManager.getInstance().insertLocalMessage(msg.mTalkType, msg.mSenderInfo, msg.mReceiverInfo, msg.getRefer(), tipMsg, true, true, true, null);
    }

    /**
     * Marks every pending message with send status 2, hands a copy to the callback with false and
     * empties the set. With nothing pending, only the in-progress flag is reset.
     */
    private void failPendingMessages() {
        List<Message> messages = null;
        synchronized (pendingMessages) {
            if (pendingMessages.size() != 0) {
                for (Message m : pendingMessages) {
                    m.setMsgSendStatus(2);
                }
                messages = new ArrayList<>(pendingMessages);
                pendingMessages.clear();
            }
        }
        captchaInProgress = false;
        if (messages != null)
            notifyCallback(false, messages);
    }

    private void notifyCallback(final boolean isSuccess, final List<Message> messages) {
        // Always hops to the UI thread. The callback is read inside run, so a destroy that happens
        // before the task runs suppresses delivery.
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onCaptchaResultCallBack(isSuccess, messages);
            }
        });
    }

    private void clearData() {
        // Drops the Activity and callback references so nothing is held after destroy. Pending
        // messages are discarded without a callback.
        callback = null;
        mContext = null;
        synchronized (pendingMessages) {
            if (pendingMessages.size() != 0)
                pendingMessages.clear();
        }
    }
}
