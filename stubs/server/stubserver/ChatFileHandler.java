package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Stand-in for the app's servers: the chat's file host. The chat engine stand-in (WChatStandIn.keep)
 * keeps each upload as a file in an "uploads" folder of the app's chat dir and hands out
 * https://files.example + that file's path as its URL; a GET of it answers the kept file.
 */
public class ChatFileHandler implements HostHandler {

    @Override
    public boolean matches(String host, String path) {
        return host.equals("files.example") && path.matches("/.+/uploads/[^/]+");
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        File file = new File(URI.create("file:" + ex.path));
        if (!file.isFile()) {
            ex.notFound();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        ex.send(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }
}
