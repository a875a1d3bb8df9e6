package com.talnetec.ixvaren.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the school's cloud disk (/cloud/...): a per-drive node tree read from data/cloud.json, tokens
 * issued for the app's login token, download keys and share urls issued for existing nodes.
 */
public class CloudApi {
    static class Node {
        long id;
        long parent;
        String name;
        boolean dir;
        long ctime;
    }

    private static final Map<String, String[]> TYPES = new HashMap<String, String[]>();
    private static final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<String, Map<String, Object>>();
    private static final Map<String, List<Node>> keys = new ConcurrentHashMap<String, List<Node>>();
    private static int pageSize;
    private static List<Node> nodes;
    private static Map<String, List<Node>> teachers;

    static void install() {
        TYPES.put("document", new String[] {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"});
        TYPES.put("image", new String[] {"jpg", "jpeg", "png", "gif"});
        TYPES.put("video", new String[] {"mp4", "avi", "3gp"});
        JsonObject data = BackendServer.data("cloud.json").getAsJsonObject();
        Gson gson = new Gson();
        pageSize = data.get("pageSize").getAsInt();
        nodes = gson.fromJson(data.get("nodes"), new TypeToken<List<Node>>(){}.getType());
        teachers = gson.fromJson(data.get("teachers"), new TypeToken<Map<String, List<Node>>>(){}.getType());

        BackendServer.registerPath("/cloud/addon/talnetec/tokenLogin", p -> {
            Map<String, Object> user = BackendServer.user(p.get("token"));
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            return Collections.singletonMap("token", token);
        });
        BackendServer.registerPath("/cloud/file/list", p -> list(drive(p, null), p));
        BackendServer.registerPath("/cloud/teacher/list", p -> list(drive(p, p.get("teacherId")), p));
        BackendServer.registerPath("/cloud/file/download", p -> Collections.singletonMap("key", key(drive(p, null), p.get("nodeId"), true)));
        BackendServer.registerPath("/cloud/teacher/download", p -> {
            BackendServer.user(p.get("token")); // the app's own token
            return Collections.singletonMap("key", key(teacher(p.get("teacherId")), p.get("nodeId"), true));
        });
        BackendServer.registerPath("/cloud/share/url", p -> System.getProperty("ixvaren.server", "http://127.0.0.1:18080/") + "cloud/download?sk=" + key(drive(p, null), p.get("nodeIds"), false));
        BackendServer.registerPath("/cloud/user/fileKey", p -> keys.containsKey(String.valueOf(p.get("key"))));
        BackendServer.registerPath("/cloud/download", p -> {
            List<Node> found = keys.get(String.valueOf(p.get("sk")));
            if (found == null) {
                throw new BackendServer.Failure("key invalid");
            }
            StringBuilder sb = new StringBuilder();
            for (Node n : found) {
                sb.append(n.name).append('\n');
            }
            return sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
    }

    // the cloud token must be one issued by tokenLogin; a teacher id selects that teacher's drive
    private static List<Node> drive(Map<String, String> p, String teacherId) throws BackendServer.Failure {
        if (p.get("token") == null || !tokens.containsKey(p.get("token"))) {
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

    private static List<Node> list(List<Node> drive, Map<String, String> p) throws BackendServer.Failure {
        long parent = p.get("nodeId") == null ? 0 : Long.parseLong(p.get("nodeId"));
        String search = p.get("search") == null ? "" : p.get("search").toLowerCase();
        String listType = p.getOrDefault("listType", "all");
        String[] exts = TYPES.get(p.get("class"));
        if (exts == null && !"allFiles".equals(p.getOrDefault("class", "allFiles"))) {
            throw new BackendServer.Failure("unknown class");
        }
        List<Node> result = new ArrayList<Node>();
        for (Node n : drive) {
            boolean inScope = search.isEmpty() ? n.parent == parent : isUnder(drive, n, parent);
            if (inScope && n.name.toLowerCase().contains(search)
                    && (listType.equals("all") || listType.equals("dir") == n.dir)
                    && (n.dir || exts == null || hasExt(n.name, exts))) {
                result.add(n);
            }
        }
        final String key = p.getOrDefault("key", "");
        final int sign = "desc".equals(p.get("order")) ? -1 : 1;
        Collections.sort(result, new Comparator<Node>() {
            @Override
            public int compare(Node a, Node b) {
                if (a.dir != b.dir) {
                    return a.dir ? -1 : 1;
                }
                int c = key.equals("name") ? a.name.compareTo(b.name)
                        : Long.compare(key.equals("ctime") ? a.ctime : a.id, key.equals("ctime") ? b.ctime : b.id);
                return sign * c;
            }
        });
        int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
        int from = Math.min((page - 1) * pageSize, result.size());
        return result.subList(from, Math.min(from + pageSize, result.size()));
    }

    private static boolean isUnder(List<Node> drive, Node n, long ancestor) {
        for (long at = n.parent; ; ) {
            if (at == ancestor) {
                return true;
            }
            Node up = find(drive, at);
            if (up == null) {
                return false;
            }
            at = up.parent;
        }
    }

    private static boolean hasExt(String name, String[] exts) {
        for (String e : exts) {
            if (name.toLowerCase().endsWith("." + e)) {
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

    // nodeIds look like "[3,7]"; every id must exist in the drive (and be a file when filesOnly)
    private static String key(List<Node> drive, String nodeIds, boolean filesOnly) throws BackendServer.Failure {
        List<Node> found = new ArrayList<Node>();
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
