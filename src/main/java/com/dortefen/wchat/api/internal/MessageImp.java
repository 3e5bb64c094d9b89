/*
 * Exposes the message API by wrapping each public call's arguments and callback in a per-operation
 * task that a new RetryRunner runs with the flag false; every method returns at once. The native
 * declarations take matching arguments, with status values and callbacks passed as Object.
 * handleCallback receives a Message whose obj is a CallbackHolder and, by msg.what, casts the
 * holder's callback to the interface for that operation, passing the error info and payload.
 * getMessagesCountWithTypeInternal is public, takes a typed callback and has no wrapping method
 * here.
 */
package com.dortefen.wchat.api.internal;

import android.os.Message;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.MessageApi;
import com.dortefen.wchat.api.bean.CallbackHolder;

import java.lang.ref.WeakReference;
import java.util.List;

class MessageImp extends ClientHandler implements MessageApi {

  public MessageImp(WeakReference<ClientInternal> clientRef) {
    super(clientRef);
  }

  final native void saveAsync(Object msg, Object callback);
  final native void sendAsync(Object msg, Object callback);
  final native void getHistoryAsync(String talkid, int talktype, long basemsgid, int count, Object callback);
  final native void getHistoryAfterAsync(String talkid, int talktype, long basemsgid, int count, Object callback);
  final native void getMessagesAsync(String talkid, int talktype, long[] msgid, Object callback);
  final native void deleteByMsgIdAsync(String talkid, int talkType, long msgid, Object callback);
  final native void undoByMsgIdAsync(String talkid, int talkType, long msgid, Object callback);
  /**
   * Play status and isSend go to native untyped, and the whole id array is updated as one batch
   * with a single callback.
   */
  final native void updatePlayStatusBatchByMsgIdAsync(String talkid, int talkType, long[] msgis,
                                                      Object ps, boolean isSend, Object callback);
  final native void saveFakeMsgAsync(Object msg, Object callback);
  final native void saveTempMsgAsync(Object msg, Object callback);
  /**
   * The message is addressed by a local id rather than the msgid used by deleteByMsgIdAsync and
   * undoByMsgIdAsync.
   */
  final native void updateSendStatusWithLocalId(String talkid, int talkType, long localId, Object sendStatus, Object callback);
  /**
   * Takes no callback, so ackTalksShow gives its caller no completion signal.
   */
  final native void ackTalksShowAsyncInternal(String[] talkids);

  /**
   * Unlike the other async natives, this and getTalksWithTypeInternal take a trailing options
   * object instead of a callback parameter.
   */
  final native void getMessagesWithTypeInternal(String talkid, int talkType, Object[] msgTypeNeeded,
                                                long basemsgtime, int count, Object options);

  /**
   * Its callback type, getMsgsCountCallback, is the one handleCallback serves under code 4121,
   * where the count is parsed from a String payload.
   */
  public native void getMessagesCountWithTypeInternal(String talkid, int talkType, String[] msgTypeNeeded,
                                                      Define.getMsgsCountCallback cb);

  final native void getTalksWithTypeInternal(Object[] msgTypeNeeded, Object[] talkTypeNeeded, int count,
                                             Object options);
  @Override
  public void saveMessage(Define.Msg msg, Define.SaveMessageCallback cb) {
    // Each public method creates a fresh RetryRunner and returns without waiting, so any result
    // reaches the caller only through its callback.
    new RetryRunner().runWithRetry(new SaveMessageTask(this, msg, cb), false);
  }

  @Override
  public void sendMessage(Define.Msg msg, Define.SendMessageCallback cb) {
    new RetryRunner().runWithRetry(new SendMessageTask(this, msg, cb), false);
  }

  @Override
  public void getHistory(String talkid, int talkType, long basemsgid, int count, Define.GetHistoryCallback cb) {
    new RetryRunner().runWithRetry(
      new GetHistoryTask(this, talkid, talkType, basemsgid, count, cb), false);
  }

  @Override
  public void deleteByMsgId(String talkid, int talkType, long msgid, Define.DeleteByMsgIdCallback cb) {
    new RetryRunner().runWithRetry(new DeleteByMsgIdTask(this, talkid, talkType, msgid, cb), false);
  }

  @Override
  public void undoByMsgId(String talkid, int talkType, long msgid, Define.UndoByMsgIdCallback cb) {
    new RetryRunner().runWithRetry(new UndoByMsgIdTask(this, talkid, talkType, msgid, cb), false);
  }

  @Override
  public void updatePlayStatusBatchByMsgId(String talkid, int talkType, long[] msgis,
                Define.PlayStatus ps, boolean isSend, Define.UpdatePlayStatusBatchByMsgIdCallback cb) {
    new RetryRunner().runWithRetry(
      new UpdatePlayStatusBatchTask(this, talkid, talkType, msgis, ps, isSend, cb), false);
  }

  @Override
  public void saveFakeMsg(Define.Msg msg, Define.SaveFakeMsgCallback cb) {
    new RetryRunner().runWithRetry(new SaveFakeMessageTask(this, msg, cb), false);
  }

