// Stand-in for the app's backend (not the real server): a small in-memory HTTP server for tests and local runs.
// This file is its core: start/stop, routing, the JSON envelope and the user behind a token.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {

    /** An own-API endpoint: returns the "data" of a success envelope, or throws ApiError. */
    public interface Endpoint {
        Object answer(ApiCall call) throws Exception;
    }

    /** An endpoint that writes its own reply (WeChat's format, files). */
    public interface RawEndpoint {
        void answer(ApiCall call) throws Exception;
    }

    /** A non-10000 envelope. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final String status;

        public ApiError(String status) {
            super(status);
            this.status = status;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("10000", "成功");
        MESSAGES.put("10001", "用户未登录");
        MESSAGES.put("10002", "请求参数有误");
        MESSAGES.put("10012", "您的订单信息有误，请重试!");
        MESSAGES.put("30000", "您的手机号已绑定!");
        MESSAGES.put("30001", "该手机号不存在!");
        MESSAGES.put("30002", "验证码已过期!");
        MESSAGES.put("30003", "验证码错误!");
        MESSAGES.put("30004", "用户不存在或账户密码有误！");
        MESSAGES.put("30005", "该微信已被绑定!");
        MESSAGES.put("30006", "您的请求过于频繁，请稍后重试!");
        MESSAGES.put("40000", "未绑定GID设备");
    }

    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, RawEndpoint> rawEndpoints = new LinkedHashMap<>();
    private HttpServer http;

    public BackendServer() {
        this(new Store());
    }

    public BackendServer(Store store) {
        this.store = store;
        UserApi.register(this);
        VehApi.register(this);
        CarTypeApi.register(this);
        InsuranceApi.register(this);
        ArffApi.register(this);
        DeviceApi.register(this);
        FileApi.register(this);
        WxApi.register(this);
    }

    public Store getStore() {
        return store;
    }

    /** Answers the exact path with the envelope. */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Answers every path starting with prefix. */
    public void onPrefix(String prefix, RawEndpoint endpoint) {
        rawEndpoints.put(prefix, endpoint);
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            ApiCall call = new ApiCall(exchange, store);
            synchronized (store) {
                Endpoint endpoint = endpoints.get(call.path);
                if (endpoint != null) {
                    Map<String, Object> envelope = new LinkedHashMap<>();
                    try {
                        Object data = endpoint.answer(call);
                        envelope.put("status", "10000");
                        envelope.put("msg", MESSAGES.get("10000"));
                        envelope.put("data", data);
                    } catch (ApiError e) {
                        envelope.put("status", e.status);
                        envelope.put("msg", MESSAGES.containsKey(e.status) ? MESSAGES.get(e.status) : "出错了");
                    }
                    call.sendJson(envelope);
                    return;
                }
                for (Map.Entry<String, RawEndpoint> raw : rawEndpoints.entrySet()) {
                    if (call.path.startsWith(raw.getKey())) {
                        raw.getValue().answer(call);
                        return;
                    }
                }
            }
            call.send(404, "text/plain; charset=utf-8", ("no such path: " + call.path).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            byte[] text = String.valueOf(e).getBytes("UTF-8");
            exchange.sendResponseHeaders(500, text.length);
            exchange.getResponseBody().write(text);
        } finally {
            exchange.close();
        }
    }

    /** Starts on the port given as first argument (or a free one) and prints the port. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getPort());
    }
}
