package com.dortefen.wchat.standin;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.ContactInfo;
import com.dortefen.wchat.api.bean.GlobalSearchResult;
import com.dortefen.wchat.api.bean.GlobalSearchedMsgs;
import com.dortefen.wchat.api.bean.GlobalSearchedTalk;
import com.dortefen.wchat.api.bean.GroupInfo;
import com.dortefen.wchat.api.bean.Talk;
import com.dortefen.wchat.api.bean.UploadResultInfo;
import com.dortefen.wchat.api.bean.UserInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the chat SDK's native engine (libwchat.so), Java half. The C half
 * (stubs/native/wchat/wchat.c) binds every native method of the engine and calls {@link #call}
 * with the method's name and boxed arguments. This class keeps the logged-in user, the users it
 * has seen, contacts, groups, talks and messages in memory, keeps uploads as files under the
 * app's chat dir, and answers each request through {@link #post}, which the C half hands to
 * ClientInternal.postEventFromNative with the message codes the engine's modules dispatch on.
 * It reaches no other host but the slide captcha server (verify.example). Its "server" rules: an
 * empty token is refused (code 8, token invalid); while the network status is NONE sends fail with
 * a retryable code (10002); a message to a blacklisted user is refused for good (40010); a sender
 * over the send limit is refused with 40021 until a slide captcha is passed (SendCaptcha).
 */
public class WChatStandIn {

    static final String CATEGORY = "gmacs";
    static final int SDK_VERSION = 1901141603;
    public static final int ERROR_NETWORK = 10002;
    public static final int ERROR_TOKEN_INVALID = 8;
    public static final int ERROR_BLACKLISTED = 40010;

    /** The library's answer, given to ClientInternal.postEventFromNative by the C half. */
    static native void post(Object owner, int what, int arg1, int arg2, Object errorInfo, Object obj, Object callback);

    private static final Object lock = new Object();

    private static Object client;
    private static String appDir;
    private static String userId;
    private static int source;
    /** whose talks are stored: the last user logged in */
    private static String owner;
    private static int ownerSource;
    private static boolean networkUp = true;
    private static long nextLocalId = 1;
    private static long nextMsgId = 10000;
    private static int nextGroup = 1;
    private static final Map<String, Object> callbacks = new HashMap<>();
    /** talk key "source-id" of the other party -> messages, oldest first */
    private static final Map<String, List<Define.Msg>> talks = new LinkedHashMap<>();
    private static final Map<String, String> drafts = new HashMap<>();
    private static final Map<String, Integer> unread = new HashMap<>();
    private static final Set<String> activeTalks = new HashSet<>();
    /** every user and group seen, by "source-id" */
    private static final Map<String, ContactInfo> users = new LinkedHashMap<>();
    private static final Set<String> contacts = new HashSet<>();
    private static final Set<String> blacklist = new HashSet<>();

    static String key(int src, String id) {
        return src + "-" + id;
    }

    /** Entry from the C half: one native call of the engine. */
    public static Object call(Object self, String name, Object[] args) {
        synchronized (lock) {
            return dispatch(self, name, args);
        }
    }

    private static Object dispatch(Object self, String name, Object[] args) {
        switch (name) {
            // ---------------- ClientInternal ----------------
            case "init":
                client = self;
                appDir = (String) args[0];
                return null;
            case "regConnectCb":
            case "regContactsChangeCallback":
            case "regTalkChangeCallback":
            case "regRecvMsgCallback":
            case "regRecvCommandCallback":
            case "regToastCb":
            case "regLogviewCb":
            case "regRegistedUserInfoChangedCb":
            case "regCheckCertCb":
                client = self;
                callbacks.put(name, args[0]);
                return null;
            case "loginAsync":
                client = self;
                login(self, args);
                return null;
            case "reLoginAsync":
                post(self, 2, 0, 0, userId == null ? error(ERROR_TOKEN_INVALID, "not logged in") : ok(), null, args[0]);
                return null;
            case "cleanup":
                // the session ends; what is stored stays for the next login of the same user
                userId = null;
                activeTalks.clear();
                return null;
            case "setNetworkStatus":
                networkUp = ((Define.NetworkStatus) args[0]).getValue() != 0;
                return null;
            case "getSDKVersion":
                return SDK_VERSION;
            case "SetDeviceExtraInfo":
            case "setAppStatus":
            case "setEnableMultiChat":
            case "setProxy":
            case "setServerLevel":
            case "setHttpExtendFlag":
            case "setSessionReuseSwitch":
            case "clearProxy":
                return null;
            default:
                break;
        }
        Object r = messages(self, name, args);
        if (r != UNHANDLED) {
            return r;
        }
        r = recentTalks(self, name, args);
        if (r != UNHANDLED) {
            return r;
        }
        r = contactsAndGroups(self, name, args);
        if (r != UNHANDLED) {
            return r;
        }
        r = tools(self, name, args);
        if (r != UNHANDLED) {
            return r;
        }
        throw new UnsupportedOperationException("wchat stand-in: " + name);
    }

    private static final Object UNHANDLED = new Object();

    private static Define.ErrorInfo ok() {
        return new Define.ErrorInfo(0, "success", CATEGORY);
    }

    private static Define.ErrorInfo error(int code, String message) {
        return new Define.ErrorInfo(code, message, CATEGORY);
    }

    private static void login(Object self, Object[] args) {
        Object cb = args[5];
        String id = (String) args[0];
        String token = (String) args[1];
        int src = (Integer) args[4];
        Object connect = callbacks.get("regConnectCb");
        if (token == null || token.isEmpty()) {
            post(self, 1, 0, 0, error(ERROR_TOKEN_INVALID, "token invalid"), null, cb);
            if (connect != null) {
                post(self, 4, 0, 0, error(ERROR_TOKEN_INVALID, "token invalid"), Define.ConnectionStatus.DISCONNECTED, connect);
            }
            return;
        }
        if (owner != null && !(owner.equals(id) && ownerSource == src)) {
            talks.clear();
            drafts.clear();
            unread.clear();
        }
        userId = id;
        source = src;
        owner = id;
        ownerSource = src;
        seen(id, src);
        post(self, 1, 0, 0, ok(), null, cb);
        if (connect != null) {
            post(self, 4, 0, 0, ok(), Define.ConnectionStatus.CONNECTED, connect);
        }
    }

    /** The server ends this session because the account logged in elsewhere (code 2). */
    public static void kickOff() {
        synchronized (lock) {
            Object connect = callbacks.get("regConnectCb");
            if (connect != null && client != null) {
                post(client, 4, 0, 0, error(2, "kicked off"), Define.ConnectionStatus.KICK_OFF, connect);
            }
            userId = null;
        }
    }

    /** The server pushes a message from another user to the logged-in one. */
    public static void deliver(String fromId, int fromSource, String contentType, String content) {
        synchronized (lock) {
            Define.Msg msg = new Define.Msg();
            msg.sender_id = fromId;
            msg.sender_source = fromSource;
            msg.to_id = userId;
            msg.to_source = source;
            msg.msg_type = 2;
            msg.content_type = contentType;
            msg.content = content;
            msg.send_status = Define.SendStatus.MSG_SENT;
            msg.read_status = Define.ReadStatus.MSG_UNREAD;
            msg.play_status = Define.PlayStatus.MSG_NOT_PLAYED;
            msg.msg_id = nextMsgId++;
            msg = store(msg);
            String k = key(fromSource, fromId);
            if (!activeTalks.contains(k)) {
                unread.put(k, count(unread.get(k)) + 1);
            }
            pushReceived(msg);
            talkChanged();
        }
    }

    /**
     * The server turns a recalled message, in place (same ids), into a modify_msg notice
     * "NAME撤回了一条消息" (the name's span in "operator", the recalled content in "replace") and
     * pushes it as a replace message (msg_status 1).
     */
    private static void undo(Define.Msg m) {
        String name = seen(m.sender_id, m.sender_source).user_info.user_name;
        try {
            String msg = "text".equals(m.content_type) ? new JSONObject(m.content).optString("msg") : "";
            m.replace = new JSONObject().put("content", new JSONObject().put("msg", msg).put("type", m.content_type).toString()).toString();
            m.content = new JSONObject().put("type", "modify_msg").put("text", name + "撤回了一条消息").put("operator",
                    new JSONObject().put("pos_start", 0).put("pos_end", name.length()).toString()).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        m.content_type = "modify_msg";
        m.msg_status = 1;
        pushReceived(m);
    }

    /** Hands a message to the engine's received-message callback, as the server pushes one. */
    private static void pushReceived(Define.Msg m) {
        Object cb = callbacks.get("regRecvMsgCallback");
        if (cb != null) {
            post(client, 18, 0, 0, null, new ArrayList<>(Collections.singletonList(copy(m))), cb);
        }
    }

    private static int count(Integer i) {
        return i == null ? 0 : i;
    }

    // ---------------- users ----------------

    private static ContactInfo seen(String id, int src) {
        String k = key(src, id);
        ContactInfo info = users.get(k);
        if (info == null) {
            info = new ContactInfo();
            info.user_info = new UserInfo();
            info.user_info.user_id = id;
            info.user_info.user_source = src;
            String[] appraiser = appraiser(id);
            info.user_info.user_name = appraiser != null ? appraiser[0] : id;
            info.user_info.name_spell = id;
            info.user_info.avatar = appraiser != null ? appraiser[1] : "";
            info.user_info.update_time = System.currentTimeMillis();
            users.put(k, info);
        }
        return info;
    }

    /** The app's appraisers (stubs/data/appraisers.json) by IM user id: {name, picture} as the app's servers give them. */
    private static Map<String, String[]> appraisers;

    private static String[] appraiser(String id) {
        if (appraisers == null) {
            appraisers = new HashMap<>();
            try (InputStream in = WChatStandIn.class.getClassLoader().getResourceAsStream("stubdata/appraisers.json")) {
                org.json.JSONArray list = new JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next())
                        .getJSONArray("appraisers");
                for (int i = 0; i < list.length(); i++) {
                    String userId = list.getJSONObject(i).getString("userid");
                    appraisers.put(userId, new String[]{list.getJSONObject(i).getString("username"),
                            "https://img7.example/appraiser/" + userId + "_120x120.png"});
                }
            } catch (Exception e) {
                // no appraisers' data: every user is named by their id
            }
        }
        return appraisers.get(id);
    }

    private static ContactInfo copy(ContactInfo c) {
        ContactInfo r = new ContactInfo();
        r.user_info = new UserInfo();
        r.user_info.user_id = c.user_info.user_id;
        r.user_info.user_source = c.user_info.user_source;
        r.user_info.user_name = c.user_info.user_name;
        r.user_info.avatar = c.user_info.avatar;
        r.user_info.name_spell = c.user_info.name_spell;
        r.user_info.update_time = c.user_info.update_time;
        r.remark = c.remark;
        r.is_star = c.is_star;
        r.is_silent = c.is_silent;
        r.is_stick_post = c.is_stick_post;
        r.is_blacked = c.is_blacked;
        r.group_info = c.group_info;
        return r;
    }

    // ---------------- messages ----------------

    private static boolean fromSelf(Define.Msg m) {
        return m.sender_id != null && m.sender_id.equals(userId) && m.sender_source == source;
    }

    private static String talkKey(Define.Msg m) {
        if (fromSelf(m) || m.to_source >= 10000) {
            return key(m.to_source, m.to_id);
        }
        return key(m.sender_source, m.sender_id);
    }

    private static Define.Msg copy(Define.Msg m) {
        Define.Msg r = new Define.Msg();
        r.sender_id = m.sender_id;
        r.sender_source = m.sender_source;
        r.sender_device_id = m.sender_device_id;
        r.sender_info = m.sender_info;
        r.to_id = m.to_id;
        r.to_source = m.to_source;
        r.to_device_id = m.to_device_id;
        r.msg_type = m.msg_type;
        r.local_id = m.local_id;
        r.msg_id = m.msg_id;
        r.link_msg_id = m.link_msg_id;
        r.c_msg_id = m.c_msg_id;
        r.content_type = m.content_type;
        r.content = m.content;
        r.read_status = m.read_status;
        r.send_status = m.send_status;
        r.play_status = m.play_status;
        r.update_time = m.update_time;
        r.refer = m.refer;
        r.at_info = m.at_info;
        r.unread_count_hide = m.unread_count_hide;
        r.talk_list_hide = m.talk_list_hide;
        r.msg_status = m.msg_status;
        r.replace = m.replace;
        r.is_deleted = m.is_deleted;
        r.is_talk_deleted = m.is_talk_deleted;
        return r;
    }

    /** Stores a new message (a fresh local id, uuid and time) and returns the stored copy. */
    private static Define.Msg store(Define.Msg msg) {
        Define.Msg m = copy(msg);
        m.local_id = nextLocalId++;
        if (m.c_msg_id == null || m.c_msg_id.isEmpty()) {
            m.c_msg_id = UUID.randomUUID().toString();
        }
        m.update_time = System.currentTimeMillis();
        String k = talkKey(m);
        List<Define.Msg> list = talks.get(k);
        if (list == null) {
            list = new ArrayList<>();
            talks.put(k, list);
        }
        list.add(m);
        seen(m.sender_id, m.sender_source);
        seen(m.to_id, m.to_source);
        return m;
    }

    private static List<Define.Msg> talk(String id, int src) {
        List<Define.Msg> list = talks.get(key(src, id));
        return list == null ? new ArrayList<Define.Msg>() : list;
    }

    private static Define.Msg find(String id, int src, long localId) {
        for (Define.Msg m : talk(id, src)) {
            if (m.local_id == localId) {
                return m;
            }
        }
        return null;
    }

    private static Define.Msg findAnywhere(long localId) {
        for (List<Define.Msg> list : talks.values()) {
            for (Define.Msg m : list) {
                if (m.local_id == localId) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * The stored message of in's local id, in's content written over it (what is saved again or
     * sent, uploaded attachments' urls included, is what is kept; its send status stays), or else
     * in stored as a new message being sent.
     */
    private static Define.Msg keepMsg(Define.Msg in) {
        Define.Msg m = in.local_id > 0 ? findAnywhere(in.local_id) : null;
        if (m == null) {
            in.send_status = Define.SendStatus.MSG_SENDING;
            return store(in);
        }
        m.content_type = in.content_type;
        m.content = in.content;
        m.refer = in.refer;
        m.at_info = in.at_info;
        return m;
    }

    private static ArrayList<Define.Msg> copies(List<Define.Msg> list) {
        ArrayList<Define.Msg> r = new ArrayList<>();
        for (Define.Msg m : list) {
            r.add(copy(m));
        }
        return r;
    }

    private static Object messages(Object self, String name, Object[] args) {
        switch (name) {
            case "saveAsync": {
                post(self, 4098, 0, 0, ok(), copy(keepMsg((Define.Msg) args[0])), args[1]);
                talkChanged();
                return null;
            }
            case "sendAsync": {
                Define.Msg m = keepMsg((Define.Msg) args[0]);
                Define.ErrorInfo result;
                if (blacklist.contains(key(m.to_source, m.to_id))) {
                    result = error(ERROR_BLACKLISTED, "the receiver is in your blacklist");
                    m.send_status = Define.SendStatus.MSG_SEND_FAILED;
                } else if (!networkUp) {
                    result = error(ERROR_NETWORK, "network unavailable");
                    m.send_status = Define.SendStatus.MSG_SEND_FAILED;
                } else if (SendCaptcha.refuses(key(m.sender_source, m.sender_id), key(m.to_source, m.to_id))) {
                    result = error(SendCaptcha.ERROR_CAPTCHA, "发送过于频繁，请完成验证");
                    m.send_status = Define.SendStatus.MSG_SEND_FAILED;
                } else {
                    result = ok();
                    m.msg_id = nextMsgId++;
                    m.send_status = Define.SendStatus.MSG_SENT;
                }
                post(self, 4099, 0, 0, result, copy(m), args[1]);
                talkChanged();
                return null;
            }
            case "saveFakeMsgAsync":
            case "saveTempMsgAsync": {
                Define.Msg m = store((Define.Msg) args[0]);
                post(self, 4116, 0, 0, ok(), copy(m), args[1]);
                talkChanged();
                return null;
            }
            case "getHistoryAsync":
            case "getHistoryAfterAsync":
            case "getMessageListWithFirstMessageIdAsync": {
                List<Define.Msg> list = talk((String) args[0], (Integer) args[1]);
                long base = (Long) args[2];
                int n = (Integer) args[3];
                ArrayList<Define.Msg> r = new ArrayList<>();
                if (name.equals("getHistoryAsync")) {
                    // newest first, older than base (all when base is -1)
                    for (int i = list.size() - 1; i >= 0 && r.size() < n; i--) {
                        if (base < 0 || list.get(i).local_id < base) {
                            r.add(copy(list.get(i)));
                        }
                    }
                    post(self, 4100, 0, 0, ok(), r, args[4]);
                } else {
                    // oldest first, from base on (after base for getHistoryAfter)
                    boolean after = name.equals("getHistoryAfterAsync");
                    for (Define.Msg m : list) {
                        if (r.size() < n && (after ? m.local_id > base : m.local_id >= base)) {
                            r.add(copy(m));
                        }
                    }
                    post(self, after ? 4117 : 12306, 0, 0, ok(), r, args[4]);
                }
                return null;
            }
            case "getMessagesAsync": {
                ArrayList<Define.Msg> r = new ArrayList<>();
                for (long id : (long[]) args[2]) {
                    Define.Msg m = find((String) args[0], (Integer) args[1], id);
                    if (m != null) {
                        r.add(copy(m));
                    }
                }
                post(self, 4118, 0, 0, ok(), r, args[3]);
                return null;
            }
            case "deleteByMsgIdAsync":
            case "undoByMsgIdAsync": {
                Define.Msg m = find((String) args[0], (Integer) args[1], (Long) args[2]);
                if (m == null) {
                    post(self, name.startsWith("delete") ? 4101 : 4128, 0, 0, error(40004, "message not found"), null, args[3]);
                    return null;
                }
                if (name.startsWith("delete")) {
                    talk((String) args[0], (Integer) args[1]).remove(m);
                } else {
                    undo(m);
                }
                post(self, name.startsWith("delete") ? 4101 : 4128, 0, 0, ok(), null, args[3]);
                talkChanged();
                return null;
            }
            case "updatePlayStatusBatchByMsgIdAsync": {
                for (long id : (long[]) args[2]) {
                    Define.Msg m = find((String) args[0], (Integer) args[1], id);
                    if (m != null) {
                        m.play_status = (Define.PlayStatus) args[3];
                    }
                }
                post(self, 4114, 0, 0, ok(), null, args[5]);
                return null;
            }
            case "updateSendStatusWithLocalId": {
                Define.Msg m = find((String) args[0], (Integer) args[1], (Long) args[2]);
                if (m != null) {
                    m.send_status = (Define.SendStatus) args[3];
                }
                // the engine's Java dispatches no code for this callback
                return null;
            }
            case "ackTalksShowAsyncInternal":
                for (String k : (String[]) args[0]) {
                    unread.remove(k);
                    List<Define.Msg> list = talks.get(k);
                    if (list != null) {
                        for (Define.Msg m : list) {
                            m.read_status = Define.ReadStatus.MSG_READ;
                        }
                    }
                }
                talkChanged();
                return null;
            case "getMessagesWithTypeInternal": {
                List<Object> types = Arrays.asList((Object[]) args[2]);
                long before = (Long) args[3];
                List<Define.Msg> list = talk((String) args[0], (Integer) args[1]);
                ArrayList<Define.Msg> r = new ArrayList<>();
                for (int i = list.size() - 1; i >= 0 && r.size() < (Integer) args[4]; i--) {
                    Define.Msg m = list.get(i);
                    if (types.contains(m.content_type) && (before < 0 || m.local_id < before)) {
                        r.add(copy(m));
                    }
                }
                post(self, 4119, 0, 0, ok(), r, args[5]);
                return null;
            }
            case "getMessagesCountWithTypeInternal": {
                List<String> types = Arrays.asList((String[]) args[2]);
                int n = 0;
                for (Define.Msg m : talk((String) args[0], (Integer) args[1])) {
                    if (types.contains(m.content_type)) {
                        n++;
                    }
                }
                post(self, 4121, 0, 0, ok(), String.valueOf(n), args[3]);
                return null;
            }
            case "getTalksWithTypeInternal": {
                List<Object> types = Arrays.asList((Object[]) args[1]);
                ArrayList<GlobalSearchedTalk> r = new ArrayList<>();
                Object[] ids = (Object[]) args[0];
                for (int i = 0; i + 1 < ids.length; i += 2) {
                    String k = key(Integer.parseInt((String) ids[i + 1]), (String) ids[i]);
                    GlobalSearchedTalk t = new GlobalSearchedTalk();
                    t.talk = buildTalk(k);
                    t.talk_ready = t.talk != null;
                    List<Define.Msg> found = new ArrayList<>();
                    List<Define.Msg> list = talks.get(k);
                    for (int j = list == null ? -1 : list.size() - 1; j >= 0 && found.size() < (Integer) args[2]; j--) {
                        if (types.contains(list.get(j).content_type)) {
                            found.add(copy(list.get(j)));
                        }
                    }
                    t.extra_count = found.size();
                    t.msg_list = found.toArray(new Define.Msg[0]);
                    r.add(t);
                }
                post(self, 4120, 0, 0, ok(), r, args[3]);
                return null;
            }
            default:
                return UNHANDLED;
        }
    }

    // ---------------- talks ----------------

    private static Talk buildTalk(String k) {
        List<Define.Msg> list = talks.get(k);
        String draft = drafts.get(k);
        if ((list == null || list.isEmpty()) && draft == null) {
            return null;
        }
        int dash = k.indexOf('-');
        Talk t = new Talk();
        t.other_source = Integer.parseInt(k.substring(0, dash));
        t.other_id = k.substring(dash + 1);
        t.contact_info = copy(seen(t.other_id, t.other_source));
        t.unread_msg_count = count(unread.get(k));
        t.draft = draft;
        t.talk_type = t.other_source >= 10000 ? 1005 : 2;
        if (list != null && !list.isEmpty()) {
            Define.Msg last = list.get(list.size() - 1);
            t.last_msg = copy(last);
            t.last_msg_id = last.local_id;
            t.talk_type = last.msg_type;
            t.talk_update_time = last.update_time;
            t.talk_sort_time = last.update_time;
        }
        return t;
    }

    private static ArrayList<Talk> talkList(int[] types) {
        ArrayList<Talk> r = new ArrayList<>();
        for (String k : talks.keySet()) {
            Talk t = buildTalk(k);
            if (t == null) {
                continue;
            }
            if (types != null && types.length > 0) {
                boolean match = false;
                for (int type : types) {
                    match |= type == t.talk_type;
                }
                if (!match) {
                    continue;
                }
            }
            r.add(t);
        }
        Collections.sort(r, (x, y) -> Long.compare(y.talk_sort_time, x.talk_sort_time));
        return r;
    }

    private static void talkChanged() {
        Object cb = callbacks.get("regTalkChangeCallback");
        if (cb != null && client != null) {
            post(client, 19, 0, 0, null, talkList(null), cb);
        }
    }

    private static Object recentTalks(Object self, String name, Object[] args) {
        switch (name) {
            case "getTalkByIdAsync": {
                Talk t = buildTalk(key((Integer) args[1], (String) args[0]));
                post(self, 12290, 0, 0, t == null ? error(40004, "talk not found") : ok(), t, args[2]);
                return null;
            }
            case "getTalkByMsgTypeAsync":
            case "getTalkByMsgTypeAndCountAsync": {
                ArrayList<Talk> all = talkList((int[]) args[0]);
                int limit = (Integer) args[1];
                int offset = (Integer) args[2];
                ArrayList<Talk> r = new ArrayList<>();
                int unreadTotal = 0;
                for (int i = 0; i < all.size(); i++) {
                    unreadTotal += all.get(i).unread_msg_count;
                    if (i >= offset && r.size() < limit) {
                        r.add(all.get(i));
                    }
                }
                post(self, name.contains("AndCount") ? 12295 : 12291, 0, unreadTotal, ok(), r, args[args.length - 1]);
                return null;
            }
            case "deleteTalksAsync":
                for (String k : (String[]) args[0]) {
                    talks.remove(k);
                    drafts.remove(k);
                    unread.remove(k);
                }
                post(self, 12304, 0, 0, ok(), null, args[1]);
                talkChanged();
                return null;
            case "deleteTalkByMsgTypeAsync":
                for (Talk t : talkList((int[]) args[0])) {
                    talks.remove(key(t.other_source, t.other_id));
                }
                post(self, 12294, 0, 0, ok(), null, args[1]);
                talkChanged();
                return null;
            case "setDraftAsync": {
                String k = key((Integer) args[1], (String) args[0]);
                String content = (String) args[3];
                if (content == null || content.isEmpty()) {
                    drafts.remove(k);
                } else {
                    drafts.put(k, content);
                }
                if (args[5] != null) {
                    post(self, 12305, 0, 0, ok(), null, args[5]);
                }
                talkChanged();
                return null;
            }
            case "activeTalk":
                activeTalks.add(key((Integer) args[1], (String) args[0]));
                return null;
            case "deactiveTalk":
                activeTalks.remove(key((Integer) args[1], (String) args[0]));
                return null;
            case "refreshRecentTalksN":
                talkChanged();
                return null;
            case "reportTalkActionN":
                post(self, 12304, 0, 0, ok(), null, args[5]);
                return null;
            case "pushReceivedMsgN":
            case "checkTalkListUserInfo":
            case "setTalkTopN":
                return null;
            default:
                return UNHANDLED;
        }
    }

    // ---------------- contacts and groups ----------------

    /** The users asked for: every one when the server is asked, else those seen on this device. */
    private static ArrayList<ContactInfo> userInfos(String[] idsAndSources, boolean server) {
        ArrayList<ContactInfo> r = new ArrayList<>();
        for (int i = 0; i + 1 < idsAndSources.length; i += 2) {
            int src = Integer.parseInt(idsAndSources[i + 1]);
            ContactInfo c = server ? seen(idsAndSources[i], src) : users.get(key(src, idsAndSources[i]));
            if (c != null) {
                r.add(copy(c));
            }
        }
        return r;
    }

    private static Object contactsAndGroups(Object self, String name, Object[] args) {
        switch (name) {
            case "getContactsAsync": {
                ArrayList<ContactInfo> r = new ArrayList<>();
                for (String k : contacts) {
                    r.add(copy(users.get(k)));
                }
                post(self, 8193, 0, 0, ok(), r, args[0]);
                return null;
            }
            case "getGroupsAsync": {
                ArrayList<ContactInfo> r = new ArrayList<>();
                for (ContactInfo c : users.values()) {
                    if (c.group_info != null && isMember(c.group_info)) {
                        r.add(copy(c));
                    }
                }
                post(self, 8193, 0, 0, ok(), r, args[0]);
                return null;
            }
            case "GetUserInfoBatchAsync":
                post(self, 8214, 0, 0, ok(), userInfos((String[]) args[0], true), args[1]);
                return null;
            case "GetLastUserInfoBatchAsync": {
                // the server's latest info also reaches those who subscribed to these users
                ArrayList<ContactInfo> latest = userInfos((String[]) args[0], true);
                post(self, 8215, 0, 0, ok(), latest, args[1]);
                Object cb = callbacks.get("regRegistedUserInfoChangedCb");
                if (cb != null && client != null && !latest.isEmpty()) {
                    post(client, 25, 0, 0, null, userInfos((String[]) args[0], true), cb);
                }
                return null;
            }
            case "GetLocalUserInfoBatchAsync":
                post(self, 8216, 0, 0, ok(), userInfos((String[]) args[0], false), args[1]);
                return null;
            case "getPublicAccountListAsync":
                post(self, 8210, 0, 0, ok(), new ArrayList<UserInfo>(), args[1]);
                return null;
            case "GetPAFunctionConfAsync":
                post(self, 8211, 0, 0, ok(), "{\"menu\":[]}", args[2]);
                return null;
            case "ReportUserAsync":
                post(self, 8213, 0, 1, ok(), "", args[3]);
                return null;
            default:
                break;
        }
        if (args.length >= 3 && args[0] instanceof String && args[1] instanceof Integer) {
            ContactInfo c = seen((String) args[0], (Integer) args[1]);
            String k = key((Integer) args[1], (String) args[0]);
            Object cb = args[args.length - 1];
            switch (name) {
                case "delContactAsync":
                    contacts.remove(k);
                    post(self, 8195, 0, 0, ok(), null, cb);
                    contactsChanged(1);
                    return null;
                case "StarAsync":
                case "UnStarAsync":
                    c.is_star = name.equals("StarAsync") ? 1 : 0;
                    post(self, name.equals("StarAsync") ? 8197 : 8198, 0, 0, ok(), null, cb);
                    return null;
                case "AddBlackListAsync":
                    blacklist.add(k);
                    c.is_blacked = 1;
                    post(self, 8199, 0, 0, ok(), null, cb);
                    return null;
                case "DeleteBlackListAsync":
                    blacklist.remove(k);
                    c.is_blacked = 0;
                    post(self, 8200, 0, 0, ok(), null, cb);
                    return null;
                case "isBlackedAsync":
                    post(self, 8201, 0, blacklist.contains(k) ? 1 : 0, ok(), null, cb);
                    return null;
                case "RemarkAsync":
                    c.remark = (String) args[3];
                    post(self, 8208, 0, 0, ok(), null, cb);
                    userInfoChanged(c);
                    return null;
                case "setSilenceAsync":
                case "setTopAsync":
                    if (name.equals("setSilenceAsync")) {
                        c.is_silent = (Boolean) args[2] ? 1 : 0;
                    } else {
                        c.is_stick_post = (Boolean) args[2] ? 1 : 0;
                    }
                    post(self, name.equals("setSilenceAsync") ? 8217 : 8224, 0, 0, ok(), null, cb);
                    return null;
                default:
                    break;
            }
            return groups(self, name, args, c);
        }
        return groups(self, name, args, null);
    }

    private static boolean isMember(GroupInfo g) {
        for (GroupInfo.MemberInfo m : g.member) {
            if (m.user_id.equals(userId) && m.user_source == source) {
                return true;
            }
        }
        return false;
    }

    private static void setMembers(GroupInfo g, List<GroupInfo.MemberInfo> members) {
        g.member = members.toArray(new GroupInfo.MemberInfo[0]);
        g.current_count = g.member.length;
    }

    private static Object groups(Object self, String name, Object[] args, ContactInfo group) {
        switch (name) {
            case "createGroupAsync": {
                String id = "g" + (nextGroup++);
                ContactInfo c = seen(id, 10000);
                c.user_info.user_name = (String) args[4];
                c.group_info = new GroupInfo();
                c.group_info.group_type = (Integer) args[2];
                c.group_info.auth_type = (Integer) args[3];
                c.group_info.desc = (String) args[5];
                c.group_info.max_count = 500;
                c.group_info.create_time = System.currentTimeMillis();
                List<GroupInfo.MemberInfo> members = new ArrayList<>();
                members.add(new GroupInfo.MemberInfo(userId, source, 1, null));
                for (Object o : (Object[]) args[6]) {
                    members.add((GroupInfo.MemberInfo) o);
                }
                setMembers(c.group_info, members);
                post(self, 24577, 0, 10000, ok(), id, args[7]);
                contactsChanged(2);
                return null;
            }
            case "addGroupMembersAsync":
            case "removeGroupMembersAsync":
            case "applyJoinGroupAsync":
            case "dissolveGroupAsync":
            case "quitGroup":
            case "manageGroupMember":
            case "updateGroup": {
                if (group == null || group.group_info == null) {
                    post(self, 24578, 0, 0, error(40004, "group not found"), null, args[args.length - 1]);
                    return null;
                }
                List<GroupInfo.MemberInfo> members = new ArrayList<>(Arrays.asList(group.group_info.member));
                if (name.equals("addGroupMembersAsync") || name.equals("removeGroupMembersAsync")) {
                    String[] ids = (String[]) args[2];
                    for (int i = 0; i + 1 < ids.length; i += 2) {
                        int src = Integer.parseInt(ids[i + 1]);
                        removeMember(members, ids[i], src);
                        if (name.startsWith("add")) {
                            members.add(new GroupInfo.MemberInfo(ids[i], src, 3, null));
                        }
                    }
                } else if (name.equals("applyJoinGroupAsync")) {
                    removeMember(members, userId, source);
                    members.add(new GroupInfo.MemberInfo(userId, source, 3, null));
                } else if (name.equals("quitGroup")) {
                    removeMember(members, userId, source);
                } else if (name.equals("dissolveGroupAsync")) {
                    members.clear();
                } else if (name.equals("updateGroup")) {
                    String[] kv = (String[]) args[2];
                    for (int i = 0; i + 1 < kv.length; i += 2) {
                        if ("name".equals(kv[i])) {
                            group.user_info.user_name = kv[i + 1];
                        } else if ("avatar".equals(kv[i])) {
                            group.user_info.avatar = kv[i + 1];
                        } else if ("desc".equals(kv[i])) {
                            group.group_info.desc = kv[i + 1];
                        }
                    }
                }
                setMembers(group.group_info, members);
                post(self, 24578, 0, 0, ok(), null, args[args.length - 1]);
                contactsChanged(2);
                userInfoChanged(group);
                return null;
            }
            default:
                return UNHANDLED;
        }
    }

    private static void removeMember(List<GroupInfo.MemberInfo> members, String id, int src) {
        for (int i = members.size() - 1; i >= 0; i--) {
            if (members.get(i).user_id.equals(id) && members.get(i).user_source == src) {
                members.remove(i);
            }
        }
    }

    private static void contactsChanged(int flag) {
        Object cb = callbacks.get("regContactsChangeCallback");
        if (cb != null && client != null) {
            post(client, 17, 0, flag, null, null, cb);
        }
    }

    private static void userInfoChanged(ContactInfo c) {
        Object cb = callbacks.get("regRegistedUserInfoChangedCb");
        if (cb != null && client != null) {
            post(client, 25, 0, 0, null, new ArrayList<>(Collections.singletonList(copy(c))), cb);
        }
    }

    // ---------------- uploads, sessions, search, calls ----------------

    /**
     * Keeps a copy of the file under the app's chat dir; the remote URL is its path on the file
     * host, https://files.example, which the stand-in server answers from the kept file.
     */
    private static String keep(String path) throws java.io.IOException {
        File dir = new File(appDir == null ? System.getProperty("java.io.tmpdir") : appDir, "uploads");
        dir.mkdirs();
        File src = new File(path);
        File dst = new File(dir, UUID.randomUUID().toString().replace("-", "") + "_" + src.getName());
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return "https://files.example" + dst.toURI().getRawPath();
    }

    private static Object tools(Object self, String name, Object[] args) {
        switch (name) {
            case "uploadImageAsync":
            case "uploadAudioFileAsync": {
                int what = name.equals("uploadImageAsync") ? 16386 : 20482;
                try {
                    String url = keep((String) args[0]);
                    post(self, what, 100, 0, null, "100", args[1]);
                    post(self, what, 0, 1, ok(), url, args[1]);
                } catch (Exception e) {
                    post(self, what, 0, 1, error(40020, "upload failed: " + e.getMessage()), "", args[1]);
                }
                return null;
            }
            case "uploadFileAsync": {
                String fileId = (String) args[4];
                post(self, 20483, 0, 2, null, fileId, args[5]);
                UploadResultInfo info = new UploadResultInfo();
                try {
                    info.url = keep((String) args[0]);
                    info.wos_file_name = new File(info.url).getName();
                    info.file_id = fileId;
                    post(self, 20483, 100, 0, null, "100", args[5]);
                    post(self, 20483, 0, 1, ok(), info, args[5]);
                } catch (Exception e) {
                    post(self, 20483, 0, 1, error(40020, "upload failed: " + e.getMessage()), null, args[5]);
                }
                return null;
            }
            case "pauseUploadFile":
                return null;
            case "requestSession":
                post(self, 28673, 0, 0, ok(), session((String) args[0], params((String[]) args[2])), args[3]);
                return null;
            case "requestSessionByBody":
                if (SendCaptcha.answers(self, (String) args[0], params((String) args[2]), key(source, userId), args[3])) {
                    return null;
                }
                post(self, 28673, 0, 0, ok(), session((String) args[0], params((String) args[2])), args[3]);
                return null;
            case "checkUserHasMsgAsyncN":
                post(self, 28675, 0, 0, ok(), null, args[2]);
                return null;
            case "mergeUserAsyncN":
                post(self, 28674, 0, 0, ok(), null, args[2]);
                return null;
            case "videoCallN":
                post(self, 28676, 0, 0, ok(), "{\"room_id\":\"" + args[3] + "\"}", args[5]);
                return null;
            case "updateVideoCallN":
                post(self, 28677, 0, 0, ok(), null, args[11]);
                return null;
            case "globalSearchN":
                post(self, 28678, 0, 0, ok(), search((String) args[0], (Integer) args[2]), args[3]);
                return null;
            case "globalSearchForMessage": {
                String keyword = (String) args[0];
                List<Long> ids = new ArrayList<>();
                for (Define.Msg m : talk((String) args[2], (Integer) args[1])) {
                    if (ids.size() < (Integer) args[3] && m.content != null && m.content.contains(keyword)) {
                        ids.add(m.local_id);
                    }
                }
                long[] r = new long[ids.size()];
                for (int i = 0; i < r.length; i++) {
                    r[i] = ids.get(i);
                }
                post(self, 28679, 0, 0, ok(), r, args[4]);
                return null;
            }
            default:
                return UNHANDLED;
        }
    }

    /** A form body ("&k=v..."), a JSON body or k, v pairs, as a map. */
    private static Map<String, String> params(String body) {
        Map<String, String> r = new HashMap<>();
        if (body == null || body.isEmpty()) {
            return r;
        }
        try {
            if (body.startsWith("{")) {
                JSONObject o = new JSONObject(body);
                for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    r.put(k, o.optString(k));
                }
            } else {
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        r.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
        } catch (Exception e) {
            // an unreadable body asks for nothing
        }
        return r;
    }

    private static Map<String, String> params(String[] keyValues) {
        Map<String, String> r = new HashMap<>();
        for (int i = 0; keyValues != null && i + 1 < keyValues.length; i += 2) {
            r.put(keyValues[i], keyValues[i + 1]);
        }
        return r;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Session requests answer {"data":{...}} from what is stored here. */
    private static String session(String url, Map<String, String> p) {
        try {
            JSONObject data = new JSONObject();
            if ("/user/getclientconfig".equals(url)) {
                data.put("config_expire_time", 3600);
            } else if ("/user/get_user_online_info".equals(url)) {
                String id = p.get("target_user_id");
                int src = number(p.get("target_user_source"));
                data.put("user_id", id);
                data.put("user_source", src);
                data.put("online", id != null && id.equals(userId) && src == source ? 1 : 0);
            } else if ("/user/accept_friend".equals(url)) {
                String k = key(number(p.get("target_source")), p.get("target_id"));
                seen(p.get("target_id"), number(p.get("target_source")));
                contacts.add(k);
                data.put("accept_time", System.currentTimeMillis());
                data.put("msg_id", p.get("msg_id"));
                contactsChanged(1);
            }
            return new JSONObject().put("data", data).toString();
        } catch (Exception e) {
            return "{\"data\":{}}";
        }
    }

    private static GlobalSearchResult search(String keyword, int limit) {
        GlobalSearchResult r = new GlobalSearchResult();
        List<ContactInfo> people = new ArrayList<>();
        List<ContactInfo> groups = new ArrayList<>();
        for (ContactInfo c : users.values()) {
            String n = c.user_info.user_name == null ? "" : c.user_info.user_name;
            if (n.contains(keyword) || c.user_info.user_id.contains(keyword)) {
                (c.user_info.user_source >= 10000 ? groups : people).add(copy(c));
            }
        }
        r.users = people.toArray(new ContactInfo[0]);
        r.groups = groups.toArray(new ContactInfo[0]);
        List<GlobalSearchedMsgs> found = new ArrayList<>();
        for (String k : talks.keySet()) {
            List<Long> ids = new ArrayList<>();
            Define.Msg first = null;
            for (Define.Msg m : talks.get(k)) {
                if (m.content != null && m.content.contains(keyword) && ids.size() < Math.max(limit, 1)) {
                    ids.add(m.local_id);
                    first = first == null ? m : first;
                }
            }
            if (first != null) {
                GlobalSearchedMsgs g = new GlobalSearchedMsgs();
                g.talk = buildTalk(k);
                g.talk_ready = true;
                g.msg = copy(first);
                g.local_ids = new long[ids.size()];
                for (int i = 0; i < ids.size(); i++) {
                    g.local_ids[i] = ids.get(i);
                }
                found.add(g);
            }
        }
        r.searched_msgs = found.toArray(new GlobalSearchedMsgs[0]);
        return r;
    }
}
