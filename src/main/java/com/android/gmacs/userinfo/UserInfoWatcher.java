/*
 * Keeps one contact's or group's UserInfo current and tells a listener when it changes. subscribe
 * registers with UserInfoCacheLogic for the id and source, and registerEventBus also receives
 * Contact and RemarkEvent posts on the main thread. An update matching the id and source replaces
 * the stored info; for a group, its members are filled before the listener hears of it. A contact
 * update or remark change for a member of the stored group patches that member, notifying only
 * when a displayed field differs. onDestroy removes both subscriptions.
 */
package com.android.gmacs.userinfo;

import android.text.TextUtils;

import com.android.gmacs.model.RemarkEvent;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.Remark;
import com.common.gmacs.parse.contact.UserInfo;
import com.dortefen.wchat.logic.user.IUserInfoSubscriber;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoWatcher implements IUserInfoSubscriber {

    private String id;
    /**
     * -1 marks an unusable source, and subscribe skips it.
     */
    private int source;
    private UserInfo userInfo;
    private UserInfoListener listener;
    private EventSubscriber subscriber;

    /**
     * Does not subscribe; subscribe and registerEventBus must be called separately.
     */
    public UserInfoWatcher(UserInfoListener listener, String id, int source) {
        this.listener = listener;
        this.id = id;
        this.source = source;
    }

    public void registerEventBus() {
        // The null check prevents a second registration, which EventBus rejects with an exception.
        if (subscriber == null) {
            subscriber = new EventSubscriber();
            subscriber.register();
        }
    }

    public void subscribe() {
        if (isSubscriptionValid()) {
            UserInfoCacheLogic.getInstance().addUserInfoSubscriber(id, source, this);
        }
    }

    public void onDestroy() {
        // Removal is attempted even when subscribe skipped an invalid id or source.
        UserInfoCacheLogic.getInstance().removeUserInfoSubscriber(id, source, this);
        if (subscriber != null) {
            subscriber.unregister();
            subscriber = null;
        }
    }

    private boolean isSubscriptionValid() {
        return !TextUtils.isEmpty(id) && source != -1;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onUserInfoUpdated(userInfo);
        }
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // Both id and source must match; TextUtils.equals also treats two null ids as equal.
        if (TextUtils.equals(userInfo.getId(), id) && source == userInfo.getSource()) {
            this.userInfo = userInfo;
            if (userInfo instanceof Group) {
                // The listener may be notified twice for one group update, once after local fill
                // and once after network fill.
                UserInfoCacheLogic.getInstance().fillUpGroupMember(((Group) userInfo).getMembers(),
                        new UserInfoCacheLogic.FillUpGroupMemberCallback() {
                            @Override
                            public void onFillUpGroupMemberFromLocal() {
                                notifyListener();
                            }

                            @Override
                            public void onFillUpGroupMemberFromNetwork() {
                                notifyListener();
                            }
                        });
            } else {
                notifyListener();
            }
        } else if (userInfo instanceof Contact && this.userInfo instanceof Group) {
            // only the first matching group member is considered
            for (GroupMember member : ((Group) this.userInfo).getMembers()) {
                // Members are matched on both id and source.
                if (TextUtils.equals(userInfo.getId(), member.getId()) && userInfo.getSource() == member.getSource()) {
                    Contact contact = (Contact) userInfo;
                    // Unchanged fields lead to no notification, so repeated identical updates do
                    // not refresh the listener.
                    if (hasContactChanged(member, contact)) {
                        member.updateFromContact(contact);
                        notifyListener();
                    }
                    break;
                }
            }
        }
    }

    private boolean hasContactChanged(GroupMember member, Contact contact) {
        boolean contactChanged = false;
        // Any difference in name, remark name, avatar, remark spelling or name spelling counts as
        // a change.
        if (!TextUtils.equals(member.name, contact.name)
                || !TextUtils.equals(member.getRemarkName(), contact.remark.remark_name)
                || !TextUtils.equals(member.avatar, contact.avatar)
                || !TextUtils.equals(member.getRemarkSpell(), contact.remark.remark_spell)
                || !TextUtils.equals(member.nameSpell, contact.nameSpell)) {
            contactChanged = true;
        }
        return contactChanged;
    }

    private void onRemarkChanged(RemarkEvent event) {
        Remark remark = event.getRemark();
        // Until onUserInfoChanged has stored info, userInfo is null and remark events are ignored.
        if (userInfo instanceof Contact) {
            if (id.equals(event.getUserId()) && source == event.getSource()) {
                userInfo.remark = remark;
                notifyListener();
            }
        } else if (userInfo instanceof Group) {
            for (GroupMember member : ((Group) userInfo).getMembers()) {
                if (event.getUserId().equals(member.getId()) && event.getSource() == member.getSource()) {
                    // Only the remark name and spelling are compared; the first matching member
                    // decides, and the loop stops whether or not it changed.
                    if (!TextUtils.equals(remark.remark_name, member.getRemarkName())
                            || !TextUtils.equals(remark.remark_spell, member.getRemarkSpell())) {
                        member.setRemark(remark);
                        notifyListener();
                        break;
                    } else {
                        break;
                    }
                }
            }
        }
    }

    public interface UserInfoListener {
        void onUserInfoUpdated(UserInfo userInfo);
    }

    /**
     * Separate object registered with EventBus, whose handlers run on the main thread and forward
     * into the watcher.
     */
    public final class EventSubscriber {

        public void register() {
            EventBus.getDefault().register(this);
        }

        public void unregister() {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGetUserInfo(Contact contact) {
            onUserInfoChanged(contact);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemark(RemarkEvent remarkEvent) {
            onRemarkChanged(remarkEvent);
        }
    }
}
