package com.talnetec.ixvaren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the school's teaching platform: login with the app's token, the spaces (courses) the user
 * studied, a teacher's detail and courses, and whether a user follows a teacher; all read from
 * data/teaching.json. Every call but login takes the teaching token that login issued.
 */
class TeachingApi {
    private static final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();

    static void install() {
        BackendServer.register("teaching/login", p -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, BackendServer.user(p.get("access_token")));
            return Collections.singletonMap("token", token);
        });
        BackendServer.register("teaching/studiedCourses", p -> {
            JsonArray studied = ids("studied", userId(user(p.get("access_token"))));
            JsonArray spaces = new JsonArray();
            for (JsonElement s : teaching().getAsJsonArray("spaces")) {
                if (studied.contains(s.getAsJsonObject().get("id"))) {
                    spaces.add(s);
                }
            }
            return spaces;
        });
        BackendServer.register("teaching/user", p -> {
            user(p.get("access_token"));
            for (JsonElement u : teaching().getAsJsonArray("users")) {
                if (u.getAsJsonObject().get("id").getAsString().equals(p.get("userId"))) {
                    return u;
                }
            }
            throw new BackendServer.Failure("no such user");
        });
        BackendServer.register("teaching/teacherCourses", p -> {
            user(p.get("access_token"));
            JsonArray courses = new JsonArray();
            for (JsonElement c : teaching().getAsJsonArray("courses")) {
                if (c.getAsJsonObject().get("teacherId").getAsString().equals(p.get("teacherId"))) {
                    courses.add(c);
                }
            }
            return courses;
        });
        BackendServer.register("teaching/followStatus", p -> {
            user(p.get("access_token"));
            return ids("follows", p.get("userId")).contains(new JsonPrimitive(Long.parseLong(p.get("teacherId"))))
                    ? 1 : 0;
        });
    }

    /** The user a teaching token was issued to; the app's own tokens are not taken here. */
    private static Map<String, Object> user(String token) throws BackendServer.Failure {
        Map<String, Object> user = token == null ? null : tokens.get(token);
        if (user == null) {
            throw new BackendServer.Failure("teaching token invalid");
        }
        return user;
    }

    private static JsonObject teaching() {
        return BackendServer.data("teaching.json").getAsJsonObject();
    }

    /** The id list the user has under the given key, empty if none. */
    private static JsonArray ids(String key, String userId) {
        JsonArray ids = teaching().getAsJsonObject(key).getAsJsonArray(userId);
        return ids == null ? new JsonArray() : ids;
    }

    private static String userId(Map<String, Object> user) {
        return String.valueOf(((Number) user.get("id")).intValue());
    }
}
