package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the app's servers: the launch ad, valuation.example/appapi/getAppStartImg, from
 * stubs/data/launch.json. The first ad whose start has passed and whose expire has not is answered
 * as {"code":100,"picUrl","picDirUrl","expire"}; with none, {"code":0}.
 */
public class LaunchHandler implements HostHandler {

    @Override
    public boolean matches(String host, String path) {
        return host.equals("valuation.example") && path.equals("/appapi/getAppStartImg");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        JsonObject out = new JsonObject();
        for (JsonElement e : StubData.read("launch.json").getAsJsonObject().getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            try {
                if (f.parse(ad.get("start").getAsString()).after(now) || !f.parse(ad.get("expire").getAsString()).after(now)) {
                    continue;
                }
            } catch (ParseException bad) {
                continue;
            }
            out.addProperty("code", 100);
            out.addProperty("picUrl", ad.get("picUrl").getAsString());
            out.addProperty("picDirUrl", ad.get("picDirUrl").getAsString());
            out.addProperty("expire", ad.get("expire").getAsString());
            ex.json(out);
            return;
        }
        out.addProperty("code", 0);
        ex.json(out);
    }
}
