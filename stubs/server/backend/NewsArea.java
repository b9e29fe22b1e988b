/*
 * 后端替身服务器：首页的内容接口 trainController/...（导航分类、新闻分类与分页、头条与安全资讯、轮播图）、
 * 公告 user/notice、版本 version/list。数据由 stubs/data/news.json 初始化；图片与安装包放在
 * stubs/data/files/，答出的地址为 <基址>files/<名>。系统属性 backend.maintenance 有值时，
 * version/list 答服务器维护中（最后一项 isLink 为 1）。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class NewsArea {

    private final JsonObject data;
    /** 新闻，按发布时间从新到旧 */
    final List<JsonObject> news = new ArrayList<>();

    private NewsArea() throws IOException {
        data = Store.load("news.json").getAsJsonObject();
        news.addAll(list(data.getAsJsonArray("news")));
        news.sort(Comparator.comparingLong((JsonObject item) -> item.get("createTime").getAsLong()).reversed());
    }

    static NewsArea register(Map<String, Api.Endpoint> routes) throws IOException {
        NewsArea area = new NewsArea();
        routes.put("trainController/BNavigationCateList", area::navigation);
        routes.put("trainController/BNavigationCateSecondList", area::secondList);
        routes.put("trainController/newsList", area::newsList);
        routes.put("trainController/indexNews", area::indexNews);
        routes.put("trainController/indexBannerChart", area::banners);
        routes.put("user/notice", area::notice);
        routes.put("version/list", area::versions);
        return area;
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : array) {
            list.add(item.getAsJsonObject());
        }
        return list;
    }

    /** stubs/data/files/ 下文件的完整地址 */
    static String fileUrl(JsonElement name) {
        return name == null || name.isJsonNull() ? null : BackendServer.baseUrl() + "files/" + name.getAsString();
    }

    /** 答给 app 的新闻：封面换成完整地址 */
    static JsonObject view(JsonObject item) {
        JsonObject view = item.deepCopy();
        view.addProperty("coverPath", fileUrl(item.get("coverPath")));
        return view;
    }

    //分类路径 path 下的新闻（本分类及其子分类）
    private List<JsonObject> newsUnder(String path) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : news) {
            String itemPath = item.get("catePath").getAsString();
            if (itemPath.equals(path) || itemPath.startsWith(path + ",")) {
                list.add(view(item));
            }
        }
        return list;
    }

    //首页的导航分类，type 0 为新闻，其余为视频
    private Object navigation(Api.Request request) throws Api.Fail {
        request.user();
        return Collections.singletonMap("bNavigationCateList", data.getAsJsonArray("navigation"));
    }

    //导航分类 relevanceId 的二级分类，及该分类新闻的第一页
    private Object secondList(Api.Request request) throws Api.Fail {
        request.user();
        String path = String.valueOf(request.getInt("relevanceId"));
        List<JsonObject> seconds = new ArrayList<>();
        for (JsonObject second : list(data.getAsJsonArray("subCategories"))) {
            if (second.get("catePath").getAsString().startsWith(path + ",")) {
                seconds.add(second);
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("bNavigationCateList", seconds);
        List<JsonObject> all = newsUnder(path);
        answer.put("newsList", all.subList(0, Math.min(10, all.size())));
        return answer;
    }

    //二级分类 catePath 下的新闻，分页
    private Object newsList(Api.Request request) throws Api.Fail {
        request.user();
        String path = request.get("catePath");
        if (path == null || path.isEmpty()) {
            throw new Api.Fail("99999", "参数错误：catePath");
        }
        return Collections.singletonMap("newsList", Api.page(newsUnder(path), request, "page"));
    }

    //头条（roll 为 true 的新闻）与最新的三条安全资讯
    private Object indexNews(Api.Request request) throws Api.Fail {
        request.user();
        List<JsonObject> roll = new ArrayList<>();
        List<JsonObject> safe = new ArrayList<>();
        for (JsonObject item : news) {
            if (item.has("roll") && item.get("roll").getAsBoolean()) {
                roll.add(view(item));
            } else if (safe.size() < 3) {
                safe.add(view(item));
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("rollList", roll);
        answer.put("safeList", safe);
        return answer;
    }

    private Object banners(Api.Request request) throws Api.Fail {
        request.user();
        List<JsonObject> banners = new ArrayList<>();
        for (JsonObject banner : list(data.getAsJsonArray("banners"))) {
            JsonObject view = banner.deepCopy();
            view.addProperty("imagePath", fileUrl(banner.get("imagePath")));
            banners.add(view);
        }
        return Collections.singletonMap("bannerChart", banners);
    }

    //发给该用户角色的第一条公告，没有时 notice 为 null
    private Object notice(Api.Request request) throws Api.Fail {
        JsonElement role = request.user().get("role");
        for (JsonObject notice : list(data.getAsJsonArray("notices"))) {
            if (notice.getAsJsonArray("roles").contains(role)) {
                return Collections.singletonMap("notice", notice);
            }
        }
        return Collections.singletonMap("notice", null);
    }

    //appType 的各版本，从旧到新（app 取最后一项比较）；维护中时最后一项 isLink 为 1
    private Object versions(Api.Request request) throws Api.Fail {
        int appType = request.getInt("appType");
        List<JsonObject> versions = new ArrayList<>();
        for (JsonObject version : list(data.getAsJsonArray("versions"))) {
            if (version.get("appType").getAsInt() == appType) {
                JsonObject view = version.deepCopy();
                view.addProperty("downloadAdd", fileUrl(version.get("downloadAdd")));
                versions.add(view);
            }
        }
        if (!versions.isEmpty() && System.getProperty("backend.maintenance") != null) {
            versions.get(versions.size() - 1).addProperty("isLink", 1);
        }
        return versions;
    }
}
