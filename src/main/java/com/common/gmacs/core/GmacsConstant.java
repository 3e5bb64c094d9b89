/*
 * Gathers integer status codes and string keys as compile-time constants. Values overlap between
 * groups: MSG_READ and MSG_SENDING are both 1. A number therefore means something only together
 * with the field it is stored in.
 */
package com.common.gmacs.core;

public final class GmacsConstant {

    public static final int MSG_READ = 1;
    public static final int MSG_UNREAD = 0;
    public static final int MSG_TEMP_MSG = 6;
    public static final int MSG_NOT_PLAYED = 0;
    public static final int MSG_PLAYED = 1;

    /**
     * Send progress runs 1, 2, 3 for sending, failed and sent. MSG_UNSENT 0 and MSG_FAKE_MSG 4 sit
     * outside that sequence, so all five values are distinct.
     */
    public static final int MSG_SENDING = 1;
    public static final int MSG_SEND_FAILED = 2;
    public static final int MSG_SENT = 3;

    public static final int MSG_FAKE_MSG = 4;

    public static final int MSG_UNSENT = 0;

    /**
     * Key names shared between whoever stores a value and whoever reads it back, so both sides
     * should use these constants rather than literals.
     */
    public static final String EXTRA_FROM_NOTIFY = "fromNotify";

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_TALK_TYPE = "talkType";
    public static final String EXTRA_DEVICE_ID = "deviceId";

    public static final String EXTRA_AT_REAL_NAME = "realName";
    public static final String EXTRA_FOCUS_MESSAGE_LOCAL_ID = "focusId";
    public static final String EXTRA_IS_FRIEND = "isFriend";
    public static final String EXTRA_GROUP_ID = "groupId";

    public static final String EXTRA_REFER = "refer";




    public static final String EXTRA_AVATAR = "avatar";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_REMARK = "remark";


    public static final String CLIENT_CONFIG = "clientConfig";
    public static final String CONFIG_EXPIRE_TIME = "configExpireTime";
    public static final String EXTRA_USER_SOURCE = "userSource";


    /**
     * Connection states 0 to 4; kick-off has its own value 4, apart from plain disconnection at 0.
     */
    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_CONNECTING = 2;
    public static final int STATUS_CONNECTED = 3;
    public static final int STATUS_KICK_OFF = 4;

    /**
     * Network kinds numbered 0 to 5, with no network as 0.
     */
    public static final int NETWORK_STATUS_NONE    = 0;
    public static final int NETWORK_STATUS_WAP     = 1;
    public static final int NETWORK_STATUS_2G      = 2;
    public static final int NETWORK_STATUS_3G      = 3;
    public static final int NETWORK_STATUS_4GLTE   = 4;
    public static final int NETWORK_STATUS_WIFI    = 5;

    /**
     * Request codes 1 to 8 are all distinct, so a result that carries only the code can be traced
     * back to the request that made it.
     */
    public static final int REQUEST_CODE_READ_EXTERNAL_STORAGE = 0x01;
    public static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 0x02;

    public static final int REQUEST_CODE_CAMERA = 0x03;

    public static final int REQUEST_CODE_RECORD_AUDIO = 0x04;
    public static final int REQUEST_CODE_ACCESS_LOCATION = 0x05;
    public static final int REQUEST_CODE_CALL_PHONE = 0x06;

    public static final int REQUEST_CODE_ALBUM = 0x07;

    public static final int REQUEST_CODE_RECORD = 0x08;


    /**
     * Names under which error kinds and details are put into tracking events. Each is a short
     * fixed string, so changing one changes what the tracked data contains.
     */
    public static final String WMDA_SENDMSG_ERROR_CODE = "sendmsg";

    public static final String WMDA_CONNECT_ERROR_CODE = "connect";

    public static final String WMDA_UPLOAD_IMAGE_ERROR_CODE = "upimg";

    public static final String WMDA_UPLOAD_AUDIO_ERROR_CODE = "upaudio";

    public static final String WMDA_RESEND_ERROR_CODE = "resend";

    public static final String WMDA_MERGED_ID_ERROR_CODE = "mergedid";

    public static final String WMDA_KICKOFF_ERROR_CODE = "kickoff";

    public static final String WMDA_ERROR_MSG = "msg";
    public static final String WMDA_MSG_ID = "msgId";
    public static final String WMDA_SENDMSG_TYPE = "msgtag";
    public static final String WMDA_STACK_TRACE = "stackTrace";
    public static final String WMDA_SSL_ERROR = "sslerror";
    public static final String WMDA_USER_SOURCE = "usersource";
    public static final String WMDA_USER_ID = "userId";

    public static final String WMDA_IS_RETRY = "isRetry";

    public static final String WMDA_LOAD_FAILED_COUNT = "loadFailedCount";
    public static final String WMDA_LOAD_FAILED_MSG = "loadFailedMsg";
    public static final String WMDA_ESCAPE_TIME = "escape_time";
    public static final String WMDA_MSG_UUID = "uuid";


    /**
     * Property keys of the call tracking event that CommandManager.startCall builds, one per field
     * it records.
     */
    public static final String WMDA_CALL_ERROR_CODE = "errorCode";
    public static final String WMDA_CALL_ERROR_MSG = "errorMsg";
    public static final String WMDA_CALL_ROOM_ID = "roomId";
    public static final String WMDA_CALL_FROM_ID = "fromId";
    public static final String WMDA_CALL_TO_ID = "toId";
    public static final String WMDA_CALL_FROM_SOURCE = "fromSource";
    public static final String WMDA_CALL_TO_SOURCE = "toSource";
    public static final String WMDA_CALL_TYPE = "callType";


}
