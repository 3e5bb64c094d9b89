package com.zenvelor.capture;

/**
 * Vendor camera keys known to work on this device ("cam_mode", "cam-mode", early "video-size").
 * None is known here, so the plain camera parameters are used.
 */
public class ConfigHolder {

    private static final ConfigHolder INSTANCE = new ConfigHolder();

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public boolean supportsCamMode() {
        return false;
    }

    public boolean supportsCamModeDash() {
        return false;
    }

    public boolean supportsEarlyVideoSize() {
        return false;
    }
}
