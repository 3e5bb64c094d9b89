/*
 * Registers a talk extension strategy with TalkVM when this class is initialized, so each Talk the
 * view model extends gets its own new TalkItemWrapper. It also offers static helpers that
 * TalkItemWrapper uses to build a group's preview avatars and fallback name from its member list.
 * Both helpers walk the members in list order, skip members whose authority is 4, and stop once
 * they reach the requested count. The registration runs only when the class is first loaded, so
 * the class must be touched before TalkVM extends any talk.
 */
package com.android.gmacs.conversation.item;

import android.text.TextUtils;

import com.common.gmacs.core.Gmacs;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.utils.ImageUtil;
import com.dortefen.wchat.logic.talk.vm.ITalkExtendStrategy;
import com.dortefen.wchat.logic.talk.vm.TalkVM;
import com.dortefen.wchat.logic.talk.vm.TalkWrapper;

import java.util.ArrayList;

public class TalkItemHelper {

    /**
     * Values of five talk types: system, normal, official, postings and group, in that order.
     */
    public static int[] listTalkTypes = {
            Gmacs.TalkType.TALKTYPE_SYSTEM.getValue(),
            Gmacs.TalkType.TALKTYPE_NORMAL.getValue(),
            Gmacs.TalkType.TALKTYPE_OFFICIAL.getValue(),
            Gmacs.TalkType.TALKTYPE_POSTINGS.getValue(),
            Gmacs.TalkType.TALKTYPE_GROUP.getValue()
    };

    /**
     * Holds one value, the user request talk type.
     */
    public static int[] requestTalkTypes = {
            Gmacs.TalkType.TALKTYPE_USER_REQUEST.getValue()
    };

    /**
     * extendTalkModel ignores the talk passed in and returns an empty TalkItemWrapper, which reads
     * its talk later through getTalk().
     */
    public static ITalkExtendStrategy talkExtendStrategy = new ITalkExtendStrategy() {
        @Override
        public TalkWrapper extendTalkModel(Talk talk) {
            return createWrapper(talk);
        }

        public TalkItemWrapper createWrapper(Talk talk) {
            return new TalkItemWrapper();
        }
    };

    static {
        // The talk list wraps each talk in a TalkItemWrapper, which the conversation list shows.
        TalkVM.setTalkExtendStrategy(talkExtendStrategy);
    }

    /**
     * Collects up to avatarCount avatar URLs, each resized by ImageUtil to urlSize by urlSize. For
     * example, avatarCount 4 over six members, the second of whom has authority 4, uses members 1,
     * 3, 4 and 5. It returns null for a null or empty group, and also when every member was
     * skipped, so callers see null rather than an empty array.
     */
    public static String[] getMemberAvatars(Group group, int avatarCount, int urlSize) {
        if (group != null && group.getMembers() != null && !group.getMembers().isEmpty()) {
            ArrayList<String> avatars = new ArrayList<>(avatarCount);
            int i = 0;
            while (i < group.getMembers().size() && avatars.size() < avatarCount) {
                // members with authority 4 are skipped
                if (group.getMembers().get(i).getAuthority() != 4) {
                    String avatar = group.getMembers().get(i).avatar;
                    avatar = ImageUtil.makeUpUrl(avatar, urlSize, urlSize);
                    avatars.add(avatar);
                }
                i++;
            }
            if (avatars.isEmpty()) return null;
            String[] result = new String[avatars.size()];
            for (int index = 0; index < result.length; index++) {
                result[index] = avatars.get(index);
            }
            return result;
        }
        return null;
    }

    /**
     * Joins member display names with "、", up to nameCount members counted. The first member is
     * always added, even when its authority is 4 or its name is empty. After that, a non-skipped
     * member with an empty name still uses up one of the count but adds no text. With nameCount
     * 12, at most 12 members are counted. It returns "" when the group has no members.
     */
    public static String getMemberNames(Group group, int nameCount) {
        if (group != null && group.getMembers() != null && !group.getMembers().isEmpty()) {
            StringBuilder names = new StringBuilder();
            String name = group.getMembers().get(0).getNameToShow();
            names.append(name);
            if (group.getMembers().size() > 1) {
                int index = 1;
                int count = 1;
                while (index < group.getMembers().size() && count < nameCount) {
                    if (group.getMembers().get(index).getAuthority() != 4) {
                        name = group.getMembers().get(index).getNameToShow();
                        if (!TextUtils.isEmpty(name)) {
                            names.append("、");
                            names.append(name);
                        }
                        count++;
                    }
                    index++;
                }
            }
            return names.toString();
        }
        return "";
    }
}
