/*
 * Exposes group operations of the wchat Client: most static methods fetch a GroupApi, ContactsApi
 * or UniversalToolsApi, return silently when it is null, and re-post the native result through
 * ClientManager's callback executor to the caller's listener. Single-group lookups go instead
 * through ContactsManager's batch user-info calls with a one-pair set and narrow the first result
 * to a Group. Member edits are sent as MemberChange arrays built from a member id, source and
 * key/value strings. The singleton holds a locked list of group-list listeners, which
 * notifyGroupsChanged feeds from a fresh, sorted getGroupsAsync fetch.
 */
package com.common.gmacs.core;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.ListUtils;
import com.common.gmacs.utils.PinyinComparator;
import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.ContactsApi;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.GroupApi;
import com.dortefen.wchat.api.bean.ContactInfo;
import com.dortefen.wchat.api.bean.GroupInfo;
import com.dortefen.wchat.api.UniversalToolsApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mixes static operations, which need no instance, with instance methods (listener registration,
 * setSilentInGroup, notifyGroupsChanged) that must be reached through getInstance.
 */
public class GroupManager {
    /**
     * Volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a non-null reference to a not yet fully constructed object.
     */
    private static volatile GroupManager instance;

    /* 群列表变化回调集合 */
    final List<GroupsChangeCb> groupsChangeCbs = new ArrayList<GroupsChangeCb>();

