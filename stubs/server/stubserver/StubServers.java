package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers. One server for every https://name.example (port 443) and
 * http://name.example (port 80) host the app calls, told apart by the Host header, on the loopback
 * address that target/stubs/hosts (written by stubs/setup.sh, read by the JVM through
 * -Djdk.net.hosts.file) gives those names, with the certificate of target/stubs/server.jks.
 * The answers come from the HostHandler classes of this package (found by name: *Handler).
 * <p>
 * {@link #start()} may be called from every test and from the start command: the first call
 * starts the server, later ones do nothing. Under Robolectric each sandbox has its own copy of the
 * test classes, so the one server is kept by the copy of the system class loader.
 */
public final class StubServers {
    private static final String DIR = System.getProperty("stubs.dir", "target/stubs");
    private static final String PING = "/__stand-in__/ping";

    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService pool;
    private static List<HostHandler> handlers;
    private static boolean servedElsewhere;

    private StubServers() {
    }

    /** Runs the stand-in server on its own until the JVM is stopped (java stubserver.StubServers). */
    public static void main(String[] args) {
        start();
        if (https != null) {
            Runtime.getRuntime().addShutdownHook(new Thread(StubServers::stop));
            System.out.println("stand-in servers: answering the hosts of " + new File(DIR, "hosts") + " (Ctrl-C stops)");
        }
    }

    /** Starts the stand-in server once per JVM. */
    public static void start() {
        if (!delegate("start")) startHere();
    }

    /** Stops it (a later start() starts it again). */
    public static void stop() {
        if (!delegate("stop")) stopHere();
    }

    /** Runs the method on the system class loader's copy of this class, when this is not it. */
    private static boolean delegate(String method) {
        ClassLoader sys = ClassLoader.getSystemClassLoader();
        if (StubServers.class.getClassLoader() == sys) return false;
        try {
            Class.forName(StubServers.class.getName(), true, sys).getMethod(method).invoke(null);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new IllegalStateException(t);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void startHere() {
        if (https != null || servedElsewhere) return;
        try {
            File hostsFile = new File(DIR, "hosts");
            File keyFile = new File(DIR, "server.jks");
            if (!hostsFile.exists() || !keyFile.exists()) {
                Process p = new ProcessBuilder("bash", "stubs/setup.sh", DIR).inheritIO().start();
                if (p.waitFor() != 0) throw new IllegalStateException("stubs/setup.sh failed");
            }
            String first = Files.readAllLines(hostsFile.toPath()).get(0).trim();
            InetAddress addr = InetAddress.getByAddress(ipv4(first.split("\\s+")[0]));
            handlers = findHandlers();
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            HttpsServer s = HttpsServer.create();
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyFile)));
            HttpServer h = HttpServer.create();
            try {
                s.bind(new InetSocketAddress(addr, 443), 64);
                h.bind(new InetSocketAddress(addr, 80), 64);
            } catch (BindException e) {
                if (answersPing(addr)) {
                    System.err.println("stand-in servers: " + addr.getHostAddress()
                            + " is already served by another stand-in (another JVM of this checkout)");
                    pool.shutdown();
                    servedElsewhere = true;
                    return;
                }
                throw e;
            }
            for (HttpServer one : new HttpServer[]{s, h}) {
                one.createContext("/", StubServers::dispatch);
                one.setExecutor(pool);
                one.start();
            }
            https = s;
            http = h;
        } catch (IOException | InterruptedException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("stand-in servers could not start: " + e, e);
        }
    }

    private static synchronized void stopHere() {
        if (https == null) return;
        https.stop(0);
        http.stop(0);
        pool.shutdownNow();
        https = null;
        http = null;
    }

    private static void dispatch(HttpExchange x) {
        try {
            StubExchange ex = new StubExchange(x);
            if (PING.equals(ex.path)) {
                ex.send(200, "text/plain", "stand-in".getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (HostHandler h : handlers) {
                if (h.matches(ex.host, ex.path)) {
                    h.handle(ex);
                    if (!ex.replied()) ex.notFound();
                    return;
                }
            }
            System.err.println("stand-in servers: nothing answers " + ex.method + " " + ex.host + ex.path);
            ex.notFound();
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] msg = ("stand-in error: " + t).getBytes(StandardCharsets.UTF_8);
                x.sendResponseHeaders(500, msg.length);
                x.getResponseBody().write(msg);
            } catch (IOException ignored) {
            }
        } finally {
            x.close();
        }
    }

    /** Every class of this package named *Handler that implements HostHandler, in name order. */
    private static List<HostHandler> findHandlers() throws IOException {
        String pkg = StubServers.class.getPackage().getName();
        TreeMap<String, HostHandler> found = new TreeMap<>();
        Enumeration<URL> dirs = StubServers.class.getClassLoader().getResources(pkg.replace('.', '/'));
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            if (!"file".equals(url.getProtocol())) continue;
            String[] names = new File(URLDecoder.decode(url.getPath(), "UTF-8")).list();
            if (names == null) continue;
            for (String n : names) {
                if (!n.endsWith("Handler.class") || n.contains("$")) continue;
                String cls = pkg + "." + n.substring(0, n.length() - ".class".length());
                try {
                    Class<?> c = Class.forName(cls);
                    if (HostHandler.class.isAssignableFrom(c) && !c.isInterface()
                            && !java.lang.reflect.Modifier.isAbstract(c.getModifiers())) {
                        found.put(c.getSimpleName(), (HostHandler) c.getDeclaredConstructor().newInstance());
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("stand-in handler " + cls + ": " + e, e);
                }
            }
        }
        return new ArrayList<>(found.values());
    }

    private static SSLContext sslContext(File keyFile) throws IOException, java.security.GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static byte[] ipv4(String s) {
        String[] p = s.split("\\.");
        return new byte[]{(byte) Integer.parseInt(p[0]), (byte) Integer.parseInt(p[1]),
                (byte) Integer.parseInt(p[2]), (byte) Integer.parseInt(p[3])};
    }

    private static boolean answersPing(InetAddress addr) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http", addr.getHostAddress(), 80, PING)
                    .openConnection(Proxy.NO_PROXY);
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }
}
