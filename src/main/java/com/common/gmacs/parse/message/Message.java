/*
 * Converts chat messages between the Define.Msg wire and storage form and an in-memory Message. A
 * Message holds sender and receiver identity, talk type, ids, flags, statuses, @-mention ranges
 * and a typed IMMessage body. Reading goes through buildMessage: it copies the scalar fields and
 * the at-info, builds both user infos, then parses the JSON content into an IMMessage subclass
 * chosen by content type, falling back to a tip message. Writing goes through buildMsg: it copies
 * most fields back and re-encodes the body as a JSON string tagged with its show type. Status
 * fields are kept as raw enum ints and converted at both boundaries.
 */
package com.common.gmacs.parse.message;

import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.msg.ChannelMsgParser;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMAudioMsg;
import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.msg.data.IMEvaluationCard1Msg;
import com.common.gmacs.msg.data.IMEvaluationCard2Msg;
import com.common.gmacs.msg.data.IMFileMsg;
import com.common.gmacs.msg.data.IMGroupNotificationMsg;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMLocationMsg;
import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.msg.data.IMReqFriendMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.msg.data.IMTipMsg;
import com.common.gmacs.msg.data.IMUniversalCard1Msg;
import com.common.gmacs.msg.data.IMUniversalCard2Msg;
import com.common.gmacs.msg.data.IMUniversalCard3Msg;
import com.common.gmacs.msg.data.IMUniversalCard4Msg;
import com.common.gmacs.msg.data.IMUniversalCard5Msg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.talk.TalkType;
import com.common.gmacs.utils.GLog;
import java.util.Objects;
import com.common.gmacs.utils.StringUtil;
import com.dortefen.wchat.api.Define;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息
 */
public class Message {

    /**
     * Returns null only for null input; otherwise both user infos are set and the body is never
     * null, because parseMsgContent falls back to the unsupported-message tip and setMsgContent
     * links it back to this message.
     */
    public static Message buildMessage(Define.Msg msg) {
        if (null == msg) {
            return null;
        }
        Message message = new Message();
        message.fillFromDefineMsg(msg);
        message.mSenderInfo = MessageUserInfo.fromSenderMsg(msg);
        message.mReceiverInfo = MessageUserInfo.fromReceiverMsg(msg);
        message.setMsgContent(message.parseMsgContent(msg));
        return message;
    }

