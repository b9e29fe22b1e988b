/*
 * 后端替身服务器：人像比对照与人脸比对 userCenter/facePath、userCenter/faceMatch，以及比对照图片 faces/<用户 id>.jpg
 * （stubs/data/faces/ 下）。比对把两张图缩成 16x16 灰度，按平均像素差给出 0-100 的相似分。
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

final class FaceArea {

    private static final int SIDE = 16;

    private FaceArea() {
    }

    static void register(Map<String, Api.Endpoint> routes, Store store) {
        routes.put("userCenter/facePath", FaceArea::facePath);
        routes.put("userCenter/faceMatch", FaceArea::faceMatch);
    }

    static Path faceFile(String name) {
        return Paths.get(System.getProperty("user.dir"), "stubs", "data", "faces", name);
    }

    //用户的比对照地址；未登记比对照时报错
    static Object facePath(Api.Request request) throws Api.Fail {
        String name = request.user().get("id").getAsInt() + ".jpg";
        if (!Files.exists(faceFile(name))) {
            throw new Api.Fail("00001", "未登记人像比对照");
        }
        return Collections.singletonMap("facePath", BackendServer.baseUrl() + "faces/" + name);
    }

    //采集图 image 与比对照 faceImage（base64）的相似分 data.score
    static Object faceMatch(Api.Request request) throws Api.Fail {
        request.user();
        double[] captured = gray(request.get("image"));
        double[] registered = gray(request.get("faceImage"));
        double diff = 0;
        for (int i = 0; i < captured.length; i++) {
            diff += Math.abs(captured[i] - registered[i]);
        }
        JsonObject data = new JsonObject();
        data.addProperty("score", Math.round(100 - diff / captured.length * 100 / 255));
        return data;
    }

    private static double[] gray(String base64) throws Api.Fail {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64 == null ? "" : base64)));
        } catch (IOException | IllegalArgumentException e) {
            image = null;
        }
        if (image == null) {
            throw new Api.Fail("00001", "图片无法识别");
        }
        BufferedImage small = new BufferedImage(SIDE, SIDE, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = small.createGraphics();
        g.drawImage(image, 0, 0, SIDE, SIDE, null);
        g.dispose();
        double[] pixels = new double[SIDE * SIDE];
        small.getRaster().getPixels(0, 0, SIDE, SIDE, pixels);
        return pixels;
    }

    //比对照图片
    static void serve(HttpExchange exchange) throws IOException {
        Path file = faceFile(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
