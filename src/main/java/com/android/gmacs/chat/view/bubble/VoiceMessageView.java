package com.android.gmacs.chat.view.bubble;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.audio.AudioPlayer;
import com.android.gmacs.chat.format.MessageManager;
import com.android.gmacs.chat.view.ChatViewCallback;
import com.android.gmacs.downloader.oneshot.ImageLoader;
import com.android.gmacs.downloader.oneshot.Request;
import com.android.gmacs.downloader.oneshot.Response;
import com.android.gmacs.downloader.oneshot.VolleyError;
import com.android.gmacs.downloader.oneshot.text.StringRequest;
import com.android.gmacs.compress.BackgroundExecutor;
import com.android.gmacs.logic.CallLogic;
import com.android.gmacs.widget.GmacsDialog;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMAudioMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.FileUtil;
import com.common.gmacs.utils.ToastUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Voice bubble: plays the clip on tap, animates while it plays, and fetches remote audio into the
 * cache. Bubble width grows with the clip's duration.
 */
public class VoiceMessageView extends BaseMessageView {
    private ImageView unreadIndicator;
    private TextView durationText;
    private ImageView playImage;
    private ImageView failedIcon;

    private View playLayout;

    /**
     * These widths are shared by every instance and computed once, by the first createContentView.
     * The cap to groupWidth uses only that first group's width.
     */
    private static int widthStep = -1;
    private static int minWidth = -1;
    private static int maxWidth = -1;

    private Request downloadRequest;

