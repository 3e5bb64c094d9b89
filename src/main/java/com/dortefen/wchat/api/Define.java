/*
 * Declares the shapes shared between callers and the native side: ErrorInfo and Msg as holders
 * with public fields, enums that pair each constant with a fixed integer code, ProxyInfo for proxy
 * settings, and one callback interface per asynchronous operation. Each enum keeps its code in a
 * final field readable through getValue. Most enums add a valueOf(int) that maps a code back to a
 * constant and falls back to a default for codes it does not know. Most callbacks pass an
 * ErrorInfo first, so a caller checks errorCode before using the data that follows it.
 */
package com.dortefen.wchat.api;

import com.dortefen.wchat.api.bean.ContactInfo;
import com.dortefen.wchat.api.bean.GlobalSearchResult;
import com.dortefen.wchat.api.bean.GlobalSearchedTalk;
import com.dortefen.wchat.api.bean.Talk;
import com.dortefen.wchat.api.bean.UploadResultInfo;
import com.dortefen.wchat.api.bean.UserInfo;

import java.util.List;

/**
 * 与native层交互的数据结构、状态枚举及回调接口
 */
public class Define {

    /**
     * 错误信息，errorCode为0表示成功
     */
    public static class ErrorInfo {
        public int errorCode;
        public String errorMessage;
        public String errorCategory;

        /**
         * The no-argument form leaves errorCode at 0, which by the class note reads as success,
         * and leaves both strings null.
         */
        public ErrorInfo() {
        }

        public ErrorInfo(int errorCode, String errorMessage, String errorCategory) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorCategory = errorCategory;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getErrorCategory() {
            return errorCategory;
        }

        @Override
        public String toString() {
            // Example: new ErrorInfo(5, "timeout", "net") prints as ErrorInfo{5,timeout,net}, and
            // a null string prints as null.
            return "ErrorInfo{" + errorCode + "," + errorMessage + "," + errorCategory + "}";
        }
    }

    /**
     * 消息体
     */
    public static class Msg {
        /**
         * sender_info, c_msg_id, at_info, msg_status and replace have no getter, so callers read
         * those fields directly.
         */
        public String sender_id;
        public int sender_source;
        public String sender_device_id;
        public String sender_info;
        public String to_id;
        public int to_source;
        public String to_device_id;
        public int msg_type;
        public long local_id;
        public long msg_id;
        public long link_msg_id;
        public String c_msg_id;
        public String content_type;
        public String content;
        /**
         * These enum fields are null on a Msg built with the default constructor, since nothing in
         * this class sets them.
         */
        public ReadStatus read_status;
        public SendStatus send_status;
        public PlayStatus play_status;
        public long update_time;
        public String refer;
        public String at_info;
        public int unread_count_hide;
        public int talk_list_hide;
        public int msg_status;
        public String replace;
        public int is_deleted;
        public int is_talk_deleted;

        public String getSenderId() {
            return sender_id;
        }

        public int getSenderSource() {
            return sender_source;
        }

        public String getSenderDeviceId() {
            return sender_device_id;
        }

        public String getToId() {
            return to_id;
        }

        public int getToSource() {
            return to_source;
        }

        public String getToDeviceId() {
            return to_device_id;
        }

        public int getMsgType() {
            return msg_type;
        }

        public long getLocalId() {
            return local_id;
        }

        public long getMsgId() {
            return msg_id;
        }

        public long getLinkMsgId() {
            return link_msg_id;
        }

        public String getContentType() {
            return content_type;
        }

        public String getContent() {
            return content;
        }

        public ReadStatus getReadStatus() {
            return read_status;
        }

        public SendStatus getSendStatus() {
            return send_status;
        }

        public PlayStatus getPlayStatus() {
            return play_status;
        }

        public long getUpdateTime() {
            return update_time;
        }

        public String getRefer() {
            return refer;
        }

        public int getUnreadCountHide() {
            return unread_count_hide;
        }

        public int getTalkListHide() {
            return talk_list_hide;
        }

        public int getIsDeleted() {
            return is_deleted;
        }

        public int getIsTalkDeleted() {
            return is_talk_deleted;
        }
    }

    public enum SendStatus {
        MSG_UNSENT(0), MSG_SENDING(1), MSG_SEND_FAILED(2), MSG_SENT(3), MSG_FAKE_MSG(4);

        /**
         * Each enum stores its code in a final field set by the constructor, so a constant's code
         * never changes at run time.
         */
        private final int value;

        SendStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans values() linearly. An unknown code such as 7 returns MSG_UNSENT, the same constant
         * as code 0, so the two cannot be told apart afterwards.
         */
        public static SendStatus valueOf(int value) {
            for (SendStatus s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return MSG_UNSENT;
        }
    }

    public enum ReadStatus {
        MSG_UNREAD(0), MSG_READ(1);

        private final int value;

        ReadStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ReadStatus valueOf(int value) {
            // Only 1 maps to MSG_READ; every other value, including 2 or -1, gives MSG_UNREAD.
            return value == 1 ? MSG_READ : MSG_UNREAD;
        }
    }

    public enum PlayStatus {
        MSG_NOT_PLAYED(0), MSG_PLAYED(1);

        private final int value;

        PlayStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static PlayStatus valueOf(int value) {
            // Same rule as ReadStatus: 1 means played, anything else means not played.
            return value == 1 ? MSG_PLAYED : MSG_NOT_PLAYED;
        }
    }

    /**
     * Unlike the other enums, AppStatus has no valueOf(int), so it only converts from constant to
     * code.
     */
    public enum AppStatus {
        STATUS_RUNNING(0), STATUS_SUSPENDED(1);

        private final int value;

        AppStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 服务器环境：0线上 1RD测试 2QA测试 3预发布 4集成
     */
    public enum ServerLevel {
        ONLINE(0), RD_TEST(1), QA_TEST(2), PRERELEASE(3), INTEGRATE(4);

        private final int value;

        ServerLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * A code outside 0–4, such as 9, falls back to ONLINE.
         */
        public static ServerLevel valueOf(int value) {
            for (ServerLevel s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return ONLINE;
        }
    }

    public enum NetworkStatus {
        NONE(0), WAP(1), G2(2), G3(3), G4LTE(4), WIFI(5);

        private final int value;

        NetworkStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown codes return NONE; for example 6 gives NONE, the same result as a real code 0.
         */
        public static NetworkStatus valueOf(int value) {
            for (NetworkStatus s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return NONE;
        }
    }

    public enum ConnectionStatus {
        DISCONNECTED(0), WAITING(1), CONNECTING(2), CONNECTED(3), KICK_OFF(4);

        private final int value;

        ConnectionStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown codes return DISCONNECTED, the same result as code 0.
         */
        public static ConnectionStatus valueOf(int value) {
            for (ConnectionStatus s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return DISCONNECTED;
        }
    }

    /**
     * 系统代理
     */
    public static class ProxyInfo {
        /**
         * Nothing here checks these fields, so an unset Port stays 0 and the strings stay null.
         */
        public String Host;
        public int Port;
        public String User;
        public String Pass;
        public String Bypass;
    }

    // ---------------------------- 回调 ----------------------------

    public interface RegLoginStatusCb {
        void onLoginStatus(String userId, int source, boolean login);
    }

    public interface NativeMethodExceptionCallback {
        /**
         * Carries no ErrorInfo; the message id, the text and the retry flag arrive as separate
         * arguments.
         */
        void onCatch(String msgId, String msg, boolean retry);
    }

    public interface ErrorOnlyCb {
        void done(ErrorInfo errorInfo);
    }

    public interface ContactsCb {
        void done(List<ContactInfo> list);
    }

    public interface SaveMessageCallback {
        void saveMsgCallback(ErrorInfo errorInfo, Msg msg);
    }

    public interface SendMessageCallback {
        void sendMsgCallback(ErrorInfo errorInfo, Msg msg);
    }

    public interface GetHistoryCallback {
        void getHistoryCallback(ErrorInfo errorInfo, List<Msg> list);
    }

    public interface DeleteByMsgIdCallback {
        void deleteByMsgIdCallback(ErrorInfo errorInfo);
    }

    public interface UndoByMsgIdCallback {
        void undoByMsgIdCallback(ErrorInfo errorInfo);
    }

    public interface UpdatePlayStatusBatchByMsgIdCallback {
        void updatePlayStatusBatchByMsgIdCallback(ErrorInfo errorInfo);
    }

    public interface UpdateSendStatusCallback {
        void updateSendStatusCallback(ErrorInfo errorInfo);
    }

    public interface SaveFakeMsgCallback {
        void done(ErrorInfo errorInfo, Msg msg);
    }

    /**
     * getMsgsWithTypeCallback and getMsgsCallback have the same done(ErrorInfo, List<Msg>) shape.
     * They are still distinct types, so an instance of one cannot be passed where the other is
     * expected.
     */
    public interface getMsgsWithTypeCallback {
        void done(ErrorInfo errorInfo, List<Msg> list);
    }

