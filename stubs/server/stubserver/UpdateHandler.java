package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Stand-in for the app's servers: the update check, valuation.example/appapi/checkAppUpdate
 * ?platform&amp;version, from stubs/data/update.json. A version older than latestVersion gets
 * update "1" (forceUpdate "1" when also older than minVersion, else "0"); any other gets update
 * "0", forceUpdate "0": no update unless the data names a newer version.
 */
public class UpdateHandler implements HostHandler {

    @Override
    public boolean matches(String host, String path) {
        return host.equals("valuation.example") && path.equals("/appapi/checkAppUpdate");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        JsonObject data = StubData.read("update.json").getAsJsonObject().getAsJsonObject("android");
        String latest = data.get("latestVersion").getAsString();
        String version = ex.param("version", latest);
        boolean older = compare(version, latest) < 0;
        boolean force = older && compare(version, data.get("minVersion").getAsString()) < 0;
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
