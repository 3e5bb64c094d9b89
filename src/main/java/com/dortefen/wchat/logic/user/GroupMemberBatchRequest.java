/*
 * Collects group member requests into a batch that UserInfoCacheLogic runs on start, with the
 * subclass receiving results through IGroupMemberBatchCallBack. cancel sets a flag read through
 * isCancel and removes each request's member subscriptions.
 */
package com.dortefen.wchat.logic.user;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupMemberBatchRequest implements IGroupMemberBatchCallBack {
    private List<GroupMemberRequestBean> requests = new ArrayList<>();
    /**
     * Volatile so a cancel from one thread is seen by other threads reading isCancel.
     */
    private volatile boolean isCancel;

    /**
     * 添加请求
     *
     * @param requestAsset 请求参数
     */
    public void add(GroupMemberRequestBean requestAsset) {
        // Null requests are ignored, so every index from 0 to size() - 1 holds a real request.
        if (requestAsset != null) {
            requests.add(requestAsset);
        }
    }

    public int size() {
        return requests.size();
    }

    GroupMemberRequestBean getGroupMemberRequest(int position) {
        if (position >= 0 && position < requests.size()) {
            return requests.get(position);
        }
        return null;
    }

    /**
     * 开启请求
     */
    public void start() {
        UserInfoCacheLogic.getInstance().start(this);
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // 设置取消请求标志位
        isCancel = true;
        // 取消对群成员信息的订阅
        for (GroupMemberRequestBean request : requests) {
            if (request != null) {
                IGroupMemberSubscriber subscriber = request.subscriber;
                if (subscriber != null) {
                    UserInfoCacheLogic.getInstance().removeGroupMemberSubscriber(request.groupId, request.groupSource, request.membersToFetch, subscriber);
                }
            }
        }
    }

    boolean isCancel() {
        return isCancel;
    }
}
