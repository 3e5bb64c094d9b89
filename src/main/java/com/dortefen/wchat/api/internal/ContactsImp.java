/*
 * Exposes the contacts API by turning each public call into an operation-specific task that a
 * fresh RetryRunner runs with the flag false, so every call returns at once without a value. The
 * native ...Async declarations take the same arguments, with the typed callback passed as a plain
 * Object. Results reach handleCallback as an android Message whose obj is a CallbackHolder
 * carrying error info, an optional payload and the callback; msg.what picks the interface the
 * callback is cast to. ContactsImp adds no fields of its own, so calls share no state here.
 */
package com.dortefen.wchat.api.internal;

import android.os.Message;

import com.dortefen.wchat.api.ContactsApi;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.CallbackHolder;

import java.lang.ref.WeakReference;
import java.util.List;

class ContactsImp extends ClientHandler implements ContactsApi {

  ContactsImp(WeakReference<ClientInternal> clientRef) {
    super(clientRef);
  }

  /**
   * Because the callback is typed as Object here, nothing at compile time ties a call to the
   * interface that handleCallback later casts it to.
   */
  final native void getContactsAsync(Object callback);
  final native void getGroupsAsync(Object callback);
  final native void delContactAsync(String userId, int type, Object callback);
  final native void StarAsync(String userId, int type, Object callback);
  final native void UnStarAsync(String userId, int type, Object callback);
  final native void AddBlackListAsync(String userId, int type, Object callback);
  final native void DeleteBlackListAsync(String userId, int type, Object callback);
  final native void isBlackedAsync(String userId, int type, Object callback);
  final native void RemarkAsync(String userId, int type, String remark, String direction, Object callback);
  final native void getPublicAccountListAsync(int index, Object callback);
  final native void GetPAFunctionConfAsync(String accountID, int type, Object callback);
  final native void ReportUserAsync(String userId, int type, String reason, Object callback);
  /**
   * The three batch lookups share one signature and, in the public methods, one callback
   * interface, GetUserInfoBatchCb.
   */
  final native void GetUserInfoBatchAsync(String[] userids, Object callback);
  final native void GetLastUserInfoBatchAsync(String[] userids, Object callback);
  final native void GetLocalUserInfoBatchAsync(String[] userids, Object callback);
  final native void setSilenceAsync(String userId, int type, boolean value, Object callback);
  final native void setTopAsync(String userId, int type, boolean value, Object callback);

  /**
   * A new RetryRunner is built on every call and nothing is returned, so the caller sees the
   * outcome only through the callback.
   */
  @Override public void getContacts(Define.GetContactsCb cb) {
    new RetryRunner().runWithRetry(new GetContactsTask(this, cb), false);
  }

  /**
   * Shares GetContactsCb with getContacts and getGroups, and 8193 is the only branch in
   * handleCallback that serves that interface.
   */
  @Override public void getAllContacts(Define.GetContactsCb cb) {
    new RetryRunner().runWithRetry(new GetAllContactsRunnable(this, cb), false);
  }

  /**
   * Groups come back through GetContactsCb under the contacts code 8193.
   */
  @Override public void getGroups(Define.GetContactsCb cb) {
    new RetryRunner().runWithRetry(new GetGroupsRunnable(this, cb), false);
  }

  @Override public void delContact(String userId, int type, Define.DelContactCb cb) {
    new RetryRunner().runWithRetry(new DelContactRunnable(this, userId, type, cb), false);
  }

  @Override public void star(String userId, int type, Define.StarCb cb) {
    new RetryRunner().runWithRetry(new StarRunnable(this, userId, type, cb), false);
  }

  @Override public void unStar(String userId, int type, Define.UnStarCb cb) {
    new RetryRunner().runWithRetry(new UnStarRunnable(this, userId, type, cb), false);
  }

  @Override public void addBlackList(String userId, int type, Define.AddBlackListCb cb) {
    new RetryRunner().runWithRetry(new AddBlackListRunnable(this, userId, type, cb), false);
  }

  @Override public void deleteBlackList(String userId, int type, Define.DeleteBlackListCb cb) {
    new RetryRunner().runWithRetry(new DeleteBlackListRunnable(this, userId, type, cb), false);
  }

  @Override public void isBlacked(String userId, int type, Define.IsBlackedCb cb) {
    new RetryRunner().runWithRetry(new IsBlackedRunnable(this, userId, type, cb), false);
  }

  @Override public void remark(String userId, int type, String remark, String direction, Define.RemarkCb cb) {
    new RetryRunner().runWithRetry(new RemarkRunnable(this, userId, type, remark, direction, cb), false);
  }

  @Override public void getPublicAccountList(int index, Define.GetPublicAccountListCb cb) {
    new RetryRunner().runWithRetry(new GetPublicAccountListTask(this, index, cb), false);
  }

  @Override public void getPAFunctionConf(String accountID, int type, Define.GetPAFunctionConfCb cb) {
    new RetryRunner().runWithRetry(new GetPAFunctionConfTask(this, accountID, type, cb), false);
  }

