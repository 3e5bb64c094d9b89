/*
 * Models one display block of an album: a conversation's user info plus an inclusive index range
 * into a message list that several blocks can share. A block with an empty label continues the
 * period of the block before it. The getters compute the avatar URL, the group member avatars and
 * the display name on first call and cache them in the public fields. clearCache drops only the
 * name and member avatars, so those two are rebuilt from the current user info on the next getter
 * call. getPreviewMembers picks which group members need their data filled in before the block is
 * shown.
 */
package com.android.gmacs.album.model;

import android.text.TextUtils;

import com.android.gmacs.conversation.item.TalkItemHelper;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.ImageUtil;

import java.util.List;

public class AlbumBlock {
        public UserInfo userInfo;
        public String label;
        public String avatar;
        public String name;
        public String[] memberAvatars;
        public List<Message> messageList;
        /**
         * startIndex and endIndex are both inclusive, so a block holding one message has equal
         * values, and endIndex below startIndex means the block is empty.
         */
        public int startIndex;
        public int endIndex;
        public int sizeHint;
        public long periodStart;

        public AlbumBlock(UserInfo userInfo, List<Message> messageList, int start, int end, long periodStart, String label) {
            this.userInfo = userInfo;
            this.label = label;
            this.messageList = messageList;
            this.startIndex = start;
            this.endIndex = end;
            this.periodStart = periodStart;
        }

        /**
         * Caches a square AVATAR_SIZE URL on first success; when there is no user info or no
         * avatar the result stays null and is retried on each call.
         */
        public String getAvatar() {
            if (avatar == null) {
                if (userInfo != null && !TextUtils.isEmpty(userInfo.avatar)) {
                    avatar = ImageUtil.makeUpUrl(userInfo.avatar, NetworkImageView.AVATAR_SIZE, NetworkImageView.AVATAR_SIZE);
                }
            }
            return avatar;
        }

        public String[] getMemberAvatars() {
            if (memberAvatars == null) {
                // Only groups get member avatars; for any other user type this stays null.
                if (userInfo instanceof Group) {
                    memberAvatars = TalkItemHelper.getMemberAvatars((Group) userInfo, 4, NetworkImageView.AVATAR_SIZE);
                }
            }
            return memberAvatars;
        }

        public String getName() {
            if (name == null) {
                // A group without a display name falls back to a name built from its members, with
                // 12 passed to the helper.
                if (userInfo instanceof Group) {
                    String nameToShow = userInfo.getNameToShow();
                    if (!TextUtils.isEmpty(nameToShow)) {
                        name = nameToShow;
                    } else {
                        name = TalkItemHelper.getMemberNames((Group) userInfo, 12);
                    }
                } else if (userInfo != null) {
                    name = userInfo.getNameToShow();
                }
            }
            return name;
        }

        /**
         * Only the first block of a group conversation (startIndex 0) returns members, so each
         * group is reported once even when it spans many blocks. memberCount is 4 when the avatar
         * is missing and 12 when the name is missing; the name check runs second, so it wins when
         * both are missing. For example, a group of 7 members with no name returns all 7, and one
         * with a name but no avatar returns the first 4. The result is a subList view of the
         * group's member list.
         */
        public List<GroupMember> getPreviewMembers() {
            if (startIndex != 0 || !(userInfo instanceof Group)) {
                return null;
            }
            int memberCount = 0;
            if (TextUtils.isEmpty(userInfo.avatar)) {
                memberCount = 4;
            }
            if (TextUtils.isEmpty(userInfo.getNameToShow())) {
                memberCount = 12;
            }
            List<GroupMember> members = ((Group) userInfo).getMembers();
            if (members != null && !members.isEmpty() && memberCount > 0) {
                return members.subList(0, memberCount >= members.size() ? members.size() : memberCount);
            } else {
                return null;
            }
        }

        /**
         * avatar is kept, while name and memberAvatars are nulled so that getName and
         * getMemberAvatars rebuild them from member data that may have changed since they were
         * cached.
         */
        public void clearCache() {
            this.name = null;
            this.memberAvatars = null;
        }
    }
