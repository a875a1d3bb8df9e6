package com.talnetec.ixvaren.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the school's scan endpoints: a scanned code split into action and parameter, assets found by serial
 * number (data/assets.json), meeting slot sign-in (data/meetings.json), freshman codes (data/freshman.json).
 */
class ScanApi {
    private static final String PREFIX = "ZY:TCH:";
    /** The actions the app knows; none is a prefix of another. */
    private static final String[] ACTIONS = {"QRLOGIN:", "PORTAL:QRLOGIN:", "OPEN_URL:", "PLAIN_TEXT:",
            "SIGNIN_CONFERENCE:", "BROWSE_PROFILE:", "IMMU:PAY:", "FRESHMAN:REGISTER:STICKER:",
            "FRESHMAN:REGISTER:SCAN:", "FRESHMAN:CONFIRM:", "FRESHMAN:NODE:SCAN:", "FRESHMAN:SELF:HELP:NODE:",
            "JINZHI_QR_LOGIN:"};
    /** "userId/slotId" of every sign-in so far. */
    private static final Set<String> signIns = ConcurrentHashMap.newKeySet();

    static void install() {
        BackendServer.register("scan/process", params -> {
            String code = params.get("code");
            if (code == null || code.isEmpty()) {
                throw new BackendServer.Failure("二维码内容为空");
            }
            Map<String, String> result = new HashMap<>();
            result.put("action", PREFIX + "UNKNOWN:");
            result.put("parameter", code);
            for (String action : ACTIONS) {
                if (code.startsWith(PREFIX + action)) {
                    result.put("action", PREFIX + action);
                    result.put("parameter", code.substring(PREFIX.length() + action.length()));
                }
            }
            return result;
        });
        BackendServer.register("asset/findBySn", params -> {
            BackendServer.user(params.get("access_token"));
            JsonObject asset = find("assets.json", "sn", params.get("sn"));
            if (asset == null) {
                throw new BackendServer.Failure("资产不存在");
            }
            return asset;
        });
        BackendServer.register("meeting/signIn", params -> {
            Map<String, Object> user = BackendServer.user(params.get("access_token"));
            String slotId = params.get("slotId");
            if (find("meetings.json", "slotId", slotId) == null) {
                throw new BackendServer.Failure("会议不存在");
            }
            if (!signIns.add(user.get("id") + "/" + slotId)) {
                throw new BackendServer.Failure("您已经签到过了");
            }
            return null;
        });
        BackendServer.register("freshman/processQrCode", params -> {
            Map<String, Object> user = BackendServer.user(params.get("access_token"));
            JsonObject node = find("freshman.json", "code", params.get("qrCode"));
            if (node == null) {
                throw new BackendServer.Failure("无效的新生二维码");
            }
            return user.get("userName") + "：" + node.get("name").getAsString() + "已办理";
        });
    }

    private static JsonObject find(String fileName, String key, String value) {
        for (JsonElement element : BackendServer.data(fileName).getAsJsonArray()) {
            JsonObject object = element.getAsJsonObject();
            if (object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }
}
