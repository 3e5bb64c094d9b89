/*
 * Holds back GroupImp.updateGroup with a group id, an update type and a name array. The array is
 * kept by reference and not defaulted when null, and the GroupCb gets the result.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class UpdateGroupTask implements Runnable {
    final GroupImp groupImp;
    final String groupID;
    final int type; //更新类型
    final String[] nameList; //更新内容
    final Define.GroupCb groupCb;

    UpdateGroupTask(GroupImp groupImp, String groupID, int type, String[] nameList, Define.GroupCb groupCb) {
        this.groupImp = groupImp;
        this.groupID = groupID;
        this.type = type;
        this.nameList = nameList;
        this.groupCb = groupCb;
    }

    @Override
    public void run() {
        groupImp.updateGroup(groupID, type, nameList, groupCb);
    }
}
