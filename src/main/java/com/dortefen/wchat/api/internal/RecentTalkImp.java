/*
 * Exposes recent-talk operations. Most public methods wrap their arguments in named task classes
 * run through a new RetryRunner with the flag false, while refreshRecentTalks, setTalkTop and
 * reportTalkAction wrap their native call in an inline Runnable on the same path. updateTalkDraft
 * is built on setDraft, so both kinds of draft change take one route. Results come back to
 * handleCallback as a Message carrying a CallbackHolder and are dispatched by msg.what to the
 * interface for that code. activateTalk, deactivateTalk, refreshRecentTalks, setTalkTop and
 * checkTalkListUserInfoAsync take no callback.
 */
package com.dortefen.wchat.api.internal;

import android.os.Message;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.RecentTalkApi;
import com.dortefen.wchat.api.bean.CallbackHolder;
import com.dortefen.wchat.api.bean.Talk;

import java.lang.ref.WeakReference;
import java.util.List;

class RecentTalkImp extends ClientHandler implements RecentTalkApi {

  public RecentTalkImp(WeakReference<ClientInternal> clientRef) {
    super(clientRef);
  }

  final native void getTalkByIdAsync(String talkid, int talkType, Object callback);
  final native void getTalkByMsgTypeAsync(int[] msgTypes, int limit, int offset, Object callback);
  final native void deleteTalksAsync(String[] talkids, Object callback);
  final native void deleteTalkByMsgTypeAsync(int[] msgTypes, Object callback);
  /**
   * Takes the same limit and offset as getTalkByMsgTypeAsync plus a count, and its public wrapper
   * reuses GetTalkByMsgTypeCb.
   */
  final native void getTalkByMsgTypeAndCountAsync(int[] msgTypes, int limit, int offset,
                                                  int count, Object callback);
  final native void setDraftAsync(String talkid, int talkType, int contentLength,
                                  String content, String extra,
                                  Object callback);
  final native void getMessageListWithFirstMessageIdAsync(String talkid, int talkType, long msgIndex,
                                                          int count, Object callback);
  /**
   * activeTalk and deactiveTalk return nothing and take no callback, yet their wrappers still go
   * through RetryRunner.
   */
  final native void activeTalk(String talkid, int talkType);

  final native void deactiveTalk(String talkid, int talkType);

  final native void pushReceivedMsgN(String convrsationId, int type, String content,
                                     int sendMessageType, long createTime);
  public native void checkTalkListUserInfo();

  @Override
  public void getTalkById(String talkid, int talkType, Define.GetTalkByIdCb cb) {
    // Every wrapper builds a new RetryRunner per call and returns at once, so callers learn
    // results only through callbacks.
    new RetryRunner().runWithRetry(new GetTalkByIdTask(this, talkid, talkType, cb), false);
  }

  @Override
  public void getTalkByMsgType(int[] msgTypes, int limit, int offset, Define.GetTalkByMsgTypeCb cb) {
    new RetryRunner().runWithRetry(new GetTalkByMsgTypeTask(this, msgTypes, limit, offset, cb), false);
  }

  @Override
  public void deleteTalks(String[] talkids, Define.ErrorOnlyCb cb) {
    new RetryRunner().runWithRetry(new DeleteTalksTask(this, talkids, cb), false);
  }

  @Override
  public void deleteTalkByMsgType(int[] mm, Define.DeleteTalkByMsgTypeCb cb) {
    new RetryRunner().runWithRetry(new DeleteTalkByMsgTypeTask(this, mm, cb), false);
  }

  @Override
  public void getTalkByMsgTypeAndCount(int[] msgTypes, int limit, int offset, int count, Define.GetTalkByMsgTypeCb cb) {
    new RetryRunner().runWithRetry(
      new GetTalkByMsgTypeAndCountTask(this, msgTypes, limit, offset, count, cb), false);
  }

  /**
   * Here the caller supplies contentLength separately from content, while updateTalkDraft derives
   * it from the string itself.
   */
  @Override
  public void setDraft(String talkid, int talkType, int contentLength, String content, String extra,
                Define.ErrorOnlyCb cb) {
    new RetryRunner().runWithRetry(
      new SetDraftTask(this, talkid, talkType, contentLength, content, extra, cb), false);
  }

  @Override
  public void getMessageListWithFirstMessageId(String talkid, int talkType, long msgIndex,
                int count, Define.getMsgsCallback cb) {
    new RetryRunner().runWithRetry(
      new GetMessageListWithFirstMessageIdTask(this, talkid, talkType, msgIndex, count, cb), false);
  }

  @Override
  public void activateTalk(String talkid, int talkType) {
    new RetryRunner().runWithRetry(
      new ActiveTalkTask(this, talkid, talkType), false);
  }