    private AnimationDrawable playAnimation;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup group, int groupWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_right_voice, group, false);
            playAnimation = (AnimationDrawable) group.getContext().getResources().getDrawable(
                    R.drawable.gmacs_anim_right_sound);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_left_voice, group, false);
            playAnimation = (AnimationDrawable) group.getContext().getResources().getDrawable(
                    R.drawable.gmacs_anim_left_sound);
        }
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // Playback is refused while a call is active. A chat type of 2 selects the video
                // wording in the toast; any other value selects audio.
                if (CallLogic.getInstance().isCalling()) {
                    int chatType = CallLogic.getInstance().getChattingType();
                    ToastUtil.showToast(view.getContext().getResources().getString(R.string.calling, chatType == 2 ?
                            "视频" : "音频"));
                    return;
                }
                // A received clip with status 0 is unread. It is marked played in memory and
                // through MessageManager before playback starts, so the dot stays hidden after
                // rebinding.
                if (!isSentBySelf && message.message.getMsgPlayStatus() == 0) {
                    unreadIndicator.setVisibility(View.GONE);
                    message.message.setMsgPlayStatus(1);
                    Message messageToUpdate = message.message;
                    Message.MessageUserInfo otherInfo = messageToUpdate.getTalkOtherUserInfo();
                    MessageManager.getInstance().updatePlayStatus(otherInfo.mUserId, otherInfo.mUserSource,
                            messageToUpdate.mLocalId, 1);
                }
                // The message's local id is the player token. refreshPlayState compares against it
                // to decide whether this bubble animates.
                AudioPlayer.getInstance().playWithToken(getPlayablePath((IMAudioMsg) message),
                        new PlaybackCompletionListener(messageListener, (IMAudioMsg) message),
                        message.message.mLocalId);
                // Runs after the play call so the animation starts as soon as the token points at
                // this message.
                refreshPlayState();
            }
        });
        failedIcon = mContentView.findViewById(R.id.left_failed_down);
        playImage = mContentView.findViewById(R.id.play_img);
        unreadIndicator = mContentView.findViewById(R.id.voice_no_read);
        durationText = mContentView.findViewById(R.id.duration);
        playLayout = mContentView.findViewById(R.id.play_img_layout);
        if (widthStep < 0) {
            if (maxWidth < 0) {
                maxWidth = mContentView.getContext().getResources().getDimensionPixelOffset(
                        R.dimen.im_voice_max_width);
                if (maxWidth > groupWidth) {
                    maxWidth = groupWidth;
                }
            }
            if (minWidth < 0) {
                minWidth = mContentView.getContext().getResources().getDimensionPixelOffset(
                        R.dimen.im_voice_min_width);
            }
            // Example: min 100 px and max 230 px give a step of 10. The 13 steps are spread over
            // the duration buckets in updateBubbleWidth.
            widthStep = (maxWidth - minWidth) / 13;
        }
        setupRetryClick();
        return mContentView;
    }

    @Override
    protected ArrayList<String> buildMenuItems() {
        ArrayList<String> menuItems = new ArrayList<>();
        // The speaker/earpiece toggle is offered only without a wired headset. Its label names the
        // mode it switches to, the opposite of the current one.
        if (!AudioPlayer.getInstance().isWiredHeadsetOn()) {
            menuItems.add(AudioPlayer.getInstance().isSpeakerphoneOn() ? "切换到听筒播放" : "切换到扬声器播放");
        }
        menuItems.addAll(com.android.gmacs.chat.view.MessageMenus.buildMenuItems(message));
        // Voice messages cannot be forwarded, so that item is dropped from the shared menu.
        menuItems.remove("转发");
        return menuItems;
    }

    @Override
    protected boolean handleMenuAction(String action) {
        // This method always returns true, even for actions that neither the base class nor this
        // switch handles.
        if (!super.handleMenuAction(action)) {
            switch (action) {
                case "切换到扬声器播放":
                    AudioPlayer.getInstance().saveSpeakerphoneOn(true);
                    ToastUtil.showToast("切换到扬声器播放");
                    break;
                case "切换到听筒播放":
                    AudioPlayer.getInstance().saveSpeakerphoneOn(false);
                    ToastUtil.showToast("切换到听筒播放");
                    break;
                default:
            }
        }
        return true;
    }

    @Override
    public void setMessage(IMMessage message) {
        super.setMessage(message);

        IMAudioMsg audioMsg = (IMAudioMsg) (this.message);

        // The view may be rebound to another message, so the previous download is cancelled. The
        // listeners also drop results whose URL no longer matches.
        if (downloadRequest != null) {
            downloadRequest.cancel();
        }

        // A local path wins. After that, an mUrl starting with "/" is treated as a local file;
        // anything else is downloaded. If both are empty, the play icon is left as it was.
        if (!TextUtils.isEmpty(audioMsg.mLocalUrl)) {
            // 同时有本地文件和远程文件时优先使用本地文件
            setData();
        } else if (!TextUtils.isEmpty(audioMsg.mUrl)) {
            // 根据路径前缀判断是本地绝对路径还是远程地址
            if (audioMsg.mUrl.startsWith("/")) {
                setData();
            } else {
                startDownload(audioMsg.mUrl);
            }
        }
        // Only status 1 hides the unread dot. Any other value shows it.
        if (unreadIndicator != null) {
            if (audioMsg.message.getMsgPlayStatus() == 1) {
                unreadIndicator.setVisibility(View.GONE);
            } else {
                unreadIndicator.setVisibility(View.VISIBLE);
            }
        }

        updateBubbleWidth(audioMsg);

        durationText.setVisibility(View.VISIBLE);
        // Duration is shown in seconds with two apostrophes, e.g. 12''.
        durationText.setText(audioMsg.mDuration + "''");
    }

    private void setData() {
        if (failedIcon != null) {
            failedIcon.setVisibility(View.GONE);
        }
        playImage.setVisibility(View.VISIBLE);
        refreshPlayState();
    }

    /**
     * Returns mUrl when the local file is missing or was deleted, so the player may receive a
     * remote URL.
     */
    private static String getPlayablePath(IMAudioMsg msg) {

        if (!TextUtils.isEmpty(msg.mLocalUrl) && new File(msg.mLocalUrl).exists()) {
            return msg.mLocalUrl;
        } else {
            return msg.mUrl;
        }
    }

    /**
     * With step 10 and min 100: up to 2 s gives 100, 5 s gives 130, 10 s gives 180, and 30 s gives
     * 100 + 8*10 + 3*10 = 210. Anything above 60 s uses maxWidth.
     */
    private void updateBubbleWidth(@NonNull IMAudioMsg msg) {
        int width;

        if (msg.mDuration <= 10) {
            if (msg.mDuration > 0 && msg.mDuration <= 2) {
                width = minWidth;
            } else {
                width = (int) (minWidth + (msg.mDuration - 2) * widthStep);
            }
        } else if (msg.mDuration > 10 && msg.mDuration <= 60) {
            width = (int) (minWidth + 8 * widthStep + msg.mDuration / 10 * widthStep);
        } else {
            width = maxWidth;
        }

        ViewGroup.LayoutParams params = playLayout.getLayoutParams();
        // Without existing params, fresh ones are built with the im_voice_height dimension as
        // height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, mContentView.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.im_voice_height));
        } else {
            params.width = width;
        }
        playLayout.setLayoutParams(params);
    }

    private void refreshPlayState() {
        // Only the bubble whose local id matches the player token animates. Every other bubble
        // stops its animation and shows the static icon.
        if (AudioPlayer.getInstance().getToken() == message.message.mLocalId) {
            // 当前 message 正在播放
            playImage.setImageDrawable(playAnimation);
            if (!playAnimation.isRunning()) {
                playAnimation.start();

            }
        } else {
            if (playAnimation.isRunning()) {
                playAnimation.stop();
            }
            showIdleIcon();
        }
    }

    private void showIdleIcon() {
        if (isSentBySelf) {
            playImage.setImageResource(R.drawable.gmacs_ic_right_sound3);
        } else {
            playImage.setImageResource(R.drawable.gmacs_ic_left_sound3);
        }
    }

    private void showDownloadFailed() {
        playImage.setVisibility(View.VISIBLE);
        playImage.setTag("");
        // The duration is hidden on failure; the next setMessage makes it visible again.
        durationText.setVisibility(View.GONE);
        if (failedIcon != null) {
            failedIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The failed icon starts hidden. Tapping it asks whether to retry; "yes" restarts the download
     * of the current message's mUrl.
     */
    private void setupRetryClick() {
        if (failedIcon != null) {
            failedIcon.setVisibility(View.GONE);
            failedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    final GmacsDialog.Builder dialog = new GmacsDialog.Builder(mContentView.getContext(), 3);
                    dialog.setButtonsFromResources(R.string.retry_download_or_not, R.string.no, R.string.yes, new View
                            .OnClickListener() {

                        @Override
                        public void onClick(View buttonView) {
                            WmdaAgent.onViewClick(buttonView);
                            dialog.cancel();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View buttonView) {
                            WmdaAgent.onViewClick(buttonView);
                            startDownload(((IMAudioMsg) (message)).mUrl);
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            });
        }
    }

    private void startDownload(String mUrl) {
        // Downloads go to the WChat/audio cache directory. The new request replaces
        // downloadRequest, which the listeners compare against.
        File destination = FileUtil.getCacheDir(mContentView.getContext(), "WChat/audio");
        downloadRequest = new StringRequest(mUrl, destination, new DownloadErrorListener(this, mUrl),
                new DownloadSuccessListener(this, mUrl));
        ImageLoader.getInstance().add(downloadRequest);
    }

    /**
     * Holds the view weakly so a pending request does not keep it alive. Failure is shown only if
     * the view's current request is still this URL and not cancelled.
     */
    static class DownloadErrorListener implements Response.ErrorListener {
        WeakReference<VoiceMessageView> weakReference;
        String url;

        DownloadErrorListener(VoiceMessageView voiceView, String url) {
            this.weakReference = new WeakReference<>(voiceView);
            this.url = url;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            final VoiceMessageView host = weakReference.get();
            if (host != null) {
                BackgroundExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (host.downloadRequest != null && !host.downloadRequest.isCanceled() &&
                                TextUtils.equals(host.downloadRequest.getUrl(), url)) {
                            host.showDownloadFailed();
                        }
                    }
                });
            }
        }
    }

    /**
     * On success, only mLocalUrl is stored, under the same staleness checks. The next tap then
     * plays the local file through getPlayablePath.
     */
    static class DownloadSuccessListener implements Response.ResponseListener {
        WeakReference<VoiceMessageView> weakReference;
        String url;

        DownloadSuccessListener(VoiceMessageView voiceView, String url) {
            weakReference = new WeakReference<>(voiceView);
            this.url = url;
        }

        @Override
        public void onResponse(Object o) {
            onDownloaded((String) o);
        }

        public void onDownloaded(final String localUrl) {
            final VoiceMessageView host = weakReference.get();
            if (host != null) {
                BackgroundExecutor.runOnUiThread(new Runnable() {    // 主线程操作
                    @Override
                    public void run() {
                        if (host.downloadRequest != null && !host.downloadRequest.isCanceled() &&
                                TextUtils.equals(host.downloadRequest.getUrl(), DownloadSuccessListener.this.url)) {
                            ((IMAudioMsg) host.message).mLocalUrl = localUrl;
                            host.setData();
                            host.durationText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Keeps the chat view weakly and the message strongly. When a clip plays to the end, it chains
     * to the next unread received clip and passes itself as the callback, so the chain continues
     * clip by clip.
     */
    static class PlaybackCompletionListener implements AudioPlayer.PlaybackCallback {
        private WeakReference<ChatViewCallback> chatViewRef;
        private IMAudioMsg audioMsg;

        PlaybackCompletionListener(ChatViewCallback voiceView, IMAudioMsg audioMsg) {
            this.chatViewRef = new WeakReference<>(voiceView);
            this.audioMsg = audioMsg;
        }

        @Override
        public void onFinished(MediaPlayer mediaPlayer, final boolean playToEnd) {
            final ChatViewCallback chatView = chatViewRef.get();
            if (chatView != null) {
                BackgroundExecutor.runOnUiThread(new Runnable() {    // 主线程操作
                    @Override
                    public void run() {
                        MessageManager.getInstance().refreshMessage(audioMsg.message);
                        if (playToEnd) {
                            // 播放完毕后自动播放下一条未读的对方语音
                            IMMessage nextMessage = chatView.getNextIMMessage(audioMsg);
                            if (nextMessage instanceof IMAudioMsg
                                    && !nextMessage.message.isSentBySelf &&
                                    nextMessage.message.getMsgPlayStatus() == 0) {
                                // audioMsg is reassigned so the next completion refreshes and
                                // chains from the clip now playing.
                                audioMsg = (IMAudioMsg) nextMessage;
                                audioMsg.message.setMsgPlayStatus(1);
                                Message messageToUpdate = audioMsg.message;
                                Message.MessageUserInfo otherInfo = messageToUpdate.getTalkOtherUserInfo();
                                MessageManager.getInstance().updatePlayStatus(otherInfo.mUserId,
                                        otherInfo.mUserSource, messageToUpdate.mLocalId, 1);
                                AudioPlayer.getInstance().playForced(getPlayablePath(audioMsg), PlaybackCompletionListener
                                        .this, messageToUpdate.mLocalId);
                                MessageManager.getInstance().refreshMessage(messageToUpdate);
                            }
                        }
                    }
                });
            }
        }
    }
}
