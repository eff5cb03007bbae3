/*
 * Backend replacement for the app's Parse-style server, part two: the cloud functions under
 * /functions (account, posts, feeds, likes, reklinks, comments, follows, notifications, discovery,
 * search, settings, cash-out, invites), working on the state BackendServer keeps in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendServer.array;
import static backend.BackendServer.copy;
import static backend.BackendServer.error;
import static backend.BackendServer.id;
import static backend.BackendServer.str;

/**
 * Each function takes the request body and the session user and returns the value that
 * BackendServer wraps as {"result": ...}. A post is stored as {objectId, createdAt, fromUser (user
 * id), kontentType, kontent, thumbnail, caption} and a reklink as {objectId, createdAt, fromUser,
 * isReklink, reklinkOf (post id)}. Likes, comments and views on a reklink count for its original.
 */
class SocialFunctions {

    /**
     * Items per page of every paged list.
     */
    static final int PAGE = 10;

    /**
     * "@username" in a caption or comment; the name ends with a letter, digit or underscore.
     */
    private static final Pattern TAG = Pattern.compile("@([\\w.-]*\\w)");

    private static final String[] FLAGS = {"ignoreLikes", "ignoreComments", "ignoreReklinks", "ignoreFollows", "ignoreTags"};

    /**
     * The settings flag that turns off each notification type; "featured" has none.
     */
    private static final Map<String, String> IGNORED_BY = new HashMap<>();

    static {
        IGNORED_BY.put("liked", "ignoreLikes");
        IGNORED_BY.put("commented", "ignoreComments");
        IGNORED_BY.put("reklinked", "ignoreReklinks");
        IGNORED_BY.put("followed", "ignoreFollows");
        IGNORED_BY.put("tagged", "ignoreTags");
    }

    private final BackendServer server;

    SocialFunctions(BackendServer server) {
        this.server = server;
    }

    /**
     * Runs one function; me is null only for signupUser.
     */
    JsonElement call(String name, JsonObject body, JsonObject me) {
        switch (name) {
            case "signupUser":
                return server.signUp(body, false);
            case "setupNewFacebookUser":
                return updateProfile(me, body, "email", "firstName", "lastName", "username", "facebook", "birthday");
            case "updateMyProfile":
                return updateProfile(me, body, "firstName", "lastName", "username", "bio", "location", "school",
                        "website", "instagram", "snapchat", "twitter", "vine", "email", "gender");
            case "updateMyPassword":
                if (str(body, "password") == null || str(body, "password").isEmpty()) {
                    throw error(400, 141, "password is required");
                }
                me.addProperty("password", str(body, "password"));
                return new JsonPrimitive(true);
            case "getMySettings":
                return settings(me);
            case "updateMySettings":
                return updateSettings(me, body);
            case "toggleFollowOfUser":
                return toggleFollow(me, body);
            case "postKontent":
                return postKontent(me, body);
            case "loadMyKontentFeed":
                return feed(me, body);
            case "loadProfileData":
                return profile(me, body);
            case "toggleLikeOfKontent":
                return toggleLike(me, body);
            case "toggleReklinkOfKontent":
                return toggleReklink(me, body);
            case "loadCommentsOfKontent":
                return comments(me, body);
            case "postComment":
                return postComment(me, body);
            case "incrementViewsOfKontent":
                return incrementViews(me, body);
            case "deleteKontent":
                return deleteKontent(me, body);
            case "reportKontent":
                return report(me, body);
            case "featureKontent":
                return feature(me, body);
            case "loadDiscoveryData":
                return discovery(me, body);
            case "searchForUsersWithString2":
                return search(me, body);
            case "loadActivityData":
                return activity(me, body);
            case "calculateCashOut":
                return calculateCashOut(me);
            case "doCashOut":
                return doCashOut(me, body);
            case "inviteFriendBySms":
                return invite(me, body);
            default:
                throw error(400, 141, "Invalid function: \"" + name + "\"");
        }
    }

    // ---- account ----

