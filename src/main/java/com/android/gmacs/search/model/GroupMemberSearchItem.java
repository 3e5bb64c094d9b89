/*
 * Represents a group found through one of its members, with content from the caller and avatar
 * from the group, while title and avatar grid are filled lazily. For a nameless group the title is
 * built from up to 12 member names, and the grid from up to 4 member avatars, both read from
 * UserInfoCacheLogic. collectGroupMemberToFetch lists the members whose data is still needed.
 * onGroupMemberInfoChanged drops the derived values and notifies the listener so the getters
 * rebuild them.
 */
package com.android.gmacs.search.model;

import android.text.TextUtils;

import com.android.gmacs.conversation.item.TalkItemHelper;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.search.SearchedGroupMember;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.HashSet;
import java.util.List;

/**
 * 搜索&查看群成员时，在结果页显示的item
 */

public class GroupMemberSearchItem extends SearchItem {
    private SearchedGroupMember searchedMember;
    private String groupName;

    public GroupMemberSearchItem(SearchedGroupMember searchedMember, String content) {
        // With a null member every field stays null, so the getters and collectGroupMemberToFetch
        // return null.
        if (searchedMember == null) {
            return;
        }
        this.searchedMember = searchedMember;
        this.content = content;
        avatar = searchedMember.group.avatar;

        // Captured once; later renames of the group do not reach this item.
        groupName = searchedMember.group.getNameToShow();
    }

    @Override
    public String getTitle() {
        // Cached after the first success; if the group is not cached yet the title stays null and
        // is retried on the next call.
        if (title == null && searchedMember != null) {
            if (TextUtils.isEmpty(groupName)) {
                Group group = UserInfoCacheLogic.getInstance().getGroup(searchedMember.group.getId(), searchedMember.group.getSource());
                if (group != null) {
                    title = TalkItemHelper.getMemberNames(group, 12);
                }
            } else {
                title = groupName;
            }
        }
        return title;
    }

    @Override
    public String[] getAvatars() {
        if (avatars == null && searchedMember != null) {
            Group temp = UserInfoCacheLogic.getInstance().getGroup(searchedMember.group.getId(), searchedMember.group.getSource());
            if (temp != null) {
                avatars = TalkItemHelper.getMemberAvatars(temp, 4, NetworkImageView.AVATAR_SIZE);
            }
        }
        return avatars;
    }

    @Override
    String getPrefix() {
        return "包含：";
    }

    @Override
    public HashSet<Pair> collectGroupMemberToFetch() {
        HashSet<Pair> needCollectMembers = null;
        if (searchedMember != null && searchedMember.group != null) {
            int maxCollect;
            // 12 covers the member names a nameless group needs for its title, 4 the avatar grid
            // of a named group without its own avatar; a group with both needs nothing.
            if (TextUtils.isEmpty(groupName)) {
                maxCollect = 12;
            } else if (TextUtils.isEmpty(avatar)) {
                maxCollect = 4;
            } else {
                maxCollect = 0;
            }
            if (maxCollect > 0) {
                List<GroupMember> memberList = searchedMember.group.getMembers();
                if (memberList != null) {
                    needCollectMembers = new HashSet<>();
                    for (int i = 0; i < memberList.size() && i < maxCollect; i++) {
                        GroupMember temp = memberList.get(i);
                        needCollectMembers.add(new Pair(temp.getId(), temp.getSource()));
                    }
                    // An empty set becomes null, so null is the only "nothing to fetch" answer.
                    if (needCollectMembers.isEmpty()) {
                        needCollectMembers = null;
                    }
                }
            }
        }
        return needCollectMembers;
    }

    public SearchedGroupMember getSearchedMember() {
        return searchedMember;
    }


    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember groupMember) {
        avatars = null;
        if (TextUtils.isEmpty(groupName)) {
            title = null;
        }
        if (listener != null) {
            listener.onItemChanged(this);
        }
    }
}
