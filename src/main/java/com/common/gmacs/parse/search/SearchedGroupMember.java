/*
 * Plain search result that pairs a group with the matched member's name, group nickname and
 * remark.
 */
package com.common.gmacs.parse.search;

import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.Remark;

/**
 * 搜索到的群成员及其所在的群
 */
public class SearchedGroupMember {
    public Group group;
    public String userName;
    public String groupNickName;
    public Remark remark = new Remark();
}
