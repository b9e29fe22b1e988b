/*
 * 后端替身服务器的公共部分：读请求参数（query 与表单），把接口的结果写成
 * {"code":"00000","errMsg":null,"data":...}；接口抛 Fail 时写出它的 code 与 errMsg。
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Api {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Api() {
    }

    /** 一个接口：由请求得出 data */
    public interface Endpoint {
        Object answer(Request request) throws Fail;
    }

    /** 非 "00000" 的回复 */
    public static class Fail extends Exception {
        final String code;

        public Fail(String code, String errMsg) {
            super(errMsg);
            this.code = code;
        }
    }

    /** 请求参数与登录用户 */
    public static class Request {
        private final Map<String, String> params;
        private final Store store;

        Request(Map<String, String> params, Store store) {
            this.params = params;
            this.store = store;
        }

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name) throws Fail {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                throw new Fail("99999", "参数错误：" + name);
            }
        }

        /** token 对应的用户；无效时 00003（重新登录） */
        public JsonObject user() throws Fail {
            JsonObject user = store.tokens.get(params.get("token"));
            if (user == null) {
                throw new Fail("00003", "登录失效，请重新登录");
            }
            return user;
        }
    }

    /** 处理中的请求数与最近一次答完的时刻，供宿主判断是否还有回复在路上 */
    static final java.util.concurrent.atomic.AtomicInteger IN_FLIGHT = new java.util.concurrent.atomic.AtomicInteger();
    static volatile long lastDone;

    static void handle(HttpExchange exchange, Store store, Endpoint endpoint) throws IOException {
        IN_FLIGHT.incrementAndGet();
        try {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            JsonObject reply = new JsonObject();
            try {
                Object data = endpoint.answer(new Request(params, store));
                reply.addProperty("code", "00000");
                reply.addProperty("errMsg", (String) null);
                reply.add("data", GSON.toJsonTree(data));
            } catch (Fail fail) {
                reply.addProperty("code", fail.code);
                reply.addProperty("errMsg", fail.getMessage());
                reply.add("data", null);
            }
            byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
            lastDone = System.currentTimeMillis();
            IN_FLIGHT.decrementAndGet();
        }
    }

    private static void parse(String query, Map<String, String> params) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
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
}
