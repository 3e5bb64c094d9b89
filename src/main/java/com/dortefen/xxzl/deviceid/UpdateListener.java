package com.dortefen.xxzl.deviceid;

/**
 * Told when the device-id server has handed out new ids (the ids are then read from DeviceIdSDK).
 */
public interface UpdateListener {
    /**
     * @param deviceId   the device id now kept
     * @param extendInfo the server's reply, as JSON text
     */
    void onUpdate(String deviceId, String extendInfo);
}
