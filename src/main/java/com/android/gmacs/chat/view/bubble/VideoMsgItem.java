/*
 * Renders a video message bubble: a thumbnail sized from the video's own dimensions, a duration
 * text, and a progress overlay tied to the message's send status. A tap, or the "静音播放" menu entry,
 * opens the video through the base class's openAlbum with the bubble's screen position, size and a
 * mute flag. updateStatus follows send-status changes with animated progress, while
 * updateStatusViews sets the same views directly. A click on the status icon stops a send in
 * progress or resumes a failed one.
 */
package com.android.gmacs.chat.view.bubble;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.upload.UploadManager;
import com.android.gmacs.chat.view.MessageMenus;
import com.android.gmacs.widget.NetworkImageView;
import com.android.gmacs.widget.ProgressView;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.utils.BitmapUtil;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.ImageUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class VideoMsgItem extends BaseMessageView {
    private NetworkImageView thumbnailView;
    private ProgressView progressView;
    private TextView durationView;
    /**
     * The bound message cast to IMVideoMsg; setMessage and updateStatus keep it in step with
     * this.message.
     */
    private IMVideoMsg videoMsg;

    /**
     * These sizes are read from GmacsEnvi.appContext when the class is initialised, so that
     * context must be set before the class is first used.
     */
    public static final int videoThumbWidth = GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_video_msg_width);
    public static final int videoThumbHeight = GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_video_msg_height);
    public static final int videoMinSize = GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_video_min_size);

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parentView, int maxContentWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_right_video, parentView, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_left_video, parentView, false);
        }
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // A normal tap always plays with sound; only the menu entry sets muted to true.
                muted = false;
                // The keyboard is hidden before opening, and the open is delayed only when it was
                // showing.
                if (messageListener.inputSoftIsShow()) {
                    messageListener.onHideInputSoft();
                    // 只给个系统键盘收起的时间
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openVideo();
                        }
                    }, 100);
                } else {
                    openVideo();
                }
            }
        });
        thumbnailView = (NetworkImageView) mContentView.findViewById(R.id.pic);
        progressView = (ProgressView) mContentView.findViewById(R.id.progress_view);
        durationView = (TextView) mContentView.findViewById(R.id.video_duration);

        return mContentView;
    }

    @Override
    public void setMessage(IMMessage imMessage) {
        super.setMessage(imMessage);

        videoMsg = (IMVideoMsg) message;
        // getScaleSize gets the thumbnail's own size, the bubble's size limits and the minimum
        // size; its four results are read below.
        int[] sizes = BitmapUtil.getScaleSize(videoMsg.getThumbnailWidth(), videoMsg.getThumbnailHeight(), videoThumbWidth, videoThumbHeight, videoMinSize, videoMinSize);

        // 消息内容的大小
        int contentWidth = sizes[0];
        int contentHeight = sizes[1];
        // 网络地址的大小
        int urlWidth = sizes[2];
        int urlHeight = sizes[3];

        // The cast requires the thumbnail's parent in both layouts to be a RelativeLayout; the
        // size goes to both the layout params and NetworkImageView.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnailView.getLayoutParams();
        params.width = contentWidth;
        params.height = contentHeight;
        thumbnailView.setLayoutParams(params);
        thumbnailView.setViewHeight(contentHeight)
                .setViewWidth(contentWidth);
        if (videoMsg.message.isSentBySelf) {
            thumbnailView.setDefaultImageResId(R.drawable.gmacs_img_msg_default_rectangle)
                    .setErrorImageResId(R.drawable.gmacs_img_msg_default_rectangle);

            // For own messages a non-empty local thumbnail path is used in preference to the
            // remote URL, which is requested at the URL size only as a fallback.
            String localUrl = videoMsg.getThumbnailLocalUrl();
            if (!TextUtils.isEmpty(localUrl)) {
                thumbnailView.setImageUrl(localUrl);
            } else {
                thumbnailView.setImageUrl(ImageUtil.makeUpUrl(videoMsg.getThumbnailUrl(), urlHeight, urlWidth));
            }
        } else {
            thumbnailView.setDefaultImageResId(R.drawable.gmacs_img_msg_default_rectangle)
                    .setErrorImageResId(R.drawable.gmacs_img_msg_default_rectangle)
                    .setImageUrl(ImageUtil.makeUpUrl(videoMsg.getThumbnailUrl(), urlHeight, urlWidth));
        }

        durationView.setText(formatDuration());
    }

    @Override
    protected ArrayList<String> buildMenuItems() {
        ArrayList<String> menuItems = new ArrayList<>();
        // "静音播放" is placed before the shared menu items.
        menuItems.add("静音播放");
        menuItems.addAll(MessageMenus.buildMenuItems(message));
        return menuItems;
    }

    @Override
    protected boolean handleMenuAction(String action) {
        // The base class gets the first chance; only an action it did not handle is compared with
        // "静音播放", which sets muted before opening.
        boolean handled = super.handleMenuAction(action);
        if (!handled) {
            if (TextUtils.equals(action, "静音播放")) {
                muted = true;
                openVideo();
            }
        }
        return true;
    }

    /**
     * Splits getDuration() by 60 into minutes and zero-padded seconds: 125 gives minute 2, second
     * 5 and the text "2:05"; 59 gives "0:59". Minutes are not capped, so 3600 gives "60:00".
     */
    private String formatDuration() {
        IMVideoMsg videoMsg = (IMVideoMsg) message;
        int second = videoMsg.getDuration() % 60;
        int minute = videoMsg.getDuration() / 60;
        return String.valueOf(minute) + ":" + (second < 10 ? "0" + second : second);
    }

    @Override
    public void updateStatus(IMMessage message, final ImageView statusView, ProgressBar progressBar) {
        if (statusView == null) {
            return;
        }
        // When called with another message instance, the bubble switches to it and refreshes
        // videoMsg, so later taps and status clicks act on the new message.
        if (message != this.message) {
            this.message = message;
            videoMsg = (IMVideoMsg) message;
        }

        IMMessage msg = this.message;
        // Each case sets both the icon and the overlay state; the default case clears the overlay
        // and hides the icon.
        switch (msg.message.getSendStatus()) {
            case 1:
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.gmacs_ic_pause);
                statusView.setOnClickListener(this);
                // Case 1 puts the overlay in state 1 and animates it to the current send progress.
                progressView.setState(1);
                progressView.animateToPercent(((IMVideoMsg)msg).getSendProgress(), null);
                break;
            case 2:
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.gmacs_ic_failed);
                statusView.setOnClickListener(this);
                progressView.setState(0);
                break;
            case 3:
                IMVideoMsg videoMsg = (IMVideoMsg) msg;
                // Case 3 first animates the overlay to the send progress, and resets it and hides
                // the icon only when that animation ends.
                progressView.animateToPercent(videoMsg.getSendProgress(), new ProgressView.AnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        progressView.setState(0);
                        statusView.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                progressView.setState(0);
                statusView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Same mapping as updateStatus without animation: case 1 sets the percent directly, and with
     * no case 3 branch that status takes the default clear. It returns early while progressView is
     * null, before createContentView has run.
     */
    @Override
    public void updateStatusViews(ImageView statusView, ProgressBar progressBar) {
        if (statusView == null) {
            return;
        }
        if (progressView == null) {
            return;
        }
        switch (message.message.getSendStatus()) {
            case 1:
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.gmacs_ic_pause);
                statusView.setOnClickListener(this);
                progressView.setState(1);
                progressView.setPercent(((IMVideoMsg)message).getSendProgress());
                break;
            case 2:
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.gmacs_ic_failed);
                statusView.setOnClickListener(this);
                progressView.setState(0);
                break;
            default:
                progressView.setState(0);
                statusView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        // Only a view with id send_failed is handled; any other click does nothing here.
        if (id == R.id.send_failed) {
            // A failed send is resumed and a send in progress is stopped; either way the icon is
            // refreshed right after from the new status.
            if (message.message.isMsgSendFailed()) {
                // The upload listener from UploadManager is attached again before the send
                // is resumed.
                videoMsg.setUploadListener(UploadManager.getInstance().getUploadListener());
                MessageManager.getInstance().resumeSendingMessage(message.message, null);
            } else if (message.message.isMsgSending()) {
                MessageManager.getInstance().stopSendingMessage(message.message);
            }
            // The clicked view is cast to ImageView, which holds for the status icon that the
            // status methods attach this listener to.
            updateStatusViews((ImageView) v, null);
        }
    }

    /**
     * Time of the last accepted open, taken from SystemClock.uptimeMillis.
     */
    private long lastClickTime;
    private boolean muted;

    private void openVideo() {
        long now = SystemClock.uptimeMillis();
        // Opens at most once per 500 ms: a second tap 300 ms after an accepted one is ignored,
        // since lastClickTime changes only on an accepted open.
        if (now - lastClickTime > 500) {
            int[] location = new int[2];
            // The bubble's screen position and size go out as the extras "x", "y", "width" and
            // "height", with the mute flag as "isMute".
            mContentView.getLocationOnScreen(location);
            Intent intent = new Intent();
            intent.putExtra("x", location[0]);
            intent.putExtra("y", location[1]);
            intent.putExtra("width", mContentView.getWidth());
            intent.putExtra("height", mContentView.getHeight());
            intent.putExtra("isMute", muted);
            super.openAlbum(intent, videoMsg);
            lastClickTime = now;
        }
    }
}
