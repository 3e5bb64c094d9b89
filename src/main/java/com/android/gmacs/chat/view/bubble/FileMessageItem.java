/*
 * Shows a file message bubble: an icon picked from the MIME format, the file name, the formatted
 * size and, for messages sent by this user, a send progress and status indicator.
 * createContentView inflates a left or right layout depending on the sender and makes this item
 * the bubble's click handler. setMessage fills the text and icon. updateStatus and
 * updateStatusViews map the message's send status onto the status icon and the
 * SendFileProgressView. onClick pauses or resumes sending when the status icon is tapped and opens
 * the file preview when the bubble is tapped.
 */
package com.android.gmacs.chat.view.bubble;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.WChatFilePreviewActivity;
import com.android.gmacs.chat.view.MessageMenus;
import com.android.gmacs.chat.view.widget.SendFileProgressView;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMFileMsg;
import com.common.gmacs.utils.FileUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 文件message bubble
 */

public class FileMessageItem extends BaseMessageView{
    private TextView fileNameView;
    private TextView fileSizeView;
    private SendFileProgressView progressView;

    @Override
    public void setMessage(IMMessage message){
        super.setMessage(message);
        if(message == null){
            return;
        }
        // fileMsg is set only here; updateStatus and onClick read it, so they depend on setMessage
        // having run first.
        fileMsg = (IMFileMsg) message;
        String format = fileMsg.format;
        // With an empty format the icon is left untouched, keeping the layout default or the icon
        // from a previous bind.
        if (!TextUtils.isEmpty(format)) {
            // Legacy and OOXML MIME types for Word, PowerPoint and Excel share one icon per
            // family; any unlisted type gets the generic icon.
            switch (format) {
                case "application/msword":
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    progressView.setImageResource(R.drawable.wchat_ic_file_doc);
                    break;
                case "application/vnd.ms-powerpoint":
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                    progressView.setImageResource(R.drawable.wchat_ic_file_ppt);
                    break;
                case "application/vnd.ms-excel":
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                    progressView.setImageResource(R.drawable.wchat_ic_file_xls);
                    break;
                case "application/pdf":
                    progressView.setImageResource(R.drawable.wchat_ic_file_pdf);
                    break;
                case "text/plain":
                    progressView.setImageResource(R.drawable.wchat_ic_file_txt);
                    break;
                default:
                    progressView.setImageResource(R.drawable.wchat_ic_file_others);
                    break;
            }
        }
        fileNameView.setText(fileMsg.originalFileName);
        // Size is passed to FileUtil for formatting rather than shown as raw bytes.
        fileSizeView.setText(FileUtil.formatFileSize(fileMsg.size));
    }

    private IMFileMsg fileMsg;

    @Override
    public void updateStatus(IMMessage message, ImageView statusView, ProgressBar sendProgressBar){
        // Adopts the passed message so the status switch below reads its current send status and
        // progress.
        if(message != this.message){
            this.message = message;
        }
        // Only the sender's bubble shows progress; a received file just sets the same state value
        // the non-sending cases use.
        if(fileMsg.message.isSentBySelf){
            if(progressView != null){
                IMFileMsg sendingMessage = (IMFileMsg) this.message;
                // Status 1 shows the pause icon with animated progress, 2 shows the failed icon, 3
                // finishes the progress animation, and any other value hides the status icon.
                switch(sendingMessage.message.getSendStatus()){
                    case 1:
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setImageResource(R.drawable.gmacs_ic_pause);
                        statusView.setOnClickListener(this);
                        progressView.setState(-1000);
                        progressView.animateProgress(sendingMessage.sendProgress, null);
                        progressView.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // The state change and hiding of the status icon wait for the animation's
                        // end callback instead of running at once.
                        progressView.animateProgress(sendingMessage.sendProgress, new SendFileProgressView.AnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                progressView.setState(-1024);
                                statusView.setVisibility(View.GONE);
                            }
                        });
                        break;
                    case 2:
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setImageResource(R.drawable.gmacs_ic_failed);
                        statusView.setOnClickListener(this);
                        progressView.setState(-1024);
                        progressView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        statusView.setVisibility(View.GONE);
                        progressView.setState(-1024);
                        progressView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }else{
            if(progressView != null){
                progressView.setState(-1024);
            }
        }
    }

    @Override
    public void updateStatusViews(ImageView statusView, ProgressBar progressBar){
        // Both views are required; with either missing, nothing is updated.
        if(statusView == null){
            return;
        }
        if(progressView == null){
            return;
        }
        IMFileMsg sendingMessage = (IMFileMsg) this.message;
        // Same mapping as updateStatus but without animation: progress is set directly, and status
        // 3 has no case, so it falls into the default branch and hides the icon.
        switch(sendingMessage.message.getSendStatus()){
            case 1:
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.gmacs_ic_pause);
                statusView.setOnClickListener(this);
                progressView.setState(-1000);
                progressView.setProgress(sendingMessage.sendProgress);
                progressView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
                break;
            case 2:
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.gmacs_ic_failed);
                statusView.setOnClickListener(this);
                progressView.setState(-1024);
                progressView.setVisibility(View.VISIBLE);
                break;
            default:
                statusView.setVisibility(View.GONE);
                progressView.setState(-1024);
                progressView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view){
        WmdaAgent.onViewClick(view);
        int id = view.getId();
        // Tapping the status icon resumes a failed send, re-attaching the shared upload listener
        // first, or stops one in progress, then refreshes the icon at once.
        if(id == R.id.send_failed){
            if(message.message.isMsgSendFailed()){
                fileMsg.setUploadListener(com.android.gmacs.chat.upload.UploadManager.getInstance().getUploadListener());
                MessageManager.getInstance().resumeSendingMessage(message.message, null);
            }else if(message.message.isMsgSending()){
                MessageManager.getInstance().stopSendingMessage(message.message);
            }
            updateStatusViews((ImageView) view, null);
        }else if(view == mContentView){
            WChatFilePreviewActivity.start(mContentView.getContext(), fileMsg, String.valueOf(fileMsg.message.mReceiverInfo.mUserSource));
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, int maxMessageGroupViewWidth){
        // The sender side picks the right-aligned layout; received messages use the left one.
        if(isSentBySelf){
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_right_file, parent, false);
        }else{
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_left_file, parent, false);
        }
        // Width is fixed at the maximum bubble width and the height is -2, the WRAP_CONTENT value.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxMessageGroupViewWidth, -2);
        mContentView.setLayoutParams(params);
        // Bubble taps reach onClick, which tells them apart from status icon taps by comparing the
        // view with mContentView.
        mContentView.setOnClickListener(this);
        fileNameView = (TextView) mContentView.findViewById(R.id.tv_fileName);
        fileSizeView = (TextView) mContentView.findViewById(R.id.tv_fileSize);
        progressView = (SendFileProgressView) mContentView.findViewById(R.id.sfpv_progress);
        return mContentView;
    }

    @Override
    protected ArrayList<String> buildMenuItems(){
        // Menu items depend on the bound message, unlike the evaluation cards, which always use
        // the default set.
        return MessageMenus.buildMenuItems(this.message);
    }
}