    /**
     * Sets the given keys from the body on the session user; a username another user has is
     * error 202.
     */
    private JsonElement updateProfile(JsonObject me, JsonObject body, String... keys) {
        if (str(body, "username") != null) {
            server.checkUsernameFree(str(body, "username"), me);
        }
        for (String key : keys) {
            if (body.has(key)) {
                me.add(key, body.get(key));
            }
        }
        me.addProperty("updatedAt", server.now());
        return server.userJson(me, id(me));
    }

    private JsonObject settings(JsonObject me) {
        JsonObject result = new JsonObject();
        result.add("settings", copy(me.getAsJsonObject("settings")));
        return result;
    }

    private JsonObject updateSettings(JsonObject me, JsonObject body) {
        JsonObject given = body.getAsJsonObject("settings").getAsJsonObject("notifications");
        JsonObject stored = me.getAsJsonObject("settings").getAsJsonObject("notifications");
        for (String flag : FLAGS) {
            if (given.has(flag)) {
                stored.addProperty(flag, given.get(flag).getAsBoolean());
            }
        }
        return settings(me);
    }

    /**
     * Views on the user's posts since the last cash-out; earned = views x payoutAmount.
     */
    private JsonObject calculateCashOut(JsonObject me) {
        String since = me.has("lastCashOutDate") ? str(me.getAsJsonObject("lastCashOutDate"), "iso") : "";
        int views = 0;
        Set<String> kontent = new HashSet<>();
        for (JsonObject view : server.table("views")) {
            if (str(view, "owner").equals(id(me)) && str(view, "createdAt").compareTo(since) > 0) {
                views++;
                kontent.add(str(view, "kontent"));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("kontentCount", kontent.size());
        result.addProperty("totalEarned", views * server.config.get("payoutAmount").getAsFloat());
        result.addProperty("totalViews", views);
        return result;
    }

    /**
     * Keeps the request in cashOuts and sets lastCashOutDate, so the next sum starts from zero.
     */
    private JsonElement doCashOut(JsonObject me, JsonObject body) {
        JsonObject row = server.newRow("cashOuts");
        BackendServer.merge(row, body);
        row.addProperty("user", id(me));
        JsonObject date = new JsonObject();
        date.addProperty("__type", "Date");
        date.addProperty("iso", str(row, "createdAt"));
        me.add("lastCashOutDate", date);
        return new JsonPrimitive(true);
    }

    /**
     * Puts the invite SMS in the outbox; nothing is sent.
     */
    private JsonObject invite(JsonObject me, JsonObject body) {
        JsonObject sms = server.newRow("outbox");
        sms.addProperty("type", "sms");
        sms.addProperty("to", str(body, "phoneNumber"));
        sms.addProperty("firstName", str(body, "firstName"));
        sms.addProperty("fromUser", id(me));
        sms.addProperty("text", "Hi " + str(body, "firstName") + ", " + str(me, "username") + " invites you to klink.");
        JsonObject message = objectJson("Message", sms);
        message.addProperty("message", str(sms, "text"));
        message.add("fromUser", server.userJson(me, id(me)));
        return message;
    }

    // ---- follows and users ----

    private JsonObject toggleFollow(JsonObject me, JsonObject body) {
        JsonObject other = user(str(body, "userId"));
        String pair = id(me) + " " + id(other);
        boolean following = !server.follows.remove(pair);
        if (following) {
            server.follows.add(pair);
            notify("followed", me, id(other), null, null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("userId", id(other));
        result.addProperty("isFollowing", following);
        result.addProperty("summary", (following ? "followed " : "unfollowed ") + str(other, "username"));
        return result;
    }

    /**
     * Users whose username, first name or last name contains the text, in any case.
     */
    private JsonArray search(JsonObject me, JsonObject body) {
        String text = String.valueOf(str(body, "searchString")).toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : server.users.values()) {
            for (String key : new String[]{"username", "firstName", "lastName"}) {
                if (str(user, key) != null && str(user, key).toLowerCase().contains(text)) {
                    found.add(server.userJson(user, id(me)));
                    break;
                }
            }
        }
        return array(found);
    }

    /**
     * A user's page: the user, posts and reklinks (paged), followers, followings, my likes, and
     * isFollower (I follow them) / isFollowing (they follow me). forUser or id picks the user;
     * neither means me.
     */
    private JsonObject profile(JsonObject me, JsonObject body) {
        String userId = str(body, "forUser");
        if (userId == null || userId.isEmpty()) {
            userId = str(body, "id");
        }
        JsonObject user = userId == null || userId.isEmpty() ? me : user(userId);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject post : server.posts.values()) {
            if (str(post, "fromUser").equals(id(user))) {
                items.add(post);
            }
        }
        List<JsonObject> followers = new ArrayList<>();
        for (String followerId : server.followersOf(id(user))) {
            followers.add(server.userJson(server.users.get(followerId), id(me)));
        }
        List<JsonObject> followings = new ArrayList<>();
        for (String followedId : server.followingOf(id(user))) {
            followings.add(server.userJson(server.users.get(followedId), id(me)));
        }
        JsonObject metrics = new JsonObject();
        metrics.addProperty("__type", "Object");
        metrics.addProperty("className", "UserMetrics");
        metrics.addProperty("followers", followers.size());
        metrics.addProperty("following", followings.size());
        metrics.addProperty("userIsCreator", user.get("isCreator").getAsBoolean());
        JsonObject result = new JsonObject();
        result.add("user", server.userJson(user, id(me)));
        result.add("kontent", page(items, str(body, "lastCreatedAt"), me));
        result.add("followers", array(followers));
        result.add("followings", array(followings));
        result.add("likes", likedIds(me));
        result.addProperty("isFollower", server.follows.contains(id(me) + " " + id(user)));
        result.addProperty("isFollowing", server.follows.contains(id(user) + " " + id(me)));
        result.add("userMetrics", metrics);
        return result;
    }

    // ---- posts ----

    /**
     * A photo ({imageFile}) or a video ({videoFile, imageFile as its thumbnail}), caption optional.
     */
    private JsonObject postKontent(JsonObject me, JsonObject body) {
        if (!body.has("imageFile") || !body.get("imageFile").isJsonObject()) {
            throw error(400, 141, "imageFile is required");
        }
        boolean video = body.has("videoFile") && body.get("videoFile").isJsonObject();
        JsonObject post = newPost(me);
        post.addProperty("kontentType", video ? "video" : "photo");
        post.add("kontent", body.get(video ? "videoFile" : "imageFile"));
        post.add("thumbnail", body.get("imageFile"));
        if (str(body, "caption") != null) {
            post.addProperty("caption", str(body, "caption"));
            tag(str(body, "caption"), me, post);
        }
        return kontentJson(post, id(me));
    }

    /**
     * My posts and reklinks and those of whom I follow, newest first, with the ids I like.
     */
    private JsonObject feed(JsonObject me, JsonObject body) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject post : server.posts.values()) {
            String owner = str(post, "fromUser");
            if (owner.equals(id(me)) || server.follows.contains(id(me) + " " + owner)) {
                items.add(post);
            }
        }
        JsonObject result = new JsonObject();
        result.add("kontent", page(items, str(body, "lastCreatedAt"), me));
        result.add("likes", likedIds(me));
        return result;
    }

