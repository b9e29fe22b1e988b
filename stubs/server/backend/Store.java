/*
 * 后端替身服务器的数据：全在内存中，启动时由 stubs/data/*.json 初始化（路径相对于工作目录，
 * 即仓库根目录）。请求由服务器的单一线程依次处理，无需加锁。
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    /** 用户：登录手机号 cellPhone，password 为密码的 MD5，point 为总积分，其余即 loginUser 的字段 */
    final List<JsonObject> users = new ArrayList<>();
    /** 登录发出的 token → 用户 */
    final Map<String, JsonObject> tokens = new HashMap<>();
    /** 积分明细：用户 id → 日期 → 积分类型 → 当日积分 */
    final Map<Integer, Map<LocalDate, Map<Integer, Integer>>> points = new HashMap<>();
    /** 已计过分的公告："用户 id/公告 id" */
    final Set<String> noticesRead = new HashSet<>();

    /** 上传的文件：文件名 → 内容，由 files/<文件名> 取回 */
    final Map<String, byte[]> files = new HashMap<>();

    Store() throws IOException {
        for (JsonElement user : load("users.json").getAsJsonArray()) {
            users.add(user.getAsJsonObject());
        }
    }

    static JsonElement load(String name) throws IOException {
        Path path = Paths.get(System.getProperty("user.dir"), "stubs", "data", name);
        return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
    }

    /** 存下上传的文件，返回它的完整地址 */
    String keepFile(byte[] content, String extension) {
        String name = (files.size() + 1) + "." + extension;
        files.put(name, content);
        return BackendServer.baseUrl() + "files/" + name;
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject user : users) {
            if (user.get("cellPhone").getAsString().equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** 新用户的 id：现有最大 id 加 1 */
    int nextUserId() {
        return users.stream().mapToInt(user -> user.get("id").getAsInt()).max().orElse(0) + 1;
    }

    /** 该用户今日各类型的积分 */
    Map<Integer, Integer> todayPoints(int userId) {
        return points.computeIfAbsent(userId, id -> new HashMap<>())
                .computeIfAbsent(LocalDate.now(), day -> new HashMap<>());
    }
}
