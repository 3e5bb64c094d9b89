/*
 * Captures the full state of a video call update (call id, action, user, return code, join id,
 * duration, channel, token, app id, secret and extra). On run() it forwards all of it to
 * UniversalToolsImp.updateVideoCallN along with the UpdateVideoCallCb.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class UpdateVideoCallTask implements Runnable {
    final UniversalToolsImp universalToolsImp;
    final String callId;
    final int action;
    final String userId;
    final int returnCode;
    final String joinId;
    final long duration;
    final String channel;
    final int token;
    final String appId;
    final String secret;
    final String extra;
    final Define.UpdateVideoCallCb cb;

    UpdateVideoCallTask(UniversalToolsImp universalToolsImp, String callId, int action,
                        String userId, int returnCode, String joinId, long duration, String channel,
                        int token, String appId, String secret, String extra, Define.UpdateVideoCallCb cb) {
        this.universalToolsImp = universalToolsImp;
        this.callId = callId;
        this.action = action;
        this.userId = userId;
        this.returnCode = returnCode;
        this.joinId = joinId;
        this.duration = duration;
        this.channel = channel;
        this.token = token;
        this.appId = appId;
        this.secret = secret;
        this.extra = extra;
        this.cb = cb;
    }

    @Override
    public void run() {
        // Arguments go in exactly the constructor's order. Several adjacent parameters share a
        // type, String or int, so reordering either list would still compile but would swap
        // values.
        universalToolsImp.updateVideoCallN(callId, action, userId, returnCode,
                joinId, duration, channel, token, appId, secret, extra, cb);
    }
}
