package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's servers: the image hosts (images, img1–img8, pic2.imagecdn, cdn, static,
 * assets). Every image is a plain placeholder PNG of one solid colour, the colour picked from the
 * path so that different pictures tell apart; "_WxH" or "wxh" in the path sets its size
 * (default 240×180). A picture uploaded through UploadHandler is served as it was uploaded.
 */
public class ImageHandler implements HostHandler {

    @Override
    public boolean matches(String host, String path) {
        if (host.matches("img[1-8]\\.example|images\\.example|pic2\\.imagecdn\\.example")) return true;
        return host.matches("(cdn|static|assets)\\.example") && path.matches("(?i).*\\.(png|jpe?g|gif|webp)$");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        byte[] uploaded = ex.host.equals("pic2.imagecdn.example") ? UploadHandler.stored(ex.path) : null;
        if (uploaded != null) {
            ex.send(200, ex.path.endsWith(".png") ? "image/png" : "image/jpeg", uploaded);
            return;
        }
        int w = 240, h = 180;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[_/](\\d{2,4})x(\\d{2,4})").matcher(ex.path);
        if (m.find()) {
            w = Math.min(Integer.parseInt(m.group(1)), 2000);
            h = Math.min(Integer.parseInt(m.group(2)), 2000);
        }
        int hash = ex.path.hashCode();
        // muted colours, never too dark nor white
        int r = 80 + (hash & 0x7f), g = 80 + ((hash >> 8) & 0x7f), b = 80 + ((hash >> 16) & 0x7f);
        ex.send(200, "image/png", png(w, h, r, g, b));
    }

    /** A w×h PNG of one colour. */
    static byte[] png(int w, int h, int r, int g, int b) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) r;
            row[2 + 3 * x] = (byte) g;
            row[3 + 3 * x] = (byte) b;
        }
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, w);
        int32(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
