package com.talnetec.ixvaren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the version service of the school's server and of the public server, which cannot be had: the
 * latest release of the asked platform in data/version.json, the lowest version still supported (the newest forced
 * release), and the download of a release's file from the data folder.
 */
public class VersionApi {

    public static void install() {
        BackendServer.register("version/latest", VersionApi::latest);
        BackendServer.registerPath("/public/version/latest", VersionApi::latest);
        BackendServer.registerPath("/ixvaren/download/", VersionApi::download);
    }

    // a file that a release of version.json names and the data folder holds
    static Object download(Map<String, String> params) throws BackendServer.Failure {
        File file = BackendServer.dataFile(params.get("file"));
        for (Map.Entry<String, JsonElement> platform : BackendServer.data("version.json").getAsJsonObject().entrySet()) {
            for (JsonElement r : (JsonArray) platform.getValue()) {
                if (r.getAsJsonObject().get("file").getAsString().equals(params.get("file")) && file.isFile()) {
                    try {
                        return Files.readAllBytes(file.toPath());
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            }
        }
        throw new BackendServer.Failure(BackendServer.NOT_FOUND, "no such file");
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
