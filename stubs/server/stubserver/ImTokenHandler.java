package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the app's servers: the IM token of a signed-in user,
 * valuation.example/appapi/getImToken?userId=, which the app hands to the chat client to sign in to
 * IM. Answers {code "100", userId, token, ttl (seconds)}: the same token for the same user; without
 * a userId, {code "-1", errorCode "1", errorMessage}.
 */
public class ImTokenHandler implements HostHandler {

    @Override
    public boolean matches(String host, String path) {
        return host.equals("valuation.example") && path.equals("/appapi/getImToken");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        String userId = ex.param("userId", "");
        JsonObject out = new JsonObject();
        if (userId.isEmpty()) {
            out.addProperty("code", "-1");
            out.addProperty("errorCode", "1");
            out.addProperty("errorMessage", "请先登录");
            ex.json(out);
            return;
        }
        out.addProperty("code", "100");
        out.addProperty("errorCode", "0");
        out.addProperty("errorMessage", "");
        out.addProperty("userId", userId);
        out.addProperty("token", token(userId));
        out.addProperty("ttl", "86400");
        ex.json(out);
    }

    private static String token(String userId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(("im-token:" + userId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
