package com.talnetec.ixvaren.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the school's login endpoints: an access token for account + password (checked against
 * data/users.json, and for an account that lists its "devices", only from one of them or one verified since),
 * the device verification page, the user a token belongs to, the terminal config, and the update of the user's
 * own info.
 */
final class LoginApi {
    private static final String[] UPDATABLE = {"userName", "face", "phoneNumber"};
    /** devices verified through the verification page, by account */
    private static final Map<String, Set<String>> verified = new ConcurrentHashMap<>();

    static void install() {
        BackendServer.register("oauth2/access_token", params -> {
            for (Map<String, Object> user : BackendServer.users()) {
                if (user.get("code").equals(params.get("account"))
                        && user.get("password").equals(params.get("password"))) {
                    List<?> devices = (List<?>) user.get("devices");
                    String device = params.get("device_id");
                    if (devices != null && !devices.contains(device)
                            && !verified.getOrDefault(params.get("account"), Collections.emptySet()).contains(device)) {
                        throw new BackendServer.Failure(2, "设备未验证，请先验证本设备");
                    }
                    Map<String, Object> token = new HashMap<>();
                    token.put("accessToken", BackendServer.issueToken(user));
                    return token;
                }
            }
            throw new BackendServer.Failure("账号或密码错误");
        });
        // the page of AppConfig.VERIFY_DEVICE_INFO_URL that LoginActivity opens with code and device_id
        BackendServer.registerPath("/ixvaren/verify/device", params -> {
            verified.computeIfAbsent(params.get("code"), code -> ConcurrentHashMap.newKeySet()).add(params.get("device_id"));
            return "本设备已验证";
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
