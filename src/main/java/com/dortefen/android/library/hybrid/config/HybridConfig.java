/*
 * Holds one mutable static flag, isShowConsoleMessage, false by default.
 */
package com.dortefen.android.library.hybrid.config;

public class HybridConfig {
    public static boolean isShowConsoleMessage = false;

}
