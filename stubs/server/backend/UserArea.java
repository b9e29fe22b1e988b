/*
 * 后端替身服务器：账号接口 uUsers/...（登录、短信验证码、注册、企业或机构注册、上传图片、找回密码、
 * 更改角色、修改个人信息、注销、地区）与 userCenter/userOrganizationInfo（所属机构）。
 * 短信验证码不发短信，打印在服务器日志里；地区来自 regions.json，企业和机构来自 companies.json。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class UserArea {

    /** 发出的验证码：手机号 → 最近一次的验证码，用过即作废 */
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Random RANDOM = new Random();

    private UserArea() {
    }

    static void register(Map<String, Api.Endpoint> routes, Store store) throws IOException {
        List<JsonObject> regions = list("regions.json");
        List<JsonObject> companies = list("companies.json");
        routes.put("uUsers/usersLogin", request -> login(request, store));
        routes.put("uUsers/registerVerCode", request -> sendCode(request, store, false));
        routes.put("uUsers/registerCompanyCode", request -> sendCode(request, store, null));
        routes.put("uUsers/repwdVerCode", request -> sendCode(request, store, true));
        routes.put("uUsers/registerUser", request -> registerUser(request, store));
        routes.put("uUsers/registerCompany", request -> registerCompany(request, companies));
        routes.put("uUsers/companyUploadImgae", request -> upload(request, store));
        routes.put("uUsers/repwd", request -> repwd(request, store));
        routes.put("uUsers/changeRole", UserArea::changeRole);
        routes.put("uUsers/updatePersonInfo", UserArea::updatePersonInfo);
        routes.put("uUsers/deleteUser", request -> deleteUser(request, store));
        routes.put("uUsers/regionId", request -> regions(request, regions));
        routes.put("userCenter/userOrganizationInfo", request -> organization(request, companies));
    }

    private static List<JsonObject> list(String file) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : Store.load(file).getAsJsonArray()) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /** 服务器为该手机号发出的、尚未用过的验证码（测试像测试员看日志那样取它） */
    public static String issuedCode(String phone) {
        return CODES.get(phone);
    }

    //手机号 + 密码的 MD5；成功时发新 token，返回 token、总积分与 loginUser
    static Object login(Api.Request request, Store store) throws Api.Fail {
        JsonObject user = store.userByPhone(request.get("phone"));
        if (user == null) {
            throw new Api.Fail("00001", "该手机号未注册");
        }
        if (!user.get("password").getAsString().equalsIgnoreCase(request.get("password"))) {
            throw new Api.Fail("00001", "密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, user);
        JsonObject loginUser = user.deepCopy();
        loginUser.remove("password");
        loginUser.remove("point");
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("userPoint", user.get("point").getAsInt());
        data.add("loginUser", loginUser);
        return data;
    }

    //发 6 位验证码（打印在日志里代替短信），data 为验证码；registered：手机号须已注册（true）、须未注册（false）或不限（null）
    static Object sendCode(Api.Request request, Store store, Boolean registered) throws Api.Fail {
        String phone = request.get("phone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            throw new Api.Fail("00001", "手机号码格式错误");
        }
        if (registered != null && registered != (store.userByPhone(phone) != null)) {
            throw new Api.Fail("00001", registered ? "该手机号未注册" : "该手机号已注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        System.out.println("[短信] " + phone + " 的验证码：" + code);
        return code;
    }

    //验证码须是为该手机号发出的那个，对上后作废
    private static void useCode(String phone, String code) throws Api.Fail {
        if (code == null || !code.equals(CODES.get(phone))) {
            throw new Api.Fail("00001", "验证码错误");
        }
        CODES.remove(phone);
    }

    //个人注册：存下用户（密码的 MD5、角色、级别、地区），data 为 true
    static Object registerUser(Api.Request request, Store store) throws Api.Fail {
        String phone = request.get("phone");
        if (store.userByPhone(phone) != null) {
            throw new Api.Fail("00001", "该手机号已注册");
        }
        int role = request.getInt("role");
        if (role < 0 || role > 4) {
            throw new Api.Fail("00001", "请选择角色");
        }
        useCode(phone, request.get("verCode"));
        JsonObject user = new JsonObject();
        user.addProperty("id", store.nextUserId());
        user.addProperty("cellPhone", phone);
        user.addProperty("password", request.get("password"));
        user.addProperty("role", role);
        user.addProperty("isAudit", 0);
        user.addProperty("level", request.getInt("level"));
        for (String field : new String[]{"userName", "photoPath", "cityName", "countyName", "streetName"}) {
            user.addProperty(field, request.get(field));
        }
        for (String field : new String[]{"cityId", "countyId", "streetId"}) {
            user.addProperty(field, request.getInt(field));
        }
        user.addProperty("point", 0);
        store.users.add(user);
        return true;
    }

    //企业或培训机构注册：统一社会信用代码不能重复，data 为 true
    static Object registerCompany(Api.Request request, List<JsonObject> companies) throws Api.Fail {
        String creditCode = request.get("creditCode");
        for (JsonObject company : companies) {
            if (company.get("creditCode").getAsString().equalsIgnoreCase(creditCode)) {
                throw new Api.Fail("00001", "该统一社会信用代码已注册");
            }
        }
        useCode(request.get("phone"), request.get("verCode"));
        JsonObject company = new JsonObject();
        company.addProperty("id", companies.size() + 1);
        for (String field : new String[]{"companyName", "creditCode", "imgPath", "administrators", "idcard", "phone",
                "cityId", "cityName", "countyId", "countyName", "registerType", "industryId", "industryName"}) {
            company.addProperty(field, request.get(field));
        }
        companies.add(company);
        return true;
    }

    //multipart 段 photo：存下图片，data 为它的地址
    static Object upload(Api.Request request, Store store) throws Api.Fail {
        byte[] photo = request.file("photo");
        if (photo == null || photo.length == 0) {
            throw new Api.Fail("00001", "请选择图片");
        }
        return store.keepFile(photo, "jpg");
    }

    //凭验证码重设密码（新密码的 MD5），data 为 true
    static Object repwd(Api.Request request, Store store) throws Api.Fail {
        JsonObject user = store.userByPhone(request.get("phone"));
        if (user == null) {
            throw new Api.Fail("00001", "该手机号未注册");
        }
        useCode(request.get("phone"), request.get("verCode"));
        user.addProperty("password", request.get("password"));
        return true;
    }

    //更改角色与级别；政府监管人员（4）另存地区并待审核。data 为 1
    static Object changeRole(Api.Request request) throws Api.Fail {
        JsonObject user = request.user();
        int role = request.getInt("role");
        if (role < 0 || role > 4) {
            throw new Api.Fail("00001", "请选择角色");
        }
        user.addProperty("role", role);
        user.addProperty("level", request.getInt("level"));
        if (role == 4) {
            user.addProperty("isAudit", 0);
            user.addProperty("cityId", request.getInt("cityId"));
            user.addProperty("cityName", request.get("cityName"));
            user.addProperty("countyId", request.getInt("countyId"));
            user.addProperty("countyName", request.get("countyName"));
        }
        return 1;
    }

    //修改本人的企业名称、头像、地区，未传的不变
    static Object updatePersonInfo(Api.Request request) throws Api.Fail {
        JsonObject user = request.user();
        for (String field : new String[]{"companyName", "photoPath", "cityName"}) {
            if (request.get(field) != null) {
                user.addProperty(field, request.get(field));
            }
        }
        user.addProperty("cityId", request.getInt("cityId"));
        return true;
    }

    //注销本人账号；已加入培训机构的不能注销（00126）
    static Object deleteUser(Api.Request request, Store store) throws Api.Fail {
        JsonObject user = request.user();
        if (user.has("orgId")) {
            throw new Api.Fail("00126", "您已加入培训机构，请先联系机构解除后再注销");
        }
        store.users.remove(user);
        store.tokens.values().removeIf(owner -> owner == user);
        return true;
    }

    //地区 regionId 的下一级（省 → 市 → 区县 → 乡镇街道）
    static Object regions(Api.Request request, List<JsonObject> regions) throws Api.Fail {
        int parent = request.getInt("regionId");
        JsonArray children = new JsonArray();
        for (JsonObject region : regions) {
            if (region.get("parentId").getAsInt() == parent) {
                JsonObject child = new JsonObject();
                child.add("id", region.get("id"));
                child.add("regionName", region.get("regionName"));
                children.add(child);
            }
        }
        JsonObject data = new JsonObject();
        data.add("regionList", children);
        return data;
    }

    //本人所属的培训机构：名称与电话；未加入时为空对象
    static Object organization(Api.Request request, List<JsonObject> companies) throws Api.Fail {
        JsonObject user = request.user();
        JsonObject data = new JsonObject();
        for (JsonObject company : companies) {
            if (user.has("orgId") && company.get("id").equals(user.get("orgId"))) {
                data.add("name", company.get("companyName"));
                data.add("phone", company.get("phone"));
            }
        }
        return data;
    }
}
