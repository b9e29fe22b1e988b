/*
 * 后端替身服务器：培训机构 trainController/getTrainOrg、考试点 trainController/getExamAddress（按地级市、
 * 区县与名称筛选）、企业入驻 userCenter/verifyJoinEnterprise 与意见反馈 trainController/insert。
 * 机构、考试点与已入驻企业的用户由 stubs/data/orgs.json 初始化，反馈存在内存中。
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OrgArea {

    private final JsonObject data;
    /** 已入驻企业的用户 id */
    private final Set<Integer> joined = new HashSet<>();
    /** 收到的意见反馈 */
    private final List<JsonObject> feedbacks = new ArrayList<>();

    private OrgArea() throws IOException {
        data = Store.load("orgs.json").getAsJsonObject();
        for (JsonElement id : data.getAsJsonArray("joinedEnterprise")) {
            joined.add(id.getAsInt());
        }
    }

    static void register(Map<String, Api.Endpoint> routes, Store store) throws IOException {
        OrgArea area = new OrgArea();
        routes.put("trainController/getTrainOrg", request -> area.search(request, "trainOrgs", "trainName"));
        routes.put("trainController/getExamAddress", request -> area.search(request, "examAddresses", "examName"));
        routes.put("userCenter/verifyJoinEnterprise", area::verifyJoin);
        routes.put("trainController/insert", area::insert);
    }

    //名称含 text、且在所给地级市 cityId（及区县 countyId）内的机构或考试点：{examAddress: [...]}
    Object search(Api.Request request, String list, String nameField) throws Api.Fail {
        request.user();
        String text = request.get("text") == null ? "" : request.get("text");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray(list)) {
            JsonObject place = item.getAsJsonObject();
            if (place.get(nameField).getAsString().contains(text) && inRegion(request, place, "cityId")
                    && inRegion(request, place, "countyId")) {
                found.add(place);
            }
        }
        return Collections.singletonMap("examAddress", found);
    }

    private static boolean inRegion(Api.Request request, JsonObject place, String field) throws Api.Fail {
        return request.get(field) == null || place.has(field) && place.get(field).getAsInt() == request.getInt(field);
    }

    //是否已入驻企业（1 已入驻）；监管人员另给所监管的地区
    Object verifyJoin(Api.Request request) throws Api.Fail {
        JsonObject user = request.user();
        JsonObject answer = new JsonObject();
        answer.addProperty("isJoinEnterprise", joined.contains(user.get("id").getAsInt()) ? 1 : 0);
        answer.add("superviseRegion", user.get("role").getAsInt() == 4 ? user.get("cityName") : null);
        return answer;
    }

    //存下一条反馈：意见 opinion、类型 type、图片地址 pathimage（JSON 数组）
    Object insert(Api.Request request) throws Api.Fail {
        JsonObject user = request.user();
        JsonObject feedback = new JsonObject();
        feedback.addProperty("id", feedbacks.size() + 1);
        feedback.add("userId", user.get("id"));
        feedback.addProperty("opinion", request.get("opinion"));
        feedback.addProperty("type", request.get("type"));
        feedback.addProperty("pathimage", request.get("pathimage"));
        feedbacks.add(feedback);
        return feedback.get("id");
    }
}
