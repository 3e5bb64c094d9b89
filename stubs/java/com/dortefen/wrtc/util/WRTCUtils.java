package com.dortefen.wrtc.util;

/**
 * Stand-in for the RTC SDK's constants: the call states it reports.
 */
public class WRTCUtils {

    public enum CALL_STATE {
        WRTC_CALL_STATE_RINGTONE,
        WRTC_CALL_STATE_COMMUNICATION
    }
}
