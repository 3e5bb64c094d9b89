package stubserver;

import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers: the slide captcha of verify.example. GET /captcha/getV3
 * ?sessionId&amp;t makes a puzzle: t (the client's puzzle width, "310,320", AES under the key made
 * from the session id) sets the picture's width; a random picture gets a square gap at a random
 * place, and the piece cut from it is served apart (/captcha/image/&lt;responseId&gt;/bg.png,
 * puzzle.png, source.png). POST /captcha/checkV3 (sessionId, responseId, data: the piece's x in
 * the picture's pixels, AES under the key made from the response id) passes when x is within 4
 * pixels of the gap: status 0 and a successToken; else status 1, and after 3 misses ischange, and
 * the puzzle is dropped. Keys: the first 16 hex digits of the id's MD5, as CaptchaCrypto makes them.
 * For the servers that use the captcha (the chat engine stand-in): POST /captcha/session gives a new
 * session id, and POST /captcha/validate (sessionId, successToken) answers status 0 once for a token
 * that a passed check of that session handed out, else 1.
 */
public class VerifyHandler implements HostHandler {
    private static final int PIECE = 50;
    private static final int TOLERANCE = 4;
    private static final int MAX_TRIES = 3;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Puzzle> puzzles = new ConcurrentHashMap<>();
    /** successToken -> the session whose check handed it out */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private static class Puzzle {
        String sessionId;
        int x;
        int tries;
        byte[] bg;
        byte[] piece;
        byte[] source;
    }

    @Override
    public boolean matches(String host, String path) {
        return host.equals("verify.example") && path.startsWith("/captcha/");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        if (ex.path.equals("/captcha/getV3")) {
            newPuzzle(ex);
        } else if (ex.path.equals("/captcha/checkV3")) {
            check(ex);
        } else if (ex.path.startsWith("/captcha/image/")) {
            image(ex);
        } else if (ex.path.equals("/captcha/session")) {
            JsonObject data = new JsonObject();
            data.addProperty("sessionId", UUID.randomUUID().toString().replace("-", ""));
            reply(ex, data);
        } else if (ex.path.equals("/captcha/validate")) {
            JsonObject data = new JsonObject();
            data.addProperty("status", tokens.remove(ex.param("successToken", ""), ex.param("sessionId", "")) ? 0 : 1);
            reply(ex, data);
        } else {
            ex.notFound();
        }
    }

    private void newPuzzle(StubExchange ex) throws IOException {
        String sessionId = ex.param("sessionId", "");
        String t = decrypt(sessionId, ex.param("t", ""));
        JsonObject data = new JsonObject();
        if (sessionId.isEmpty() || t == null) {
            data.addProperty("status", 1);
            data.addProperty("tips", "验证会话无效");
            reply(ex, data);
            return;
        }
        int width = 310;
        try {
            width = Math.max(4 * PIECE, Math.min(1000, Integer.parseInt(t.split(",")[0].trim())));
        } catch (NumberFormatException ignored) {
        }
        int height = width / 2;
        Puzzle p = new Puzzle();
        p.sessionId = sessionId;
        p.x = PIECE + 10 + random.nextInt(width - 2 * PIECE - 20);
        int y = 10 + random.nextInt(height - PIECE - 20);

        BufferedImage source = picture(width, height);
        BufferedImage bg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bg.createGraphics();
        g.drawImage(source, 0, 0, null);
        g.setColor(new Color(0, 0, 0, 150));
        g.fillRect(p.x, y, PIECE, PIECE);
        outline(g, p.x, y);
        g.dispose();
        BufferedImage piece = new BufferedImage(PIECE, height, BufferedImage.TYPE_INT_ARGB);
        g = piece.createGraphics();
        g.drawImage(source.getSubimage(p.x, y, PIECE, PIECE), 0, y, null);
        outline(g, 0, y);
        g.dispose();
        p.source = png(source);
        p.bg = png(bg);
        p.piece = png(piece);
        String responseId = UUID.randomUUID().toString().replace("-", "");
        puzzles.put(responseId, p);

        data.addProperty("status", 0);
        data.addProperty("level", 1);
        data.addProperty("responseId", responseId);
        data.addProperty("bgImgUrl", "/captcha/image/" + responseId + "/bg.png");
        data.addProperty("puzzleImgUrl", "/captcha/image/" + responseId + "/puzzle.png");
        data.addProperty("sourceImgUrl", "/captcha/image/" + responseId + "/source.png");
        reply(ex, data);
    }

    private void check(StubExchange ex) throws IOException {
        String responseId = ex.param("responseId", "");
        Puzzle p = puzzles.get(responseId);
        String answer = decrypt(responseId, ex.param("data", ""));
        JsonObject data = new JsonObject();
        if (p == null || !p.sessionId.equals(ex.param("sessionId", ""))) {
            data.addProperty("status", 2);
            data.addProperty("ischange", true);
            reply(ex, data);
            return;
        }
        int x = Integer.MIN_VALUE;
        try {
            x = Integer.parseInt(answer.trim());
        } catch (Exception ignored) {
        }
        if (Math.abs(x - p.x) <= TOLERANCE) {
            puzzles.remove(responseId);
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, p.sessionId);
            data.addProperty("status", 0);
            data.addProperty("successToken", token);
        } else {
            p.tries++;
            boolean change = p.tries >= MAX_TRIES;
            if (change) puzzles.remove(responseId);
            data.addProperty("status", 1);
            data.addProperty("ischange", change);
        }
        reply(ex, data);
    }

    private void image(StubExchange ex) throws IOException {
        String[] parts = ex.path.split("/");
        Puzzle p = parts.length == 5 ? puzzles.get(parts[3]) : null;
        if (p == null) {
            ex.notFound();
            return;
        }
        byte[] png = parts[4].equals("bg.png") ? p.bg : parts[4].equals("puzzle.png") ? p.piece
                : parts[4].equals("source.png") ? p.source : null;
        if (png == null) {
            ex.notFound();
            return;
        }
        ex.send(200, "image/png", png);
    }

    private static void reply(StubExchange ex, JsonObject data) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("msg", "");
        out.add("data", data);
        ex.json(out);
    }

    /** A picture of coloured bands and discs (no pure white, so the gap's outline stands out). */
    private static BufferedImage picture(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, tone(), w, h, tone()));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 12; i++) {
            g.setColor(tone());
            int r = 10 + random.nextInt(h / 3);
            g.fillOval(random.nextInt(w) - r, random.nextInt(h) - r, 2 * r, 2 * r);
        }
        g.dispose();
        return img;
    }

    private static Color tone() {
        return new Color(30 + random.nextInt(190), 30 + random.nextInt(190), 30 + random.nextInt(190));
    }

    private static void outline(Graphics2D g, int x, int y) {
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(2));
        g.drawRect(x + 1, y + 1, PIECE - 2, PIECE - 2);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The text under the key made from the id, or null when it does not decrypt. */
    private static String decrypt(String id, String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(id.getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (byte b : digest) key.append(String.format("%02x", b));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
