/*
 * Part of the stand-in API server: groups and their members.
 */
package com.lanletix.stub.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class Groups {
    final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
    /** group id -> member ids, the creator first. */
    final Map<Integer, Set<Integer>> members = new LinkedHashMap<>();

    boolean isMember(int gid, int uid) {
        return members.containsKey(gid) && members.get(gid).contains(uid);
    }

    /** Members always; others when the group is open. */
    boolean canSeeGroupFeeds(int gid, int uid) {
        JsonObject group = groups.get(gid);
        return group != null && (isMember(gid, uid) || (group.has("openState") && group.get("openState").getAsInt() == 1));
    }
}
