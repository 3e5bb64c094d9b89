/*
 * Holds a group id, type and callback so that run() can later forward them unchanged to
 * GroupImp.quitGroup, on whatever executes this Runnable.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class GroupQuitRunnable implements Runnable {
  final GroupImp imp;
  final String groupId;
  final int groupType;
  final Define.GroupCb callback;

  GroupQuitRunnable(GroupImp imp, String groupId, int groupType,
                    Define.GroupCb cb) {
    this.imp = imp;
    this.groupId = groupId;
    this.groupType = groupType;
    this.callback = cb;
  }

  @Override
  public void run() {
    imp.quitGroup(groupId, groupType, callback);
  }
}
