package com.dortefen.wchat.api;

import com.dortefen.wchat.api.bean.GroupInfo;

/**
 * 群操作接口
 */
public interface GroupApi {

    /**
     * 创建群组接口
     *
     * @param userId   自己的用户id
     * @param userName 昵称
     * @param group_type 群组类型
     * @param auth_type 认证类型
     * @param name 群名称
     * @param desc 群介绍
     * @param members 初始群员
     * @param callBack 回调
     */
    void createGroup(String userId, String userName, int group_type, int auth_type,
                     String name, String desc, GroupInfo.MemberInfo[] members, Define.CreateGroupCb callBack);

    /**
     * 增加群员
     *
     * @param users 需要增加的成员id列表
     * @param groupId 群Id
     * @param userSource  需增加成员的用户来源
     * @param callBack 回调
     */
    void addGroupMembers(String[] users, String groupId, int userSource,
                         Define.GroupCb callBack);

    /**
     * 移除群员
     *
     * @param users 需要移除的成员id列表
     * @param groupId 群Id
     * @param userSource 需移除成员的用户来源
     * @param callBack 回调
     */
    void removeGroupMembers(String groupId, int userSource, String[] users, Define.GroupCb callBack);

    /**
     * 更改群员信息
     *
     * @param group_id 群Id
     * @param user_source 需要修改成员的用户来源
     * @param changes 需修改的列表
     * @param callBack 回调
     */
    void changeGroupMembers(String group_id, int user_source, GroupInfo.MemberChange[] changes, Define.GroupCb callBack);

    /**
     * 离开群组
     *
     * @param groupId 群Id
     * @param userSource 自己的用户来源
     * @param callBack 回调
     */
    void leaveGroup(String groupId, int userSource, Define.GroupCb callBack);

    /**
     * 解散群组
     *
     * @param groupId 群Id
     * @param userSource 自己的用户来源
     * @param callBack 回调
     */
    void dissolveGroup(String groupId, int userSource, Define.GroupCb callBack);

    /**
     * 申请加入群
     */
    void applyJoinGroup(String groupId, int userSource, Define.GroupCb callBack);

    /**
     * 修改群信息，keyValues为键值交替的数组
     */
    void updateGroupInfo(String groupId, int userSource, String[] keyValues, Define.GroupCb callBack);
}
