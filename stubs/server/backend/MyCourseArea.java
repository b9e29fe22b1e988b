/*
 * 后端替身服务器：我的课程与订单 userCenter/...（课程列表、章节、选课、绑定、下单、评价、安责险、
 * 学习前的用户信息、订单列表），以及可选课程的各节 trainController/courseDetil 与已购课程小节的视频
 * CourseController/getOpenCourseVideoInfo。
 * 数据由 stubs/data/mycourses.json 初始化：各用户的报名课程（studentInfoId，可选课程按 subId、stuType 筛选）、
 * 可选课程及其章节树、投保安责险的企业、已有订单。下单、支付、绑定、评价与学习到的小节都记在本区。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MyCourseArea {

    static final String VIDEO = "CourseController/getOpenCourseVideoInfo";
    static final String LESSONS = "trainController/courseDetil";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** 停学后可恢复的天数 */
    private static final int STOP_DAYS = 30;

    private final JsonObject data;
    /** 用户 id → 学员信息（含报名课程 courses） */
    private final Map<Integer, JsonObject> students = new HashMap<>();
    /** 课程 id → 可选课程 */
    private final Map<String, JsonObject> courses = new HashMap<>();
    /** 订单，按下单先后 */
    private final List<JsonObject> orders = new ArrayList<>();
    /** 小节 id → 所属课程 id 与小节 */
    private final Map<Integer, String> sectionCourse = new HashMap<>();
    private final Map<Integer, JsonObject> sections = new HashMap<>();

    private MyCourseArea() throws IOException {
        data = Store.load("mycourses.json").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("students")) {
            JsonObject student = e.getAsJsonObject();
            students.put(student.get("userId").getAsInt(), student);
            for (JsonElement c : student.getAsJsonArray("courses")) {
                JsonObject slot = c.getAsJsonObject();
                if (slot.has("begun")) {
                    slot.addProperty("beginDate", LocalDate.now().minusDays(slot.get("begun").getAsInt()).toString());
                }
                if (slot.has("stopped")) {
                    slot.addProperty("stopDate", LocalDate.now().minusDays(slot.get("stopped").getAsInt()).toString());
                }
                if (!slot.has("studied")) {
                    slot.add("studied", new JsonArray());
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("offered")) {
            JsonObject course = e.getAsJsonObject();
            courses.put(course.get("courseId").getAsString(), course);
            for (JsonObject section : sectionsOf(course)) {
                sections.put(section.get("selectionId").getAsInt(), section);
                sectionCourse.put(section.get("selectionId").getAsInt(), course.get("courseId").getAsString());
            }
        }
        for (JsonElement e : data.getAsJsonArray("orders")) {
            orders.add(e.getAsJsonObject());
        }
    }

    static void register(Map<String, Api.Endpoint> routes, Store store) throws IOException {
        MyCourseArea area = new MyCourseArea();
        routes.put("userCenter/myCourseList", area::myCourseList);
        routes.put("userCenter/myCoursePlay", area::myCoursePlay);
        routes.put("userCenter/selectCourseList", area::selectCourseList);
        routes.put("userCenter/bindCourse", area::bindCourse);
        routes.put("userCenter/createOrder", area::createOrder);
        routes.put("userCenter/courseComment/query", area::commentQuery);
        routes.put("userCenter/courseComment/save", area::commentSave);
        routes.put("userCenter/safety/verify", area::safetyVerify);
        routes.put("userCenter/safety/order", area::safetyOrder);
        routes.put("userCenter/getUserInfo", area::userInfo);
        routes.put("userCenter/myOrderList", area::orderList);
        //公开课的小节由先登记的课程区回答，本区只答已购课程的小节
        Api.Endpoint open = routes.get(VIDEO);
        routes.put(VIDEO, request -> area.video(request, open));
        Api.Endpoint openLessons = routes.get(LESSONS);
        routes.put(LESSONS, request -> area.lessons(request, openLessons));
    }

    private JsonObject student(Api.Request request) throws Api.Fail {
        JsonObject student = students.get(request.user().get("id").getAsInt());
        if (student == null) {
            throw new Api.Fail("00001", "未找到学员信息");
        }
        return student;
    }

    private JsonObject slot(Api.Request request, String key, String value) throws Api.Fail {
        for (JsonElement e : student(request).getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new Api.Fail("00001", "未找到该报名课程");
    }

    private static List<JsonObject> sectionsOf(JsonObject course) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement child : course.getAsJsonArray("childCourseList")) {
            for (JsonElement chapter : child.getAsJsonObject().getAsJsonArray("chapterList")) {
                for (JsonElement section : chapter.getAsJsonObject().getAsJsonArray("selectionList")) {
                    list.add(section.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    private static int number(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsInt() : 0;
    }

    private static JsonArray page(List<JsonObject> all, Api.Request request) throws Api.Fail {
        return Api.GSON.toJsonTree(Api.page(all, request, "page")).getAsJsonArray();
    }

    /** 报名课程的最近一笔订单 */
    private JsonObject orderOf(JsonObject slot) {
        JsonObject last = null;
        for (JsonObject order : orders) {
            if (order.get("userCourseId").getAsInt() == slot.get("userCourseId").getAsInt()) {
                last = order;
            }
        }
        return last;
    }

    private JsonObject company(Api.Request request) throws Api.Fail {
        JsonObject company = new JsonObject();
        company.addProperty("companyName", text(request.user(), "companyName"));
        company.addProperty("dutyParagraph", text(student(request), "dutyParagraph"));
        return company;
    }

    //报名课程列表：选课、支付、学习、停学、过期各状态由报名课程与订单算出
    Object myCourseList(Api.Request request) throws Api.Fail {
        JsonObject student = student(request);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : student.getAsJsonArray("courses")) {
            all.add(listItem(e.getAsJsonObject()));
        }
        JsonObject result = company(request);
        result.addProperty("faceVerifyVal", text(student, "faceVerifyVal"));
        result.add("courseList", page(all, request));
        return result;
    }

    private JsonObject listItem(JsonObject slot) {
        JsonObject item = new JsonObject();
        JsonObject course = courses.get(text(slot, "courseId"));
        JsonObject order = orderOf(slot);
        for (String key : new String[]{"userCourseId", "studentInfoId", "subId", "stuType", "isPay", "isExists"}) {
            item.add(key, slot.get(key));
        }
        item.addProperty("courseName", course == null ? text(slot, "title") : text(course, "courseName"));
        item.addProperty("totalHours", course == null ? "--" : text(course, "totalHours"));
        if (course != null) {
            item.addProperty("coruseId", Integer.parseInt(text(course, "courseId")));
            for (String key : new String[]{"courseType", "courseSource", "isSafetyInsurance", "synInstitution"}) {
                item.add(key, course.get(key));
            }
        }
        item.addProperty("logo", "");
        if (order != null) {
            item.addProperty("orderNumber", text(order, "orderNumber"));
            item.addProperty("payMoney", text(order, "payMoney"));
        }
        boolean studying = slot.has("beginDate");
        item.addProperty("commentStatus", slot.has("comment") ? 2 : studying ? 1 : 0);
        item.addProperty("synStatus", studying && slot.getAsJsonArray("studied").size() > 0 ? 1 : 0);
        if (studying) {
            LocalDate begin = LocalDate.parse(text(slot, "beginDate"));
            item.addProperty("beginDate", begin + " 00:00:00");
            long left = course.get("validDays").getAsInt() - ChronoUnit.DAYS.between(begin, LocalDate.now());
            item.addProperty("remainingTime", Math.max(0, left));
            int total = sectionsOf(course).size();
            item.addProperty("percent", String.format("%.2f%%", total == 0 ? 0 : 100.0 * slot.getAsJsonArray("studied").size() / total));
        }
        if (slot.has("stopDate")) {
            LocalDate stop = LocalDate.parse(text(slot, "stopDate"));
            item.addProperty("stopStatus", 1);
            item.addProperty("stopTime", stop + " 00:00:00");
            item.addProperty("stopRemainingTime", Math.max(0, STOP_DAYS - ChronoUnit.DAYS.between(stop, LocalDate.now())));
        }
        return item;
    }

    //章节树：已学小节 playPercent 为 1，上次学到的小节 currPlay；过期或停学时 77777
    Object myCoursePlay(Api.Request request) throws Api.Fail {
        JsonObject slot = slot(request, "userCourseId", request.get("userCourseId"));
        JsonObject course = courses.get(text(slot, "courseId"));
        if (course == null || !slot.has("beginDate") || !text(course, "courseId").equals(request.get("courseId"))) {
            throw new Api.Fail("00001", "尚未选课");
        }
        if (slot.has("stopDate")) {
            throw new Api.Fail("77777", "您已停学，请联系培训机构");
        }
        if (listItem(slot).get("remainingTime").getAsInt() == 0) {
            throw new Api.Fail("77777", "课程已过期");
        }
        JsonArray tree = course.getAsJsonArray("childCourseList").deepCopy();
        for (JsonElement child : tree) {
            for (JsonElement chapter : child.getAsJsonObject().getAsJsonArray("chapterList")) {
                for (JsonElement e : chapter.getAsJsonObject().getAsJsonArray("selectionList")) {
                    JsonObject section = e.getAsJsonObject();
                    section.addProperty("playPercent", slot.getAsJsonArray("studied").contains(section.get("selectionId")) ? 1.0 : 0);
                    section.addProperty("currPlay", section.get("selectionId").equals(slot.get("current")));
                    section.remove("videoId");
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("childCourseList", tree);
        return result;
    }

    //可选课程：按报名的 subId、stuType 筛选并分页
    Object selectCourseList(Api.Request request) throws Api.Fail {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject course : courses.values()) {
            if (offered(course, request.get("subId"), request.get("stuType"))) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"courseId", "courseName", "coursePrice", "totalHours", "providerName", "isSafetyInsurance"}) {
                    item.add(key, course.get(key));
                }
                item.addProperty("imagePath", "");
                all.add(item);
            }
        }
        all.sort((a, b) -> text(a, "courseId").compareTo(text(b, "courseId")));
        JsonObject result = company(request);
        result.add("data", page(all, request));
        return result;
    }

    private static boolean offered(JsonObject course, String subId, String stuType) {
        return course != null && text(course, "subId").equals(subId) && text(course, "stuType").equals(stuType);
    }

    private JsonObject chosenCourse(JsonObject slot, String courseId) throws Api.Fail {
        JsonObject course = courses.get(courseId);
        if (!offered(course, text(slot, "subId"), text(slot, "stuType"))) {
            throw new Api.Fail("00001", "该课程不在可选范围内");
        }
        return course;
    }

    private static void startStudy(JsonObject slot, String courseId) {
        slot.addProperty("courseId", courseId);
        slot.addProperty("isPay", 1);
        slot.addProperty("isExists", 0);
        slot.addProperty("beginDate", LocalDate.now().toString());
    }

    //已购买待选课：绑定所选课程，开始学习
    Object bindCourse(Api.Request request) throws Api.Fail {
        JsonObject slot = slot(request, "studentInfoId", request.get("studentInfoId"));
        if (number(slot, "isPay") != 1 || number(slot, "isExists") != 2) {
            throw new Api.Fail("00001", "该课程无需选课");
        }
        chosenCourse(slot, request.get("courseId"));
        startStudy(slot, request.get("courseId"));
        return null;
    }

    //未购买：为所选课程生成待支付订单，payMoney、orderNum 写在回复顶层
    Object createOrder(Api.Request request) throws Api.Fail {
        JsonObject slot = slot(request, "studentInfoId", request.get("studentInfoId"));
        if (number(slot, "isPay") != 0 || number(slot, "isExists") != 0 || orderOf(slot) != null) {
            throw new Api.Fail("00001", "该课程已有订单，请勿重复下单");
        }
        JsonObject course = chosenCourse(slot, request.get("courseId"));
        JsonObject order = new JsonObject();
        order.addProperty("userId", request.user().get("id").getAsInt());
        order.add("userCourseId", slot.get("userCourseId"));
        order.addProperty("orderNumber", "XX" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", orders.size() + 1));
        order.add("courseId", course.get("courseId"));
        order.addProperty("payMoney", Double.parseDouble(text(course, "coursePrice")));
        order.addProperty("payStatus", 0);
        order.addProperty("payType", "");
        order.addProperty("payPersonnelType", 1);
        order.addProperty("createTime", LocalDateTime.now().format(TIME));
        orders.add(order);
        slot.add("courseId", course.get("courseId"));
        JsonObject fields = new JsonObject();
        fields.add("payMoney", order.get("payMoney"));
        fields.add("orderNum", order.get("orderNumber"));
        return new Api.TopLevel(fields);
    }

    private JsonObject ratedSlot(Api.Request request) throws Api.Fail {
        JsonObject slot = slot(request, "userCourseId", request.get("userCourseId"));
        if (!slot.has("beginDate")) {
            throw new Api.Fail("00001", "尚未开始学习，不能评价");
        }
        return slot;
    }

    private static final String[] RATINGS = {"teacherEvaluate", "contentEvaluate", "audioVisualEvaluate",
            "stableEvaluate", "reasonableEvaluate", "applicabilityEvaluate"};

    //六项评分各 1-5 星；已评价过为 99999
    Object commentSave(Api.Request request) throws Api.Fail {
        JsonObject slot = ratedSlot(request);
        if (slot.has("comment")) {
            throw new Api.Fail("99999", "您已评价过该课程");
        }
        JsonObject comment = new JsonObject();
        for (String key : RATINGS) {
            int stars = request.getInt(key);
            if (stars < 1 || stars > 5) {
                throw new Api.Fail("00001", "评分应为1-5星");
            }
            comment.addProperty(key, stars);
        }
        slot.add("comment", comment);
        return null;
    }

    Object commentQuery(Api.Request request) throws Api.Fail {
        JsonObject slot = ratedSlot(request);
        if (!slot.has("comment")) {
            throw new Api.Fail("00001", "尚未评价");
        }
        return slot.get("comment");
    }

    //企业是否投保安责险：名称未投保 00143，税号不符 00144
    Object safetyVerify(Api.Request request) throws Api.Fail {
        request.user();
        for (JsonElement e : data.getAsJsonArray("insured")) {
            JsonObject company = e.getAsJsonObject();
            if (text(company, "companyName").equals(request.get("companyName"))) {
                if (!text(company, "dutyParagraph").equalsIgnoreCase(request.get("dutyParagraph"))) {
                    throw new Api.Fail("00144", "企业税号与企业名称不符");
                }
                JsonObject result = new JsonObject();
                result.addProperty("isTrue", true);
                return result;
            }
        }
        throw new Api.Fail("00143", "该企业未参与安责险，请选择其他支付方式");
    }

    //由安责险支付待支付订单；课程不支持安责险为 00153
    Object safetyOrder(Api.Request request) throws Api.Fail {
        JsonObject slot = slot(request, "studentInfoId", request.get("studentInfoId"));
        JsonObject order = orderOf(slot);
        if (order == null || !text(order, "orderNumber").equals(request.get("orderNumber")) || number(order, "payStatus") != 0) {
            throw new Api.Fail("00001", "订单不存在或已支付");
        }
        if (!"1".equals(text(courses.get(text(order, "courseId")), "isSafetyInsurance"))) {
            throw new Api.Fail("00153", "所选课程不支持安责险支付");
        }
        order.addProperty("payStatus", 1);
        order.addProperty("payType", "安责险");
        startStudy(slot, text(order, "courseId"));
        return true;
    }

    //学习前的用户信息：是否人脸核验、人像比对照地址
    Object userInfo(Api.Request request) throws Api.Fail {
        String face = request.user().get("id").getAsInt() + ".jpg";
        JsonObject result = new JsonObject();
        result.addProperty("needVerify", number(student(request), "needVerify"));
        result.addProperty("facePath", Files.exists(FaceArea.faceFile(face)) ? BackendServer.baseUrl() + "faces/" + face : "");
        return result;
    }

    //订单列表：按支付人员类型（1 学员、2 机构）与支付状态（-1 全部、1 已支付、0 待支付）筛选，新单在前
    Object orderList(Api.Request request) throws Api.Fail {
        int userId = request.user().get("id").getAsInt();
        int type = request.getInt("payPersonnelType");
        int status = request.getInt("payStatus");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject order : orders) {
            if (order.get("userId").getAsInt() == userId && number(order, "payPersonnelType") == type
                    && (status < 0 || number(order, "payStatus") == status)) {
                JsonObject item = order.deepCopy();
                item.addProperty("courseName", text(courses.get(text(order, "courseId")), "courseName"));
                all.add(0, item);
            }
        }
        return page(all, request);
    }

    //可选课程的各节（id 即小节号、courseName 为小节名），按章节顺序；其余课程交给公开课的接口
    Object lessons(Api.Request request, Api.Endpoint open) throws Api.Fail {
        JsonObject course = courses.get(request.get("id"));
        if (course == null) {
            return open.answer(request);
        }
        request.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject section : sectionsOf(course)) {
            JsonObject lesson = new JsonObject();
            lesson.add("id", section.get("selectionId"));
            lesson.add("courseName", section.get("selectionName"));
            list.add(lesson);
        }
        return Collections.singletonMap("courseList", list);
    }

    //小节视频：已购课程的小节记为当前小节并计入已学；其余小节交给公开课的接口
    Object video(Api.Request request, Api.Endpoint open) throws Api.Fail {
        JsonObject section = sections.get(request.getInt("sectionId"));
        if (section == null) {
            if (open == null) {
                throw new Api.Fail("00001", "视频不存在");
            }
            return open.answer(request);
        }
        JsonObject student = students.get(request.user().get("id").getAsInt());
        for (JsonElement e : student == null ? new JsonArray() : student.getAsJsonArray("courses")) {
            JsonObject slot = e.getAsJsonObject();
            if (sectionCourse.get(section.get("selectionId").getAsInt()).equals(text(slot, "courseId")) && slot.has("beginDate")) {
                slot.add("current", section.get("selectionId"));
                if (!slot.getAsJsonArray("studied").contains(section.get("selectionId"))) {
                    slot.getAsJsonArray("studied").add(section.get("selectionId"));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("videoId", text(section, "videoId"));
        result.addProperty("token", "vod-" + text(section, "videoId"));
        return result;
    }
}
