/*
 * Lazily builds and caches what the conversation list shows for one talk: a styled preview line, a
 * time label, a display name, group member avatars and the other party's avatar URL. Each getter
 * computes its value from getTalk() on first use and keeps it. onGroupMemberInfoChanged clears the
 * text, name and avatars, then posts this wrapper on the default EventBus.
 * collectGroupMemberToFetch reports which group members those values depend on, so their info can
 * be fetched and fed back through that callback. Member details come from the UserInfoCacheLogic
 * cache. formatTime uses a static Calendar and SimpleDateFormat that every instance shares.
 */
package com.android.gmacs.conversation.item;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.android.gmacs.chat.format.MessageUtils;
import com.android.gmacs.chat.view.bubble.TextMessageContent;
import com.android.gmacs.chat.view.bubble.TipMessageView;
import com.android.gmacs.logic.GroupMemberProvider;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMGroupNotificationMsg;
import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.parse.talk.TalkType;
import com.common.gmacs.utils.ImageUtil;
import com.dortefen.wchat.logic.talk.vm.TalkWrapper;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TalkItemWrapper extends TalkWrapper {

    /**
     * Shared by all wrappers; formatTime calls applyPattern before each format, so a pattern left
     * by an earlier call never carries over.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat();
    /**
     * Shared calendar that formatTime overwrites twice per call: first with the current time, then
     * with the talk's update time.
     */
    private static Calendar calendar = Calendar.getInstance();

    /**
     * A null field means "not built yet". A value that builds to null is rebuilt on the next call.
     */
    private SpannableStringBuilder displayText;
    private String updateTimeText;
    private String displayName;
    private String[] avatars;
    private String avatarUrl;

    public SpannableStringBuilder getDisplayText() {
        if (displayText == null) {
            displayText = buildDisplayText(getTalk());
        }
        return displayText;
    }

    /**
     * Returns null while the talk is null. Nothing ever clears this field, so a later change to
     * mTalkUpdateTime is not picked up by this wrapper.
     */
    public String getUpdateTimeText() {
        if (updateTimeText == null) {
            Talk talk = getTalk();
            if (talk != null) {
                updateTimeText = formatTime(talk.mTalkUpdateTime);
            }
        }
        return updateTimeText;
    }

    public String getDisplayName() {
        if (displayName == null) {
            displayName = resolveName(getTalk());
        }
        return displayName;
    }

    /**
     * Uses the other party's own name first. Only when that is empty and the other party is a
     * Group does it fall back to the cached group's first 12 counted member names. It returns null
     * when the talk is null or nothing is found.
     */
    private String resolveName(Talk talk) {
        String displayName = null;
        if (talk != null) {
            if (talk.mTalkOtherUserInfo != null) {
                displayName = talk.mTalkOtherUserInfo.getNameToShow();
            }
            if (TextUtils.isEmpty(displayName) && talk.mTalkOtherUserInfo instanceof Group) {
                Group group = UserInfoCacheLogic.getInstance().getGroup(talk.mTalkOtherUserId, talk.mTalkOtherUserSource);
                if (group != null) {
                    displayName = TalkItemHelper.getMemberNames(group, 12);
                }
            }
        }
        return displayName;
    }

    public String[] getAvatars() {
        if (avatars == null) {
            // Null for anything but a group talk, so non-group talks rebuild here on every call.
            avatars = buildAvatars(getTalk());
        }
        return avatars;
    }

    /**
     * Assumes getTalk() is non-null. Unlike the other getters, this value is never reset by
     * onGroupMemberInfoChanged.
     */
    public String getAvatar() {
        if (avatarUrl == null) {
            avatarUrl = ImageUtil.makeUpUrl(getTalk().getOtherAvatar(), NetworkImageView.IMAGE_SIZE, NetworkImageView.IMAGE_SIZE);
        }
        return avatarUrl;
    }

    /**
     * A draft preview takes priority unless the talk has an @ message. Otherwise the text is
     * chosen by the last message's show type. Prefixes are then inserted at index 0 one after
     * another, so the last one inserted reads first. Example: a silent group talk with 3 unread
     * and an @ ends as "[有人@我] [3条]Name：text". Returns null when the talk or its last message is
     * null.
     */
    private SpannableStringBuilder buildDisplayText(Talk talk) {
        SpannableStringBuilder displayText = null;
        if (talk != null) {
            if (!TextUtils.isEmpty(talk.mDraftBoxMsg) && !talk.mHasAtMsg) {
                displayText = new SpannableStringBuilder(talk.mDraftBoxMsg);
                // Emojis are applied before the "[草稿] " prefix goes in, so their offsets are
                // measured on the draft text alone.
                TextMessageContent.applyEmojis(displayText, 0, displayText.length(), 14);
                displayText.insert(0, "[草稿] ");
                // The range 0 to 4 covers exactly "[草稿]" (draft) and leaves the trailing space
                // uncoloured.
                displayText.setSpan(new ForegroundColorSpan(Color.parseColor("#DE3132")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return displayText;
            }
            Message lastMessage = talk.getLastMessage();
            if (lastMessage != null) {
                IMMessage msgContent = lastMessage.getMsgContent();
                // The message content must be non-null here. Each branch leaves displayText
                // non-null, which the prefix inserts below rely on.
                switch (msgContent.getShowType()) {
                    case "text":
                        displayText = new SpannableStringBuilder(msgContent.getPlainText());
                        if (talk.mTalkOtherUserInfo instanceof Group) {
                            final Group group = (Group) talk.mTalkOtherUserInfo;
                            // In group talks, @ mentions are rewritten with member names looked up
                            // in the cache for this group.
                            TextMessageContent.replaceAtNames(displayText, lastMessage.atInfoArray
                                    , new GroupMemberProvider() {
                                @Override
                                public GroupMember getGroupMember(String id, int source) {
                                    return UserInfoCacheLogic.getInstance().getGroupMember(
                                            group.getId(), group.getSource(), id, source);
                                }
                            });
                        }
                        // Runs after the name replacement, so emoji offsets match the final text.
                        TextMessageContent.applyEmojis(displayText, 0, displayText.length(), 14);
                        break;
                    case "call":
                    case "audio":
                        displayText = new SpannableStringBuilder(msgContent.getPlainText());
                        ForegroundColorSpan span;
                        // An incoming call or audio message whose play status is 0 is shown in
                        // red; every other one is grey.
                        if (!lastMessage.isSentBySelf && lastMessage.getMsgPlayStatus() == 0) {
                            span = new ForegroundColorSpan(0xFFFF0000);
                        } else {
                            span = new ForegroundColorSpan(Color.parseColor("#808080"));
                        }
                        // SpannableStringBuilder rejects a zero-length SPAN_EXCLUSIVE_EXCLUSIVE
                        // span, so empty text gets no span.
                        if (displayText.length() > 0) {
                            displayText.setSpan(span, 0, displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        break;
                    case "req_friend":
                    case "tip":
                        displayText = new SpannableStringBuilder(msgContent.getPlainText());
                        break;
                    case "operation_tip":
                        // The cast relies on the "operation_tip" show type always carrying an
                        // IMGroupNotificationMsg; any other type would throw ClassCastException.
                        IMGroupNotificationMsg imGroupNotificationMsg = (IMGroupNotificationMsg) msgContent;
                        displayText = new SpannableStringBuilder(imGroupNotificationMsg.getPlainText());
                        if (talk.mTalkOtherUserInfo instanceof Group) {
                            final Group group = (Group) talk.mTalkOtherUserInfo;
                            TipMessageView.replaceUserSpans(displayText, imGroupNotificationMsg.users
                                    , new GroupMemberProvider() {
                                @Override
                                public GroupMember getGroupMember(String id, int source) {
                                    return UserInfoCacheLogic.getInstance().getGroupMember(
                                            group.getId(), group.getSource(), id, source);
                                }
                            }, 12);
                        }
                        break;
                    case "modify_msg":
                        IMModifyMsg modifyMsg = (IMModifyMsg) msgContent;
                        // Empty modify text gives an empty builder, so the prefix inserts below
                        // still have something to work on.
                        if (TextUtils.isEmpty(modifyMsg.mText)) {
                            displayText = new SpannableStringBuilder();
                        } else {
                            displayText = new SpannableStringBuilder(modifyMsg.mText);
                            // The range replaceStart to replaceEnd becomes "你" (you) when the
                            // message is our own. Otherwise it becomes the sender's name: the
                            // group member's name for a group, or the other user's name in a
                            // one-to-one talk. If no name is found, the original text stays.
                            if (modifyMsg.canReplaceName()) {
                                if (lastMessage.isSentBySelf) {
                                    displayText.replace(modifyMsg.replaceStart, modifyMsg.replaceEnd, "你");
                                } else if (talk.mTalkOtherUserInfo != null) {
                                    String name = "";
                                    if (talk.mTalkOtherUserInfo instanceof Group) {
                                        Group group = (Group) talk.mTalkOtherUserInfo;
                                        if (lastMessage.mSenderInfo != null) {
                                            String senderId = lastMessage.mSenderInfo.mUserId;
                                            int senderSource = lastMessage.mSenderInfo.mUserSource;
                                            GroupMember member = UserInfoCacheLogic.getInstance().getGroupMember(group.getId(), group.getSource(), senderId, senderSource);
                                            if (member != null) {
                                                name = member.getNameToShow();
                                            }
                                        }
                                    } else {
                                        name = talk.mTalkOtherUserInfo.getNameToShow();
                                    }
                                    if (!TextUtils.isEmpty(name)) {
                                        displayText.replace(modifyMsg.replaceStart, modifyMsg.replaceEnd, name);
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        // Any other show type shows its plain text in grey, or an empty builder
                        // when there is no text.
                        if (TextUtils.isEmpty(msgContent.getPlainText())) {
                            displayText = new SpannableStringBuilder();
                        } else {
                            displayText = new SpannableStringBuilder(msgContent.getPlainText());
                            displayText.setSpan(new ForegroundColorSpan(Color.parseColor("#808080"))
                                    , 0, displayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        break;
                }

                if (talk.mTalkOtherUserInfo instanceof Group) {
                    Group group = (Group) talk.mTalkOtherUserInfo;
                    // Adds a "Name：" prefix with a full-width colon. When isGroupMessage is true,
                    // mSenderInfo must be non-null. No prefix is added if the member is not cached
                    // or has no name.
                    if (MessageUtils.isGroupMessage(lastMessage)) {
                        GroupMember member = UserInfoCacheLogic.getInstance().getGroupMember(group.getId(), group.getSource(), lastMessage.mSenderInfo.mUserId, lastMessage.mSenderInfo.mUserSource);
                        if (member != null) {
                            String mName = member.getNameToShow();
                            if (!TextUtils.isEmpty(mName)) {
                                displayText.insert(0, mName + "：");
                            }
                        }
                    }
                }

                // Only for a silent party with more than one unread message. For example, 5 unread
                // gives "[5条]", while 1 unread adds nothing.
                if (talk.mTalkOtherUserInfo != null && talk.mTalkOtherUserInfo.isSilent()
                        && talk.mNoReadMsgCount > 1) {
                    displayText.insert(0, "[" + talk.mNoReadMsgCount + "条]");
                }
                // 有人@我
                if (TalkType.isGroupTalk(talk) && talk.mHasAtMsg) {
                    String atString = "[有人@我]";
                    // The colour covers just the six characters of "[有人@我]"; the space after it
                    // stays plain.
                    displayText.insert(0, atString + " ");
                    displayText.setSpan(new ForegroundColorSpan(Color.parseColor("#DE3132")), 0, atString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return displayText;
    }

    // Today shows the time, yesterday a word, the same or adjacent week within 7 days the weekday,
    // the same year month-day, otherwise the full date.
    private String formatTime(long mTalkUpdateTime) {
        // The current date fields are read first because the same calendar is then set to the
        // update time. That leaves it holding the talk's time for getTime() below.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currYear = calendar.get(Calendar.YEAR);
        int currMonth = calendar.get(Calendar.MONTH);
        int currDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int currWeekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH) - 1;

        calendar.setTimeInMillis(mTalkUpdateTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH) - 1;

        String timeStr;
        if (currYear == year) {
            // Days are compared only within the same year. For example, now at day 100 and update
            // at day 99 gives 1, which shows "昨天" (yesterday).
            int day = currDayOfYear - dayOfYear;
            if (day == 0) {
                dateFormat.applyPattern("HH:mm");
                timeStr = dateFormat.format(calendar.getTime());
            } else if (day == 1) {
                timeStr = "昨天";
            } else if ((weekOfMonth == currWeekOfMonth || (currMonth - month) == 1) && day < 7) {
                String weekStr[] = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekStr from 0
                // to 6.
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (dayOfWeek < 0) dayOfWeek = 0;
                timeStr = weekStr[dayOfWeek];
            } else {
                dateFormat.applyPattern("MM-dd");
                timeStr = dateFormat.format(calendar.getTime());
            }
        } else {
            dateFormat.applyPattern("yyyy-MM-dd");
            timeStr = dateFormat.format(calendar.getTime());
        }
        return timeStr;
    }

    /**
     * Looks up the group in the cache by the talk's other-user id and source, rather than using
     * mTalkOtherUserInfo. It returns up to 4 member avatar URLs, or null for non-group talks or an
     * uncached group.
     */
    private String[] buildAvatars(Talk talk) {
        if (talk != null && talk.mTalkOtherUserInfo instanceof Group) {
            Group group = UserInfoCacheLogic.getInstance().getGroup(talk.mTalkOtherUserId, talk.mTalkOtherUserSource);
            if (group != null) {
                return TalkItemHelper.getMemberAvatars(group, 4, NetworkImageView.IMAGE_SIZE);
            }
        }
        return null;
    }

    @Override
    public HashSet<Pair> collectGroupMemberToFetch() {
        Talk talk = getTalk();
        HashSet<Pair> pairs = null;
        if (talk != null && talk.mTalkOtherUserInfo instanceof Group) {
            Group group = (Group) talk.mTalkOtherUserInfo;
            List<GroupMember> members = group.getMembers();
            if (members != null) {
                int max = 0;
                if (TextUtils.isEmpty(group.getAvatar())) {
                    max = 4;
                }
                if (TextUtils.isEmpty(group.getNameToShow())) {
                    max = 12;
                }
                for (int i=0; i<max && i<members.size(); i++) {
                    GroupMember member = members.get(i);
                    if (pairs == null) pairs = new HashSet<>();
                    pairs.add(new Pair(member.getId(), member.getSource()));
                }

                Message lastMessage = talk.getLastMessage();
                if (lastMessage != null) {
                    HashSet<Pair> atPairs = MessageUtils.getAtPairs(lastMessage);
                    if (atPairs != null && !atPairs.isEmpty()) {
                        if (pairs == null) pairs = new HashSet<>();
                        pairs.addAll(atPairs);
                    }
                }
            }
        }
        return pairs;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember member) {
        // Clears only the values built from member info; the time label and the single avatar URL
        // stay cached. Posting this wrapper lets subscribers redraw, and the getters then rebuild
        // from the updated cache.
        displayText = null;
        displayName = null;
        avatars = null;
        EventBus.getDefault().post(this);
    }
}
