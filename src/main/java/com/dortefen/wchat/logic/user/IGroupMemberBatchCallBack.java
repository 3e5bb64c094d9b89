package com.dortefen.wchat.logic.user;

/**
 * Told when the members of a batch request have been filled from local storage.
 */
public interface IGroupMemberBatchCallBack {

    void onFillUpGroupMemberFromLocal();
}
