/*
 * Part of the stand-in API server: groups and their members.
 */
package com.lanletix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.Set;

class Groups {
    private final ApiServer server;
    private int nextGroupId = 1;
    final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
    /** group id -> member ids, the creator first. */
    final Map<Integer, Set<Integer>> members = new LinkedHashMap<>();

    Groups(ApiServer server) {
        this.server = server;
    }

    JsonObject create(Map<String, String> p) {
        int uid = ApiServer.parseInt(p.get("data[uid]"), -1);
        String name = p.get("data[name]");
        if (!server.users.containsKey(uid) || name == null || name.trim().isEmpty()) {
            return ApiServer.fail("群名称不能为空");
        }
        JsonObject group = new JsonObject();
        group.addProperty("id", nextGroupId++);
        group.addProperty("creatorID", uid);
        group.addProperty("name", name.trim());
        group.addProperty("avatar", "");
        group.addProperty("background", "");
        group.addProperty("description", p.containsKey("data[description]") ? p.get("data[description]") : "");
        group.addProperty("joinverify", 0);
        group.addProperty("openState", 0);
        groups.put(group.get("id").getAsInt(), group);
        members.put(group.get("id").getAsInt(), new LinkedHashSet<>(java.util.Collections.singleton(uid)));
        return ApiServer.ok("创建成功", view(group.get("id").getAsInt(), uid));
    }

    /** The group as the viewer sees it: member and feed counts, and whether they joined. */
    JsonObject view(int gid, int viewer) {
        JsonObject group = groups.get(gid).deepCopy();
        group.addProperty("memberNumber", members.get(gid).size());
        int feeds = 0;
        for (JsonObject feed : server.feeds.feeds.values()) {
            if (feed.has("gids") && java.util.Arrays.asList(feed.get("gids").getAsString().split(",")).contains(String.valueOf(gid))) {
                feeds++;
            }
        }
        group.addProperty("statusNumber", feeds);
        group.addProperty("join", isMember(gid, viewer));
        return group;
    }

    JsonObject list(int uid) {
        JsonArray list = new JsonArray();
        for (int gid : groups.keySet()) {
            if (isMember(gid, uid)) {
                list.add(view(gid, uid));
            }
        }
        return server.list(list);
    }

    JsonObject detail(int gid, int viewer) {
        return groups.containsKey(gid) ? ApiServer.ok("", view(gid, viewer)) : ApiServer.fail("群不存在");
    }

    /** Pending join requests "uid:gid", oldest first. */
    final Set<String> joinRequests = new LinkedHashSet<>();

    private JsonObject ownGroup(Map<String, String> p) {
        JsonObject group = groups.get(ApiServer.parseInt(p.get("data[gid]"), -1));
        return group != null && group.get("creatorID").getAsInt() == ApiServer.parseInt(p.get("data[uid]"), -2) ? group : null;
    }

    /** Join: at once when the group does not verify joins, else a request to its creator. */
    JsonObject requestJoin(Map<String, String> p) {
        int uid = ApiServer.parseInt(p.get("data[uid]"), -1);
        int gid = ApiServer.parseInt(p.get("data[gid]"), -1);
        JsonObject group = groups.get(gid);
        if (group == null || !server.users.containsKey(uid)) {
            return ApiServer.fail("群不存在");
        }
        if (isMember(gid, uid)) {
            return ApiServer.fail("你已经在群里了");
        }
        JsonObject result = new JsonObject();
        result.addProperty("joinverify", group.get("joinverify").getAsInt());
        if (group.get("joinverify").getAsInt() == 1) {
            joinRequests.add(uid + ":" + gid);
            server.notify(group.get("creatorID").getAsInt(), 9, String.valueOf(gid));
            return ApiServer.ok("已发送请求", result);
        }
        members.get(gid).add(uid);
        return ApiServer.ok("入群成功", result);
    }

