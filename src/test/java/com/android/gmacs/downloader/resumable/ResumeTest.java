/*
 * Exercises ResumableDownloader against a JDK HttpServer on a free local port, which serves 1000
 * patterned bytes and records each request's Range header. A test may first place the first 400
 * bytes at the path a FileRequest resolves to, then download and wait for the callback's path or
 * error. The recorded ranges and the final bytes show whether only the missing part was fetched.
 * Other cases cover servers that ignore ranges or send no length, a custom download directory, and
 * the HTTP method used by the one-shot RequestQueue.
 */
package com.android.gmacs.downloader.resumable;

import static com.android.gmacs.Screens.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.gmacs.downloader.oneshot.NetworkResponse;
import com.android.gmacs.downloader.oneshot.Request;
import com.android.gmacs.downloader.oneshot.RequestQueue;
import com.android.gmacs.downloader.oneshot.Response;
import com.common.gmacs.utils.GmacsEnvi;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The resumable downloader picks up a partial file where it stopped: it learns the full size,
 * asks only for the missing bytes and reports the whole file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResumeTest {

    private HttpServer server;
    /**
     * Filled with (byte) i in setUp, so the bytes run 0, 1, … 255 and wrap, and an offset error
     * shows up as mismatched bytes.
     */
    private final byte[] content = new byte[1000];
    /**
     * Server threads append here, so both the handler and readers go through this list's lock.
     */
    private final List<String> ranges = new ArrayList<>();

    @Before
    public void serveFile() throws Exception {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        // Port 0 lets the system choose a free port, and url() reads the actual port back from the
        // server.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            synchronized (ranges) {
                // String.valueOf(null) gives "null", so a request without a Range header is
                // recorded as the text "null".
                ranges.add(String.valueOf(range));
            }
            // Only the open-ended form bytes=N- is expected: "bytes=400-" becomes "400", which
            // gives from = 400.
            int from = range == null ? 0 : Integer.parseInt(range.replace("bytes=", "").replace("-", ""));
            // For from = 400 the reply is 206 with 600 bytes. A request without a range gets 200
            // with all 1000.
            exchange.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content, from, content.length - from);
            }
        });
        server.start();
        GmacsEnvi.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, before the next test creates a new one.
        server.stop(0);
    }

    @Test
    public void partialFileIsCompletedFromWhereItStopped() throws Exception {
        File partial = partial("clip.mp4");

        // The returned path equals the partial file's path, so the download was completed in place
        // rather than written to a new file.
        assertEquals(partial.getAbsolutePath(), download("clip.mp4").getAbsolutePath());
        // First the size (whole file, no range), then only the missing 600 bytes.
        assertEquals(Arrays.asList("null", "bytes=400-"), ranges);
        // The partial's 400 bytes followed by the 600 served from offset 400 must equal the full
        // content.
        assertArrayEquals(content, Files.readAllBytes(partial.toPath()));
        // The state is looked up with the same URL and the same "viewer" tag the request used.
        assertEquals(DownloadState.finished, ResumableDownloader.getDownloadState(url("clip.mp4"), "viewer"));
    }

    /** A server that ignores the range sends the whole file again: it replaces the partial one. */
    @Test
    public void aServerWithoutRangesGivesTheWholeFile() throws Exception {
        // Adds a route to the running server that ignores Range and always answers 200 with all
        // 1000 bytes.
        server.createContext("/whole.mp4", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        partial("whole.mp4");
        // The result is exactly the 1000 bytes, not the 400 stale bytes followed by them, so the
        // full reply replaced the partial file.
        assertArrayEquals(content, Files.readAllBytes(download("whole.mp4").toPath()));
    }

    /** A file sent in chunks, with no length announced, is kept whole. */
    @Test
    public void aFileOfUnknownLengthIsKept() throws Exception {
        server.createContext("/live.mp4", exchange -> {
            // With the JDK server, a response length of 0 means chunked transfer, so no
            // Content-Length reaches the client.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        assertArrayEquals(content, Files.readAllBytes(download("live.mp4").toPath()));
    }

    /** The app's own configuration, given after the library set its defaults, decides where files go. */
    @Test
    public void theAppsOwnDirectoryIsUsed() throws Exception {
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own-downloads");
        // Initializing with its own directory is what puts the downloaded file under own-downloads
        // instead of the default location.
        ResumableDownloader.init(new DownloaderConfig(own, RuntimeEnvironment.getApplication()));
        assertEquals(new File(own, "clip.mp4").getAbsolutePath(), download("clip.mp4").getAbsolutePath());
    }

    /** The chat's one-shot queue sends a request with the request's own method. */
    @Test
    public void theOneShotQueueSendsTheRequestsOwnMethod() throws Exception {
        final List<String> methods = new ArrayList<>();
        server.createContext("/gone", exchange -> {
            synchronized (methods) {
                methods.add(exchange.getRequestMethod());
            }
            // A length of -1 tells the JDK server there is no body, and close() ends the exchange.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        // The numeric method 3 is expected to go out as DELETE. Only the method the server
        // receives is checked, so the parse and deliver overrides do nothing that matters.
        new RequestQueue().add(new Request<String>(3, url("gone"), null) {
            @Override
            protected Response<String> parseStringResponse(String response) {
                return Response.success(response);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success("");
            }

            @Override
            protected void deliverResponse(String response) {
            }
        });
        // Polls under the same lock the handler uses, until the server has seen the request.
        await(() -> {
            synchronized (methods) {
                return !methods.isEmpty();
            }
        });
        assertEquals(Arrays.asList("DELETE"), methods);
    }

    private String url(String name) {
        return "http://localhost:" + server.getAddress().getPort() + "/" + name;
    }

    /** The first 400 bytes of the file of that name, left where its download goes. */
    private File partial(String name) throws Exception {
        // The path is resolved with the same URL, tag and name that download() uses, so the
        // partial lands exactly where the downloader looks.
        File partial = new File(new FileRequest(url(name), "viewer", name).getFilePath());
        // Creates the download directory, since nothing may have been saved there yet.
        partial.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(content, 0, 400);
        }
        return partial;
    }

    /** Downloads the server's file of that name and returns the file it reports as done. */
    private File download(String name) throws Exception {
        // An error is stored as "error <code>", so the isFile check below fails with that text as
        // its message.
        final String[] result = new String[1];
        ResumableDownloader.download(new FileRequest(url(name), "viewer", name), new DownloadCallback<String>() {
            @Override
            public void onProgress(long totalLength, long currentLength) {
            }

            @Override
            public void onError(int responseCode) {
                result[0] = "error " + responseCode;
            }

            @Override
            public void onSuccess(String path) {
                result[0] = path;
            }
        });
        // The callback may run on another thread, so the test waits until either outcome is
        // recorded.
        await(() -> result[0] != null);
        assertTrue(result[0], new File(result[0]).isFile());
        return new File(result[0]);
    }
}
