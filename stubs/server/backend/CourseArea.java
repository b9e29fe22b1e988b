/*
 * 后端替身服务器：课程与短视频接口——课程分类 courseCateList、分类下的课程 courseTypeClick、课程的各节
 * courseDetil、首页课程 indexCourse、短视频 smallVideo、检索 search、一节的视频 getOpenCourseVideoInfo、
 * 播放次数 playCountsAdd，以及短视频收藏 bCourseCollection/...。数据由 stubs/data/courses.json 初始化。
 * 课程的各节（lessons）与短视频的 sectionId 同在一个编号空间：播放次数与视频信息都按节号找。
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CourseArea {

    private final List<JsonObject> categories;
    private final List<JsonObject> courses;
    final List<JsonObject> videos;
    private final NewsArea news;
    /** 收藏的短视频：用户 id → 视频 id，后收藏的在前 */
    private final Map<Integer, List<Integer>> collections = new HashMap<>();

    private CourseArea(NewsArea news) throws IOException {
        JsonObject data = Store.load("courses.json").getAsJsonObject();
        categories = NewsArea.list(data.getAsJsonArray("categories"));
        courses = NewsArea.list(data.getAsJsonArray("courses"));
        videos = NewsArea.list(data.getAsJsonArray("videos"));
        this.news = news;
    }

    static CourseArea register(Map<String, Api.Endpoint> routes, NewsArea news) throws IOException {
        CourseArea area = new CourseArea(news);
        routes.put("trainController/courseCateList", area::categoriesOf);
        routes.put("trainController/courseTypeClick", area::coursesOfType);
        routes.put("trainController/courseDetil", area::lessons);
        routes.put("trainController/indexCourse", area::indexCourse);
        routes.put("trainController/smallVideo", area::smallVideos);
        routes.put("trainController/search", area::search);
        routes.put("CourseController/getOpenCourseVideoInfo", area::videoInfo);
        routes.put("trainController/playCountsAdd", area::playCountsAdd);
        routes.put("bCourseCollection/addVideoCollection", request -> area.collect(request, true));
        routes.put("bCourseCollection/deleteVideoCollection", request -> area.collect(request, false));
        routes.put("bCourseCollection/getCollection", area::collection);
        return area;
    }

    static JsonObject byId(List<JsonObject> items, int id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsInt() == id) {
                return item;
            }
        }
        return null;
    }

    /** 节号 sectionId 所属的课程 */
    JsonObject courseOf(int sectionId) {
        for (JsonObject course : courses) {
            if (lessonOf(course, sectionId) != null) {
                return course;
            }
        }
        return null;
    }

    /** 节号 sectionId 所属的课程或短视频 */
    private JsonObject ownerOf(int sectionId) {
        JsonObject course = courseOf(sectionId);
        if (course != null) {
            return course;
        }
        for (JsonObject video : videos) {
            if (video.get("sectionId").getAsInt() == sectionId) {
                return video;
            }
        }
        return null;
    }

    private static JsonObject lessonOf(JsonObject course, int sectionId) {
        return byId(NewsArea.list(course.getAsJsonArray("lessons")), sectionId);
    }

    /** 答给 app 的课程：不带各节，图片换成完整地址（imagePath 与 imgPath 两种名字都给） */
    static JsonObject courseView(JsonObject course) {
        JsonObject view = course.deepCopy();
        view.remove("lessons");
        String image = NewsArea.fileUrl(course.get("imagePath"));
        view.addProperty("imagePath", image);
        view.addProperty("imgPath", image);
        return view;
    }

    /** 答给 app 的短视频：图片为完整地址，isCollection 为该用户是否收藏 */
    JsonObject videoView(JsonObject video, int userId) {
        JsonObject view = video.deepCopy();
        view.addProperty("imgPath", NewsArea.fileUrl(video.get("imgPath")));
        view.addProperty("isCollection", collected(userId).contains(video.get("id").getAsInt()) ? 1 : 0);
        return view;
    }

    private List<JsonObject> videoViews(List<JsonObject> list, int userId) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject video : list) {
            views.add(videoView(video, userId));
        }
        return views;
    }

    private List<Integer> collected(int userId) {
        return collections.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    private static int userId(Api.Request request) throws Api.Fail {
        return request.user().get("id").getAsInt();
    }

    private static boolean named(JsonObject item, String text) {
        return text == null || item.get(item.has("title") ? "title" : "courseName").getAsString().contains(text);
    }

    //parentId 的子分类；0 为一级分类
    private Object categoriesOf(Api.Request request) throws Api.Fail {
        request.user();
        int parentId = request.getInt("parentId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject category : categories) {
            if (category.get("parentId").getAsInt() == parentId) {
                JsonObject view = category.deepCopy();
                view.addProperty("imagePath", NewsArea.fileUrl(category.get("imagePath")));
                list.add(view);
            }
        }
        return Collections.singletonMap("courseCate", list);
    }

    //分类 id 下该角色可学的课程，分页；课程有 roles 时只给这些角色
    private Object coursesOfType(Api.Request request) throws Api.Fail {
        int cateId = request.getInt("id");
        JsonElement role = request.user().get("role");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject course : courses) {
            if (course.get("cateId").getAsInt() == cateId
                    && (!course.has("roles") || course.getAsJsonArray("roles").contains(role))) {
                list.add(courseView(course));
            }
        }
        return Collections.singletonMap("openCourseDtoList", Api.page(list, request, "page"));
    }

    //课程 id 的各节（id 即节号、courseName 为节名）
    private Object lessons(Api.Request request) throws Api.Fail {
        request.user();
        JsonObject course = byId(courses, request.getInt("id"));
        if (course == null) {
            throw new Api.Fail("00001", "课程不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject lesson : NewsArea.list(course.getAsJsonArray("lessons"))) {
            JsonObject view = new JsonObject();
            view.add("id", lesson.get("id"));
            view.add("courseName", lesson.get("courseName"));
            list.add(view);
        }
        return Collections.singletonMap("courseList", list);
    }

    //推荐课程（recommend）与最新的两个短视频
    private Object indexCourse(Api.Request request) throws Api.Fail {
        int userId = userId(request);
        List<JsonObject> recommended = new ArrayList<>();
        for (JsonObject course : courses) {
            if (course.has("recommend") && course.get("recommend").getAsBoolean()) {
                recommended.add(courseView(course));
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("courseList", recommended);
        answer.put("smallList", videoViews(videos.subList(0, Math.min(2, videos.size())), userId));
        return answer;
    }

    //视频分类 relevanceId 下的短视频，分页
    private Object smallVideos(Api.Request request) throws Api.Fail {
        int userId = userId(request);
        int cateId = request.getInt("relevanceId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject video : videos) {
            if (video.get("cateId").getAsInt() == cateId) {
                list.add(video);
            }
        }
        return videoViews(Api.page(list, request, "page"), userId);
    }

    //标题含 text 的新闻、课程、短视频（type 0 只检索课程），各自分页
    private Object search(Api.Request request) throws Api.Fail {
        int userId = userId(request);
        boolean all = request.getInt("type") != 0;
        String text = request.get("text");
        List<JsonObject> newsFound = new ArrayList<>();
        List<JsonObject> coursesFound = new ArrayList<>();
        List<JsonObject> videosFound = new ArrayList<>();
        for (JsonObject course : courses) {
            if (named(course, text)) {
                coursesFound.add(courseView(course));
            }
        }
        if (all) {
            for (JsonObject item : news.news) {
                if (named(item, text)) {
                    newsFound.add(NewsArea.view(item));
                }
            }
            for (JsonObject video : videos) {
                if (named(video, text)) {
                    videosFound.add(video);
                }
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("newsListForSearch", Api.page(newsFound, request, "page"));
        answer.put("courseList", Api.page(coursesFound, request, "page"));
        answer.put("smallList", videoViews(Api.page(videosFound, request, "page"), userId));
        return answer;
    }

    //节号 sectionId 的点播视频 id 与播放凭证
    private Object videoInfo(Api.Request request) throws Api.Fail {
        int userId = userId(request);
        int sectionId = request.getInt("sectionId");
        JsonObject owner = ownerOf(sectionId);
        if (owner == null) {
            throw new Api.Fail("00001", "视频不存在");
        }
        JsonObject lesson = owner.has("lessons") ? lessonOf(owner, sectionId) : owner;
        JsonObject data = new JsonObject();
        data.add("videoId", lesson.get("videoId"));
        data.addProperty("token", Integer.toHexString((userId + "/" + sectionId).hashCode()));
        return data;
    }

    //节号（参数名 courseId）所属课程或短视频的播放次数加一，答新的次数
    private Object playCountsAdd(Api.Request request) throws Api.Fail {
        request.user();
        JsonObject owner = ownerOf(request.getInt("courseId"));
        if (owner == null) {
            throw new Api.Fail("00001", "视频不存在");
        }
        owner.addProperty("playCounts", owner.get("playCounts").getAsInt() + 1);
        return owner.get("playCounts");
    }

    //收藏或取消收藏短视频 courseId；data 为 1 表示成功
    private Object collect(Api.Request request, boolean add) throws Api.Fail {
        List<Integer> collected = collected(userId(request));
        Integer videoId = request.getInt("courseId");
        if (byId(videos, videoId) == null) {
            throw new Api.Fail("00001", "视频不存在");
        }
        if (!add) {
            return collected.remove(videoId) ? 1 : 0;
        }
        collected.remove(videoId);
        collected.add(0, videoId);
        return 1;
    }

    //该用户收藏的短视频，后收藏的在前，分页
    private Object collection(Api.Request request) throws Api.Fail {
        int userId = userId(request);
        List<JsonObject> list = new ArrayList<>();
        for (Integer id : collected(userId)) {
            list.add(byId(videos, id));
        }
        return videoViews(Api.page(list, request, "page"), userId);
    }
}
