/*
 * Stand-in for the APM SDK's configuration (no registry serves the SDK): holds the switches the
 * app sets before WAPM.init.
 */
package com.dortefen.apmsdk;

import android.content.Context;

public class WAPMConfig {
    final Context context;
    final String appId;
    boolean uploadPacket;
    boolean openGcService;
    boolean openDumpHeapService;
    boolean needPageLoadTime;
    boolean openBlockCanary;
    boolean needDisplayBlockInfo;
    boolean needLeakCanary;
    boolean needDisplayLeakInfo;

    public WAPMConfig(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void setUploadPacket(boolean v) { uploadPacket = v; }
    public void setOpenGcService(boolean v) { openGcService = v; }
    public void setOpenDumpHeapService(boolean v) { openDumpHeapService = v; }
    public void setNeedPageLoadTime(boolean v) { needPageLoadTime = v; }
    public void setOpenBlockCanary(boolean v) { openBlockCanary = v; }
    public void setNeedDisplayBlockInfo(boolean v) { needDisplayBlockInfo = v; }
    public void setNeedLeakCanary(boolean v) { needLeakCanary = v; }
    public void setNeedDisplayLeakInfo(boolean v) { needDisplayLeakInfo = v; }
}