    /**
     * Live (everyone's posts), creators (posts of creators) and featured posts, newest first, each
     * paged by its own key in lastCreatedAt: live, creator, featured.
     */
    private JsonObject discovery(JsonObject me, JsonObject body) {
        JsonObject cursors = body.has("lastCreatedAt") && body.get("lastCreatedAt").isJsonObject()
                ? body.getAsJsonObject("lastCreatedAt") : new JsonObject();
        List<JsonObject> live = new ArrayList<>();
        List<JsonObject> creators = new ArrayList<>();
        List<JsonObject> featured = new ArrayList<>();
        for (JsonObject post : server.posts.values()) {
            if (!post.has("reklinkOf")) {
                live.add(post);
                if (server.users.get(str(post, "fromUser")).get("isCreator").getAsBoolean()) {
                    creators.add(post);
                }
                if (post.has("featured")) {
                    featured.add(post);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("liveKontent", page(live, str(cursors, "live"), me));
        result.add("creatorsKontent", page(creators, str(cursors, "creator"), me));
        result.add("featuredKontent", page(featured, str(cursors, "featured"), me));
        return result;
    }

    private JsonObject toggleLike(JsonObject me, JsonObject body) {
        JsonObject post = target(post(str(body, "kontentId")));
        String pair = id(me) + " " + id(post);
        boolean liked = !server.likes.remove(pair);
        if (liked) {
            server.likes.add(pair);
            notify("liked", me, str(post, "fromUser"), post, null);
            if (count(post, "likes") >= server.config.get("likesToFeature").getAsInt() && !post.has("featureNoticed")) {
                post.addProperty("featureNoticed", true);
                notify("featured", me, str(post, "fromUser"), post, null);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("kontentId", str(body, "kontentId"));
        result.addProperty("liked", liked);
        result.addProperty("likes", count(post, "likes"));
        return result;
    }

    /**
     * Reklinks the post for me, or removes my reklink of it when there is one.
     */
    private JsonObject toggleReklink(JsonObject me, JsonObject body) {
        JsonObject original = target(post(str(body, "kontentId")));
        for (JsonObject post : server.posts.values()) {
            if (id(original).equals(str(post, "reklinkOf")) && str(post, "fromUser").equals(id(me))) {
                JsonObject removed = kontentJson(post, id(me));
                delete(post);
                return removed;
            }
        }
        JsonObject reklink = newPost(me);
        reklink.addProperty("isReklink", true);
        reklink.addProperty("reklinkOf", id(original));
        notify("reklinked", me, str(original, "fromUser"), original, null);
        return kontentJson(reklink, id(me));
    }

    private JsonArray comments(JsonObject me, JsonObject body) {
        JsonObject post = target(post(str(body, "kontentId")));
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : server.table("comments")) {
            if (str(comment, "kontent").equals(id(post))) {
                comments.add(commentJson(comment, id(me)));
            }
        }
        return array(comments);
    }

    private JsonObject postComment(JsonObject me, JsonObject body) {
        JsonObject post = target(post(str(body, "kontentId")));
        JsonObject comment = server.newRow("comments");
        comment.addProperty("kontent", id(post));
        comment.addProperty("fromUser", id(me));
        comment.addProperty("commentString", str(body, "text"));
        notify("commented", me, str(post, "fromUser"), post, str(body, "text"));
        tag(str(body, "text"), me, post);
        return commentJson(comment, id(me));
    }

    private JsonObject incrementViews(JsonObject me, JsonObject body) {
        JsonObject post = post(str(body, "kontentId"));
        JsonObject view = server.newRow("views");
        view.addProperty("kontent", id(target(post)));
        view.addProperty("owner", str(target(post), "fromUser"));
        view.addProperty("viewer", id(me));
        return kontentJson(post, id(me));
    }

    private JsonObject deleteKontent(JsonObject me, JsonObject body) {
        JsonObject post = post(str(body, "kontentId"));
        if (!str(post, "fromUser").equals(id(me))) {
            throw error(400, 141, "only the owner can delete this kontent");
        }
        JsonObject deleted = kontentJson(post, id(me));
        delete(post);
        return deleted;
    }

    private JsonObject report(JsonObject me, JsonObject body) {
        JsonObject post = post(str(body, "kontentId"));
        JsonObject report = server.newRow("reports");
        report.addProperty("kontent", id(post));
        report.addProperty("userId", str(body, "userId"));
        report.addProperty("reporter", id(me));
        return kontentJson(post, id(me));
    }

    /**
     * Adds the post to the featured list and uses up one free featured post if the user has one.
     */
    private JsonElement feature(JsonObject me, JsonObject body) {
        JsonObject post = target(post(str(body, "kontentId")));
        post.addProperty("featured", true);
        int free = me.get("featuredPosts").getAsInt();
        if (free > 0) {
            me.addProperty("featuredPosts", free - 1);
        }
        return new JsonPrimitive(true);
    }

    /**
     * My notifications, newest first, paged by notifications.lastCreatedAt; the inbox is empty.
     */
    private JsonObject activity(JsonObject me, JsonObject body) {
        String before = body.has("notifications") ? str(body.getAsJsonObject("notifications"), "lastCreatedAt") : null;
        List<JsonObject> notifications = new ArrayList<>();
        List<JsonObject> rows = server.table("notifications");
        for (int i = rows.size() - 1; i >= 0 && notifications.size() < PAGE; i--) {
            JsonObject row = rows.get(i);
            if (str(row, "toUser").equals(id(me)) && (before == null || before.isEmpty() || str(row, "createdAt").compareTo(before) < 0)) {
                notifications.add(notificationJson(row, id(me)));
            }
        }
        JsonObject result = new JsonObject();
        result.add("notifications", array(notifications));
        result.add("inbox", new JsonArray());
        return result;
    }

    // ---- helpers ----

    private JsonObject user(String userId) {
        JsonObject user = userId == null ? null : server.users.get(userId);
        if (user == null) {
            throw error(404, 101, "user not found: " + userId);
        }
        return user;
    }

    private JsonObject post(String kontentId) {
        JsonObject post = kontentId == null ? null : server.posts.get(kontentId);
        if (post == null) {
            throw error(404, 101, "kontent not found: " + kontentId);
        }
        return post;
    }

    /**
     * The original of a reklink; a post itself otherwise.
     */
    private JsonObject target(JsonObject post) {
        return post.has("reklinkOf") ? server.posts.get(str(post, "reklinkOf")) : post;
    }

    private JsonObject newPost(JsonObject me) {
        JsonObject post = new JsonObject();
        String time = server.now();
        post.addProperty("objectId", server.newId());
        post.addProperty("createdAt", time);
        post.addProperty("updatedAt", time);
        post.addProperty("fromUser", id(me));
        server.posts.put(id(post), post);
        return post;
    }

    /**
     * Removes a post, its reklinks, and the likes, comments and notifications about them.
     */
    private void delete(JsonObject post) {
        Set<String> ids = new HashSet<>();
        ids.add(id(post));
        for (JsonObject other : server.posts.values()) {
            if (id(post).equals(str(other, "reklinkOf"))) {
                ids.add(id(other));
            }
        }
        server.posts.keySet().removeAll(ids);
        for (Iterator<String> it = server.likes.iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().split(" ")[1])) {
                it.remove();
            }
        }
        for (String table : new String[]{"comments", "notifications"}) {
            for (Iterator<JsonObject> it = server.table(table).iterator(); it.hasNext(); ) {
                if (ids.contains(str(it.next(), "kontent"))) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Newest first, only those created before the cursor (none or empty: from the newest), at most
     * PAGE of them.
     */
    private JsonArray page(List<JsonObject> items, String before, JsonObject me) {
        List<JsonObject> page = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            if (before == null || before.isEmpty() || str(items.get(i), "createdAt").compareTo(before) < 0) {
                page.add(kontentJson(items.get(i), id(me)));
            }
        }
        return array(page);
    }

    /**
     * Ids of every post and reklink whose original I like.
     */
    private JsonArray likedIds(JsonObject me) {
        JsonArray ids = new JsonArray();
        for (JsonObject post : server.posts.values()) {
            if (server.likes.contains(id(me) + " " + id(target(post)))) {
                ids.add(new JsonPrimitive(id(post)));
            }
        }
        return ids;
    }

    /**
     * How many likes, comments or views the post has.
     */
    private int count(JsonObject post, String what) {
        int count = 0;
        if (what.equals("likes")) {
            for (String pair : server.likes) {
                count += pair.endsWith(" " + id(post)) ? 1 : 0;
            }
        } else {
            for (JsonObject row : server.table(what)) {
                count += str(row, "kontent").equals(id(post)) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Makes a notification unless it is my own action on my own things (a featured notice
     * excepted) or the receiver's settings ignore its type.
     */
    private void notify(String type, JsonObject from, String toUserId, JsonObject post, String metadata) {
        JsonObject to = server.users.get(toUserId);
        String flag = IGNORED_BY.get(type);
        if (to == null || id(from).equals(toUserId) && flag != null
                || flag != null && to.getAsJsonObject("settings").getAsJsonObject("notifications").get(flag).getAsBoolean()) {
            return;
        }
        JsonObject row = server.newRow("notifications");
        row.addProperty("type", type);
        row.addProperty("fromUser", id(from));
        row.addProperty("toUser", toUserId);
        if (post != null) {
            row.addProperty("kontent", id(post));
        }
        if (metadata != null) {
            row.addProperty("metadata", metadata);
        }
    }

    /**
     * A "tagged" notification for each user named with @ in the text.
     */
    private void tag(String text, JsonObject from, JsonObject post) {
        Set<String> names = new LinkedHashSet<>();
        Matcher matcher = TAG.matcher(text == null ? "" : text);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        for (String name : names) {
            JsonObject user = server.userByName(name);
            if (user != null) {
                notify("tagged", from, id(user), post, text);
            }
        }
    }

    /**
     * A post as the app reads it (KontentJson). A reklink shows its original's type, files,
     * caption and counts, and carries reklinkedKontent with the original's user and thumbnail.
     */
    JsonObject kontentJson(JsonObject post, String viewerId) {
        JsonObject original = target(post);
        JsonObject owner = server.users.get(str(original, "fromUser"));
        JsonObject json = objectJson("Kontent", post);
        json.add("fromUser", server.userJson(server.users.get(str(post, "fromUser")), viewerId));
        for (String key : new String[]{"kontentType", "kontent", "thumbnail", "caption"}) {
            if (original.has(key)) {
                json.add(key, copy(original.get(key)));
            }
        }
        int likes = count(original, "likes");
        json.addProperty("isReklink", post != original);
        json.addProperty("isCreator", owner.get("isCreator").getAsBoolean());
        json.addProperty("likes", likes);
        json.addProperty("likesToRemain", Math.max(0, server.config.get("likesToFeature").getAsInt() - likes));
        json.addProperty("comments", String.valueOf(count(original, "comments")));
        json.addProperty("views", count(original, "views"));
        if (post != original) {
            JsonObject reklinked = new JsonObject();
            reklinked.addProperty("objectId", id(original));
            reklinked.add("fromUser", server.userJson(owner, viewerId));
            reklinked.add("thumbnail", copy(original.get("thumbnail")));
            reklinked.addProperty("likes", likes);
            reklinked.addProperty("comments", String.valueOf(count(original, "comments")));
            json.add("reklinkedKontent", reklinked);
        }
        return json;
    }

    /** A stored row as a Parse object of the given class: its ids and times, the caller adds the rest. */
    private static JsonObject objectJson(String className, JsonObject row) {
        JsonObject json = new JsonObject();
        json.addProperty("__type", "Object");
        json.addProperty("className", className);
        json.addProperty("objectId", id(row));
        json.addProperty("createdAt", str(row, "createdAt"));
        json.addProperty("updatedAt", str(row, "updatedAt"));
        return json;
    }

    private JsonObject commentJson(JsonObject comment, String viewerId) {
        JsonObject kontent = new JsonObject();
        kontent.addProperty("__type", "Pointer");
        kontent.addProperty("className", "Kontent");
        kontent.addProperty("objectId", str(comment, "kontent"));
        JsonObject json = objectJson("Comment", comment);
        json.addProperty("commentString", str(comment, "commentString"));
        json.add("fromKontent", kontent);
        json.add("fromUser", server.userJson(server.users.get(str(comment, "fromUser")), viewerId));
        return json;
    }

    private JsonObject notificationJson(JsonObject row, String viewerId) {
        JsonObject json = objectJson("Notification", row);
        json.addProperty("type", str(row, "type"));
        json.add("fromUser", server.userJson(server.users.get(str(row, "fromUser")), viewerId));
        json.add("toUser", server.userJson(server.users.get(str(row, "toUser")), viewerId));
        if (row.has("kontent")) {
            json.add("associatedKontent", kontentJson(server.posts.get(str(row, "kontent")), viewerId));
        }
        if (row.has("metadata")) {
            json.addProperty("metadata", str(row, "metadata"));
        }
        return json;
    }
}
