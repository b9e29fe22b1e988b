/*
 * 后端替身服务器：浏览记录 bNewsIsRead/addNewsRead 与 bNewsIsRead/getNewsList。类型 1 为新闻（新闻 id），
 * 2 为课程（播放的节号），3 为短视频（视频 id）；同一条再读时移到最前。
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RecordArea {

    private final NewsArea news;
    private final CourseArea courses;
    /** 用户 id → 类型 → 读过或播放过的 id，最近的在前 */
    private final Map<Integer, Map<Integer, List<Integer>>> records = new HashMap<>();

    private RecordArea(NewsArea news, CourseArea courses) {
        this.news = news;
        this.courses = courses;
    }

    static void register(Map<String, Api.Endpoint> routes, NewsArea news, CourseArea courses) {
        RecordArea area = new RecordArea(news, courses);
        routes.put("bNewsIsRead/addNewsRead", area::add);
        routes.put("bNewsIsRead/getNewsList", area::list);
    }

    private List<Integer> records(Api.Request request) throws Api.Fail {
        int type = request.getInt("type");
        if (type < 1 || type > 3) {
            throw new Api.Fail("99999", "参数错误：type");
        }
        return records.computeIfAbsent(request.user().get("id").getAsInt(), id -> new HashMap<>())
                .computeIfAbsent(type, t -> new ArrayList<>());
    }

    //记下 newId（按 type 查得到才记）
    private Object add(Api.Request request) throws Api.Fail {
        List<Integer> list = records(request);
        Integer id = request.getInt("newId");
        if (item(request.getInt("type"), id) == null) {
            throw new Api.Fail("00001", "内容不存在");
        }
        list.remove(id);
        list.add(0, id);
        return null;
    }

    //type 类的记录，最近的在前，分页
    private Object list(Api.Request request) throws Api.Fail {
        List<JsonObject> list = new ArrayList<>();
        for (Integer id : Api.page(records(request), request, "page")) {
            list.add(item(request.getInt("type"), id));
        }
        return list;
    }

    //记录的一行：新闻给标题、内容与封面；课程给课程 id（videoId）、节号（secondId）与课程信息；短视频给名称与封面
    private JsonObject item(int type, int id) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        if (type == 1) {
            JsonObject item = CourseArea.byId(news.news, id);
            if (item == null) {
                return null;
            }
            row.add("title", item.get("title"));
            row.add("content", item.get("content"));
            row.addProperty("imagePath", NewsArea.fileUrl(item.get("coverPath")));
            return row;
        }
        JsonObject owner = type == 2 ? courses.courseOf(id) : CourseArea.byId(courses.videos, id);
        if (owner == null) {
            return null;
        }
        if (type == 2) {
            row.add("videoId", owner.get("id"));
            row.addProperty("secondId", id);
            row.add("courseDesc", owner.get("courseDesc"));
            row.addProperty("imagePath", NewsArea.fileUrl(owner.get("imagePath")));
        } else {
            row.addProperty("imagePath", NewsArea.fileUrl(owner.get("imgPath")));
        }
        row.add("courseName", owner.get("courseName"));
        row.add("playCounts", owner.get("playCounts"));
        return row;
    }
}
