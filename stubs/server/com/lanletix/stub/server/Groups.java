/*
 * Part of the stand-in API server: groups and their members.
 */
package com.lanletix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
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

    boolean isMember(int gid, int uid) {
        return members.containsKey(gid) && members.get(gid).contains(uid);
    }

    /** Members always; others when the group is open. */
    boolean canSeeGroupFeeds(int gid, int uid) {
        JsonObject group = groups.get(gid);
        return group != null && (isMember(gid, uid) || (group.has("openState") && group.get("openState").getAsInt() == 1));
    }
}