  @Override public void reportUser(String userId, int type, String reason, Define.ReportUserCb cb) {
    new RetryRunner().runWithRetry(new ReportUserTask(this, userId, type, reason, cb), false);
  }

  @Override public void getUserInfoBatch(String[] userids, Define.GetUserInfoBatchCb cb) {
    new RetryRunner().runWithRetry(new GetUserInfoBatchRunnable(this, userids, cb), false);
  }

  @Override public void getLastUserInfoBatch(String[] userids, Define.GetUserInfoBatchCb cb) {
    new RetryRunner().runWithRetry(new GetLastUserInfoBatchRunnable(this, userids, cb), false);
  }

  @Override public void getLocalUserInfoBatch(String[] userids, Define.GetUserInfoBatchCb cb) {
    new RetryRunner().runWithRetry(new GetLocalUserInfoBatchRunnable(this, userids, cb), false);
  }

  /**
   * setSilence and setTop both take ErrorOnlyCb, which handleCallback serves in the shared
   * 8217/8224 branch with no payload.
   */
  @Override public void setSilence(String userId, int type, boolean value, Define.ErrorOnlyCb cb) {
    new RetryRunner().runWithRetry(new SetSilenceRunnable(this, userId, type, value, cb), false);
  }

  @Override public void setTop(String userId, int type, boolean value, Define.ErrorOnlyCb cb) {
    new RetryRunner().runWithRetry(new SetTopRunnable(this, userId, type, value, cb), false);
  }

  /**
   * Each branch casts holder.getCallback() to the interface fixed for that code. A callback of
   * another type throws ClassCastException, a null callback throws when its method is called, and
   * codes not listed reach default and answer no one.
   */
  @Override public void handleCallback(Message msg) {
    CallbackHolder holder = (CallbackHolder) msg.obj;
    // Error info and payload are read once before the switch; branches whose callback takes no
    // payload simply ignore obj.
    Define.ErrorInfo errInfo = (Define.ErrorInfo) holder.getErrorInfo();
    Object obj = holder.getObj();
    switch (msg.what) {
      //-------------------------通用回调-----------------------------------------------------------
      case 8217:
      case 8224: //设置免打扰或置顶
        ((Define.ErrorOnlyCb) holder.getCallback()).done(errInfo);
        break;
      //-------------------------联系人/群组---------------------------------------------------------
      case 8193:
        ((Define.GetContactsCb) holder.getCallback()).getContactsCb(errInfo, (List) obj);
        break;
      case 8195:
        ((Define.DelContactCb) holder.getCallback()).delContactCallback(errInfo);
        break;
      case 8197:
        ((Define.StarCb) holder.getCallback()).starCb(errInfo);
        break;
      case 8198:
        ((Define.UnStarCb) holder.getCallback()).unStarCb(errInfo);
        break;
      // msg.arg2 is passed through unchanged as the blacked result; the holder's payload is not
      // used for this code.
      case 8201:
        ((Define.IsBlackedCb) holder.getCallback()).isBlackedCb(errInfo, msg.arg2);
        break;
      case 8199:
        ((Define.AddBlackListCb) holder.getCallback()).addBlackListCb(errInfo);
        break;
      case 8200:
        ((Define.DeleteBlackListCb) holder.getCallback()).deleteBlackListCb(errInfo);
        break;
      case 8208:
        ((Define.RemarkCb) holder.getCallback()).remarkCb(errInfo);
        break;
      // The payload is handed on as a raw List, as in 8193, so element types are unchecked until
      // the callback reads them.
      case 8210:
        ((Define.GetPublicAccountListCb) holder.getCallback()).getPublicAccountListCb(errInfo,
                                                                                     (List) obj);
        break;
      // The payload must be a String here; any other non-null object fails the cast with
      // ClassCastException.
      case 8211:
        ((Define.GetPAFunctionConfCb) holder.getCallback()).getPAFunctionConfCb(errInfo, (String) obj);
        break;
      // arg2 becomes a boolean by comparison with 1, so 1 reads as true and 0 or 2 alike read as
      // false; obj is cast to the String payload.
      case 8213:
        ((Define.ReportUserCb) holder.getCallback()).reportUserCb(errInfo, msg.arg2 == 1, (String) obj);
        break;
      // Codes 8214, 8215 and 8216 all end in GetUserInfoBatchCb.done with a List payload, so the
      // callback cannot tell from its arguments which code produced the result.
      case 8214:
        ((Define.GetUserInfoBatchCb) holder.getCallback()).done(errInfo, (List) obj);
        break;
      case 8215:
        ((Define.GetUserInfoBatchCb) holder.getCallback()).done(errInfo, (List) obj);
        break;
      case 8216:
        ((Define.GetUserInfoBatchCb) holder.getCallback()).done(errInfo, (List) obj);
        break;
      // Unknown codes are dropped without calling anything, so a holder posted under an unlisted
      // code never reaches its callback.
      default:
        break;
    }
  }
}