  /**
   * Reuses SaveFakeMsgCallback, so temp and fake saves report through the same done(errInfo, msg)
   * signature.
   */
  @Override
  public void saveTempMsg(Define.Msg msg, Define.SaveFakeMsgCallback cb) {
    new RetryRunner().runWithRetry(new SaveTempMessageTask(this, msg, cb), false);
  }

  @Override
  public void updateSendStatus(String talkid, int talkType, long localId, Define.SendStatus ss, Define.UpdateSendStatusCallback cb) {
    new RetryRunner().runWithRetry(new UpdateSendStatusTask(this, talkid, talkType, localId, ss, cb), false);
  }

  /**
   * Shares GetHistoryCallback with getHistory and getMessages; handleCallback delivers a List to
   * that interface under three codes, 4100, 4117 and 4118.
   */
  @Override
  public void getHistoryAfter(String talkid, int talkType, long msgid, int count, Define.GetHistoryCallback cb) {
    new RetryRunner().runWithRetry(
      new GetHistoryAfterTask(this, talkid, talkType, msgid, count, cb), false);
  }

  @Override
  public void getMessages(String talkid, int talkType, long[] msgids, Define.GetHistoryCallback cb) {
    new RetryRunner().runWithRetry(new GetMessagesTask(this, talkid, talkType, msgids, cb), false);
  }

  @Override
  public void ackTalksShow(String[] talkids) {
    new RetryRunner().runWithRetry(new AckTalksShowTask(this, talkids), false);
  }

  @Override
  public void getMessagesWithType(String talkid, int talkType, String[] msgTypeNeeded, long msgindex, int count,
                Define.getMsgsWithTypeCallback cb) {
    new RetryRunner().runWithRetry(new GetMessagesWithTypeTask(
                                     this, talkid, talkType, msgTypeNeeded,
                                     msgindex, count, cb), false);
  }

  @Override
  public void getTalksWithType(String[] msgTypeNeeded, String[] talkTypeNeeded, int count,
                Define.getTalksWithTypeCallback cb) {
    new RetryRunner().runWithRetry(new GetTalksWithTypeTask(
                                     this, msgTypeNeeded, talkTypeNeeded, count, cb), false);
  }

  /**
   * Each branch assumes the holder's callback matches the code: a mismatch throws
   * ClassCastException, and codes not listed fall to default with no callback invoked.
   */
  @Override
  public void handleCallback(Message msg) {
    // msg.obj must be a CallbackHolder; any other object fails this cast before any dispatch
    // happens.
    CallbackHolder holder = (CallbackHolder) msg.obj;
    Define.ErrorInfo errInfo = (Define.ErrorInfo) holder.getErrorInfo();
    Object obj = holder.getObj();
    switch (msg.what) {
      // Save and send both hand back the holder's payload cast to Define.Msg.
      case 4098:
        ((Define.SaveMessageCallback) holder.getCallback()).saveMsgCallback(errInfo, (Define.Msg) obj);
        break;
      case 4099:
        ((Define.SendMessageCallback) holder.getCallback()).sendMsgCallback(errInfo, (Define.Msg)obj);
        break;
      case 4100: {
        ((Define.GetHistoryCallback) holder.getCallback()).getHistoryCallback(errInfo, (List) obj);
        break;
      }
      case 4101:
        ((Define.DeleteByMsgIdCallback) holder.getCallback()).deleteByMsgIdCallback(errInfo);
        break;
      // Undo reports only the error info, as delete does under 4101.
      case 4128:
       ((Define.UndoByMsgIdCallback) holder.getCallback()).undoByMsgIdCallback(errInfo);
        break;
      case 4114:
        ((Define.UpdatePlayStatusBatchByMsgIdCallback) holder.getCallback())
          .updatePlayStatusBatchByMsgIdCallback(errInfo);
        break;
      case 4117:
        ((Define.GetHistoryCallback) holder.getCallback()).getHistoryCallback(errInfo, (List) obj);
        break;
      // The only SaveFakeMsgCallback branch, the interface that both saveFakeMsg and saveTempMsg
      // take.
      case 4116:
        ((Define.SaveFakeMsgCallback) holder.getCallback()).done(errInfo, (Define.Msg) obj);
        break;
      case 4118:
        ((Define.GetHistoryCallback) holder.getCallback()).getHistoryCallback(errInfo, (List) obj);
        break;
      // Both typed queries deliver a raw List, so element types are only checked when the callback
      // reads them.
      case 4119: {
        ((Define.getMsgsWithTypeCallback) holder.getCallback()).done(errInfo, (List) obj);
        break;
      }
      case 4120:
        ((Define.getTalksWithTypeCallback) holder.getCallback()).done(errInfo, (List) obj);
        break;
      // The count arrives as a String and goes through Integer.valueOf: "12" becomes 12, while
      // null or a non-numeric string throws NumberFormatException before the callback runs.
      case 4121:
        ((Define.getMsgsCountCallback) holder.getCallback()).done(errInfo, Integer.valueOf(((String) obj)));
          break;
      default:
        break;
    }
  }
}
