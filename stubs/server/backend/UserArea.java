/*
 * 后端替身服务器：账号接口 uUsers/...（登录）。
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

final class UserArea {

    private UserArea() {
    }

    static void register(Map<String, Api.Endpoint> routes, Store store) {
        routes.put("uUsers/usersLogin", request -> login(request, store));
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
}
