/*
 * Turns each GroupApi request into a call on a native method, wrapped in a Runnable and handed to
 * a new RetryRunner with the flag false; the caller's callback travels to native code as a plain
 * Object. Replies arrive in handleMessage as Messages whose obj is a CallbackHolder carrying the
 * error, the payload and that same callback, which is cast back to its interface by message id and
 * called. A caller therefore never gets a return value, only a callback on the handler's thread.
 */
package com.dortefen.wchat.api.internal;

import android.os.Message;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.GroupApi;
import com.dortefen.wchat.api.bean.CallbackHolder;
import com.dortefen.wchat.api.bean.GroupInfo;

import java.lang.ref.WeakReference;

/**
 * Group API over native calls. Requests go through RetryRunner tasks; results return through
 * handleMessage on the client handler thread (ids 24576..28671).
 */
class GroupImp extends ClientHandler implements GroupApi {

    GroupImp(WeakReference<ClientInternal> clientRef) {
        super(clientRef);
    }

    /**
     * Each native method takes its callback as Object, so the callback's real type must match the
     * cast handleMessage makes for the message id that answers the request.
     */
    final native void createGroupAsync(String userId, String userName, int groupType, int authType, String name,
                                       String desc, Object[] members, Object callback);

    final native void addGroupMembersAsync(String groupId, int groupType, String[] users, Object callback);

    final native void removeGroupMembersAsync(String groupId, int groupType, String[] users, Object callback);

    final native void applyJoinGroupAsync(String groupId, int groupType, Object callback);

    final native void dissolveGroupAsync(String groupId, int groupType, Object callback);

    final native void quitGroup(String groupId, int groupType, Object callback);

    final native void manageGroupMember(String groupId, int groupType, Object[] memberChanges, Object callback);

    final native void updateGroup(String groupId, int groupType, String[] nameList, Object callback);

    @Override
    public void createGroup(final String userId, final String userName, final int group_type, final int auth_type,
                            final String name, final String desc, final GroupInfo.MemberInfo[] members,
                            final Define.CreateGroupCb callBack) {
        // The parameters are final so this anonymous Runnable can capture them; members reaches
        // native code as an Object[] of GroupInfo.MemberInfo.
        new RetryRunner().runWithRetry(new Runnable() {
            @Override
            public void run() {
                createGroupAsync(userId, userName, group_type, auth_type, name, desc, members, callBack);
            }
        }, false);
    }

    @Override
    public void addGroupMembers(final String[] users, final String groupId, final int userSource,
                                final Define.GroupCb callBack) {
        new RetryRunner().runWithRetry(new Runnable() {
            @Override
            public void run() {
                // Argument order differs from the public method: groupId first, then userSource
                // passed as the native groupType, then users.
                addGroupMembersAsync(groupId, userSource, users, callBack);
            }
        }, false);
    }

    @Override
    public void removeGroupMembers(final String groupId, final int userSource, final String[] users,
                                   final Define.GroupCb callBack) {
        new RetryRunner().runWithRetry(new Runnable() {
            @Override
            public void run() {
                removeGroupMembersAsync(groupId, userSource, users, callBack);
            }
        }, false);
    }

    @Override
    public void changeGroupMembers(String group_id, int user_source, GroupInfo.MemberChange[] changes,
                                   Define.GroupCb callBack) {
        // Member changes go through the separate ManageGroupMemberTask, built with this instance
        // and the arguments, instead of an inline Runnable.
        new RetryRunner().runWithRetry(new ManageGroupMemberTask(this, group_id, user_source, changes, callBack), false);
    }

    @Override
    public void leaveGroup(String groupId, int userSource, Define.GroupCb callBack) {
        // Leaving uses GroupQuitRunnable, built with this instance and the arguments, rather than
        // an inline Runnable.
        new RetryRunner().runWithRetry(new GroupQuitRunnable(this, groupId, userSource, callBack), false);
    }

    @Override
    public void dissolveGroup(final String groupId, final int userSource, final Define.GroupCb callBack) {
        new RetryRunner().runWithRetry(new Runnable() {
            @Override
            public void run() {
                dissolveGroupAsync(groupId, userSource, callBack);
            }
        }, false);
    }

    @Override
    public void applyJoinGroup(final String groupId, final int userSource, final Define.GroupCb callBack) {
        new RetryRunner().runWithRetry(new Runnable() {
            @Override
            public void run() {
                applyJoinGroupAsync(groupId, userSource, callBack);
            }
        }, false);
    }

    @Override
    public void updateGroupInfo(String groupId, int userSource, String[] keyValues, Define.GroupCb callBack) {
        // keyValues is handed unchanged to UpdateGroupTask along with this instance.
        new RetryRunner().runWithRetry(new UpdateGroupTask(this, groupId, userSource, keyValues, callBack), false);
    }

    /**
     * 24577 ends a create with the new group's id (obj) and source (arg2); 24578 ends every other
     * group request.
     */
    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a CallbackHolder: any other object throws ClassCastException here, and
        // null throws NullPointerException on the next line.
        CallbackHolder holder = (CallbackHolder) msg.obj;
        Define.ErrorInfo errInfo = (Define.ErrorInfo) holder.getErrorInfo();
        Object obj = holder.getObj();
        // Ids other than these two fall to default and no callback is called.
        switch (msg.what) {
            case 24577:
                ((Define.CreateGroupCb) holder.getCallback()).done(errInfo, (String) obj, msg.arg2);
                break;
            case 24578:
                ((Define.GroupCb) holder.getCallback()).done(errInfo);
                break;
            default:
                break;
        }
    }
}