    /** The creator adds members (accepting their requests, or picking friends). */
    JsonObject addMembers(Map<String, String> p) {
        JsonObject group = ownGroup(p);
        if (group == null) {
            return ApiServer.fail("只有群主可以添加成员");
        }
        int gid = group.get("id").getAsInt();
        for (com.google.gson.JsonElement id : new com.google.gson.JsonParser().parse(p.get("data[member]")).getAsJsonArray()) {
            int uid = ApiServer.parseInt(id.getAsString(), -1);
            if (server.users.containsKey(uid)) {
                members.get(gid).add(uid);
                joinRequests.remove(uid + ":" + gid);
                JsonObject update = new JsonObject();
                update.addProperty("gid", String.valueOf(gid));
                update.addProperty("uid", String.valueOf(uid));
                server.notify(uid, 7, update.toString());
            }
        }
        return ApiServer.ok("添加成功", view(gid, group.get("creatorID").getAsInt()));
    }

    JsonObject memberList(int gid) {
        JsonArray list = new JsonArray();
        if (members.containsKey(gid)) {
            int creator = groups.get(gid).get("creatorID").getAsInt();
            for (int uid : members.get(gid)) {
                list.add(server.feeds.userFor(uid, creator));
            }
        }
        return server.list(list);
    }

    /** The creator changes the name, description, avatar, cover, openness or join verification. */
    JsonObject set(Map<String, String> p) {
        JsonObject group = ownGroup(p);
        if (group == null) {
            return ApiServer.fail("只有群主可以修改群资料");
        }
        for (String key : new String[]{"name", "description", "avatar", "background"}) {
            if (p.containsKey("data[" + key + "]")) {
                group.addProperty(key, p.get("data[" + key + "]"));
            }
        }
        for (String key : new String[]{"openState", "joinverify"}) {
            if (p.containsKey("data[" + key + "]")) {
                group.addProperty(key, ApiServer.parseInt(p.get("data[" + key + "]"), 0));
            }
        }
        return ApiServer.ok("修改成功", view(group.get("id").getAsInt(), group.get("creatorID").getAsInt()));
    }

    JsonObject kick(Map<String, String> p) {
        JsonObject group = ownGroup(p);
        int puid = ApiServer.parseInt(p.get("data[puid]"), -1);
        if (group == null || puid == group.get("creatorID").getAsInt()) {
            return ApiServer.fail("只有群主可以移除成员");
        }
        members.get(group.get("id").getAsInt()).remove(puid);
        return ApiServer.ok("已移出群", view(group.get("id").getAsInt(), group.get("creatorID").getAsInt()));
    }

    JsonObject exit(Map<String, String> p) {
        int gid = ApiServer.parseInt(p.get("data[gid]"), -1);
        int uid = ApiServer.parseInt(p.get("data[uid]"), -1);
        if (!isMember(gid, uid) || groups.get(gid).get("creatorID").getAsInt() == uid) {
            return ApiServer.fail("不能退出这个群");
        }
        members.get(gid).remove(uid);
        return ApiServer.ok("已退出群", null);
    }

    JsonObject delete(Map<String, String> p) {
        JsonObject group = ownGroup(p);
        if (group == null) {
            return ApiServer.fail("只有群主可以删除群");
        }
        int gid = group.get("id").getAsInt();
        groups.remove(gid);
        members.remove(gid);
        return ApiServer.ok("已删除群", null);
    }

    /** Groups whose name holds the keyword. */
    JsonObject search(String keyword, int uid) {
        JsonArray list = new JsonArray();
        for (int gid : groups.keySet()) {
            if (groups.get(gid).get("name").getAsString().contains(keyword)) {
                list.add(view(gid, uid));
            }
        }
        return ApiServer.ok("", list);
    }

    boolean isMember(int gid, int uid) {
        return members.containsKey(gid) && members.get(gid).contains(uid);
    }

    /** Members always; others when the group is open. */
    boolean canSeeGroupFeeds(int gid, int uid) {
        JsonObject group = groups.get(gid);
        return group != null && (isMember(gid, uid) || (group.has("openState") && group.get("openState").getAsInt() == 1));
    }
}
