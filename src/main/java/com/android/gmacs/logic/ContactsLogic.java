/*
 * Singleton that turns asynchronous ContactsManager and GroupManager calls into EventBus posts, so
 * screens subscribe to results instead of passing callbacks. Each request method gives the manager
 * an anonymous callback. For most methods, status 0 posts a typed event (ContactLists, GroupList,
 * AcceptFriendRequest, RemarkEvent, PublicContactList or a PAFunctionConfig), and any other status
 * posts the error desc as a plain String. init registers for contact change pushes, which then
 * arrive through onContactsChanged as new ContactLists events.
 */
package com.android.gmacs.logic;

import com.android.gmacs.R;
import com.android.gmacs.model.ContactLists;
import com.android.gmacs.model.GroupList;
import com.android.gmacs.model.AcceptFriendRequest;
import com.android.gmacs.model.PublicContactList;
import com.android.gmacs.model.RemarkEvent;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.core.GroupManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.data.IMReqFriendMsg;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.Remark;
import com.common.gmacs.parse.message.AcceptFriendMessage;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pubcontact.PAFunctionConfig;
import com.common.gmacs.parse.pubcontact.PublicContactInfo;
import com.common.gmacs.utils.GmacsEnvi;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 联系人相关
 */

public class ContactsLogic extends BaseLogic implements ContactsManager.ContactsChangeCb {

    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    private volatile static ContactsLogic instance;

    private ContactsLogic() {
    }

    public static ContactsLogic getInstance() {
        // The unsynchronized check skips the lock once the instance exists. The second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (ContactsLogic.class){
                if (instance == null) {
                    instance = new ContactsLogic();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        // Registers this singleton with ContactsManager so onContactsChanged runs on later
        // changes. Without this call, only explicit loadContacts results are posted.
        ContactsManager.getInstance().regContactsChangeCb(this);
    }

    public void loadContacts() {
        ContactsManager.getInstance().getContactsAsync(new ContactsManager.GetContactsCb() {
            @Override
            public void done(int status, String desc, List<Contact> contacts, List<Contact> friends) {
                // Both lists go into one ContactLists event, the same type onContactsChanged
                // posts, so one subscriber can handle both loads and pushes.
                if (status != 0) {
                    EventBus.getDefault().post(desc);
                } else {
                    EventBus.getDefault().post(new ContactLists(contacts, friends));
                }
            }
        });
    }

    public void loadGroups() {
        GroupManager.getGroupsAsync(new GroupManager.GetGroupsCb() {
            @Override
            public void done(int status, String desc, List<Group> groups) {
                if (status != 0) {
                    EventBus.getDefault().post(desc);
                } else {
                    EventBus.getDefault().post(new GroupList(groups));
                }
            }
        });
    }

    /**
     * Posts only on failure. A successful delete posts nothing from here.
     */
    public void deleteContact(final String uid, final int businessId) {
        ContactsManager.getInstance().delContactAsync(uid, businessId, new ClientManager.CallBack() {
            @Override
            public void done(int status, String desc) {
                if (status != 0) {
                    EventBus.getDefault().post(desc);
                }
            }
        });
    }

    /**
     * message must carry an IMReqFriendMsg as its content, because the success branch casts to it.
     * acceptFriendMessage is read only in that branch.
     */
    public void acceptFriendRequest(final Message message, final String uid, final int businessId, final String reason) {
        ContactsManager.getInstance().acceptFriend(uid, businessId, reason, new ContactsManager.AcceptFriendCb() {
            @Override
            public void onAcceptFriend(int status, String desc, AcceptFriendMessage acceptFriendMessage) {
                switch (status) {
                    // Status 0 and 41111 take the same path. The accept time from the reply is
                    // copied into the request message, the message is saved through updateMessage,
                    // and then AcceptFriendRequest is posted with the original arguments.
                    case 0:
                    case 41111:
                        ((IMReqFriendMsg) message.getMsgContent()).acceptTime = acceptFriendMessage.acceptTime;
                        MessageManager.getInstance().updateMessage(message, null);
                        EventBus.getDefault().post(new AcceptFriendRequest(uid, businessId, reason, acceptFriendMessage));
                        break;
                    // These three codes post a localized string resource instead of the server
                    // desc. Any other failure posts desc.
                    case 41112:
                        EventBus.getDefault().post(GmacsEnvi.appContext.getString(R.string.new_friends_accepted));
                        break;
                    case 41102:
                        EventBus.getDefault().post(GmacsEnvi.appContext.getString(R.string.new_friends_self_black));
                        break;
                    case 41103:
                        EventBus.getDefault().post(GmacsEnvi.appContext.getString(R.string.new_friends_other_black));
                        break;
                    default:
                        EventBus.getDefault().post(desc);
                        break;
                }
            }
        });
    }

    public void updateRemark(final String uid, final int businessId, String name, final Remark remark) {
        ContactsManager.getInstance().remarkAsync(uid, businessId, name, remark, new ClientManager.CallBack() {
            @Override
            public void done(int status, String desc) {
                if (status == 0) {
                    Remark innerRemark = remark;
                    // A null remark is replaced by an empty Remark, so RemarkEvent subscribers
                    // always receive a non-null object.
                    if (innerRemark == null) {
                        innerRemark = new Remark();
                    }
                    EventBus.getDefault().post(new RemarkEvent(uid, businessId, innerRemark));
                } else {
                    EventBus.getDefault().post(desc);
                }
            }
        });
    }

    public void loadPublicAccounts(int businessId) {
        // On success, all public accounts returned for businessId are posted together as one
        // PublicContactList.
        ContactsManager.getInstance().getPublicAccountListAsync(businessId, new ContactsManager.GetPublicAccountListCb() {
            @Override
            public void done(int status, String desc, List<PublicContactInfo> contacts) {
                if (status == 0) {
                    EventBus.getDefault().post(new PublicContactList(contacts));
                } else {
                    EventBus.getDefault().post(desc);
                }
            }
        });
    }

    public void loadPAFunctionConfig(String uid, int bid) {
        ContactsManager.getInstance().getPAFunctionConfAsync(uid, bid, new ContactsManager.GetPAFunctionConfCb() {
            @Override
            public void done(int status, String desc, String name, String version, int size) {
                if (status == 0) {
                    // Only the returned name is used to build the posted config. Version and size
                    // are ignored.
                    EventBus.getDefault().post(PAFunctionConfig.buildPAFunctionConfig(name));
                } else {
                    EventBus.getDefault().post(desc);
                }
            }
        });
    }

    @Override
    public void onContactsChanged(List<Contact> contacts, List<Contact> friends) {
        // Called by ContactsManager once init has registered this object. The pushed lists are
        // reposted unchanged as a ContactLists event.
        EventBus.getDefault().post(new ContactLists(contacts, friends));
    }
}
