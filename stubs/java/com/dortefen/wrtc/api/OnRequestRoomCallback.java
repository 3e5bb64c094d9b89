package com.dortefen.wrtc.api;

/** Stand-in for the RTC SDK: the answer to a room request. */
public interface OnRequestRoomCallback {
    void onRequestRoom(boolean isReset, String room);
}
