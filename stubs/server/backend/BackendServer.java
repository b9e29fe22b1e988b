/*
 * 后端替身服务器（不是正式后端）：JDK HttpServer + Gson，数据在内存中，由 stubs/data/ 下的
 * JSON 初始化。start() 在 127.0.0.1 的空闲端口启动并返回基址（以 "/" 结尾）；把基址设给系统属性
 * xxza.base.url，应用的 Util_Retrofit / RetrofitUtils 便连到这里。
 * 新接口：在对应业务区的类里写，并在 start() 的登记处加一行。
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BackendServer {

    private static String baseUrl;

    private BackendServer() {
    }

    /** 启动（同一类加载器内只启动一次），返回基址，如 http://127.0.0.1:41234/ */
    public static synchronized String start() throws IOException {
        if (baseUrl != null) {
            return baseUrl;
        }
        Store store = new Store();
        Map<String, Api.Endpoint> routes = new LinkedHashMap<>();
        //各业务区的接口在此登记
        UserArea.register(routes, store);
        PointArea.register(routes, store);
        FaceArea.register(routes, store);
        QuestionArea.register(routes, store);
        OrgArea.register(routes, store);
        InvoiceArea.register(routes, store);
        NewsArea news = NewsArea.register(routes);
        RecordArea.register(routes, news, CourseArea.register(routes, news));
        //在公开课之后：已购课程的小节由它答，其余交给公开课
        MyCourseArea.register(routes, store);

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (Map.Entry<String, Api.Endpoint> route : routes.entrySet()) {
            Api.Endpoint endpoint = route.getValue();
            server.createContext("/" + route.getKey(), exchange -> Api.handle(exchange, store, endpoint));
        }
        server.createContext("/faces/", FaceArea::serve);
        server.createContext("/files/", exchange -> serveFile(exchange, store));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    //files/<名>：上传存下的文件，或 stubs/data/files/ 下的文件（如安装包、发票 PDF）
    private static void serveFile(HttpExchange exchange, Store store) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        byte[] body = store.files.get(name);
        Path file = Paths.get(System.getProperty("user.dir"), "stubs", "data", "files", name);
        if (body == null && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String baseUrl() {
        return baseUrl;
    }

    /** 有请求在处理，或刚答完不久（回复还在回到主线程的路上） */
    public static boolean busy() {
        return Api.IN_FLIGHT.get() > 0 || System.currentTimeMillis() - Api.lastDone < 150;
    }
}