    public interface getTalksWithTypeCallback {
        void done(ErrorInfo errorInfo, List<GlobalSearchedTalk> list);
    }

    public interface getMsgsCountCallback {
        /**
         * The count comes as an int next to the ErrorInfo, so check errorCode before trusting it.
         */
        void done(ErrorInfo errorInfo, int count);
    }

    public interface getMsgsCallback {
        void done(ErrorInfo errorInfo, List<Msg> list);
    }

    public interface GetTalkByIdCb {
        void getTalkByIdCb(ErrorInfo errorInfo, Talk talk);
    }

    public interface GetTalkByMsgTypeCb {
        /**
         * Besides the talk list, this callback carries an unread count as a separate int.
         */
        void getTalkByMsgTypeCb(ErrorInfo errorInfo, List<Talk> list, int unreadCount);
    }

    public interface DeleteTalkByMsgTypeCb {
        void deleteTalkByMsgTypeCb(ErrorInfo errorInfo);
    }

    public interface GetContactsCb {
        void getContactsCb(ErrorInfo errorInfo, List<ContactInfo> list);
    }

    public interface DelContactCb {
        void delContactCallback(ErrorInfo errorInfo);
    }

    public interface StarCb {
        void starCb(ErrorInfo errorInfo);
    }

    public interface UnStarCb {
        void unStarCb(ErrorInfo errorInfo);
    }

    public interface AddBlackListCb {
        void addBlackListCb(ErrorInfo errorInfo);
    }

    public interface DeleteBlackListCb {
        void deleteBlackListCb(ErrorInfo errorInfo);
    }

    public interface IsBlackedCb {
        void isBlackedCb(ErrorInfo errorInfo, int blacked);
    }

    public interface RemarkCb {
        void remarkCb(ErrorInfo errorInfo);
    }

    public interface GetPublicAccountListCb {
        /**
         * Public accounts arrive as UserInfo, not as the ContactInfo used by the contact-list
         * callbacks.
         */
        void getPublicAccountListCb(ErrorInfo errorInfo, List<UserInfo> list);
    }

    public interface GetPAFunctionConfCb {
        void getPAFunctionConfCb(ErrorInfo errorInfo, String conf);
    }

    public interface ReportUserCb {
        void reportUserCb(ErrorInfo errorInfo, boolean reported, String reportUrl);
    }

    public interface GetUserInfoBatchCb {
        void done(ErrorInfo errorInfo, List<ContactInfo> list);
    }

    public interface CreateGroupCb {
        /**
         * A created group comes back as an id plus a source number, the same pair of values the
         * contact calls take for users.
         */
        void done(ErrorInfo errorInfo, String groupId, int groupSource);
    }

    public interface GroupCb {
        void done(ErrorInfo errorInfo);
    }

    public interface RequestSessionCb {
        void done(ErrorInfo errorInfo, String result);
    }

    public interface MergeUserCb {
        void done(ErrorInfo errorInfo);
    }

    public interface CheckMergeCb {
        /**
         * Only a boolean comes back; there is no ErrorInfo to inspect.
         */
        void done(boolean hasMerged);
    }

    public interface VideoCallCb {
        void done(ErrorInfo errorInfo, String result);
    }

    public interface UpdateVideoCallCb {
        void done(ErrorInfo errorInfo);
    }

    public interface SearchResultCb {
        void done(ErrorInfo errorInfo, GlobalSearchResult result);
    }

    public interface SearchForMessageCb {
        /**
         * Matches come back as an array of long ids rather than Msg objects.
         */
        void done(ErrorInfo errorInfo, long[] linkIds);
    }

    public interface UploadCallback {
        /**
         * UploadCallback overloads done: the int form reports progress, and the two-argument form
         * ends the upload with an ErrorInfo and a URL. Implementers must supply both forms.
         */
        void done(int progress);

        void done(ErrorInfo errorInfo, String url);
    }

    public interface UploadListener {
        /**
         * Progress comes as a size/total pair rather than a single number; for example 512 and
         * 2048 means a quarter is done.
         */
        void onProgress(int size, int totalSize);

        void onDone(ErrorInfo errorInfo, String url);
    }

    public interface FileUploadListener {
        void onProgress(int current, int total);

        void onDone(ErrorInfo errorInfo, UploadResultInfo resultInfo);

        /**
         * onGetFileId hands back a file id separately from the final UploadResultInfo.
         */
        void onGetFileId(String fileId);
    }
}
