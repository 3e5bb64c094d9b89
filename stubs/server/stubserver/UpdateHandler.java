package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Stand-in for the app's servers: the update check, valuation.example/appapi/checkAppUpdate
 * ?platform&amp;version, from stubs/data/update.json. A version older than latestVersion gets
 * update "1" (forceUpdate "1" when also older than minVersion, else "0"); any other gets update
 * "0", forceUpdate "0": no update unless the data names a newer version. publish(...) puts out a
 * release while the server runs (its latest and minimum versions over the data's).
 */
public class UpdateHandler implements HostHandler {
    private static volatile String[] published;

    /**
     * Puts out a release: latest and minimum versions over the data's; (null, null) goes back to
     * the data. Set on the server's copy of this class (the system class loader's, see StubServers).
     */
    public static void publish(String latestVersion, String minVersion) {
        ClassLoader sys = ClassLoader.getSystemClassLoader();
        if (UpdateHandler.class.getClassLoader() != sys) {
            try {
                Class.forName(UpdateHandler.class.getName(), true, sys)
                        .getMethod("publish", String.class, String.class).invoke(null, latestVersion, minVersion);
                return;
            } catch (ClassNotFoundException e) {
                // no other copy: this one serves
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        published = latestVersion == null ? null : new String[]{latestVersion, minVersion};
    }

    @Override
    public boolean matches(String host, String path) {
        return host.equals("valuation.example") && path.equals("/appapi/checkAppUpdate");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        JsonObject data = StubData.read("update.json").getAsJsonObject().getAsJsonObject("android");
        String[] release = published;
        String latest = release != null ? release[0] : data.get("latestVersion").getAsString();
        String min = release != null ? release[1] : data.get("minVersion").getAsString();
        String version = ex.param("version", latest);
        boolean older = compare(version, latest) < 0;
        boolean force = older && compare(version, min) < 0;
        JsonObject out = new JsonObject();
        out.addProperty("code", "100");
        out.addProperty("update", older ? "1" : "0");
        out.addProperty("forceUpdate", force ? "1" : "0");
        out.addProperty("andVer", latest);
        out.addProperty("desc", older ? data.get("desc").getAsString() : "");
        out.addProperty("downloadURL_android", older ? data.get("downloadURL").getAsString() : "");
        ex.json(out);
    }

    /** Compares dotted versions part by part as numbers: "2.3.10" is after "2.3.3". */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
