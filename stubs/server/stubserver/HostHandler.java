package stubserver;

import java.io.IOException;

/**
 * Stand-in for the app's servers: one part of the stand-in server, answering some paths of some
 * hosts. StubServers finds every class of this package whose name ends in "Handler" and that
 * implements this interface (no list to edit): a part adds its endpoints in a file of its own.
 */
public interface HostHandler {

    /** Whether this handler answers a request for host (lower case, no port) and path (no query). */
    boolean matches(String host, String path);

    /** Answers the request; an exception becomes a 500 reply. */
    void handle(StubExchange ex) throws IOException;
}
