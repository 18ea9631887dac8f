/*
 * Part of the stand-in API server: friendships and friend requests, feeds with their likes and
 * comments, and who may see which feed.
 */
package com.lanletix.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.lanletix.stub.server.ApiServer.fail;
import static com.lanletix.stub.server.ApiServer.ok;
import static com.lanletix.stub.server.ApiServer.parseInt;

/**
 * Holds the server's social state in memory: friendships, pending friend requests, feeds, likes
 * and comments. Every handler reads and writes these maps directly and returns the JSON envelope
 * built by ApiServer's ok, fail or list; the users map, categories and notify come from the owning
 * server.
 */
public class Feeds {
    /**
     * Items per page in page(); page 1 covers items 0 to 19, page 2 covers 20 to 39.
     */
    static final int PAGE_COUNT = 20;
    /**
     * openState values. canSee handles 1, 3 and 4; PUBLIC_TO_PRIVATE falls to its default branch,
     * so only the author sees such a feed.
     */
    static final int PUBLIC_TO_ALL = 1;
    static final int PUBLIC_TO_PRIVATE = 2;
    static final int PUBLIC_TO_MEMBER = 3;
    static final int PUBLIC_TO_GROUP = 4;

    private final ApiServer server;
    private final Gson gson = new Gson();
    /** Friend pairs "small:large". */
    final Set<String> friends = new HashSet<>();
    /** Pending friend requests "from:to", oldest first. */
    public final Set<String> requests = new LinkedHashSet<>();
    /**
     * feed id -> stored feed object, in posting order; an edit re-puts under the same key and
     * keeps its place, which list() relies on to order feeds newest first.
     */
    final Map<Integer, JsonObject> feeds = new LinkedHashMap<>();
    /** feed id -> liking user ids, in order. */
    final Map<Integer, List<Integer>> likes = new LinkedHashMap<>();
    /** feed id -> comments {uid, cid, content, createTime}, oldest first. */
    final Map<Integer, List<JsonObject>> comments = new LinkedHashMap<>();
    /**
     * Counters for new ids; post() gives back a feed id when it rejects an empty new feed, while
     * comment ids are never reused.
     */
    private int nextFeedId = 1;
    private int nextCommentId = 1;

    Feeds(ApiServer server) {
        this.server = server;
    }

    /**
     * Timestamp text used as createTime for feeds that arrive without one and for every comment.
     */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * The pair key puts the smaller id first, so areFriends(7, 3) and areFriends(3, 7) both look
     * up "3:7".
     */
    public boolean areFriends(int a, int b) {
        return friends.contains(Math.min(a, b) + ":" + Math.max(a, b));
    }

    /**
     * Scans every known user, so the cost grows with the user count; userFor calls this for each
     * user it renders.
     */
    List<Integer> friendsOf(int uid) {
        List<Integer> result = new ArrayList<>();
        for (int other : server.users.keySet()) {
            if (other != uid && areFriends(uid, other)) {
                result.add(other);
            }
        }
        return result;
    }

    /**
     * Follow with type 1: accepts the other's pending request (they become friends), or else asks
     * them to be friends.
     */
    JsonObject follow(Map<String, String> p) {
        // A missing or unparsable id becomes -1, which then fails the containsKey check unless a
        // user has that id.
        int uid = parseInt(p.get("data[uid]"), -1);
        int puid = parseInt(p.get("data[puid]"), -1);
        if (!server.users.containsKey(uid) || !server.users.containsKey(puid) || uid == puid) {
            return fail("用户不存在");
        }
        if (areFriends(uid, puid)) {
            return fail("你们已经是好友了");
        }
        // If the other user already asked this one, the follow accepts instead of asking back.
        // Example: 3 follows 5, storing "3:5"; when 5 later follows 3, "3:5" is removed and friend
        // pair "3:5" is added, and 3 gets notice type 6.
        if (requests.remove(puid + ":" + uid)) {
            friends.add(Math.min(uid, puid) + ":" + Math.max(uid, puid));
            server.notify(puid, 6, String.valueOf(uid));
            return ok("已添加好友", userFor(puid, uid));
        }
        // A repeated request adds nothing to the set, but the target is notified again with type
        // 1.
        requests.add(uid + ":" + puid);
        server.notify(puid, 1, String.valueOf(uid));
        return ok("已发送请求", userFor(puid, uid));
    }

