// Stands in for the school platform server the app talks to (HTTP API under base URL and API base URL).
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The stand-in school server: plain JDK HTTP server on 127.0.0.1, every answer worked out on a {@link Store}
 * seeded from {@code stubs/server/seed.json}.
 *
 * In-process: {@code SchoolServer s = new SchoolServer().start(); s.url(); ... s.stop();}
 * Alone: {@code mvn -q -o test-compile dependency:build-classpath -Dmdep.outputFile=target/cp &&
 * java -cp "target/test-classes:$(cat target/cp)" schoolserver.SchoolServer [port] [--https 443]}
 */
public class SchoolServer {

    /** One answer of a route. */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    /** A whole reply body given as is (bare JSON, raw text, HTML, bytes). */
    public static class Raw {
        final byte[] body;
        final String contentType;
        int status = 200;

        public Raw(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }

        public static Raw text(String s) {
            return new Raw(s.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
        }

        public static Raw json(JsonElement e) {
            return new Raw(GSON.toJson(e).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        }

        public static Raw html(String s) {
            return new Raw(s.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
        }

        public static Raw notFound(String what) {
            Raw r = text("not found: " + what);
            r.status = 404;
            return r;
        }
    }

    /** An error answer in the standard envelope. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String detail) {
            super(detail);
            this.code = code;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final int wantedPort;
    private HttpServer http;
    private HttpsServer https;

    public SchoolServer() {
        this(0);
    }

    public SchoolServer(int port) {
        this(port, Store.fromSeed(Store.defaultSeedFile()));
    }

    public SchoolServer(int port, Store store) {
        this.wantedPort = port;
        this.store = store;
        LoginApi.register(this);
        ContactsApi.register(this);
        NoticeApi.register(this);
        ArchiveApi.register(this);
        WeikeApi.register(this);
        ClassApi.register(this);
        HomeworkApi.register(this);
        MoralApi.register(this);
        FileApi.register(this);
    }

    public Store store() {
        return store;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public synchronized SchoolServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    /**
     * Also answers over HTTPS (same routes) on 127.0.0.1:port, for the host names the app hard-wires
     * (school search, version check); the certificate is made by keytool, see {@link #keyStore()}.
     */
    public synchronized SchoolServer startHttps(int port) throws Exception {
        File ks = keyStore();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks.toPath())) {
            keyStore.load(in, KEY_PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        return this;
    }

    static final String KEY_PASS = "changeit";
    static final String[] FIXED_HOSTS = {"api.campus-cloud.example", "www.campus-cloud.example"};

    /** PKCS12 key store (password "changeit") holding the stand-in's certificate; usable as a trust store. */
    public static synchronized File keyStore() throws Exception {
        // the build makes it before the tests start and names it as the test JVM's trust store
        File f = new File(System.getProperty("javax.net.ssl.trustStore",
                new File(System.getProperty("java.io.tmpdir"), "schoolserver-keystore.p12").getPath()));
        if (!f.exists()) {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1,dns:localhost");
            for (String h : FIXED_HOSTS) {
                san.append(",dns:").append(h);
            }
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048",
                    "-alias", "schoolserver", "-dname", "CN=" + FIXED_HOSTS[0], "-ext", san.toString(),
                    "-validity", "3650", "-storetype", "PKCS12", "-keystore", f.getAbsolutePath(),
                    "-storepass", KEY_PASS, "-keypass", KEY_PASS).redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0 || !f.exists()) {
                throw new IOException("keytool failed");
            }
        }
        return f;
    }

    /** An SSLContext that trusts the stand-in's certificate (for in-process runs). */
    public static SSLContext trustingContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore().toPath())) {
            ks.load(in, KEY_PASS.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Scheme and host for the app's server-address setting (base_url / base_with_api_url); the port goes to *_port. */
    public String host() {
        return "http://127.0.0.1";
    }

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Request req = Request.read(ex);
            String path = req.path;
            Route r = routes.get(path);
            if (r == null && path.startsWith("/files/")) {
                r = routes.get("/files/");
            }
            if (r == null && path.startsWith("/termial/micro/lessonShare/")) {
                r = routes.get("/termial/micro/lessonShare/");
            }
            Object out;
            if (r == null) {
                send(ex, Raw.notFound(path));
                return;
            }
            try {
                synchronized (store) {
                    out = r.handle(req);
                }
            } catch (Fail f) {
                send(ex, Raw.json(envelope(f.code, f.getMessage(), JsonNull.INSTANCE)));
                return;
            }
            if (out instanceof Raw) {
                send(ex, (Raw) out);
            } else {
                JsonElement data = out == null ? JsonNull.INSTANCE
                        : out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out);
                send(ex, Raw.json(envelope("0", "success", data)));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, Raw.json(envelope("60111", "server error: " + t, JsonNull.INSTANCE)));
        } finally {
            ex.close();
        }
    }

    static JsonObject envelope(String code, String detail, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        JsonObject info = new JsonObject();
        info.addProperty("detail", detail);
        o.add("info", info);
        o.add("data", data);
        return o;
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(raw.body.length));
            ex.sendResponseHeaders(raw.status, -1);
            return;
        }
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        if (raw.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.body);
            }
        }
    }

    /** A parsed request: query and form fields, multipart files. */
    public static class Request {
        public String method;
        public String path;
        public String base; // scheme://host[:port] the client used
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        public boolean has(String name) {
            String v = params.get(name);
            return v != null && !v.trim().isEmpty();
        }

        public int intOf(String name, int def) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                return def;
            }
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Required id field. */
        public int id(String name) {
            int v = intOf(name, Integer.MIN_VALUE);
            if (v == Integer.MIN_VALUE) {
                throw new Fail("060111", "missing parameter " + name);
            }
            return v;
        }

        static Request read(HttpExchange ex) throws IOException {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            }
            r.base = (ex instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://") + host;
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                Multipart.parse(body, ct, r);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.params);
            }
            return r;
        }

        static void parseUrlEncoded(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        }
    }

    /** A file part of a multipart request. */
    public static class Upload {
        public String field;
        public String filename;
        public String contentType;
        public byte[] bytes;
    }

    public static void main(String[] args) throws Exception {
        int port = 0;
        int httpsPort = -1;
        for (int i = 0; i < args.length; i++) {
            if ("--https".equals(args[i])) {
                httpsPort = Integer.parseInt(args[++i]);
            } else {
                port = Integer.parseInt(args[i]);
            }
        }
        SchoolServer s = new SchoolServer(port).start();
        System.out.println("school server: " + s.url() + "  (seed " + s.store().seedFile + ", files " + s.store().filesDir + ")");
        System.out.println("app setting: base_url=base_with_api_url=" + s.host() + ", base_url_port=base_with_api_url_port=" + s.port());
        if (httpsPort >= 0) {
            s.startHttps(httpsPort);
            System.out.println("https on 127.0.0.1:" + s.https.getAddress().getPort() + " for " + String.join(", ", FIXED_HOSTS)
                    + "; trust store " + keyStore() + " (password " + KEY_PASS + ")");
        }
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
