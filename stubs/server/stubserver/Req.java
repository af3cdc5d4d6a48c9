package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the stand-in server and its answer: parameters from the path, the query, a form
 * body or a JSON body; the signed-in user; the app's reply envelopes.
 */
public final class Req {

    /** The status the app's TokenExpiredInterceptor reads as "token invalid". */
    public static final int TOKEN_INVALID = 50000;

    private static final Gson GSON = new Gson();

    private final HttpExchange exchange;
    private final Map<String, String> vars;
    private final Store store;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> fileNames = new LinkedHashMap<>();
    private final byte[] bytes;
    private final String body;
    private JsonObject json;

    Req(HttpExchange exchange, Map<String, String> vars, Store store) throws IOException {
        this.exchange = exchange;
        this.vars = vars;
        this.store = store;
        parseForm(exchange.getRequestURI().getRawQuery());
        bytes = exchange.getRequestBody().readAllBytes();
        body = new String(bytes, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("application/x-www-form-urlencoded")) {
            parseForm(body);
        } else if (type != null && type.contains("multipart/form-data") && type.contains("boundary=")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
        }
    }

    public Store store() {
        return store;
    }

    /** The caller's address as this server sees it. */
    public String remoteAddress() {
        return exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    public String body() {
        return body;
    }

    public byte[] bytes() {
        return bytes;
    }

    /** The content of a multipart file field, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The file name a multipart file field was sent under, or null. */
    public String fileName(String name) {
        return fileNames.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Sets a header of the answer; call before ok, fail, http or send. */
    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    /** The body as a JSON object; empty when the body is no JSON object. */
    public JsonObject json() {
        if (json == null) {
            json = new JsonObject();
            String text = body.trim();
            if (text.startsWith("{")) {
                json = JsonParser.parseString(text).getAsJsonObject();
            }
        }
        return json;
    }

    /** A path segment, query or form parameter, or a field of a JSON body; null when absent. */
    public String param(String name) {
        if (vars.containsKey(name)) return vars.get(name);
        if (params.containsKey(name)) return params.get(name);
        JsonElement value = json().get(name);
        if (value == null || value.isJsonNull()) return null;
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public int intParam(String name, int fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
    }

    /** The access token: the access_token header, else the access_token parameter. */
    public String token() {
        String token = header("access_token");
        return token != null && !token.isEmpty() ? token : param("access_token");
    }

    /** The user the access token belongs to, or null. */
    public JsonObject user() {
        return store.userForToken(token());
    }

    /** The signed-in user; without one, answers TOKEN_INVALID and returns null. */
    public JsonObject requireUser() throws IOException {
        JsonObject user = user();
        if (user == null) {
            fail(TOKEN_INVALID, "token invalid");
        }
        return user;
    }

    /** The app's envelope {status, message, time, data}, as its GsonResponseParser reads it. */
    public static JsonObject envelope(int status, String message, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        reply.addProperty("time", String.valueOf(System.currentTimeMillis()));
        reply.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return reply;
    }

    public void ok(Object data) throws IOException {
        http(200, envelope(0, "success", data));
    }

    public void fail(int status, String message) throws IOException {
        http(200, envelope(status, message, null));
    }

    /**
     * One page of rows (pageNum from 1, pageSize) as the app's paged beans read it:
     * {pagination {currentPageIndex, pageSize, sortEnum, totalCount}, resultData}.
     */
    public void okPage(List<JsonObject> rows) throws IOException {
        int pageNum = Math.max(1, intParam("pageNum", 1));
        int pageSize = Math.max(1, intParam("pageSize", 10));
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(rows.size(), pageNum * pageSize); i++) {
            page.add(rows.get(i));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("currentPageIndex", pageNum);
        pagination.addProperty("pageSize", pageSize);
        pagination.addProperty("sortEnum", 0);
        pagination.addProperty("totalCount", rows.size());
        JsonObject reply = new JsonObject();
        reply.add("pagination", pagination);
        reply.add("resultData", page);
        ok(reply);
    }

    /** The pass API's envelope {status, code, message, data}. */
    public void passOk(Object data) throws IOException {
        http(200, passEnvelope(0, "ok", data));
    }

    public void passFail(int code, String message) throws IOException {
        http(200, passEnvelope(code, message, null));
    }

    private static JsonObject passEnvelope(int code, String message, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", code);
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return reply;
    }

    public void http(int code, JsonElement reply) throws IOException {
        send(code, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void send(int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** Splits a multipart/form-data body: file fields (with a filename) and text fields. */
    private void parseMultipart(String boundary) {
        String raw = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headValue(head, "name");
            if (name == null) continue;
            String fileName = headValue(head, "filename");
            if (fileName != null) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                fileNames.put(name, fileName);
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headValue(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
