package com.android.gmacs.chat.view.bubble;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.logic.CallLogic;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.parse.command.CallCommand;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.StringUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * Call record bubble. Tapping it starts a new call of the same type to the other party.
 */
public class CallMessageView extends BaseMessageView {
    private Message.MessageUserInfo receiverInfo;
    private Message.MessageUserInfo senderInfo;
    private TextView callText;
    private ImageView callIcon;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup group, int groupWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_right_call, group, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_left_call, group, false);
        }
        callText = mContentView.findViewById(R.id.tv_msg_call);
        callIcon = mContentView.findViewById(R.id.iv_call);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // A received call record with status 0 is marked seen, both in memory and through
                // MessageManager.
                if (!isSentBySelf && message.message.getMsgPlayStatus() == 0) {
                    message.message.setMsgPlayStatus(1);
                    Message messageToUpDate = message.message;
                    Message.MessageUserInfo otherInfo = messageToUpDate.getTalkOtherUserInfo();
                    com.android.gmacs.chat.format.MessageManager.getInstance().updatePlayStatus(otherInfo.mUserId,
                            otherInfo.mUserSource, messageToUpDate.mLocalId, 1);
                }
                String userId;
                int source;
                // The callee is the other party: the receiver if this user placed the call, the
                // sender otherwise. setMessage must run before a tap, since it fills both fields.
                if (isSentBySelf) {
                    userId = receiverInfo.mUserId;
                    source = receiverInfo.mUserSource;
                } else {
                    userId = senderInfo.mUserId;
                    source = senderInfo.mUserSource;
                }

                String avatar = null;
                String userName = null;
                // Avatar and name stay null when the chat has no info for the other user.
                UserInfo otherUserInfo = chatVV.getOtherUserInfo();
                if (otherUserInfo != null) {
                    avatar = otherUserInfo.avatar;
                    userName = otherUserInfo.getNameToShow();
                }

                CallCommand callCommand;
                // Type 1 is audio, 2 video, 3 freecall. Any other type starts a mixed audio call
                // with no extend data.
                switch (((IMCallMsg) message).callType) {
                    case 1:
                        callCommand = CallCommand.getInitiatorCallCommand("audio", userId,
                                source, avatar, userName, CallLogic.getInstance().getExtend());
                        break;
                    case 2:
                        callCommand = CallCommand.getInitiatorCallCommand("video", userId,
                                source, avatar, userName, CallLogic.getInstance().getExtend());
                        break;
                    case 3:
                        callCommand = CallCommand.getInitiatorCallCommand("freecall", userId,
                                source, avatar, userName, CallLogic.getInstance().getExtend());
                        break;
                    default: // 其他类型按混合音频通话处理
                        callCommand = CallCommand.getInitiatorMixedAudioCallCommand(userId, source, avatar, userName,
                                null);
                        break;
                }

                CallLogic.getInstance().startCall(callCommand);
            }
        });
        return mContentView;
    }

    @Override
    protected ArrayList<String> buildMenuItems() {
        return com.android.gmacs.chat.view.MessageMenus.defaultMenuItems();
    }

    @Override
    public void setMessage(IMMessage message) {
        super.setMessage(message);
        receiverInfo = message.message.mReceiverInfo;
        senderInfo = message.message.mSenderInfo;
        IMCallMsg callMsg = (IMCallMsg) this.message;
        // Sent record: icon by call type, where 1 is audio, 2 is video and anything else is ip
        // call. Text color is never set in this branch.
        if (callMsg.message.isSentBySelf) {
            if (callMsg.callType == 1) {
                callIcon.setImageResource(R.drawable.gmacs_talk_item_audio_call);
            } else if (callMsg.callType == 2) {
                callIcon.setImageResource(R.drawable.gmacs_talk_item_video_call);
            } else {
                callIcon.setImageResource(R.drawable.gmacs_talk_item_ip_call);
            }

            // 按最后的状态显示本地消息
            switch (callMsg.finalState) {
                case 0:
                    callText.setText(R.string.finalState_self_cancel);
                    break;
                case 1:
                    callText.setText(R.string.finalState_other_refuse);
                    break;
                case 2:
                    // Types 3 and 4 both use the free-call no-answer text.
                    if (callMsg.callType == 3 || callMsg
                            .callType == 4) {
                        // 免费通话对方无应答
                        callText.setText(R.string.finalState_other_ip_call_no_answer);
                    } else {
                        // 对方无应答
                        callText.setText(R.string.finalState_other_no_answer);
                    }

                    break;
                case 3:
                    // 通话时长
                    callText.setText(callText.getContext().getString(R.string.finalState_self_chat_time,
                            StringUtil.secondsToClockTime(callMsg.durationInSeconds)));
                    break;
                case 5:
                    callText.setText(R.string.finalState_other_busy);
                    break;
                case 6:
                    callText.setText(R.string.finalState_other_fail);
                    break;
                default:
                    break;
            }
        } else {
            // Received record: state 1 (refused) and state 3 (connected) use black text, while
            // states 0, 2, 5 and 6 show a red missed call. Other states change neither icon nor
            // text.
            switch (callMsg.finalState) {
                case 1:
                    if (callMsg.callType == 1) {
                        callIcon.setImageResource(R.drawable.gmacs_talk_item_audio_call);
                    } else if (callMsg.callType == 2) {
                        callIcon.setImageResource(R.drawable.gmacs_talk_item_video_call);
                    } else {
                        callIcon.setImageResource(R.drawable.gmacs_talk_item_ip_call);
                    }
                    callText.setText(R.string.finalState_self_refuse);
                    // Color is set explicitly because a rebound view may still carry the red
                    // missed-call color.
                    callText.setTextColor(Color.BLACK);
                    break;
                case 3:
                    // 通话时长
                    if (callMsg.callType == 1) {
                        callIcon.setImageResource(R.drawable.gmacs_talk_item_audio_call);
                    } else if (callMsg.callType == 2) {
                        callIcon.setImageResource(R.drawable.gmacs_talk_item_video_call);
                    } else {
                        callIcon.setImageResource(R.drawable.gmacs_talk_item_ip_call);
                    }
                    callText.setText(callText.getContext().getString(R.string.finalState_self_chat_time,
                            StringUtil.secondsToClockTime(callMsg.durationInSeconds)));
                    callText.setTextColor(Color.BLACK);
                    break;
                case 0:
                case 2:
                case 5:
                case 6:
                    // 未接来电，图标根据通话类型显示
                    switch (callMsg.callType) {
                        case 1:
                            callIcon.setImageResource(R.drawable.gmacs_talk_item_audio_missed);
                            break;
                        case 2:
                            callIcon.setImageResource(R.drawable.gmacs_talk_item_video_missed);
                            break;
                        case 3:
                        case 4:
                            callIcon.setImageResource(R.drawable.gmacs_talk_item_ip_call_missed);
                            break;
                        default:
                            break;
                    }
                    callText.setText(R.string.finalState_other_missed_call);
                    // Opaque red, with alpha FF.
                    callText.setTextColor(0xFFF43D32);
                    break;
                default:
                    break;
            }
        }
    }
}
