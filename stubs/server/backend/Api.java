/*
 * 后端替身服务器的公共部分：读请求参数（query、表单、JSON 正文的顶层字段、multipart 的文本段；
 * multipart 的文件段另存），把接口的结果写成
 * {"code":"00000","errMsg":null,"data":...}；接口抛 Fail 时写出它的 code 与 errMsg。
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

    /** 字段写在回复顶层（与 code 并列）而不在 data 中的结果，如 createOrder 的 payMoney、orderNum */
    public static class TopLevel {
        final JsonObject fields;

        public TopLevel(JsonObject fields) {
            this.fields = fields;
        }
    }

    /** 请求参数与登录用户 */
    public static class Request {
        private final Map<String, String> params;
        private final Store store;
        /** JSON 正文（没有时为空对象） */
        JsonObject json = new JsonObject();
        /** multipart 的文件段：段名 → 内容 */
        final Map<String, byte[]> files = new HashMap<>();

        Request(Map<String, String> params, Store store) {
            this.params = params;
            this.store = store;
        }

        public JsonObject json() {
            return json;
        }

        /** multipart 文件段的内容，没有时为 null */
        public byte[] file(String name) {
            return files.get(name);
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

    /** 请求所要的一页：第 pageParam 页（从 1 起），每页 pageSize 条 */
    static <T> java.util.List<T> page(java.util.List<T> all, Request request, String pageParam) throws Fail {
        int size = request.getInt("pageSize");
        int from = Math.min(all.size(), (Math.max(1, request.getInt(pageParam)) - 1) * size);
        return new java.util.ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** 处理中的请求数与最近一次答完的时刻，供宿主判断是否还有回复在路上 */
    static final java.util.concurrent.atomic.AtomicInteger IN_FLIGHT = new java.util.concurrent.atomic.AtomicInteger();
    static volatile long lastDone;

    static void handle(HttpExchange exchange, Store store, Endpoint endpoint) throws IOException {
        IN_FLIGHT.incrementAndGet();
        try {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            Request request = new Request(params, store);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("application/json")) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    request.json = json.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> field : request.json.entrySet()) {
                        if (field.getValue().isJsonPrimitive()) {
                            params.put(field.getKey(), field.getValue().getAsString());
                        }
                    }
                }
            } else if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
            }
            JsonObject reply = new JsonObject();
            try {
                Object data = endpoint.answer(request);
                reply.addProperty("code", "00000");
                reply.addProperty("errMsg", (String) null);
                if (data instanceof TopLevel) {
                    ((TopLevel) data).fields.entrySet().forEach(field -> reply.add(field.getKey(), field.getValue()));
                    data = null;
                }
                reply.add("data", GSON.toJsonTree(data));
            } catch (Fail fail) {
                reply.addProperty("code", fail.code);
                reply.addProperty("errMsg", fail.getMessage());
                reply.add("data", null);
            }
            byte[] answer = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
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

    //各段以 "--boundary" 分开；段头有 filename 的是文件段，其余是文本参数
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            String content = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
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
}
