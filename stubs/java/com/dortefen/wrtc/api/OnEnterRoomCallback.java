package com.dortefen.wrtc.api;

/** Stand-in for the RTC SDK: the answer to joining a room. */
public interface OnEnterRoomCallback {
    void onConnectedRoom();

    void onJoinToRoomError(int errorCode, String message);
}
