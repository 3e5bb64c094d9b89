/*
 * Shows an image message whose frame is scaled from the image's own dimensions within fixed pixel
 * bounds. An own message loads from its local path when one exists; other messages load a network
 * URL built by ImageUtil.makeUpUrl. A tap hides the soft keyboard if it is open and opens the
 * album preview with the bubble's screen bounds, with a 500 ms guard against repeated taps. Send
 * status is shown as a percentage in progressText instead of a progress bar.
 */
package com.android.gmacs.chat.view.bubble;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MessageMenus;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.utils.BitmapUtil;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.ImageUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 图片消息
 */
public class PictureMessageView extends BaseMessageView {

    /**
     * These limits are read once, when the class is initialised, from GmacsEnvi.appContext, so
     * that context must be set before this class is first used.
     */
    public static final int PIC_MAX_WIDTH = GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_pic_msg_width);
    public static final int PIC_MAX_HEIGHT = GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_pic_msg_height);
    public static final int PIC_MIN_SIZE = GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_pic_min_size);

    private NetworkImageView imageView;
    private TextView progressText;
    /**
     * True during the 500 ms after a preview is opened; taps in that window are ignored.
     */
    private boolean clickPending;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_right_picture, parent, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_left_picture, parent, false);
        }
        imageView = (NetworkImageView) mContentView.findViewById(R.id.pic);
        progressText = (TextView) mContentView.findViewById(R.id.tv_load_progress);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                WmdaAgent.onViewClick(view);
                // If the keyboard is up, it is hidden and the preview waits 100 ms, so the
                // bubble's screen position is read after the hide request.
                if (messageListener.inputSoftIsShow()) {
                    messageListener.onHideInputSoft();
                    view.postDelayed(new Runnable() {
                        public void run() {
                            openPreview(view);
                        }
                    }, 100);
                } else {
                    openPreview(view);
                }
            }
        });
        return mContentView;
    }

    @Override
    public void setMessage(IMMessage msg) {
        super.setMessage(msg);
        IMImageMsg imageMsg = (IMImageMsg) message;
        // getScaleSize returns four ints: the first two size the view, and the last two go to
        // makeUpUrl in h, w order.
        int[] size = BitmapUtil.getScaleSize(imageMsg.getWidth(), imageMsg.getHeight(), PIC_MAX_WIDTH, PIC_MAX_HEIGHT, PIC_MIN_SIZE, PIC_MIN_SIZE);
        int width = size[0];
        int height = size[1];
        int w = size[2];
        int h = size[3];

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
        // NetworkImageView is also told the target size, besides the layout params.
        imageView.setViewHeight(height).setViewWidth(width);
        // The branch tests the underlying message's own flag, not the isSentBySelf field.
        if (imageMsg.message.isSentBySelf) {
            imageView.setDefaultImageResId(R.drawable.gmacs_img_msg_default_rectangle).setErrorImageResId(R.drawable.gmacs_img_msg_default_rectangle);
            String localPath = imageMsg.getLocalPath();
            // A non-empty local path wins over the network path.
            if (!TextUtils.isEmpty(localPath)) {
                imageView.setImageUrl(localPath);
            } else {
                String netPath = imageMsg.getNetworkPath();
                imageView.setImageUrl(ImageUtil.makeUpUrl(netPath, h, w));
            }
        } else {
            imageView.setDefaultImageResId(R.drawable.gmacs_img_msg_default_rectangle).setErrorImageResId(R.drawable.gmacs_img_msg_default_rectangle)
                    .setImageUrl(ImageUtil.makeUpUrl(imageMsg.getNetworkPath(), h, w));
        }
    }

    private void openPreview(View view) {
        if (!clickPending) {
            // The bubble's screen position and size go to the preview as the x, y, width and
            // height extras.
            int location[] = new int[2];
            view.getLocationOnScreen(location);
            Intent intent = new Intent();
            intent.putExtra("x", location[0]);
            intent.putExtra("y", location[1]);
            intent.putExtra("width", view.getWidth());
            intent.putExtra("height", view.getHeight());
            // The flag is set before opening and cleared 500 ms later by a runnable posted on the
            // view.
            clickPending = true;
            super.openAlbum(intent, message);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickPending = false;
                }
            }, 500);
        }
    }

    @Override
    public void updateStatus(IMMessage msg, ImageView imageView, ProgressBar progressBar) {
        if (msg != message) {
            message = msg;
        }
        updateStatusViews(imageView, progressBar);
    }

    @Override
    public void updateStatusViews(android.widget.ImageView imageView, ProgressBar progressBar) {
        // This checks progressText instead of the progress bar; the ProgressBar argument is unused
        // in this override.
        if (imageView != null && progressText != null) {
            IMImageMsg imageMsg = (IMImageMsg) message;
            switch (imageMsg.message.getSendStatus()) {
                case 1:
                    // The fraction is truncated to a whole percent, so 0.456 shows as 45%.
                    progressText.setText((int)(imageMsg.getSendProgress()*100.0F)+"%");
                    progressText.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    break;
                case 2:
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.gmacs_ic_failed);
                    imageView.setOnClickListener(this);
                    // The tag carries the underlying Message on the retry icon.
                    imageView.setTag(imageMsg.message);
                    progressText.setVisibility(View.GONE);
                    break;
                default:
                    progressText.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected ArrayList<String> buildMenuItems() {
        return MessageMenus.buildMenuItems(message);
    }

}
