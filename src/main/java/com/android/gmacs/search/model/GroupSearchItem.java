/*
 * Represents a matched group whose title and content come from the caller and whose avatar is the
 * group's own. When that avatar is empty it asks for up to 4 members, matching the 4-avatar grid
 * that getAvatars lazily builds from UserInfoCacheLogic. A member update clears the grid and
 * notifies the listener.
 */
package com.android.gmacs.search.model;

import android.text.TextUtils;

import com.android.gmacs.conversation.item.TalkItemHelper;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.HashSet;
import java.util.List;

public class GroupSearchItem extends SearchItem {
    private Group group;

    public GroupSearchItem(Group group, String title, String content) {
        this.group = group;
        // Reads the group directly, so a null group throws here.
        avatar = group.avatar;
        this.title = title;
        this.content = content;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String[] getAvatars() {
        // Rebuilt only while null; it stays null and is retried if the group is not in the cache.
        if (avatars == null) {
            Group temp = UserInfoCacheLogic.getInstance().getGroup(group.getId(), group.getSource());
            if (temp != null) {
                avatars = TalkItemHelper.getMemberAvatars(temp, 4, NetworkImageView.AVATAR_SIZE);
            }
        }
        return avatars;
    }

    @Override
    public HashSet<Pair> collectGroupMemberToFetch() {
        HashSet<Pair> needCollectMembers = null;
        if (TextUtils.isEmpty(group.avatar)) {
            List<GroupMember> memberList = group.getMembers();
            if (memberList != null) {
                needCollectMembers = new HashSet<>(4);
                for (int i = 0; i < memberList.size() && i < 4; i++) {
                    GroupMember temp = memberList.get(i);
                    needCollectMembers.add(new Pair(temp.getId(), temp.getSource()));
                }
                if (needCollectMembers.isEmpty()) {
                    needCollectMembers = null;
                }
            }
        }
        return needCollectMembers;
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    public Group getGroup() {
        return group;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember groupMember) {
        // Only the grid is derived from members; the title was given by the caller and is kept.
        avatars = null;
        if (listener != null) {
            listener.onItemChanged(this);
        }
    }
}
