package com.dortefen.xxzl.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.xxzl.deviceid.config.ConfigManager;
import com.dortefen.xxzl.deviceid.net.DeviceParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdSDKTest {

    /**
     * Tests of the app (GApplication) may have started the module earlier in this sandbox; its
     * preferences are read afresh for this app.
     */
    @org.junit.Before
    public void freshModule() throws Exception {
        java.lang.reflect.Field initialized = com.dortefen.deviceid.utils.SharePrefHelper.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /**
     * At the app's start the token request, whose key is a placeholder the cipher refuses, ends in
     * the module's error path: no listener is told and callers get no id.
     */
    @Test
    public void tokenRequestAtInitEndsInTheErrorPath() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        AtomicBoolean updated = new AtomicBoolean();
        DeviceIdSDK.init(app, "YOUR_DEVICE_ID_APP_KEY", "");
        DeviceIdSDK.addUpdateListener(app, (deviceId, extendInfo) -> updated.set(true));

        File logDir = new File(app.getFilesDir(), "xxzl_logs");
        String log = "";
        for (int i = 0; i < 100 && !log.contains("adhc: io failed"); i++) {
            Thread.sleep(100);
            log = readLogs(logDir);
        }
        assertTrue(log, log.contains("AesEncryptor: enc failed"));
        assertTrue(log, log.contains("adhc: io failed"));
        assertFalse(updated.get());
        assertEquals("", DeviceIdSDK.getDeviceId(app));
    }

    /** The report carries only the fingerprint fields the remote config's report section names. */
    @Test
    public void reportSectionPicksTheFingerprintFields() {
        ConfigManager.getInstance().load("{\"report\":{\"rep_fd\":[156,130]}}");
        TreeMap<String, String> params = DeviceParams.getDeviceParams(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().load("{}");
        assertEquals("[build_model, timezone]", params.keySet().toString());
    }

    private static String readLogs(File dir) throws Exception {
        StringBuilder sb = new StringBuilder();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }
}
