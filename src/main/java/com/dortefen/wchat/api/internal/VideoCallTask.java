/*
 * Acts on a video call through UniversalToolsImp.videoCallN, passing call id, action, user id,
 * join id, channel and a VideoCallCb. All of these are strings except the int action, so swapping
 * any two adjacent String arguments would still compile.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class VideoCallTask implements Runnable {
    final UniversalToolsImp universalToolsImp;
    final String callId;
    final int action;
    final String userId;
    final String joinId;
    final String channel;
    final Define.VideoCallCb cb;

    VideoCallTask(UniversalToolsImp universalToolsImp, String callId, int action, String userId, String joinId, String channel, Define.VideoCallCb cb) {
        this.universalToolsImp = universalToolsImp;
        this.callId = callId;
        this.action = action;
        this.userId = userId;
        this.joinId = joinId;
        this.channel = channel;
        this.cb = cb;
    }

    @Override
    public void run() {
        universalToolsImp.videoCallN(callId, action, userId, joinId, channel, cb);
    }
}
