/*
 * Callback for group member changes; the WorkerThread annotation marks it as called off the main
 * thread.
 */
package com.dortefen.wchat.logic.user;

import android.support.annotation.WorkerThread;

import com.common.gmacs.parse.contact.GroupMember;

public interface IGroupMemberSubscriber {

    /**
     * 群成员信息发生变更
     *
     * @param groupMember 变更后的群成员信息
     */
    @WorkerThread
    void onGroupMemberInfoChanged(GroupMember groupMember);
}
