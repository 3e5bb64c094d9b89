/*
 * Exposes session requests to a URL, user merging, video call records and global search. The two
 * requestSession methods turn their input into one body string and call the native
 * requestSessionByBody directly, passing any Throwable to NativeUtils.handleNativeError. The other
 * methods wrap their arguments in task classes run through a new RetryRunner with the flag false.
 * Results come back to handleCallback as a Message carrying a CallbackHolder, and each branch
 * checks the callback's type with instanceof before calling it.
 */
package com.dortefen.wchat.api.internal;

import android.os.Message;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.UniversalToolsApi;
import com.dortefen.wchat.api.bean.CallbackHolder;
import com.dortefen.wchat.api.bean.GlobalSearchResult;
import com.dortefen.wchat.api.utils.NativeUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class UniversalToolsImp extends ClientHandler implements UniversalToolsApi {

  public UniversalToolsImp(final WeakReference<ClientInternal> clientRef) {
    super(clientRef);
  }

  @Override
  public void requestSessionWithParams(final String url, final HashMap<String, String> keyvalues, final Define.RequestSessionCb cb) {
    // Parameters are sent as a form-encoded body of "&key=value" pairs
    final StringBuilder urlBody = new StringBuilder();
    // A null map leaves the body empty. Otherwise every pair is prefixed, so the body always
    // starts with '&': {q: "a b"} gives "&q=a+b". Pair order follows HashMap iteration order.
    try {
      if (null != keyvalues) {
        for (final HashMap.Entry<String, String> entry : keyvalues.entrySet()) {
          // A null key or value makes URLEncoder.encode throw NullPointerException, which the
          // catch below does not handle.
          urlBody.append("&")
                 .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                 .append("=")
                 .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
      }
    } catch (final UnsupportedEncodingException e) {
      // UTF-8 is always supported by Java, so this branch is not expected; if it were reached, the
      // pairs built so far would still be sent.
      e.printStackTrace();
    }
    try {
      // Passes true as the native's sync flag for the form body, whereas the JSON path passes
      // false.
      requestSessionByBody(url, true, urlBody.toString(), cb);
    } catch (final Throwable e) {
      // Errors from the native call, such as UnsatisfiedLinkError, go to handleNativeError instead
      // of propagating to the caller.
      NativeUtils.handleNativeError(e);
    }
  }

  @Override
  public void requestSessionWithJson(final String url, final JSONObject body, final Define.RequestSessionCb cb) {
    try {
      // A null JSONObject is sent as an empty body; otherwise its toString() form is used.
      requestSessionByBody(url, false, null == body ? "" : body.toString(), cb);
    } catch (final Throwable e) {
      NativeUtils.handleNativeError(e);
    }
  }

  @Override
  public void mergeUser(final String userId, final int mergeType, final Define.MergeUserCb cb) {
    new RetryRunner().runWithRetry(new MergeUserTask(this, userId, mergeType, cb), false);
  }

  @Override
  public void checkMergeUser(final String userId, final int mergeType, final Define.CheckMergeCb cb) {
    new RetryRunner().runWithRetry(new CheckMergeTask(this, userId, mergeType, cb), false);
  }

  @Override
  public void startVideoCall(final String id, final int platform, final String initiatorId, final String roomId,
                final String cameraType, final Define.VideoCallCb cb) {
    new RetryRunner().runWithRetry(
      new VideoCallTask(this, id, platform, initiatorId, roomId, cameraType, cb), false);
  }

  @Override
  public void updateVideoCall(final String id, final int status, final String time,
                final int type, final String initiatorId, final long duration,
                final String roomId, final int platform, final String product, final String cameraType,
                final Define.UpdateVideoCallCb cb)
  {
    // The extra argument given to UpdateVideoCallTask is always an empty string from this method.
    new RetryRunner().runWithRetry(
      new UpdateVideoCallTask(this, id, status, time, type, initiatorId, duration,
                              roomId, platform, product, cameraType, "", cb), false);
  }

  @Override
  public void searchTalks(final String keyword, final int source, final int limit,
                final Define.SearchResultCb cb) {
    new RetryRunner().runWithRetry(new GlobalSearchTask(this, keyword, source, limit, cb), false);
  }

  @Override
  public void searchMessages(final String targetId, final int type, final String keyword,
                final int limit, final Define.SearchForMessageCb cb) {
    // Arguments are reordered to keyword, type, targetId to match the parameter order of
    // globalSearchForMessage.
    new RetryRunner().runWithRetry(
      new GlobalSearchForMessageTask(this, keyword, type, targetId, limit, cb), false);
  }

  final native void checkUserHasMsgAsyncN(String userId, int type, Object callback);
  final native void mergeUserAsyncN(String userId, int mergeType, Object callback);
  final native void videoCallN(String id, int platform, String initiatorId,
                               String roomId, String cameraType, Object callback);
  final native void updateVideoCallN(String id, int status, String time, int type,
                                     String initiatorId, long duration, String roomId,
                                     int platform, String product, String cameraType,
                                     String extra, Object callback);
  final native void globalSearchN(String keyword, int source, int limit,
                                  Object callback);
  final native void globalSearchForMessage(String keyword, int type, String targetId,
                                           int limit, Object callback);

  private native void requestSession(String url, boolean sync, String[] keyvalues,
                                     Object callback);
  private native void requestSessionByBody(String url, boolean sync, String body,
                                           Object callback);

  /**
   * Every branch checks instanceof first, so a null or mismatched callback is skipped silently.
   * Codes outside 28673 to 28679 match no case and are ignored.
   */
  @Override
  public void handleCallback(final Message msg) {
    final CallbackHolder holder = (CallbackHolder) msg.obj;
    final Define.ErrorInfo errInfo = (Define.ErrorInfo) holder.getErrorInfo();
    final Object obj = holder.getObj();
    final Object cb = holder.getCallback();

    switch(msg.what) {
      case 28673:
        if (cb instanceof Define.RequestSessionCb) {
          ((Define.RequestSessionCb) cb).done(errInfo, (String) obj);
        }
        break;
      case 28674:
        if (cb instanceof Define.MergeUserCb) {
          ((Define.MergeUserCb) cb).done(errInfo);
        }
        break;
      // Only arg2 reaches CheckMergeCb, where 1 means true and anything else means false; the
      // error info is not passed on.
      case 28675:
        if (cb instanceof Define.CheckMergeCb) {
          ((Define.CheckMergeCb) cb).done(msg.arg2 == 1);
        }
        break;
      case 28676:
        if (cb instanceof Define.VideoCallCb) {
          ((Define.VideoCallCb) cb).done(errInfo, (String) obj);
        }
        break;
      case 28677:
        if (cb instanceof Define.UpdateVideoCallCb) {
          ((Define.UpdateVideoCallCb) cb).done(errInfo);
        }
        break;
      // A non-null payload that is not a GlobalSearchResult throws ClassCastException even after
      // the callback type check passes.
      case 28678:
        if (cb instanceof Define.SearchResultCb) {
          ((Define.SearchResultCb) cb).done(errInfo, (GlobalSearchResult)obj);
        }
        break;
      // Message search results arrive as a long[] payload rather than a list.
      case 28679:
        if (cb instanceof Define.SearchForMessageCb) {
          ((Define.SearchForMessageCb) cb).done(errInfo, (long[])obj);
        }
        break;
    }
  }
}
