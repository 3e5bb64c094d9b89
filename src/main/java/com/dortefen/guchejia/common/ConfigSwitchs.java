/*
 * Compile-time constant switches for debug, beta and remote-debug modes plus a channel identifier,
 * inlined wherever referenced.
 */
package com.dortefen.guchejia.common;

/**
 * 配置开关
 * @className: ConfigSwitchs
 */
public class ConfigSwitchs {
    public final static boolean DEBUG_MODE = true;
    public static final String CHANNEL_ID = "1";
    public static final boolean IS_BETA = true;
    public static final boolean REMOTE_DEBUG = false;
}
