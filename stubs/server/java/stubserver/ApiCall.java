// Stand-in for the app's backend (not the real server): one request as the endpoints see it
// (path, query, the JSON or form body, the user behind the token) and the reply writers.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiCall {
    public final Store store;
    public final String path;
    public final String contentType;
    public final byte[] body;
    private final Map<String, String> params = new HashMap<>();
    private final HttpExchange exchange;

    ApiCall(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.path = exchange.getRequestURI().getPath();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        this.contentType = type == null ? "" : type;
        this.body = readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else if (!this.contentType.startsWith("multipart/")) {
            parseForm(text);
        }
    }

    /** A body (JSON or form) or query value; null when absent. */
    public String str(String key) {
        return params.get(key);
    }

    /** A body value that must be there; 10002 otherwise. */
    public String need(String key) {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new BackendServer.ApiError("10002");
        }
        return value;
    }

    /** A number from the body (JSON number or text); fallback when absent or not a number. */
    public long num(String key, long fallback) {
        try {
            return new BigDecimal(params.get(key).trim()).longValue();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The user of userToken (or apiUserIden, the same value); answers 10001 when there is none. */
    public Store.User user() {
        String token = str("userToken");
        if (token == null || token.isEmpty()) {
            token = str("apiUserIden");
        }
        Store.User user = store.userByToken(token);
        if (user == null) {
            throw new BackendServer.ApiError("10001");
        }
        return user;
    }

    public void sendJson(Object value) throws IOException {
        send(200, "application/json; charset=utf-8", BackendServer.GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public void send(int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void parseForm(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
