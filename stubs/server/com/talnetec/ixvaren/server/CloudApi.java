package com.talnetec.ixvaren.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the school's cloud disk (/cloud/...): the node trees of data/cloud.json (the user's drive and the
 * teachers' drives), cloud tokens issued for the app's login token, download keys and share links for existing nodes.
 */
public class CloudApi {
    static class Node {
        long id;
        long parent;
        String name;
        boolean dir;
        long ctime;
    }

    private static final Map<String, Object> tokens = new ConcurrentHashMap<>();
    private static final Map<String, List<Node>> keys = new ConcurrentHashMap<>();
    private static int pageSize;
    private static List<Node> nodes;
    private static Map<String, List<Node>> teachers;

    static void install() {
        JsonObject data = BackendServer.data("cloud.json").getAsJsonObject();
        pageSize = data.get("pageSize").getAsInt();
        nodes = new Gson().fromJson(data.get("nodes"), new TypeToken<List<Node>>() {}.getType());
        teachers = new Gson().fromJson(data.get("teachers"), new TypeToken<Map<String, List<Node>>>() {}.getType());

        BackendServer.registerPath("/cloud/addon/talnetec/tokenLogin", p -> {
            String token = UUID.randomUUID().toString();
            tokens.put(token, BackendServer.user(p.get("token")));
            return Collections.singletonMap("token", token);
        });
        BackendServer.registerPath("/cloud/file/list", p -> list(drive(p, null), p));
        BackendServer.registerPath("/cloud/teacher/list", p -> list(drive(p, p.get("teacherId")), p));
        BackendServer.registerPath("/cloud/file/download", p -> Collections.singletonMap("key", key(drive(p, null), p.get("nodeId"), true)));
        BackendServer.registerPath("/cloud/teacher/download", p -> {
            BackendServer.user(p.get("token")); // the app's own token here
            return Collections.singletonMap("key", key(teacher(p.get("teacherId")), p.get("nodeId"), true));
        });
        BackendServer.registerPath("/cloud/share/url", p -> System.getProperty("ixvaren.server")
                + "cloud/download?sk=" + key(drive(p, null), p.get("nodeIds"), false));
        BackendServer.registerPath("/cloud/user/fileKey", p -> keys.containsKey(String.valueOf(p.get("key"))));
        BackendServer.registerPath("/cloud/download", p -> {
            List<Node> found = keys.get(String.valueOf(p.get("sk")));
            if (found == null) {
                throw new BackendServer.Failure(BackendServer.NOT_FOUND, "key invalid");
            }
            // This stub answers a share or download key with only the names of the key's nodes,
            // one per line, and not with the contents of the files that a cloud disk download
            // delivers.
            StringBuilder content = new StringBuilder();
            for (Node n : found) {
                content.append(n.name).append('\n');
            }
            return content.toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    // the cloud token must be one issued by tokenLogin; a teacher id selects that teacher's drive
    private static List<Node> drive(Map<String, String> p, String teacherId) throws BackendServer.Failure {
        if (!tokens.containsKey(String.valueOf(p.get("token")))) {
            throw new BackendServer.Failure("token invalid");
        }
        return teacherId == null ? nodes : teacher(teacherId);
    }

    private static List<Node> teacher(String teacherId) throws BackendServer.Failure {
        List<Node> drive = teachers.get(String.valueOf(teacherId));
        if (drive == null) {
            throw new BackendServer.Failure("no such teacher");
        }
        return drive;
    }

    // children of nodeId, or with a search word every matching node below it; then type filters, order, page
    private static List<Node> list(List<Node> drive, Map<String, String> p) throws BackendServer.Failure {
        long parent = Long.parseLong(p.getOrDefault("nodeId", "0"));
        String search = p.getOrDefault("search", "").toLowerCase();
        String listType = p.getOrDefault("listType", "all");
        String cls = p.getOrDefault("class", "allFiles");
        String exts = cls.equals("document") ? " doc docx xls xlsx ppt pptx pdf txt "
                : cls.equals("image") ? " jpg jpeg png gif " : cls.equals("video") ? " mp4 3gp avi " : null;
        if (exts == null && !cls.equals("allFiles")) {
            throw new BackendServer.Failure("unknown class");
        }
        List<Node> result = new ArrayList<>();
        for (Node n : drive) {
            if ((search.isEmpty() ? n.parent == parent : isUnder(drive, n, parent))
                    && n.name.toLowerCase().contains(search)
                    && (listType.equals("all") || listType.equals("dir") == n.dir)
                    && (n.dir || exts == null || exts.contains(" " + n.name.substring(n.name.lastIndexOf('.') + 1) + " "))) {
                result.add(n);
            }
        }
        String key = p.getOrDefault("key", "id");
        int sign = "desc".equals(p.get("order")) ? -1 : 1;
        result.sort((a, b) -> a.dir != b.dir ? (a.dir ? -1 : 1) : sign * (key.equals("name") ? a.name.compareTo(b.name)
                : key.equals("ctime") ? Long.compare(a.ctime, b.ctime) : Long.compare(a.id, b.id)));
        int from = Math.min((Integer.parseInt(p.getOrDefault("page", "1")) - 1) * pageSize, result.size());
        return result.subList(from, Math.min(from + pageSize, result.size()));
    }

    private static boolean isUnder(List<Node> drive, Node n, long ancestor) {
        for (Node at = n; at != null; at = find(drive, at.parent)) {
            if (at.parent == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static Node find(List<Node> drive, long id) {
        for (Node n : drive) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    // nodeIds look like "[3,7]"; each must be in the drive (and a file when filesOnly)
    private static String key(List<Node> drive, String nodeIds, boolean filesOnly) throws BackendServer.Failure {
        List<Node> found = new ArrayList<>();
        for (String id : String.valueOf(nodeIds).replaceAll("[\\[\\] ]", "").split(",")) {
            Node n = id.matches("\\d+") ? find(drive, Long.parseLong(id)) : null;
            if (n == null || (filesOnly && n.dir)) {
                throw new BackendServer.Failure("no such file: " + id);
            }
            found.add(n);
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, found);
        return key;
    }
}
