/*
 * Stand-in for the app's backend server (the PHP API the app reaches at UrlConstant.HTTP_BASE =
 * <zuqiuke.host>api: common/baseApiEntry.php with its `method` values, login/*, player/*, team/*,
 * match/*, association/*, service/ftbCourt/*, common/* and the UrlConstant URLs, plus the portrait
 * upload). A small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 that answers with
 * the envelope the app reads ({"status","errMsg","returndata"}) and works on its own data: the seed
 * file seed.json, changed by the requests (finance records, bindings, sessions, lives, courts, ...).
 * Tests start it in-process with ensureStarted(); the start command runs main().
 */
package cn.velrivik.zuqiuke.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** The system property UrlConstant reads the host from. */
    public static final String HOST_PROPERTY = "zuqiuke.host";

    private static final int DEFAULT_PORT = 8800;
    private static final String API = "/api/";
    private static final String BASE_API_ENTRY = "common/baseApiEntry.php";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static BackendServer instance;
    /** The copy of this class that runs the server, when it is not this one. */
    private static Class<?> owner;

    /** A request handler; it returns the whole reply object. */
    interface Handler {
        JsonObject handle(Req r);
    }

    /** A refused request: its status and errMsg go back in the envelope. */
    static final class ApiException extends RuntimeException {
        final String status;

        ApiException(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The routes: paths under /api/ and the `method` values of common/baseApiEntry.php. */
    static final class Routes {
        final Map<String, Handler> actions = new HashMap<>();
        final Map<String, Handler> methods = new HashMap<>();
        /** Routes that need no login. */
        final Set<String> open = new HashSet<>();

        void action(String path, boolean open, Handler h) {
            actions.put(path, h);
            if (open) {
                this.open.add(path);
            }
        }

        void method(String name, boolean open, Handler h) {
            methods.put(name, h);
            if (open) {
                this.open.add("method:" + name);
            }
        }
    }

    /** null in a copy that speaks for a server another class loader runs */
    private final HttpServer server;
    private final int port;
    private final String host;
    private final Routes routes = new Routes();
    private Store store;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.port = server.getAddress().getPort();
        host = "http://127.0.0.1:" + this.port + "/";
        store = new Store(host);
        CommonApi.register(routes);
        AccountApi.register(routes);
        FinanceApi.register(routes);
        CourtApi.register(routes);
        LiveApi.register(routes);
        server.createContext(API, this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        }));
        // The server's dispatcher thread takes the daemon flag of the thread that starts it, so a
        // daemon thread starts it: the server never keeps a test JVM alive.
        Thread starter = new Thread(server::start, "backend-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A copy of this class that another class loader uses (e.g. a Robolectric sandbox): it speaks for the server. */
    private BackendServer(String host) {
        server = null;
        port = portOf(host);
        this.host = host;
    }

    /**
     * Starts the server once per JVM. When the system property zuqiuke.host already names a port
     * (the start command passes it), that port is bound; otherwise a free port is taken and the
     * property is set to "http://127.0.0.1:<port>/". Must run before UrlConstant is loaded.
     * The server itself runs in the system class loader's copy of this class, so that every class
     * loader (each Robolectric sandbox loads its own copy) reaches the same server.
     */
    public static synchronized BackendServer ensureStarted() {
        if (instance == null) {
            Class<?> system = systemCopy();
            if (system != null) {
                call(system, "ensureStarted");
                owner = system;
                instance = new BackendServer((String) call(system, "host"));
                return instance;
            }
            String configured = System.getProperty(HOST_PROPERTY);
            int port = portOf(configured);
            try {
                instance = new BackendServer(Math.max(port, 0));
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the backend server on port " + port, e);
            }
            if (port <= 0) {
                System.setProperty(HOST_PROPERTY, instance.host);
            }
        }
        return instance;
    }

    /** Reloads the seed data: every change made by requests is dropped. */
    public static void reset() {
        BackendServer s = ensureStarted();
        if (owner != null) {
            call(owner, "reset");
            return;
        }
        synchronized (s) {
            s.store = new Store(s.host);
        }
    }

    /**
     * The server's data model: users, teams, finances, lives, sessions, uploads, ... It is the live
     * model in the class loader that runs the server, and a copy taken now in any other one.
     */
    public static JsonObject data() {
        BackendServer s = ensureStarted();
        if (owner != null) {
            return JsonParser.parseString(dataJson()).getAsJsonObject();
        }
        return s.store.root;
    }

    private static String dataJson() {
        BackendServer s = ensureStarted();
        if (owner != null) {
            return (String) call(owner, "dataJson");
        }
        synchronized (s) {
            return GSON.toJson(s.store.root);
        }
    }

    /** Replaces one top-level entry of the live data (tests set up a case that the seed lacks). */
    public static void put(String key, String json) {
        BackendServer s = ensureStarted();
        if (owner != null) {
            try {
                owner.getDeclaredMethod("put", String.class, String.class).invoke(null, key, json);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        synchronized (s) {
            s.store.root.add(key, JsonParser.parseString(json));
        }
    }

    /** "http://127.0.0.1:<port>/". */
    public static String host() {
        return ensureStarted().host;
    }

    /** The system class loader's copy of this class, when this copy is another loader's. */
    private static Class<?> systemCopy() {
        try {
            Class<?> c = Class.forName(BackendServer.class.getName(), true, ClassLoader.getSystemClassLoader());
            return c == BackendServer.class ? null : c;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static Object call(Class<?> c, String method) {
        try {
            Method m = c.getDeclaredMethod(method);
            m.setAccessible(true);
            return m.invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server on the port of -Dzuqiuke.host (or 8800) and blocks. */
    public static void main(String[] args) throws InterruptedException {
        if (portOf(System.getProperty(HOST_PROPERTY)) <= 0) {
            System.setProperty(HOST_PROPERTY, "http://127.0.0.1:" + DEFAULT_PORT + "/");
        }
        BackendServer s = ensureStarted();
        System.out.println("Backend stand-in server on " + s.host + "api");
        new CountDownLatch(1).await();
    }

    private static int portOf(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        try {
            return URI.create(url).getPort();
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    // ---- envelopes ----

    static JsonObject ok(JsonElement returndata) {
        return Json.obj("status", "success", "errMsg", "", "returndata", returndata);
    }

    static ApiException fail(String message) {
        return new ApiException("fail", message);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String action = ex.getRequestURI().getPath().substring(API.length());
            if (action.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, action.substring("files/".length()));
                return;
            }
            int code = 200;
            JsonObject reply;
            try {
                synchronized (this) {
                    reply = dispatch(parse(ex, action));
                }
            } catch (ApiException e) {
                reply = Json.obj("status", e.status, "errMsg", e.getMessage());
                if ("notFound".equals(e.status)) {
                    code = 404;
                    reply.addProperty("status", "error");
                }
            } catch (JsonParseException | IllegalStateException e) {
                reply = Json.obj("status", "error", "errMsg", "请求格式错误：" + e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                reply = Json.obj("status", "error", "errMsg", "服务器内部错误：" + e);
            }
            send(ex, code, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(Req r) {
        Handler h;
        String key;
        if (r.action.equals(BASE_API_ENTRY)) {
            String method = r.s("method");
            if (method.isEmpty()) {
                throw new ApiException("error", "缺少参数：method");
            }
            h = routes.methods.get(method);
            if (h == null) {
                throw new ApiException("error", "未知的接口方法：" + method);
            }
            key = "method:" + method;
        } else {
            h = routes.actions.get(r.action);
            if (h == null) {
                throw new ApiException("notFound", "接口不存在：" + r.action);
            }
            key = r.action;
        }
        r.user = store.userOfToken(r.token());
        if (!routes.open.contains(key) && r.user == null) {
            throw fail("登录已失效，请重新登录");
        }
        return h.handle(r);
    }

    private Req parse(HttpExchange ex, String action) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, Req.Part> files = new HashMap<>();
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, contentType, form, files);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        }
        JsonObject params = new JsonObject();
        String json = form.remove("json");
        if (json != null && !json.trim().isEmpty()) {
            JsonElement e = JsonParser.parseString(json);
            if (!e.isJsonObject()) {
                throw new ApiException("error", "参数json必须是对象");
            }
            params = e.getAsJsonObject();
        }
        for (Map.Entry<String, String> f : form.entrySet()) {
            if (!params.has(f.getKey())) {
                params.addProperty(f.getKey(), f.getValue());
            }
        }
        Req r = new Req(action, params, ex.getRequestHeaders().getFirst("token"), store);
        r.files.putAll(files);
        return r;
    }

    private static void parseUrlEncoded(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Map<String, String> form, Map<String, Req.Part> files) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                boundary = p.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new ApiException("error", "multipart缺少boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    String type = "application/octet-stream";
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            type = line.substring("content-type:".length()).trim();
                        }
                    }
                    files.put(name, new Req.Part(filename, type, content));
                } else {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(param + "=")) {
                    return p.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        String type;
        synchronized (this) {
            bytes = store.files.get(name);
            type = store.fileTypes.get(name);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("文件不存在：" + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
