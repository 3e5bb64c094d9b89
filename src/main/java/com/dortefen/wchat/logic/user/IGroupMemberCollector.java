/*
 * Declares a source of the member id and account type pairs whose info should be fetched.
 */
package com.dortefen.wchat.logic.user;

import com.common.gmacs.parse.Pair;

import java.util.HashSet;

public interface IGroupMemberCollector {

    /**
     * 收集要显示的群成员信息，包含成员账号ID集合及对应的账号类型
     *
     * @return 群成员ID及账号类型的集合
     */
    HashSet<Pair> collectGroupMemberToFetch();
}
