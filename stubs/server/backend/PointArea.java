/*
 * 后端替身服务器：积分接口 iPointUser/...（加分、当日积分明细）。积分按类型累计到当日明细与用户总积分，
 * 每日上限与积分页（Fragment_Race）所列一致。
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PointArea {

    /** 积分类型 → 每日上限 */
    static final Map<Integer, Integer> DAILY_CAP = new HashMap<>();

    static {
        DAILY_CAP.put(1, 1);   //登录
        DAILY_CAP.put(3, 6);   //微课视听学习
        DAILY_CAP.put(4, 3);   //资讯学习
        DAILY_CAP.put(5, 10);  //课程学习
        DAILY_CAP.put(6, 3);   //每日答题
        DAILY_CAP.put(7, 10);  //每月答题
        DAILY_CAP.put(8, 6);   //挑战答题
        DAILY_CAP.put(9, 1);   //查看排行榜
        DAILY_CAP.put(10, 5);  //每周答题
        DAILY_CAP.put(11, 1);  //分享应用
    }

    /** 阅读公告（头条）：不设每日上限，每条公告只计一次 */
    static final int NOTICE = 2;

    private PointArea() {
    }

    static void register(Map<String, Api.Endpoint> routes, Store store) {
        routes.put("iPointUser/addPoint", request -> addPoint(request, store));
        routes.put("iPointUser/getUserPointByDaysDetails", request -> todayDetails(request, store));
    }

    //当日各类型已得积分：[{type, point}]
    static Object todayDetails(Api.Request request, Store store) throws Api.Fail {
        List<JsonObject> details = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : store.todayPoints(request.user().get("id").getAsInt()).entrySet()) {
            JsonObject detail = new JsonObject();
            detail.addProperty("type", entry.getKey());
            detail.addProperty("point", entry.getValue());
            details.add(detail);
        }
        return details;
    }

    //加 num 分（视频、课程传 -1，按 1 分计；0 不加分），不超过当日上限；加上时 data 为 "SUCCESS"，未加分为 "LIMIT"
    static Object addPoint(Api.Request request, Store store) throws Api.Fail {
        JsonObject user = request.user();
        int type = request.getInt("pointType");
        Integer cap = DAILY_CAP.get(type);
        if (cap == null && type != NOTICE) {
            throw new Api.Fail("99999", "积分类型错误");
        }
        int userId = user.get("id").getAsInt();
        if (type == NOTICE && !store.noticesRead.add(userId + "/" + request.getInt("newId"))) {
            return "LIMIT";
        }
        int num = request.getInt("num") == -1 ? 1 : request.getInt("num");
        Map<Integer, Integer> today = store.todayPoints(userId);
        int have = today.getOrDefault(type, 0);
        int add = cap == null ? num : Math.min(num, cap - have);
        if (add <= 0) {
            return "LIMIT";
        }
        today.put(type, have + add);
        user.addProperty("point", user.get("point").getAsInt() + add);
        return "SUCCESS";
    }
}
