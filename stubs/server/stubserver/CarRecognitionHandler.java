package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers: the car recognition of a scanned picture,
 * carpred.example/picpre/uploadImage (multipart, the picture in part "image"). The recognition
 * model is not here: the stand-in boxes what differs from the picture's border colour as the car
 * ("loc"), takes a box at least 2.5 times as wide as high for a sedan and any other for an SUV, and
 * answers the series of that body style from stubs/data/catalogue.json (at most 3, catalogue
 * order), each scored by the share of the box the car fills, with its lowest new price and the
 * average price of its cars on sale (stubs/data/cars.json). A picture of one flat colour, or none,
 * gets code "-1".
 */
public class CarRecognitionHandler implements HostHandler {
    private static final int DIFF = 48;

    @Override
    public boolean matches(String host, String path) {
        return host.equals("carpred.example") && path.equals("/picpre/uploadImage");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        BufferedImage img = null;
        byte[] part = filePart(ex.body(), ex.header("Content-Type"), "image");
        if (part != null) img = ImageIO.read(new ByteArrayInputStream(part));
        int[] box = img == null ? null : subject(img);
        JsonObject out = new JsonObject();
        if (box == null) {
            out.addProperty("code", "-1");
            out.addProperty("desc", "未识别到车辆");
            ex.json(out);
            return;
        }
        int bw = box[2] - box[0] + 1, bh = box[3] - box[1] + 1;
        String category = bw * 2 >= bh * 5 ? "sedan" : "suv";
        String score = String.format(Locale.US, "%.0f%%", 100f * box[4] / (bw * bh));
        JsonArray list = new JsonArray();
        for (JsonElement b : StubData.read("catalogue.json").getAsJsonObject().getAsJsonArray("brands")) {
            JsonObject brand = b.getAsJsonObject();
            for (JsonElement s : brand.getAsJsonArray("series")) {
                JsonObject series = s.getAsJsonObject();
                if (list.size() == 3 || !series.has("category") || !category.equals(series.get("category").getAsString())) {
                    continue;
                }
                list.add(car(brand, series, score));
            }
        }
        JsonObject loc = new JsonObject();
        loc.addProperty("xmin", String.valueOf(box[0]));
        loc.addProperty("xmax", String.valueOf(box[2]));
        loc.addProperty("ymin", String.valueOf(box[1]));
        loc.addProperty("ymax", String.valueOf(box[3]));
        JsonObject data = new JsonObject();
        data.add("loc", loc);
        data.add("list", list);
        out.addProperty("code", "100");
        out.add("data", data);
        ex.json(out);
    }

    private static JsonObject car(JsonObject brand, JsonObject series, String score) {
        double newPrice = Double.MAX_VALUE;
        java.util.Set<String> models = new java.util.HashSet<>();
        for (JsonElement m : series.getAsJsonArray("models")) {
            models.add(m.getAsJsonObject().get("modelid").getAsString());
            if (m.getAsJsonObject().has("newPrice")) newPrice = Math.min(newPrice, m.getAsJsonObject().get("newPrice").getAsDouble());
        }
        double sum = 0;
        int n = 0;
        for (JsonElement c : StubData.read("cars.json").getAsJsonObject().getAsJsonArray("cars")) {
            if (models.contains(c.getAsJsonObject().get("modelid").getAsString())) {
                sum += c.getAsJsonObject().get("price").getAsDouble();
                n++;
            }
        }
        JsonObject car = new JsonObject();
        car.addProperty("score", score);
        car.addProperty("brandName", brand.get("text").getAsString());
        car.addProperty("brandValue", brand.get("value").getAsString());
        car.addProperty("seriesName", series.get("text").getAsString());
        car.addProperty("seriesValue", series.get("value").getAsString());
        car.addProperty("filtercate", series.get("category").getAsString());
        car.addProperty("matchTitle", series.get("text").getAsString());
        String icon = series.has("icon") ? series.get("icon").getAsString() : "";
        car.addProperty("pic", icon.startsWith("//") ? "https:" + icon : icon);
        car.addProperty("newPriceTitle", "新车价");
        car.addProperty("newPrice", newPrice == Double.MAX_VALUE ? "--" : String.format(Locale.US, "%.2f", newPrice));
        car.addProperty("currPriceTitle", "二手车价");
        car.addProperty("currPrice", n == 0 ? "--" : String.format(Locale.US, "%.2f", sum / n));
        car.addProperty("unit", "万");
        return car;
    }

    /** {minX, minY, maxX, maxY, pixels that differ} of what differs from the border colour, or null. */
    static int[] subject(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int x = 0; x < w; x++) for (int y : new int[]{0, h - 1}) { int c = img.getRGB(x, y); r += c >> 16 & 255; g += c >> 8 & 255; b += c & 255; n++; }
        for (int y = 0; y < h; y++) for (int x : new int[]{0, w - 1}) { int c = img.getRGB(x, y); r += c >> 16 & 255; g += c >> 8 & 255; b += c & 255; n++; }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        int minX = w, minY = h, maxX = -1, maxY = -1, hits = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = img.getRGB(x, y);
                if (Math.abs((c >> 16 & 255) - br) + Math.abs((c >> 8 & 255) - bg) + Math.abs((c & 255) - bb) > DIFF) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                    hits++;
                }
            }
        }
        return maxX < 0 ? null : new int[]{minX, minY, maxX, maxY, hits};
    }

    /** The bytes of the multipart/form-data file part of that name, or null. */
    static byte[] filePart(byte[] body, String contentType, String name) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sepText = new String(sep, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(sepText);
        while (at >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf(sepText, at + sep.length);
            if (headEnd < 0 || next < 0) return null;
            String head = text.substring(at, headEnd);
            if (head.contains("name=\"" + name + "\"")) {
                int from = headEnd + 4, to = next - 2;
                byte[] part = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, part, 0, part.length);
                return part;
            }
            at = next;
        }
        return null;
    }
}