    /** The user as the viewer sees them: type 2 for a friend, with their counts. */
    JsonObject userFor(int id, int viewer) {
        // Adds to the public view type 2 when the two are friends and 1 otherwise, the user's
        // friend count, and statusNumber, which counts every feed the user authored whether or not
        // the viewer may see it.
        JsonObject user = server.publicUser(server.users.get(id), viewer);
        user.addProperty("type", areFriends(id, viewer) ? 2 : 1);
        user.addProperty("friendNumber", friendsOf(id).size());
        int count = 0;
        for (JsonObject feed : feeds.values()) {
            if (feed.get("uid").getAsInt() == id) {
                count++;
            }
        }
        user.addProperty("statusNumber", count);
        return user;
    }

    /** Users whose last position is within distance km of the point, nearest first; not the asker. */
    JsonObject nearby(double lng, double lat, double distance, int uid) {
        // Each hit is held as {distance, id} in a double array so one sort orders them; the id is
        // cast back to int when rendering.
        List<double[]> found = new ArrayList<>();
        for (JsonObject user : server.users.values()) {
            int id = user.get("id").getAsInt();
            // Users who never reported both coordinates are skipped rather than treated as
            // distance zero.
            if (id == uid || !user.has("latitude") || !user.has("longitude")) {
                continue;
            }
            double d = kilometres(lat, lng, user.get("latitude").getAsDouble(), user.get("longitude").getAsDouble());
            if (d <= distance) {
                found.add(new double[]{d, id});
            }
        }
        found.sort((a, b) -> Double.compare(a[0], b[0]));
        JsonArray list = new JsonArray();
        for (double[] f : found) {
            JsonObject user = userFor((int) f[1], uid);
            // Reads the coordinates back from the object userFor built and writes them again as
            // JSON numbers.
            user.addProperty("latitude", user.get("latitude").getAsDouble());
            user.addProperty("longitude", user.get("longitude").getAsDouble());
            list.add(user);
        }
        return server.list(list);
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6371 km. Example: points one degree of
     * latitude apart on the same meridian give 6371 * π / 180 ≈ 111.2 km.
     */
    static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Users whose nickname or phone holds the keyword, the asker left out. */
    JsonObject search(String keyword, int uid) {
        JsonArray list = new JsonArray();
        for (JsonObject user : server.users.values()) {
            int id = user.get("id").getAsInt();
            // Plain substring match, case-sensitive; an empty keyword matches every user except
            // the asker.
            if (id != uid && (user.get("nickName").getAsString().contains(keyword) || user.get("phone").getAsString().contains(keyword))) {
                list.add(userFor(id, uid));
            }
        }
        return ok("", list);
    }

    /** Friend requests to the user, and join requests to the groups they created. */
    JsonObject requestList(int uid, Groups groups) {
        // Friend requests to this user come first, oldest first. Then come join requests, read as
        // "user:group", for groups whose creatorID is this user.
        JsonArray list = new JsonArray();
        for (String request : requests) {
            String[] ids = request.split(":");
            if (parseInt(ids[1], -1) == uid) {
                list.add(request(parseInt(ids[0], -1), null));
            }
        }
        for (String request : groups.joinRequests) {
            String[] ids = request.split(":");
            // A join request whose group no longer exists is skipped.
            JsonObject group = groups.groups.get(parseInt(ids[1], -1));
            if (group != null && group.get("creatorID").getAsInt() == uid) {
                list.add(request(parseInt(ids[0], -1), group));
            }
        }
        return server.list(list);
    }

    private JsonObject request(int from, JsonObject group) {
        JsonObject user = server.users.get(from);
        JsonObject request = new JsonObject();
        // Both id and uid carry the requester's id; for a group join, gid and name identify the
        // group.
        request.addProperty("id", from);
        request.addProperty("uid", from);
        request.addProperty("nickName", user.get("nickName").getAsString());
        request.add("avatar", user.get("avatar"));
        if (group != null) {
            request.addProperty("gid", group.get("id").getAsString());
            request.addProperty("name", group.get("name").getAsString());
        }
        return request;
    }

    JsonObject followList(int uid) {
        JsonArray list = new JsonArray();
        for (int friend : friendsOf(uid)) {
            list.add(userFor(friend, uid));
        }
        return server.list(list);
    }

    JsonObject post(Map<String, String> p) {
        int uid = parseInt(p.get("data[uid]"), -1);
        if (!server.users.containsKey(uid)) {
            return fail("用户不存在");
        }
        JsonObject feed = new JsonObject();
        // Supplying data[id] turns the call into an edit. Only the feed's author may edit it, and
        // the stored object is then changed in place.
        boolean edit = p.containsKey("data[id]");
        if (edit) {
            feed = feeds.get(parseInt(p.get("data[id]"), -1));
            if (feed == null || feed.get("uid").getAsInt() != uid) {
                return fail("不能编辑这条时光");
            }
        } else {
            // The id is taken before the content check; it is given back below if the new feed
            // turns out empty.
            feed.addProperty("id", nextFeedId++);
            feed.addProperty("uid", uid);
            // The client may back-date a new feed through data[createTime]; otherwise the server's
            // current time is used.
            feed.addProperty("createTime", p.containsKey("data[createTime]") ? p.get("data[createTime]") : now());
        }
        // Text fields are copied only when sent, so an edit leaves the other fields as they were.
        // fids and gids are comma-separated id lists read by ids().
        for (String key : new String[]{"title", "words", "video", "videoCover", "position", "recordTime", "fids", "gids"}) {
            if (p.containsKey("data[" + key + "]")) {
                feed.addProperty(key, p.get("data[" + key + "]"));
            }
        }
        for (String key : new String[]{"category", "openState"}) {
            if (p.containsKey("data[" + key + "]")) {
                // Bad numbers become 0. An openState of 0 matches no case in canSee, so such a
                // feed is visible only to its author.
                feed.addProperty(key, parseInt(p.get("data[" + key + "]"), 0));
            }
        }
        // A post without a place sends them empty.
        for (String key : new String[]{"latitude", "longitude"}) {
            if (p.containsKey("data[" + key + "]") && !p.get("data[" + key + "]").isEmpty()) {
                feed.addProperty(key, Double.parseDouble(p.get("data[" + key + "]")));
            }
        }
        if (p.containsKey("data[pictures]")) {
            // pictures is parsed as JSON, and the emptiness check below reads it as an array.
            feed.add("pictures", new JsonParser().parse(p.get("data[pictures]")));
        }
        // A new feed sent without an openState defaults to PUBLIC_TO_ALL.
        if (!feed.has("openState")) {
            feed.addProperty("openState", PUBLIC_TO_ALL);
        }
        // A feed counts as empty when words, title and video are all missing or whitespace and it
        // has no pictures.
        boolean empty = isBlank(feed, "words") && isBlank(feed, "title") && isBlank(feed, "video")
                && (!feed.has("pictures") || feed.getAsJsonArray("pictures").size() == 0);
        if (empty) {
            if (!edit) {
                nextFeedId--;
            }
            return fail("没有内容，不能发布");
        }
        feeds.put(feed.get("id").getAsInt(), feed);
        return ok(edit ? "修改成功" : "发布成功", feed(feed, uid));
    }

    private static boolean isBlank(JsonObject o, String key) {
        return !o.has(key) || o.get(key).getAsString().trim().isEmpty();
    }

    /**
     * Splits a comma list into trimmed, non-empty ids. Example: "3, 5,,7" gives {"3", "5", "7"}.
     */
    private static Set<String> ids(JsonObject feed, String key) {
        Set<String> ids = new HashSet<>();
        if (feed.has(key)) {
            for (String id : feed.get(key).getAsString().split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    /**
     * The author always sees their own feed. PUBLIC_TO_ALL reaches only the author's friends,
     * PUBLIC_TO_MEMBER only ids listed in fids, and PUBLIC_TO_GROUP members of any listed group.
     * With groups null, group feeds are hidden.
     */
    boolean canSee(JsonObject feed, int viewer, Groups groups) {
        int author = feed.get("uid").getAsInt();
        if (author == viewer) {
            return true;
        }
        switch (feed.get("openState").getAsInt()) {
            case PUBLIC_TO_ALL:
                return areFriends(author, viewer);
            case PUBLIC_TO_MEMBER:
                return ids(feed, "fids").contains(String.valueOf(viewer));
            case PUBLIC_TO_GROUP:
                for (String gid : ids(feed, "gids")) {
                    if (groups != null && groups.isMember(parseInt(gid, -1), viewer)) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /** A feed as the viewer sees it, with its author, likes and comments. */
    JsonObject feed(JsonObject data, int viewer) {
        int id = data.get("id").getAsInt();
        // Works on a deep copy so the per-viewer fields added below never leak into the stored
        // feed.
        JsonObject feed = data.deepCopy();
        List<Integer> likers = likes.containsKey(id) ? likes.get(id) : new ArrayList<Integer>();
        List<JsonObject> list = comments.containsKey(id) ? comments.get(id) : new ArrayList<JsonObject>();
        feed.addProperty("isThumbup", likers.contains(viewer) ? 1 : 0);
        feed.addProperty("thumbUpNum", likers.size());
        feed.addProperty("commentNum", list.size());
        // A feed without a category, or with one unknown to server.categories, is labelled 小时光.
        int category = data.has("category") ? data.get("category").getAsInt() : 0;
        JsonObject named = server.categories.get(category);
        feed.addProperty("catname", named == null ? "小时光" : named.get("name").getAsString());
        JsonObject result = new JsonObject();
        result.add("feed", feed);
        result.add("user", userFor(data.get("uid").getAsInt(), viewer));
        result.add("thumbUp", likers(id, viewer));
        JsonArray commentArray = new JsonArray();
        // Stored comments are oldest first, so this loop walks them backwards to return newest
        // first.
        for (int i = list.size() - 1; i >= 0; i--) {
            commentArray.add(comment(list.get(i), viewer));
        }
        result.add("comment", commentArray);
        return result;
    }

    JsonArray likers(int id, int viewer) {
        JsonArray array = new JsonArray();
        // Likers in the order they liked, each rendered as the viewer sees them.
        if (likes.containsKey(id)) {
            for (int uid : likes.get(id)) {
                array.add(userFor(uid, viewer));
            }
        }
        return array;
    }

    private JsonObject comment(JsonObject c, int viewer) {
        JsonObject result = new JsonObject();
        result.add("user", userFor(c.get("uid").getAsInt(), viewer));
        JsonObject data = new JsonObject();
        data.addProperty("cid", c.get("cid").getAsInt());
        data.addProperty("content", c.get("content").getAsString());
        data.addProperty("createTime", c.get("createTime").getAsString());
        result.add("comment", data);
        return result;
    }

    /**
     * type 1: the user's own feeds (of one category when asked); 2: the friends' timeline; 3:
     * another user's feeds the viewer may see; 4: the feeds posted to a group.
     */
    JsonObject list(Map<String, String> p, Groups groups) {
        int uid = parseInt(p.get("uid"), -1);
        int puid = parseInt(p.get("puid"), -1);
        int type = parseInt(p.get("type"), 1);
        // A page below 1 is raised to 1; a missing type defaults to 1.
        int page = Math.max(parseInt(p.get("page"), 1), 1);
        String category = p.get("category");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject feed : feeds.values()) {
            int author = feed.get("uid").getAsInt();
            boolean take;
            switch (type) {
                case 1:
                    // The category is compared against the JSON text of the stored value, so "2"
                    // matches a feed with category 2. Type 1 applies no visibility check.
                    take = author == puid && (category == null || category.equals(String.valueOf(feed.get("category"))));
                    break;
                case 2:
                    take = (author == uid || areFriends(author, uid)) && canSee(feed, uid, groups);
                    break;
                case 3:
                    take = author == puid && canSee(feed, uid, groups);
                    break;
                case 4:
                    // Group feeds require that the feed lists the group in gids and that the
                    // viewer may see that group's feeds, a check skipped when groups is null.
                    take = ids(feed, "gids").contains(String.valueOf(puid)) && (groups == null || groups.canSeeGroupFeeds(puid, uid));
                    break;
                default:
                    take = false;
            }
            if (take) {
                // feeds iterates oldest first, so inserting at index 0 yields newest first.
                matched.add(0, feed);
            }
        }
        return page(matched, page, f -> feed(f, uid));
    }

    /** The feeds the user liked that they may still see, newest like first. */
    JsonObject favorites(int uid, int page, Groups groups) {
        List<JsonObject> matched = new ArrayList<>();
        // The order follows when each feed's like list was first created. Unliking empties a list
        // but keeps its entry, so a feed keeps its place.
        for (Map.Entry<Integer, List<Integer>> e : likes.entrySet()) {
            JsonObject feed = feeds.get(e.getKey());
            if (feed != null && e.getValue().contains(uid) && canSee(feed, uid, groups)) {
                matched.add(0, feed);
            }
        }
        return page(matched, page, f -> feed(f, uid));
    }

    JsonObject delete(Map<String, String> p) {
        int uid = parseInt(p.get("data[uid]"), -1);
        int sid = parseInt(p.get("data[sid]"), -1);
        JsonObject feed = feeds.get(sid);
        if (feed == null || feed.get("uid").getAsInt() != uid) {
            return fail("不能删除这条时光");
        }
        // Likes and comments are dropped along with the feed. Its id is not reused, since
        // nextFeedId only grows here.
        feeds.remove(sid);
        likes.remove(sid);
        comments.remove(sid);
        return ok("删除成功", null);
    }

    JsonObject thumbup(Map<String, String> p) {
        int uid = parseInt(p.get("data[uid]"), -1);
        int sid = parseInt(p.get("data[sid]"), -1);
        if (!feeds.containsKey(sid) || !server.users.containsKey(uid)) {
            return fail("时光不存在");
        }
        // Toggles the like: the boxed Integer makes remove() delete by value rather than by index,
        // and a failed removal means this is a new like.
        List<Integer> likers = likes.computeIfAbsent(sid, k -> new ArrayList<>());
        boolean liked = likers.remove(Integer.valueOf(uid));
        if (!liked) {
            likers.add(uid);
            // Only a new like notifies the author, with type 4; unliking is silent.
            server.notify(feeds.get(sid).get("uid").getAsInt(), 4, feedRef(sid, uid));
        }
        JsonObject data = new JsonObject();
        data.addProperty("isThumbup", liked ? 0 : 1);
        return ok(liked ? "已取消" : "已收藏", data);
    }

    JsonObject comment(Map<String, String> p) {
        int uid = parseInt(p.get("data[uid]"), -1);
        int sid = parseInt(p.get("data[sid]"), -1);
        String content = p.get("data[content]");
        if (!feeds.containsKey(sid) || !server.users.containsKey(uid)) {
            return fail("时光不存在");
        }
        if (content == null || content.trim().isEmpty()) {
            return fail("评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("uid", uid);
        // Comment ids come from one counter shared by all feeds.
        c.addProperty("cid", nextCommentId++);
        c.addProperty("content", content);
        c.addProperty("createTime", now());
        comments.computeIfAbsent(sid, k -> new ArrayList<>()).add(c);
        // The author is notified with type 3 even when they comment on their own feed.
        server.notify(feeds.get(sid).get("uid").getAsInt(), 3, feedRef(sid, uid));
        return ok("评论成功", null);
    }

    /**
     * Serialises the feed and acting user, for example {"sid":4,"uid":7}, as the notice's payload.
     */
    private String feedRef(int sid, int uid) {
        JsonObject ref = new JsonObject();
        ref.addProperty("sid", sid);
        ref.addProperty("uid", uid);
        return gson.toJson(ref);
    }

    /** The friends and groups a feed is shown to. */
    JsonObject openState(int sid, Groups groups) {
        // Expects a non-null groups. Ids in fids or gids that no longer resolve are left out, and
        // each entry is rendered as the feed's author would see it.
        JsonObject feed = feeds.get(sid);
        if (feed == null) {
            return fail("时光不存在");
        }
        JsonArray users = new JsonArray();
        for (String id : ids(feed, "fids")) {
            if (server.users.containsKey(parseInt(id, -1))) {
                users.add(userFor(parseInt(id, -1), feed.get("uid").getAsInt()));
            }
        }
        JsonArray groupArray = new JsonArray();
        for (String id : ids(feed, "gids")) {
            if (groups.groups.containsKey(parseInt(id, -1))) {
                groupArray.add(groups.view(parseInt(id, -1), feed.get("uid").getAsInt()));
            }
        }
        JsonObject state = new JsonObject();
        state.add("user", users);
        state.add("group", groupArray);
        return ok("", state);
    }

    /** One page of a feed's comments, newest first. */
    JsonObject commentList(int sid, int page, int viewer) {
        // Reverses a copy so the stored oldest-first order stays intact.
        List<JsonObject> newestFirst = new ArrayList<>(comments.containsKey(sid) ? comments.get(sid) : new ArrayList<JsonObject>());
        java.util.Collections.reverse(newestFirst);
        return page(newestFirst, page, c -> comment(c, viewer));
    }

    /** Comments on the user's own feeds by others, newest first. */
    JsonObject commentMessages(int uid, int page) {
        List<JsonObject> messages = new ArrayList<>();
        for (Map.Entry<Integer, List<JsonObject>> e : comments.entrySet()) {
            JsonObject feed = feeds.get(e.getKey());
            if (feed == null || feed.get("uid").getAsInt() != uid) {
                continue;
            }
            for (JsonObject c : e.getValue()) {
                // The user's own comments on their feeds are left out. Because each message is
                // inserted at the front, later feeds in the comments map and later comments within
                // a feed come first.
                if (c.get("uid").getAsInt() != uid) {
                    JsonObject message = comment(c, uid);
                    message.add("feed", feed.deepCopy());
                    messages.add(0, message);
                }
            }
        }
        return page(messages, page, m -> m);
    }

    /** One page (from 1, PAGE_COUNT items) of the items, each as the view makes it. */
    private JsonObject page(List<JsonObject> items, int page, java.util.function.Function<JsonObject, JsonObject> view) {
        JsonArray array = new JsonArray();
        // Expects page ≥ 1; a page past the end yields an empty array. Example: 45 items on page 3
        // give items 40 to 44.
        for (int i = (page - 1) * PAGE_COUNT; i < Math.min(items.size(), page * PAGE_COUNT); i++) {
            array.add(view.apply(items.get(i)));
        }
        return server.list(array);
    }
}
