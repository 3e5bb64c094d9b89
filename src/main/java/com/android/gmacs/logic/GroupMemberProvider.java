/*
 * Lookup contract returning a GroupMember for a uid and businessId.
 */
package com.android.gmacs.logic;

import com.common.gmacs.parse.contact.GroupMember;

/**
 * 群成员信息
 */

public interface GroupMemberProvider {
    GroupMember getGroupMember(String uid, int businessId);
}
