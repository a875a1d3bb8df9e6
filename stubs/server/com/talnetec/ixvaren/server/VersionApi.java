package com.talnetec.ixvaren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The version service of the school's server and of the public server: the latest release of the asked
 * platform in data/version.json, and the lowest version still supported (the newest forced release).
 */
public class VersionApi {

    public static void install() {
        BackendServer.register("version/latest", VersionApi::latest);
        BackendServer.registerPath("/public/version/latest", VersionApi::latest);
    }

    static Object latest(Map<String, String> params) throws BackendServer.Failure {
        JsonElement releases = BackendServer.data("version.json").getAsJsonObject().get(params.get("platform"));
        if (releases == null) {
            throw new BackendServer.Failure("unknown platform");
        }
        JsonObject latest = null;
        int supportMin = 0;
        for (JsonElement e : (JsonArray) releases) {
            JsonObject r = e.getAsJsonObject();
            int code = r.get("versionCode").getAsInt();
            if (latest == null || code > latest.get("versionCode").getAsInt()) {
                latest = r;
            }
            if (r.get("forced").getAsBoolean()) {
                supportMin = Math.max(supportMin, code);
            }
        }
        if (latest == null) {
            throw new BackendServer.Failure("no release");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("latestVersion", latest.get("versionCode").getAsInt());
        answer.put("supportMinVersion", supportMin);
        answer.put("description", latest.get("description").getAsString());
        answer.put("downloadUrl", System.getProperty("ixvaren.server", "http://127.0.0.1:18080/")
                + "ixvaren/download/" + latest.get("file").getAsString());
        return answer;
    }
}
