/*
 * Contact operations that report asynchronously through callback types from Define. Most take a
 * user id together with its source number. Every callback hands back an ErrorInfo, some with data
 * alongside it.
 */
package com.dortefen.wchat.api;

/**
 * 联系人的操作接口
 */
public interface ContactsApi {

    void getContacts(Define.GetContactsCb callBack);

    /**
     * Shares GetContactsCb with getContacts and getGroups, so one callback class can serve all
     * three lists.
     */
    void getAllContacts(Define.GetContactsCb callBack);

    /**
     * 获取群组列表
     */
    void getGroups(Define.GetContactsCb callBack);

    void delContact(String userId, int userSource, Define.DelContactCb callBack);

    void star(String userId, int userSource, Define.StarCb callBack);

    void unStar(String userId, int userSource, Define.UnStarCb callBack);

    void addBlackList(String userId, int userSource, Define.AddBlackListCb callBack);

    void deleteBlackList(String userId, int userSource, Define.DeleteBlackListCb callBack);

    /**
     * The answer arrives in IsBlackedCb as an int named blacked, not as a boolean.
     */
    void isBlacked(String userId, int userSource, Define.IsBlackedCb callBack);

    void remark(String userId, int userSource, String remark, String direction, Define.RemarkCb callBack);

    void getPublicAccountList(int index, Define.GetPublicAccountListCb callBack);

    void getPAFunctionConf(String accountId, int userSource, Define.GetPAFunctionConfCb callBack);

    void reportUser(String userId, int userSource, String reason, Define.ReportUserCb callBack);

    /**
     * 批量获取用户信息，本地没有时从服务器取
     */
    void getUserInfoBatch(String[] userIds, Define.GetUserInfoBatchCb callBack);

    /**
     * 批量获取服务器上最新的用户信息
     */
    void getLastUserInfoBatch(String[] userIds, Define.GetUserInfoBatchCb callBack);

    /**
     * 批量获取本地存储的用户信息
     */
    void getLocalUserInfoBatch(String[] userIds, Define.GetUserInfoBatchCb callBack);

    /**
     * setSilence and setTop take a boolean that turns the setting on or off, and they report only
     * an ErrorInfo.
     */
    void setSilence(String userId, int userSource, boolean value, Define.ErrorOnlyCb callBack);

    void setTop(String userId, int userSource, boolean value, Define.ErrorOnlyCb callBack);
}
