package com.talnetec.ixvaren.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the school's login endpoints: an access token for account + password (checked against
 * data/users.json), the user a token belongs to, the terminal config, and the update of the user's own info.
 */
final class LoginApi {
    private static final String[] UPDATABLE = {"userName", "face", "phoneNumber"};

    static void install() {
        BackendServer.register("oauth2/access_token", params -> {
            for (Map<String, Object> user : BackendServer.users()) {
                if (user.get("code").equals(params.get("account"))
                        && user.get("password").equals(params.get("password"))) {
                    Map<String, Object> token = new HashMap<>();
                    token.put("accessToken", BackendServer.issueToken(user));
                    return token;
                }
            }
            throw new BackendServer.Failure("账号或密码错误");
        });
        BackendServer.register("user/info", params -> {
            Map<String, Object> user = new HashMap<>(BackendServer.user(params.get("access_token")));
            user.remove("password");
            return user;
        });
        BackendServer.register("terminal/config", params -> {
            Map<String, Object> user = BackendServer.user(params.get("access_token"));
            Map<String, Object> config = new HashMap<>();
            config.put("userCode", user.get("code"));
            config.put("defaultOrgId", user.get("defaultOrgId"));
            return config;
        });
        BackendServer.register("user/update", params -> {
            Map<String, Object> user = BackendServer.user(params.get("access_token"));
            JsonObject changed = JsonParser.parseString(params.get("user")).getAsJsonObject();
            for (String key : UPDATABLE) {
                JsonElement value = changed.get(key);
                if (value != null && !value.isJsonNull()) {
                    user.put(key, value.getAsString());
                }
            }
            return null;
        });
    }
}
