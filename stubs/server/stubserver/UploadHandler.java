package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers: picture uploads. A POST to upload.imagecdn.example/ (the body is
 * the file; File-Extensions names its type, Pic-Path the folder, "/p1/big/" by default) is stored
 * under a name made from its content, "n_v2&lt;hash&gt;.&lt;ext&gt;", and that name is the answer
 * (text). The file is then served at https://pic2.imagecdn.example&lt;Pic-Path&gt;&lt;name&gt; (see
 * ImageHandler) for as long as the server runs.
 */
public class UploadHandler implements HostHandler {
    private static final Map<String, byte[]> STORED = new ConcurrentHashMap<>();

    @Override
    public boolean matches(String host, String path) {
        return host.equals("upload.imagecdn.example");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        byte[] body = ex.body();
        if (!"POST".equals(ex.method) || body.length == 0) {
            ex.send(400, "text/plain;charset=utf-8", "no file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = ex.header("File-Extensions");
        if (ext == null || !ext.matches("[A-Za-z0-9]{1,5}")) ext = "jpg";
        String folder = ex.header("Pic-Path");
        if (folder == null || !folder.matches("/[A-Za-z0-9/_-]*/")) folder = "/p1/big/";
        String name = "n_v2" + hash(body) + "." + ext.toLowerCase();
        STORED.put(folder + name, body);
        ex.send(200, "text/plain;charset=utf-8", name.getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes uploaded to that path of pic2.imagecdn.example, or null. */
    static byte[] stored(String path) {
        return STORED.get(path);
    }

    private static String hash(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