  @Override
  public void deactivateTalk(String talkid, int talkType) {
    new RetryRunner().runWithRetry(
      new DeactiveTalkTask(this, talkid, talkType), false);
  }

  @Override
  public void checkTalkListUserInfoAsync() {
    new RetryRunner().runWithRetry(new CheckTalkListUserInfoTask(this), false);
  }

  @Override public void pushReceivedMsg(String talkId, int talkType, String extra, int msgType, long msgIndex) {
    new RetryRunner().runWithRetry(
      new PushReceivedMessageTask(this, talkId, talkType, extra, msgType, msgIndex), false);
  }

  /**
   * These three natives are called from the inline Runnables below rather than from named task
   * classes.
   */
  final native void refreshRecentTalksN();
  final native void setTalkTopN(String talkid, int talkType, int top);
  final native void reportTalkActionN(String talkid, int talkType, int action, String actionType,
                                      String extra, Object callback);

  @Override public void refreshRecentTalks() {
    // Wrapped in a Runnable so the refresh goes through the same RetryRunner path as the named
    // tasks.
    new RetryRunner().runWithRetry(new Runnable() {
      @Override public void run() {
        refreshRecentTalksN();
      }
    }, false);
  }

  /**
   * The draft type goes in the draft's extra field; nothing reports back.
   */
  @Override public void updateTalkDraft(String talkId, int userSource, String draftInfo, int draftType, long draftTime) {
    // Length is draftInfo.length() in UTF-16 units, for example "hi" gives 2, or 0 when draftInfo
    // is null; userSource is passed as the talk type and the draft type becomes a decimal string,
    // so 3 becomes "3".
    setDraft(talkId, userSource, draftInfo == null ? 0 : draftInfo.length(), draftInfo, String.valueOf(draftType), null);
  }

  /**
   * The talk type is fixed at 0 for setTalkTopN, so only the id varies; the parameters are final
   * so the Runnable can capture them.
   */
  @Override public void setTalkTop(final String talkId, final int top) {
    new RetryRunner().runWithRetry(new Runnable() {
      @Override public void run() {
        setTalkTopN(talkId, 0, top);
      }
    }, false);
  }

  /**
   * Ends in ErrorOnlyCb under code 12304, like deleteTalks.
   */
  @Override public void reportTalkAction(final String talkId, final int userSource, final int talkAction,
                                         final String talkActionType, final String actionExtraInfo,
                                         final Define.ErrorOnlyCb callBack) {
    // userSource is forwarded as the talk type argument of reportTalkActionN, and the callback
    // goes in untyped.
    new RetryRunner().runWithRetry(new Runnable() {
      @Override public void run() {
        reportTalkActionN(talkId, userSource, talkAction, talkActionType, actionExtraInfo, callBack);
      }
    }, false);
  }

  /**
   * Branches cast the holder's callback by code: an unlisted code calls nothing, and a callback of
   * the wrong type throws ClassCastException.
   */
  @Override public void handleCallback(Message msg) {
    CallbackHolder holder = (CallbackHolder) msg.obj;
    Define.ErrorInfo errInfo = (Define.ErrorInfo) holder.getErrorInfo();
    Object obj = holder.getObj();

    switch (msg.what) {
      // The payload here is a single Talk rather than a list.
      case 12290:
          ((Define.GetTalkByIdCb) holder.getCallback()).getTalkByIdCb(errInfo, (Talk) obj);
        break;
       // Both 12291 and 12295 serve GetTalkByMsgTypeCb, passing the list together with msg.arg2 as
       // its third argument.
       case 12291:
        ((Define.GetTalkByMsgTypeCb) holder.getCallback()).getTalkByMsgTypeCb(errInfo,
                                                                              (List) obj,
                                                                              msg.arg2);
        break;
      case 12304:
        ((Define.ErrorOnlyCb) holder.getCallback()).done(errInfo);
        break;
      case 12294:
        ((Define.DeleteTalkByMsgTypeCb) holder.getCallback()).deleteTalkByMsgTypeCb(errInfo);
        break;
      // A second code ending in ErrorOnlyCb; the callback receives only the error info, so it
      // cannot tell 12304 from 12305.
      case 12305:
         ((Define.ErrorOnlyCb) holder.getCallback()).done(errInfo);
        break;
      case 12295:
         ((Define.GetTalkByMsgTypeCb) holder.getCallback()).getTalkByMsgTypeCb(errInfo,
                                                                               (List) obj,
                                                                               msg.arg2);
          break;
      // getMsgsCallback, taken by getMessageListWithFirstMessageId, receives the payload as a raw
      // List.
      case 12306:
         ((Define.getMsgsCallback) holder.getCallback()).done(errInfo, (List) obj);
        break;
      default:
        break;
    }
  }
}