    /**
     * Never returns null: a null list gives an empty list, and null elements are skipped, so the
     * result can be shorter than the input.
     */
    public static List<Message> buildMessage(List<Define.Msg> msgs) {
        List<Message> result = new ArrayList<>();
        if (null == msgs) {
            return result;
        }

        for (Define.Msg msg : msgs) {
            Message message = buildMessage(msg);
            if (null != message) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * needTransparent picks encodeForSending over encode for the body; a message with no body
     * yields a Define.Msg whose content and content type are left unset.
     */
    public static Define.Msg buildMsg(Message message, boolean needTransparent) {
        if (null == message) {
            return null;
        }
        Define.Msg msg = new Define.Msg();
        message.fillDefineMsg(msg, needTransparent);
        return msg;
    }

    // SDK 消息发送端的用户信息
    public MessageUserInfo mSenderInfo;
    // SDK 消息接收端的用户信息
    public MessageUserInfo mReceiverInfo;
    // 消息主体内容
    private IMMessage mMsgContent;
    // 会话类型，群聊、单聊等
    public int mTalkType;
    // 本地消息的唯一ID
    public long mLocalId;
    // 消息的ID
    public long mMsgId;
    // 关联消息ID
    public long mLinkMsgId;
    // 消息UUID
    public String mUUID;
    // 消息的删除状态
    public boolean isDeleted;

    /**
     * Filled only from the incoming is-talk-deleted flag; within this class it is read only by
     * toString and is not written back by fillDefineMsg.
     */
    private boolean isTalkDeleted;
    // 显示消息时，是否隐藏未读消息数量
    public boolean shouldHideUnreadCount;
    // 会话列表中是否隐藏该消息
    public boolean shouldHideOnTalkList;
    // 消息中被@用户的信息
    public AtInfo[] atInfoArray;
    // 消息的更新时间
    public long mMsgUpdateTime;
    // 消息是否为自己发送的
    public boolean isSentBySelf;
    // 消息的发送状态
    private int sendStatus;
    // 消息的读取状态
    private int readStatus;
    // 消息的语音播放状态
    private int playStatus;
    // 消息的refer标记
    private String refer;

    /**
     * 消息发送是否失败
     *
     * @return true失败，false未失败
     */
    public boolean isMsgSendFailed() {
        // Compares the raw int with the enum value; a message read without a send status defaults
        // to sent, so it reports false here.
        return sendStatus == Define.SendStatus.MSG_SEND_FAILED.getValue();
    }

    /**
     * 设置消息发送状态
     *
     * @param status 消息发送状态
     */
    public void setMsgSendStatus(int status) {
        // Any int is accepted, but it should be a Define.SendStatus value, because fillDefineMsg
        // converts it back with valueOf.
        this.sendStatus = status;
    }

    public int getSendStatus(){return this.sendStatus ;}

    /**
     * 设置消息阅读状态
     *
     * @param status 消息阅读状态
     */
    public void setMsgReadStatus(int status) {
        // Should be a Define.ReadStatus value for the same reason; note that fillFromDefineMsg
        // overrides it to read for self-sent messages.
        this.readStatus = status;
    }

    public int getReadStatus(){
        return this.readStatus ;
    }

    /**
     * 消息的播放状态
     *
     * @return 消息的播放状态
     */
    public int getMsgPlayStatus() {
        return playStatus;
    }

    /**
     * 设置消息的播放状态
     */
    public void setMsgPlayStatus(int playStatus) {
        // Should be a Define.PlayStatus value, since fillDefineMsg converts it back with valueOf.
        this.playStatus = playStatus;
    }

    /**
     * 消息是否处于发送中
     *
     * @return true正在发送，false非发送中状态
     */
    public boolean isMsgSending() {
        return sendStatus == Define.SendStatus.MSG_SENDING.getValue();
    }

    /**
     * 消息是否发送成功
     *
     * @return true发送成功，false非发送成功状态
     */
    public boolean isMsgSendSuccess() {
        return sendStatus == Define.SendStatus.MSG_SENT.getValue();
    }


    /**
     * 消息是否应该存储在id&source确定的会话列表中
     * @param userId 会话用户id
     * @param userSource 会话用户source
     * @return true 存储在指定id&source的会话中，false 不存储在指定id&source会话中
     */
    public boolean belongsTo(String userId, int userSource) {
        // The other party is the receiver for self-sent or group messages and the sender
        // otherwise, so an incoming one-to-one message matches on its sender; the same id with a
        // different source returns false.
        MessageUserInfo otherUserInfo = getTalkOtherUserInfo();
        if (otherUserInfo == null) {
            return false;
        }

        // TextUtils.equals treats two nulls as equal, so a null userId matches a party whose id is
        // also null.
        return TextUtils.equals(userId, otherUserInfo.mUserId) &&  userSource == otherUserInfo.mUserSource;
    }   

    /**
     * Builds the body in three steps: parse the content as JSON, pick a subclass only when the
     * JSON type equals the message content type, then decode. For example, content
     * {"type":"image",...} with contentType image yields IMImageMsg, while the same content with
     * contentType text matches nothing and becomes the unsupported tip.
     */
    private IMMessage parseMsgContent(Define.Msg msg) {
        JSONObject object = null;
        IMMessage result = null;
        String content = msg.getContent();
        if (!TextUtils.isEmpty(content)) {
            try {
                // A parse failure is only printed; object stays null, no subclass is chosen, and
                // the fallback tip is used, as for empty content.
                object = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (null != object) {
            // optString returns an empty string for a missing key, which the next check rejects.
            String type = object.optString("type");
            if (!TextUtils.isEmpty(type) && type.equals(msg.getContentType())) {
                switch (msg.getContentType()) {
                    case "text":
                        result = new IMTextMsg();
                        break;
                    case "image":
                        result = new IMImageMsg();
                        break;
                    case "video":
                        result = new IMVideoMsg();
                        break;
                    case "audio":
                        result = new IMAudioMsg();
                        break;
                    case "location":
                        result = new IMLocationMsg();
                        break;
                    case "tip":
                        result = new IMTipMsg();
                        break;
                    case "operation_tip": {
                        result = new IMGroupNotificationMsg();
                        break;
                    }
                    case "call": {
                        result = new IMCallMsg();
                        break;
                    }
                    case "req_friend": {
                        result = new IMReqFriendMsg();
                        break;
                    }
                    case "file": {
                        result = new IMFileMsg();
                        break;
                    }
                    case "universal_card1": {
                        result = new IMUniversalCard1Msg();
                        break;
                    }
                    case "universal_card2": {
                        result = new IMUniversalCard2Msg();
                        break;
                    }
                    case "universal_card3": {
                        result = new IMUniversalCard3Msg();
                        break;
                    }
                    case "universal_card4": {
                        result = new IMUniversalCard4Msg();
                        break;
                    }
                    case "universal_card5": {
                        result = new IMUniversalCard5Msg();
                        break;
                    }
                    case "modify_msg": {
                        result = new IMModifyMsg();
                        break;
                    }
                    case "standard_evaluate_card1": {
                        result = new IMEvaluationCard1Msg();
                        break;
                    }
                    case "standard_evaluate_card2": {
                        result = new IMEvaluationCard2Msg();
                        break;
                    }
                    // Unknown types go to an optional parser registered on ChannelMsgParser; with
                    // none registered, or when it returns null, result stays null and the tip is
                    // used.
                    default: {
                        if (ChannelMsgParser.getInstance().getImMessageParser() != null) {
                            result = ChannelMsgParser.getInstance().getImMessageParser().parseImMessage(msg.getContentType());
                        }
                        break;
                    }
                }
            }
        }

        // The fallback tip is neither decoded nor linked here; buildMessage links it through
        // setMsgContent. The raw content type and content are logged at debug level.
        if (null == result) {
            result = createUnsupportedMsg();
            GLog.d(Message.class.getSimpleName(), "无法识别的消息类型。" + "\n" + "contentType:" + "\n" + msg.getContentType() + "\n" + "content:" + "\n" + content);
        } else {
            // object is non-null here because result is only assigned inside the parsed branch, so
            // decode always receives the parsed JSON.
            result.message = this;
            result.refer = msg.refer;
            result.decode(object);
            // The extra and refer parsers are optional hooks that run after decode, on the values
            // the body holds at that point; each one is skipped when it is not registered.
            if (ChannelMsgParser.getInstance().getImMessageExtraParser() != null) {
                result.extraObject =  ChannelMsgParser.getInstance().getImMessageExtraParser().parseIMMessageExtra(result.extra);
            }
            if (ChannelMsgParser.getInstance().getImMessageReferParser() != null) {
                result.referObject = ChannelMsgParser.getInstance().getImMessageReferParser().parseIMMessageRefer(result.refer);
            }
        }
        return result;
    }

    /**
     * Stands in for any content that cannot be mapped to a type; only its text is set.
     */
    private IMMessage createUnsupportedMsg() {
        IMTipMsg msg = new IMTipMsg();
        msg.mText = "当前版本暂不支持查看此消息";
        return msg;
    }

    /**
     * 判断消息是否为自己发出的消息
     */
    public void checkIsSelfSendMessage() {
        // Expects mSenderInfo to be set. It only ever sets the flag to true, and only when both
        // the id and the source match the logged-in client.
        if (mSenderInfo.mUserId != null) {
            if (mSenderInfo.mUserId.equals(ClientManager.getInstance().getUserId())) {
                if (mSenderInfo.mUserSource == ClientManager.getInstance().getSource()) {
                    isSentBySelf = true;
                    setMsgReadStatus(1);
                }
            }
        }
    }

    /**
     * Sender or receiver fields are left untouched when the matching info is null; boolean flags
     * are written as 1 or 0.
     */
    private void fillDefineMsg(Define.Msg msg, boolean needTransparent) {
        if (null != mSenderInfo) {
            mSenderInfo.fillSenderInfo(msg);
        }

        if (null != mReceiverInfo) {
            mReceiverInfo.fillReceiverInfo(msg);
        }
        msg.msg_type = mTalkType;
        msg.local_id = mLocalId;
        msg.msg_id = mMsgId;
        msg.unread_count_hide = shouldHideUnreadCount ? 1 : 0;
        msg.talk_list_hide = shouldHideOnTalkList ? 1 : 0;
        msg.c_msg_id = mUUID;
        if (mMsgContent != null) {
            msg.content_type = mMsgContent.getShowType();
            // The type key is put first, and the body then adds its own fields to the same object
            // before it is serialized into content.
            JSONObject object = new JSONObject();
            try {
                object.put("type", msg.content_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (needTransparent) {
                mMsgContent.encodeForSending(object);
            } else {
                mMsgContent.encode(object);
            }
            msg.content = object.toString();
        }
        // Stored ints are turned back into enums here, so they must be values those enums know.
        msg.read_status = Define.ReadStatus.valueOf(readStatus);
        msg.send_status = Define.SendStatus.valueOf(sendStatus);
        msg.play_status = Define.PlayStatus.valueOf(playStatus);
        msg.update_time = mMsgUpdateTime;
        msg.refer = StringUtil.replaceNull(refer);
        // Writes an empty string when there are no mentions.
        msg.at_info = encodeAtInfo(atInfoArray);
    }

    /**
     * 将@信息编码为JSON字符串
     */
    private String encodeAtInfo(AtInfo[] atInfoArray){
        // A null or empty array gives an empty string. For one entry ("u1", 2, 0, 3), the result
        // is an object with a targets array holding {id:"u1", source:2, pos_start:0, pos_end:3}.
        if(atInfoArray != null && atInfoArray.length != 0){
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                for(AtInfo info : atInfoArray){
                    JSONObject atInfo = new JSONObject();
                    atInfo.put("id",info.userId);
                    atInfo.put("source",info.userSource);
                    atInfo.put("pos_start",info.startPosition);
                    atInfo.put("pos_end",info.endPosition);
                    array.put(atInfo);
                }
                object.put("targets",array);
            }catch (JSONException e){
                // The error is only printed and the object built so far is still serialized and
                // returned.
                e.printStackTrace();
            }
            return object.toString();
        }
        return "";
    }

    /**
     * Int flags become booleans only when they equal 1, so a value of 2 reads as false. msgStatus
     * and replace are copied here but are never written back by fillDefineMsg.
     */
    private void fillFromDefineMsg(Define.Msg msg) {
        mTalkType = msg.getMsgType();
        mLocalId = msg.getLocalId();
        mMsgId = msg.getMsgId();
        mLinkMsgId = msg.getLinkMsgId();
        isDeleted = msg.getIsDeleted() == 1;
        isTalkDeleted = msg.getIsTalkDeleted() == 1;
        shouldHideUnreadCount = msg.getUnreadCountHide() == 1;
        shouldHideOnTalkList = msg.getTalkListHide() == 1;
        mUUID = msg.c_msg_id;
        msgStatus = msg.msg_status;
        replace = msg.replace;
        // Invalid JSON or a missing targets array leaves atInfoArray as it was; entries that are
        // not objects are skipped, and missing keys become an empty id and zero numbers.
        if(!TextUtils.isEmpty(msg.at_info)){
            JSONObject object = null;
            try {
                object = new JSONObject(msg.at_info);
            }catch (JSONException e){
                e.printStackTrace();
            }
            if(object != null){
                JSONArray array = object.optJSONArray("targets");
                if(array != null){
                    List<AtInfo> tempList = new ArrayList<>(array.length());
                    for(int i=0;i < array.length();i++){
                        JSONObject temp = array.optJSONObject(i);
                        if(temp != null){
                            tempList.add(new AtInfo(temp.optString("id") ,
                                    temp.optInt("source"),
                                    temp.optInt("pos_start"),
                                    temp.optInt("pos_end")));
                        }
                    }
                    // After the sort, start positions 2, 10 and 5 come out as 10, 5, 2;
                    // Arrays.sort on objects is stable, so entries with equal starts keep their
                    // parsed order.
                    atInfoArray = new AtInfo[tempList.size()];
                    tempList.toArray(atInfoArray);
                    // 按起始位置从大到小排序
                    Arrays.sort(atInfoArray,new AtComparator());
                }
            }
        }
        mMsgUpdateTime = msg.getUpdateTime();
        // Missing statuses default to sent, unread and not played.
        sendStatus = null != msg.getSendStatus() ? msg.getSendStatus().getValue() : Define.SendStatus.MSG_SENT.getValue();
        readStatus = null != msg.getReadStatus() ? msg.getReadStatus().getValue() : Define.ReadStatus.MSG_UNREAD.getValue();
        playStatus = null != msg.getPlayStatus() ? msg.getPlayStatus().getValue() :
                Define.PlayStatus.MSG_NOT_PLAYED.getValue();
        // Decided from the raw sender id and source, independent of checkIsSelfSendMessage; a
        // self-sent message is forced to read, overriding the incoming read status.
        isSentBySelf = ClientManager.getInstance().isSelf(msg.getSenderId(), msg.getSenderSource());
        if (isSentBySelf) {
            readStatus = Define.ReadStatus.MSG_READ.getValue();
        }
        refer = msg.getRefer();
    }

    public IMMessage getMsgContent() {
        return mMsgContent;
    }

    /**
     * A null argument is ignored and the previous body is kept; otherwise the body's
     * back-reference is pointed at this message.
     */
    public void setMsgContent(IMMessage msgContent) {
        if (null != msgContent) {
            this.mMsgContent = msgContent;
            msgContent.message = this;
        }
    }

    /**
     * Drives belongsTo and isSilent: self-sent wins first, group talks also resolve to the
     * receiver, and only incoming non-group messages resolve to the sender.
     */
    public MessageUserInfo getTalkOtherUserInfo() {
        if (isSentBySelf) {
            return mReceiverInfo;
        }
        if (TalkType.isGroupTalk(this)) {
            return mReceiverInfo;
        }
        return mSenderInfo;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String mRefer) {
        this.refer = mRefer;
    }

    // 用户信息类
    public static class MessageUserInfo {
        // 聊天用户ID
        public String mUserId;
        // 聊天用户设备ID
        public String mDeviceId;
        // 聊天用户业务来源
        public int mUserSource;

        /**
         * Returns null for null input; otherwise it copies the sender id, source and device id as
         * given.
         */
        static MessageUserInfo fromSenderMsg(Define.Msg msg) {
            if (msg == null) {
                return null;
            }

            MessageUserInfo result = new MessageUserInfo();
            result.mUserId = msg.getSenderId();
            result.mUserSource = msg.getSenderSource();
            result.mDeviceId = msg.getSenderDeviceId();
            return result;
        }

        static MessageUserInfo fromReceiverMsg(Define.Msg msg) {
            if (msg == null) {
                return null;
            }

            MessageUserInfo result = new MessageUserInfo();
            result.mUserId = msg.getToId();
            result.mUserSource = msg.getToSource();
            result.mDeviceId = msg.getToDeviceId();
            return result;
        }

        public static MessageUserInfo createLoginUserInfo() {
            MessageUserInfo result = new MessageUserInfo();
            result.mUserId = ClientManager.getInstance().getUserId();
            result.mUserSource = ClientManager.getInstance().getSource();
            result.mDeviceId = ClientManager.getInstance().getDeviceId();
            return result;
        }

        /**
         * sender_info is always cleared to an empty string, and the device id is copied even when
         * null.
         */
        void fillSenderInfo(Define.Msg msg) {
            if (null == msg) {
                return;
            }

            msg.sender_id = mUserId;
            msg.sender_device_id = mDeviceId;
            msg.sender_info = "";
            msg.sender_source = mUserSource;
        }

        void fillReceiverInfo(Define.Msg msg) {
            if (null == msg) {
                return;
            }

            msg.to_id = mUserId;
            // Unlike the sender side, a null receiver device id is written as an empty string.
            msg.to_device_id = mDeviceId == null ? "" : mDeviceId;
            msg.to_source = mUserSource;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof MessageUserInfo)) {
                return false;
            }

            MessageUserInfo that = (MessageUserInfo) o;

            // 以 userId 及 userSource 判定相等，不比较 deviceId
            return mUserSource == that.mUserSource && Objects.equals(mUserId, that.mUserId);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so infos that differ only in device
            // id are equal and hash alike.
            return Objects.hash(mUserId, mUserSource);
        }

        @Override
        public String toString() {
            return "MessageUserInfo{" +
                    "mUserId='" + mUserId + '\'' +
                    ", mDeviceId='" + mDeviceId + '\'' +
                    ", mUserSource=" + mUserSource +
                    '}';
        }
    }

    // 被@用户的信息结构体
    public static class AtInfo {
        public String userId;
        public int userSource;
        public int startPosition;
        public int endPosition;

        /**
         * Stores the values as given, with no check that start is not after end or that the
         * positions fit the text.
         */
        public AtInfo(String userId,int source,int startPosition,int endPosition){
            this.userId = userId;
            this.userSource = source;
            this.startPosition = startPosition;
            this.endPosition = endPosition;
        }
    }

    /**
     * Orders by start position only, highest first. It uses comparisons rather than subtraction,
     * so extreme positions cannot overflow, and equal starts compare as 0.
     */
    public static class AtComparator implements Comparator<AtInfo> {
        @Override
        public int compare(AtInfo o1 , AtInfo o2){
            // 从大到小进行排序
            if(o1.startPosition > o2.startPosition){
                return -1;
            }else if(o1.startPosition < o2.startPosition){
                return 1;
            }else{
                return 0;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Message)) {
            return false;
        }

        Message message = (Message) o;

        // Two messages with the same local id and the same sender and receiver id and source are
        // equal even when their server ids, device ids or bodies differ.
        return mLocalId == message.mLocalId &&
                Objects.equals(mSenderInfo, message.mSenderInfo) &&
                Objects.equals(mReceiverInfo, message.mReceiverInfo);
    }

    @Override
    public int hashCode() {
        // Uses the same three parts as equals, so equal messages hash alike.
        return Objects.hash(mSenderInfo, mReceiverInfo, mLocalId);
    }

    @Override
    public String toString() {
        // The body is printed through its own toString, and the mention array through
        // Arrays.toString, which prints null when there are no mentions.
        return "Message{" +
                "mSenderInfo=" + mSenderInfo +
                ", mReceiverInfo=" + mReceiverInfo +
                ", mMsgContent=" + mMsgContent +
                ", mTalkType=" + mTalkType +
                ", mLocalId=" + mLocalId +
                ", mMsgId=" + mMsgId +
                ", mLinkMsgId=" + mLinkMsgId +
                ", mUUID='" + mUUID + '\'' +
                ", isDeleted=" + isDeleted +
                ", isTalkDeleted=" + isTalkDeleted +
                ", shouldHideUnreadCount=" + shouldHideUnreadCount +
                ", shouldHideOnTalkList=" + shouldHideOnTalkList +
                ", atInfoArray=" + Arrays.toString(atInfoArray) +
                ", mMsgUpdateTime=" + mMsgUpdateTime +
                ", isSentBySelf=" + isSentBySelf +
                ", sendStatus=" + sendStatus +
                ", readStatus=" + readStatus +
                ", playStatus=" + playStatus +
                ", refer='" + refer + '\'' +
                '}';
    }

    //替换消息的状态
    private int msgStatus;

    public void setMsgStatus(int msgStatus) {
        // Filled from msg_status when the message is read; it is not written back by
        // fillDefineMsg.
        this.msgStatus = msgStatus;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    /**
     * 是否是替换消息
     */
    public boolean isReplaceMessage() {
        // True only for the status values 1 and 3; every other value, including the default 0,
        // gives false.
        if (this.msgStatus == 1 ||
                this.msgStatus == 3) {
            return true;
        }
        return false;
    }

    //替换消息C_msg_id
    private String replace;

    public void setReplace(String replace) {
        // Filled from msg.replace when the message is read; like msgStatus, it is not copied into
        // Define.Msg by fillDefineMsg.
        this.replace = replace;
    }

    public String getReplace() {
        return replace;
    }

    public boolean isSilent(){
        // Expects getTalkOtherUserInfo to return a non-null party; the answer comes from
        // RecentTalkManager, keyed by that party's id and source.
        MessageUserInfo otherUserInfo = getTalkOtherUserInfo();
        return RecentTalkManager.getInstance().isSilent(otherUserInfo.mUserId,otherUserInfo.mUserSource);
    }
}
