/*
 * Holds back a group member change: run() passes the group id, change type, MemberChange array and
 * GroupCb to GroupImp.manageGroupMember. The array is held by reference and not defaulted, so
 * edits or a null from the caller before run() are what that call sees.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.GroupInfo;

class ManageGroupMemberTask implements Runnable {
    final GroupImp groupImp;
    final String groupID;
    final int type; //更新类型
    final GroupInfo.MemberChange[] memberChanges; //更新内容
    final Define.GroupCb groupCb;

    ManageGroupMemberTask(GroupImp groupImp, String groupID, int type, GroupInfo.MemberChange[] memberChanges, Define.GroupCb groupCb) {
        this.groupImp = groupImp;
        this.groupID = groupID;
        this.type = type;
        this.memberChanges = memberChanges;
        this.groupCb = groupCb;
    }

    @Override
    public void run() {
        groupImp.manageGroupMember(groupID, type, memberChanges, groupCb);
    }
}
