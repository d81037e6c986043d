// Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that
// answers the endpoints the app calls, from the request and its own state in memory (seeded from
// stubs/server/seed/*.json), in the envelope each caller parses.
package weilv.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class StandInServer {

    public static final Logger LOG = Logger.getLogger("weilv.server");

    /** The seed files' folder, from the project's root. */
    public static final String SEED = "stubs/server/seed";

    /** A handler answers one endpoint: a JSON reply, or raw bytes (see {@link Reply}). */
    public interface Handler {
        Object handle(Request request);
    }

    /** One received request: method, path, and its parameters from the query and the body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A reply that is not JSON: bytes with their content type. */
    public static class Reply {
        final String type;
        final byte[] body;

        public Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    public final JSONObject state;
    private HttpServer http;

    public StandInServer(JSONObject seed) {
        this.state = seed;
        new Accounts(this);
        new Home(this);
        new Catalogue(this);
        new Orders(this);
        new Payments(this);
        new Customers(this);
        new Funds(this);
        new Partners(this);
        QrCode.route(this);
    }

    /** A server on the state that the seed folder's files hold; lists under one name are joined. */
    public static StandInServer fromFile(File seedFolder) throws IOException {
        JSONObject state = new JSONObject(true);
        File[] files = seedFolder.listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(files);
        for (File file : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (Map.Entry<String, Object> e : JSON.parseObject(text).entrySet()) {
                Object old = state.get(e.getKey());
                if (old instanceof JSONArray && e.getValue() instanceof JSONArray) {
                    ((JSONArray) old).addAll((JSONArray) e.getValue());
                } else {
                    state.put(e.getKey(), e.getValue());
                }
            }
        }
        return new StandInServer(state);
    }

    /** Answers METHOD path (path without its leading slash). */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** The handler that answers METHOD path, or null. */
    public Handler handler(String method, String path) {
        return find(method, path);
    }

    /** Answers METHOD and every path that starts with prefix. */
    public void routePrefix(String method, String prefix, Handler handler) {
        prefixRoutes.put(method + " " + prefix, handler);
    }

    public synchronized StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        LOG.info("stand-in server listening on " + url());
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Request request = new Request(exchange.getRequestMethod(), path);
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            parseBody(exchange, request);
            Handler handler = find(request.method, path);
            Object reply;
            synchronized (this) {
                reply = handler == null
                        ? fail("没有此接口：" + request.method + " " + path)
                        : handler.handle(request);
            }
            // An ended session answers 401, which the typed (Rx) callers look for; the others read
            // the body of any reply.
            int code = handler == null ? 404
                    : reply instanceof JSONObject && "unauthorized".equals(((JSONObject) reply).get("status")) ? 401 : 200;
            Reply out = reply instanceof Reply ? (Reply) reply
                    : new Reply("application/json; charset=UTF-8",
                    JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                            .getBytes(StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("Content-Type", out.type);
            exchange.sendResponseHeaders(code, out.body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out.body);
            }
        } catch (RuntimeException e) {
            LOG.warning("failed: " + exchange.getRequestURI() + " " + e);
            byte[] body = JSON.toJSONString(fail("服务器错误")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private Handler find(String method, String path) {
        Handler handler = routes.get(method + " " + path);
        if (handler != null) {
            return handler;
        }
        for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
            if ((method + " " + path).startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void parseBody(HttpExchange exchange, Request request) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(body, type, request);
        } else if (type.contains("json")) {
            Object json = JSON.parse(new String(body, StandardCharsets.UTF_8));
            if (json instanceof JSONObject) {
                for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) {
                    request.params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
    }

    private static void parseMultipart(byte[] body, String type, Request request) {
        String boundary = "--" + type.replaceFirst(".*boundary=", "").replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                request.files.put(name.group(1), bytes);
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // The reply envelope: status, message and data.

    public static JSONObject reply(String status, String message, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    public static JSONObject ok(Object data) {
        return reply("succeed", "操作成功", data);
    }

    public static JSONObject ok(String message, Object data) {
        return reply("succeed", message, data);
    }

    public static JSONObject fail(String message) {
        return reply("failed", message, null);
    }

    public static JSONObject unauthorized() {
        return reply("unauthorized", "登录已失效，请重新登录", null);
    }

    /** The signed-in user whose uid this is, or null when there is none (signed out, or the
     * session ended). */
    public JSONObject signedIn(String uid) {
        JSONObject user = find("users", "uid", uid);
        return user == null || user.getString("access_token") == null ? null : user;
    }

    /** One page (from 1) of list. */
    public static JSONArray page(java.util.List<?> list, int page, int pageSize) {
        JSONArray rows = new JSONArray();
        int from = Math.max(0, (page - 1) * pageSize);
        for (int i = from; i < Math.min(list.size(), from + pageSize); i++) {
            rows.add(list.get(i));
        }
        return rows;
    }

    /** The state's list under name. */
    public JSONArray list(String name) {
        JSONArray list = state.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            state.put(name, list);
        }
        return list;
    }

    /** The first object of list name whose field equals value, or null. */
    public JSONObject find(String name, String field, Object value) {
        for (Object o : list(name)) {
            JSONObject item = (JSONObject) o;
            if (String.valueOf(value).equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    /** Runs the stand-in alone: java weilv.server.StandInServer [port] [seed folder]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : SEED);
        fromFile(seed).start(port);
    }
}