    /**
     * The group lookup methods below all delegate to ContactsManager, so creating it here means it
     * exists before any GroupManager instance is handed out.
     */
    private GroupManager() {
        /* 先初始化联系人管理器 */
        ContactsManager.getInstance();
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建群
     *
     * @param name        群名
     * @param description 群描述
     * @param numberLimit 群人数上限
     * @param authType    是否需要群主批准
     * @param icon        群头像
     * @param notice      群公告
     * @param memberList  成员列表
     * @param callback    创建群callback
     */
    public static void createGroup(String name, String description, @IntRange(from = 0, to = 2) int numberLimit, @IntRange(from = 0, to = 1) int authType,
                                   String icon, String notice, List<GroupMember> memberList, final CreateGroupCb callback) {
        // When Client has no GroupApi the method just returns, so the callback is never invoked;
        // the other GroupApi-based methods below follow the same rule.
        GroupApi gp = Client.getGroupApi();
        if (gp != null) {
            // Member objects are converted to the SDK form by GroupMember.putIntoSDKBatch;
            // numberLimit (0 to 2) and authType (0 to 1) are only annotated here, not checked.
            gp.createGroup(name, description, numberLimit, authType, icon,
                    notice, GroupMember.putIntoSDKBatch(memberList), new Define.CreateGroupCb() {
                        @Override
                        public void done(final Define.ErrorInfo errorInfo, final String groupId, final int groupTarget) {
                            // Re-posting moves the listener onto ClientManager's callback executor
                            // instead of the thread the SDK used; the captured values are final so
                            // the Runnable can read them later.
                            ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), groupId, groupTarget);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 申请加群
     *
     * @param groupId          群ID
     * @param groupTarget      群组来源
     * @param callBack         callback
     */
    public static void applyJoinGroup(@NonNull String groupId, @IntRange(from = 10000) int groupTarget, final ClientManager.CallBack callBack) {
        // Across this class, group targets are annotated as 10000 and above and user targets as 0
        // to 9999; this method passes groupTarget through without checking it.
        GroupApi gp = Client.getGroupApi();
        if (gp != null) {
            gp.applyJoinGroup(groupId, groupTarget, new Define.GroupCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 加群邀请
     *
     * @param pairs       被邀请人（包含来源）
     * @param groupId     群ID
     * @param groupTarget 群组来源
     * @param callBack    callBack
     */
    public static void inviteJoinGroup(HashSet<Pair> pairs, @NonNull String groupId, @IntRange(from = 10000) int groupTarget, final ClientManager.CallBack callBack) {
        GroupApi gp = Client.getGroupApi();
        if (gp != null) {
            // The Pair set is flattened to strings by ListUtils.getStringList before
            // addGroupMembers; HashSet iteration order is unspecified, so invitee order is not
            // preserved.
            gp.addGroupMembers(ListUtils.getStringList(pairs), groupId, groupTarget, new Define.GroupCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 退群
     *
     * @param groupId     群ID
     * @param groupTarget 群组来源
     * @param callBack    callBack
     */
    public static void quitGroup(@NonNull String groupId, @IntRange(from = 10000) int groupTarget, final ClientManager.CallBack callBack) {
        GroupApi gp = Client.getGroupApi();
        if (gp != null) {
            // Leaving is sent for the current session's user; only the group id and target are
            // given.
            gp.leaveGroup(groupId, groupTarget, new Define.GroupCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 修改群名称
     *
     * @param groupId     群ID
     * @param groupTarget 群组来源
     * @param nickName    群名
     * @param callBack    callBack
     */
    public static void updateGroupName(@NonNull String groupId, @IntRange(from = 10000) int groupTarget, String nickName, final ClientManager.CallBack callBack) {
        GroupApi gp = Client.getGroupApi();
        if (gp != null) {
            // updateGroupInfo takes a flat key/value string list, and the key user_name carries
            // the new group name; the avatar, desc and auth_type updates below use the same call
            // with other keys.
            gp.updateGroupInfo(groupId, groupTarget, ListUtils.getStringList("user_name", nickName), new Define.GroupCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            // Message and code are joined with no separator, so a message "fail"
                            // with code 5 logs as "fail5".
                            GLog.d("GroupManager", errorInfo.getErrorMessage() + errorInfo.getErrorCode());
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 修改群头像
     *
     * @param groupId     群ID
     * @param groupTarget 群组来源
     * @param avatar      头像
     * @param callBack    callBack
     */
    public static void updateGroupAvatar(@NonNull String groupId, @IntRange(from = 10000) int groupTarget, String avatar, final ClientManager.CallBack callBack) {
        GroupApi gp = Client.getGroupApi();
        if (gp != null) {
            // Same flow as updateGroupName, with the avatar key holding the new avatar value.
            gp.updateGroupInfo(groupId, groupTarget, ListUtils.getStringList("avatar", avatar), new Define.GroupCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            GLog.d("GroupManager", errorInfo.getErrorMessage() + errorInfo.getErrorCode());
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 修改群描述
     *
     * @param groupId     群ID
     * @param groupTarget 群组来源
     * @param desc        群描述
     * @param callBack    callBack
     */
    public static void updateGroupDesc(@NonNull String groupId, @IntRange(from = 10000) int groupTarget, String desc, final ClientManager.CallBack callBack) {
        GroupApi gp = Client.getGroupApi();
        if (gp != null) {
            // Same flow as updateGroupName, with the desc key holding the new description.
            gp.updateGroupInfo(groupId, groupTarget, ListUtils.getStringList("desc", desc), new Define.GroupCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            GLog.d("GroupManager", errorInfo.getErrorMessage() + errorInfo.getErrorCode());
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置群权限
     *
     * @param groupId     群ID
     * @param groupTarget 群组来源
     * @param authType    是否需要群主审批
     * @param callBack    callBack
     */
    public static void updateGroupAuthType(@NonNull String groupId, @IntRange(from = 10000) int groupTarget, @IntRange(from = 0, to = 1) int authType, final ClientManager.CallBack callBack) {
        GroupApi gp = Client.getGroupApi();
        if (gp != null) {
            // The key/value list holds only strings, so authType is converted first: 1 becomes
            // "1".
            gp.updateGroupInfo(groupId, groupTarget, ListUtils.getStringList("auth_type", String.valueOf(authType)), new Define.GroupCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            GLog.d("GroupManager", errorInfo.getErrorMessage() + errorInfo.getErrorCode());
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 删除成员
     *
     * @param groupId     群ID
     * @param groupTarget 群组来源
     * @param members     成员列表
     * @param callBack    callBack
     */
    public static void removeGroupMember(@NonNull String groupId, @IntRange(from = 10000) int groupTarget, List<GroupMember> members, final ClientManager.CallBack callBack) {
        // An empty or null list returns before any request, and the callback is not called.
        if (members == null || members.size() == 0) {
            return;
        }
        GroupApi gp = Client.getGroupApi();
        if (gp != null) {
            // Removal is not a separate delete call: each listed member gets a change setting the
            // authority key to the string "4".
            gp.changeGroupMembers(groupId, groupTarget, toMemberChanges(members, "authority", String.valueOf(4)), new Define.GroupCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            GLog.d("GroupManager", errorInfo.getErrorMessage() + errorInfo.getErrorCode());
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds one MemberChange per member in list order, and every element gets the same kvs array;
     * two members with ("authority", "4") give a length-2 array with identical key/values.
     */
    private static GroupInfo.MemberChange[] toMemberChanges(List<GroupMember> groupMemberList, String... kvs) {
        GroupInfo.MemberChange[] memberChanges = new GroupInfo.MemberChange[groupMemberList.size()];
        for (int i = 0; i < memberChanges.length; i++) {
            memberChanges[i] = toMemberChange(groupMemberList.get(i), kvs);
        }
        return memberChanges;
    }

    /**
     * Wraps one member, given directly by id and source, into a one-element array so it fits the
     * changeGroupMembers signature.
     */
    private static GroupInfo.MemberChange[] toSingleMemberChange(String memberId, @IntRange(from = 0, to = 9999) int memberTarget, String... kvs) {
        GroupInfo.MemberChange[] memberChanges = new GroupInfo.MemberChange[1];
        memberChanges[0] = new GroupInfo.MemberChange(memberId, memberTarget, kvs);
        return memberChanges;
    }

    /**
     * Identity comes from the member's getId and getSource; kvs is passed through unchanged.
     */
    private static GroupInfo.MemberChange toMemberChange(GroupMember groupMember, String... kvs) {
        return new GroupInfo.MemberChange(groupMember.getId(), groupMember.getSource(), kvs);
    }

    /**
     * 设置群昵称
     *
     * @param groupId     群ID
     * @param groupTarget 群组来源
     * @param nickName    昵称
     * @param callBack    callBack
     */
    public static void updateGroupMemberNickName(@NonNull String groupId, @IntRange(from = 10000) int groupTarget, String nickName, final ClientManager.CallBack callBack) {
        GroupApi gp = Client.getGroupApi();
        if (gp != null) {
            // The change always targets the signed-in user, taken from ClientManager's user id and
            // source, so this method can only set one's own nickname in the group.
            gp.changeGroupMembers(groupId, groupTarget, toSingleMemberChange(ClientManager.getInstance().getUserId(), ClientManager.getInstance().getSource(), "nick_name", nickName), new Define.GroupCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取群列表
     *
     * @param callback callback
     */
    public static void getGroupsAsync(final GetGroupsCb callback) {
        // Group list comes from ContactsApi.getGroups, not GroupApi; a null ContactsApi means no
        // request and no callback.
        ContactsApi con = Client.getContactsApi();
        if (con != null) {
            con.getGroups(new Define.GetContactsCb() {
                @Override
                public void getContactsCb(final Define.ErrorInfo errorInfo, final List<ContactInfo> list) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            // The list size is logged as a number, or as null when the SDK
                            // returned no list.
                            GLog.d("GroupManager", "GetGroupsCb.errorCode=" + errorInfo.getErrorCode() + ",GetGroupsCb.errorMessage=" + errorInfo.getErrorMessage() + ",GetGroupsCb.groups=" + (list != null ? Integer.valueOf(list.size()) : null));
                            // Whatever Group.buildGroups returns is passed on even for a nonzero
                            // error code; sorting by PinyinComparator runs only for a non-null,
                            // non-empty result.
                            List<Group> groups = Group.buildGroups(list);
                            if (groups != null && !groups.isEmpty()) {
                                Collections.sort(groups, new PinyinComparator());
                            }
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), groups);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取群信息
     *
     * @param groupId     群ID
     * @param groupTarget 群组来源
     * @param callback    callback
     */
    public static void getGroupInfoAsync(@NonNull String groupId, @IntRange(from = 10000) int groupTarget, final GetGroupInfoCb callback) {
        // Bad input returns at once without calling the callback; a target below 10000 is refused,
        // matching the group-target range.
        if (TextUtils.isEmpty(groupId) || groupTarget < 10000) {
            return;
        }
        // The group is wrapped as a one-element Pair set because ContactsManager's lookup is a
        // batch call keyed by id and target.
        HashSet<Pair> pairs = new HashSet<Pair>(1);
        pairs.add(new Pair(groupId, groupTarget));
        // The result is not re-posted to the callback executor here, so the callback runs on
        // whichever thread ContactsManager invokes onGetUserInfoBatch.
        ContactsManager.getInstance().getUserInfoBatchAsync(pairs, new ContactsManager.UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(int errorCode, String errorMessage, List<UserInfo> userInfoList) {
                if (callback != null) {
                    UserInfo userInfo = null;
                    if (userInfoList != null && userInfoList.size() > 0) {
                        userInfo = userInfoList.get(0);
                    }
                    // instanceof is false for null, so an empty list and a non-Group entry both
                    // give a null group, still with the original error code and message.
                    if (userInfo instanceof Group) {
                        callback.done(errorCode, errorMessage, (Group) userInfo);
                    } else {
                        callback.done(errorCode, errorMessage, null);
                    }
                }
            }
        });
    }

    /**
     * 获取群本地信息
     *
     * @param groupId     群ID
     * @param groupTarget 群组来源
     * @param callback    callback
     */
    public static void getLocalGroupInfoAsync(@NonNull String groupId, @IntRange(from = 10000) int groupTarget, final GetGroupInfoCb callback) {
        if (TextUtils.isEmpty(groupId) || groupTarget < 10000) {
            return;
        }
        HashSet<Pair> pairs = new HashSet<Pair>(1);
        pairs.add(new Pair(groupId, groupTarget));
        // Differs from getGroupInfoAsync only in calling getLocalUserInfoBatchAsync; the checks
        // and result narrowing are the same.
        ContactsManager.getInstance().getLocalUserInfoBatchAsync(pairs, new ContactsManager.UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(int errorCode, String errorMessage, List<UserInfo> userInfoList) {
                if (callback != null) {
                    UserInfo userInfo = null;
                    if (userInfoList != null && userInfoList.size() > 0) {
                        userInfo = userInfoList.get(0);
                    }
                    if (userInfo instanceof Group) {
                        callback.done(errorCode, errorMessage, (Group) userInfo);
                    } else {
                        callback.done(errorCode, errorMessage, null);
                    }
                }
            }
        });
    }

    /**
     * 获取群最新信息
     *
     * @param groupId     群ID
     * @param groupTarget 群组来源
     * @param callback    callback
     */
    public static void getLatestGroupInfoAsync(@NonNull String groupId, @IntRange(from = 10000) int groupTarget, final GetGroupInfoCb callback) {
        if (TextUtils.isEmpty(groupId) || groupTarget < 10000) {
            return;
        }
        HashSet<Pair> pairs = new HashSet<Pair>(1);
        pairs.add(new Pair(groupId, groupTarget));
        // Differs from getGroupInfoAsync only in calling getLatestUserInfoBatchAsync; the checks
        // and result narrowing are the same.
        ContactsManager.getInstance().getLatestUserInfoBatchAsync(pairs, new ContactsManager.UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(int errorCode, String errorMessage, List<UserInfo> userInfoList) {
                if (callback != null) {
                    UserInfo userInfo = null;
                    if (userInfoList != null && userInfoList.size() > 0) {
                        userInfo = userInfoList.get(0);
                    }
                    if (userInfo instanceof Group) {
                        callback.done(errorCode, errorMessage, (Group) userInfo);
                    } else {
                        callback.done(errorCode, errorMessage, null);
                    }
                }
            }
        });
    }

    /**
     * 移交群权限
     *
     * @param groupId          群ID
     * @param groupTarget      群组来源
     * @param toUserIdContact  被移交用户ID
     * @param toUserTarget     被移交用户来源
     * @param callBack         callBack
     */
    public static void transferGroupAuthority(@NonNull String groupId, @IntRange(from = 10000) int groupTarget, @NonNull String toUserIdContact, @IntRange(from = 0, to = 9999) int toUserTarget, final ClientManager.CallBack callBack) {
        // Ownership transfer goes through the generic UniversalToolsApi JSON request rather than
        // GroupApi, and no target ranges are checked here.
        UniversalToolsApi gp = Client.getUniversalToolsApi();
        if (gp != null) {
            JSONObject para = new JSONObject();
            try {
                para.put("group_id", groupId);
                para.put("group_source", groupTarget);
                para.put("target_user_id", toUserIdContact);
                para.put("target_user_source", toUserTarget);
            } catch (JSONException e) {
                // A JSONException is only printed; the request is still sent with whatever keys
                // were added before it.
                e.printStackTrace();
            }
            // The result string of the request is ignored; only the error code and message reach
            // the caller.
            gp.requestSessionWithJson("/group/transfer_group_owner", para, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, final String result) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置群成员禁言
     *
     * @param groupId     群ID
     * @param groupTarget 群组来源
     * @param memberList  成员列表
     * @param forbidden   禁言设置
     * @param callback    callback
     */
    public void setSilentInGroup(String groupId, long groupTarget, List<GroupMember> memberList, final int forbidden, final ClientManager.CallBack callback) {
        // Unlike the static methods, bad input here does call back with code 1001 and a
        // parameter-error message. groupTarget is a long and is only checked against 0, not 10000.
        if (TextUtils.isEmpty(groupId) || groupTarget < 0 || memberList == null || memberList.size() == 0) {
            if (callback != null) {
                callback.done(1001, "参数不正确");
            }
            return;
        }
        UniversalToolsApi toolsApi = Client.getUniversalToolsApi();
        if (toolsApi != null) {
            JSONObject para = new JSONObject();
            try {
                para.put("target_gid", groupId);
                para.put("target_gsource", groupTarget);
                JSONArray members = new JSONArray();
                // Members with an empty id or a negative source are skipped: of three members
                // where one has source -1, two entries are sent. If all are skipped, an empty
                // array is still sent.
                for (GroupMember userInfo : memberList) {
                    String userId = userInfo.getId();
                    int source = userInfo.getSource();
                    if (TextUtils.isEmpty(userId) || source < 0) {
                        continue;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("user_id", userId);
                        jsonObject.put("user_source", source);
                        // The same forbidden value is applied to every entry in the request.
                        jsonObject.put("forbidden", forbidden);
                        members.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                para.put("member", members);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This callback is not re-posted to the callback executor, so the caller's listener
            // runs on the SDK's callback thread; the result is only logged.
            toolsApi.requestSessionWithJson("/group/set_slient", para, new Define.RequestSessionCb() {
                @Override
                public void done(Define.ErrorInfo errorInfo, String result) {
                    if (callback != null) {
                        GLog.d("GroupManager", "setSilent:" + result);
                        callback.done(errorInfo.errorCode, errorInfo.errorMessage);
                    }
                }
            });
        }
    }

    /**
     * 注册群列表变化事件监听
     *
     * @param cb callback
     */
    public void regGroupListChangeCb(@NonNull GroupsChangeCb cb) {
        // The contains check, which uses equals, keeps a listener from being added twice and so
        // notified twice per change.
        synchronized (groupsChangeCbs) {
            if (!groupsChangeCbs.contains(cb)) {
                groupsChangeCbs.add(cb);
            }
        }
    }

    /**
     * 取消注册群列表变化事件监听
     *
     * @param cb callback
     */
    public void unRegGroupListChangeCb(@NonNull GroupsChangeCb cb) {
        // Removing an unknown listener does nothing.
        synchronized (groupsChangeCbs) {
            if (groupsChangeCbs.contains(cb)) {
                groupsChangeCbs.remove(cb);
            }
        }
    }

    /**
     * 通知群列表变化
     */
    void notifyGroupsChanged() {
        // The fetch is skipped when nobody is listening. The lock is released as soon as
        // getGroupsAsync returns, since the fetch is asynchronous; the answer arrives later on the
        // callback executor.
        synchronized (groupsChangeCbs) {
            if (!groupsChangeCbs.isEmpty()) {
                GroupManager.getGroupsAsync(new GetGroupsCb() {
                    @Override
                    public void done(int errorCode, String errorMessage, List<Group> groupList) {
                        // On a nonzero error code listeners hear nothing and keep their previous
                        // list.
                        if (errorCode == 0) {
                            synchronized (groupsChangeCbs) {
                                // Iteration holds the lock, which is reentrant, so a listener that
                                // registers or unregisters from inside onGroupsChanged would
                                // change the list during this for-each loop; listeners must avoid
                                // that.
                                for (GroupsChangeCb cb : groupsChangeCbs) {
                                    cb.onGroupsChanged(groupList);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 创建群回调
     */
    public interface CreateGroupCb {
        /**
         * On success, id and target identify the newly created group.
         */
        void done(int errorCode, String errorMessage, String id, int target);
    }

    /**
     * 获取群列表回调
     */
    public interface GetGroupsCb {
        /**
         * groupList may be null or empty, and it is delivered even when errorCode is nonzero.
         */
        void done(int errorCode, String errorMessage, List<Group> groupList);
    }

    /**
     * 获取群信息回调
     */
    public interface GetGroupInfoCb {
        /**
         * group is null when the lookup returned no entry or an entry that is not a Group.
         */
        void done(int errorCode, String errorMessage, Group group);
    }

    /**
     * 群列表变化回调
     */
    public interface GroupsChangeCb {
        /**
         * Receives the list already sorted by PinyinComparator, delivered only after a fetch with
         * error code 0.
         */
        void onGroupsChanged(List<Group> groupList);
    }
}
