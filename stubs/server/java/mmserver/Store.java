/*
 * Stand-in for the app's REST backend, which cannot be had (see MockBackend): the one in-memory
 * state every endpoint reads and writes, started from the catalogues in mmserver/seed.json, and the
 * renderers that turn records into the shapes of the app's response data classes.
 */
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import mmserver.MockBackend.ApiError;

final class Store {

    /** A non-JSON answer (uploaded files). */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final long DAY = 86400000L;

    final JsonObject seed = MockBackend.GSON.fromJson(new InputStreamReader(
            Store.class.getResourceAsStream("/mmserver/seed.json"), StandardCharsets.UTF_8), JsonObject.class);
    final JsonObject rules = seed.getAsJsonObject("rules");
    final SecureRandom random = new SecureRandom();
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<String, Integer> logins = new HashMap<>();          // phone or "wx:<code>" -> uid
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Long> tokenExpiry = new HashMap<>();
    final Map<String, JsonObject> codes = new HashMap<>();        // phone -> {code, sent}
    final Map<String, JsonObject> games = new LinkedHashMap<>();
    final Map<Integer, JsonObject> plates = new LinkedHashMap<>();
    final Map<Integer, JsonObject> topics = new LinkedHashMap<>();
    final TreeMap<Integer, JsonObject> posts = new TreeMap<>();
    final TreeMap<Integer, JsonObject> comments = new TreeMap<>();
    /** "kind:target" -> uids; kinds: praise, fav, cpraise (comment), follow, plate, topic, lucky. */
    final Map<String, Set<Integer>> rel = new HashMap<>();
    final Map<Integer, Map<Integer, JsonObject>> blockers = new HashMap<>();
    final Map<Integer, List<JsonObject>> keywords = new HashMap<>();
    final List<JsonObject> pointLogs = new ArrayList<>();
    final Map<Integer, Set<String>> signs = new HashMap<>();      // uid -> signed days
    final Map<String, JsonObject> ownedCodes = new LinkedHashMap<>();
    final Map<String, Raw> uploads = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    final Map<Integer, JsonObject> cps = new HashMap<>();        // uid -> {other, time}
    /** host:port the current request reached; upload urls are made with it. */
    String host = "127.0.0.1";
    private int seq = 100;

    Store() {
        for (JsonElement g : seed.getAsJsonArray("games")) games.put(s(g, "id"), g.getAsJsonObject());
        for (JsonElement p : seed.getAsJsonArray("plates")) plates.put(i(p, "id"), p.getAsJsonObject().deepCopy());
        for (JsonElement t : seed.getAsJsonArray("topics")) topics.put(i(t, "id"), t.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = newUser(s(e, "phone"), s(e, "phone"));
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) u.add(f.getKey(), f.getValue().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) createPost(users.get(logins.get(s(e, "user"))), e.getAsJsonObject());
    }

    int nextId() {
        return seq++;
    }

    // ---- JSON helpers ---------------------------------------------------------------------

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v : MockBackend.GSON.toJsonTree(v));
        }
        return o;
    }

    static String s(JsonElement o, String k) {
        JsonElement v = o == null || !o.isJsonObject() ? null : o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static long l(JsonElement o, String k) {
        try {
            return (long) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonElement o, String k) {
        return (int) l(o, k);
    }

    static boolean b(JsonElement o, String k) {
        String v = s(o, k);
        return "true".equalsIgnoreCase(v) || "Y".equals(v) || "1".equals(v);
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static JsonArray array(Iterable<?> items) {
        return MockBackend.GSON.toJsonTree(items).getAsJsonArray();
    }

    static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (!e.isJsonNull() && e.getAsString().equals(v)) return true;
        return false;
    }

    int rule(String k) {
        return i(rules, k);
    }

    static String stamp(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static String ago(long ms) {
        long d = (System.currentTimeMillis() - ms) / 1000;
        return d < 60 ? "刚刚" : d < 3600 ? d / 60 + "分钟前" : d < 86400 ? d / 3600 + "小时前" : new SimpleDateFormat("MM-dd HH:mm").format(new Date(ms));
    }

    static String left(long untilMs) {
        long d = (untilMs - System.currentTimeMillis()) / 1000;
        return d <= 0 ? "" : d < 3600 ? (d / 60 + 1) + "分钟" : d < 86400 ? d / 3600 + "小时" : d / 86400 + "天";
    }

    /** Monday-based weekday, 1..7. */
    static int weekday(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    // ---- relations, users, points ---------------------------------------------------------

    Set<Integer> rel(String kind, Object target) {
        String key = kind + ":" + target;
        if (!rel.containsKey(key)) rel.put(key, new HashSet<Integer>());
        return rel.get(key);
    }

    boolean has(String kind, Object target, int uid) {
        return rel.containsKey(kind + ":" + target) && rel.get(kind + ":" + target).contains(uid);
    }

    /** Targets (as strings) that uid holds a relation of this kind to. */
    List<String> targets(String kind, int uid) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Set<Integer>> e : rel.entrySet()) {
            if (e.getKey().startsWith(kind + ":") && e.getValue().contains(uid)) out.add(e.getKey().substring(kind.length() + 1));
        }
        return out;
    }

    JsonObject newUser(String login, String phone) {
        int id = 10001 + users.size();
        long now = System.currentTimeMillis();
        JsonObject u = o("id", id, "phone", phone, "real_name", "", "gender", 0, "age", 0, "constellation", 0, "city", "",
                "signature", "", "lookfor", "", "feature", "", "avatar", "pic:avatar-" + id, "nameColor", "", "vipType", 0, "vipEnd", 0,
                "point", rule("initialPoint"), "score", rule("initialScore"), "isPrivacy15", false, "isNoCity", false,
                "isNotifyToWx", false, "isNotifyToApp", true, "isHideOnline", false, "isNoMatch", false, "isFamousAt", true,
                "isPlayConfirm", false, "timeJoin", now / 1000, "lastActive", now, "coverPic", "", "coverVoice", "",
                "games", new JsonArray(), "game", "", "gameFields", new JsonObject(), "admin", false, "seenTome", 0, "wechatNick", "");
        users.put(id, u);
        logins.put(login, id);
        return u;
    }

    JsonObject userByToken(String token) {
        Long until = tokenExpiry.get(token);
        return until == null || until < System.currentTimeMillis() ? null : users.get(tokens.get(token));
    }

    String issueToken(JsonObject u) {
        String t = hex(24);
        tokens.put(t, i(u, "id"));
        tokenExpiry.put(t, System.currentTimeMillis() + rule("tokenTtlSec") * 1000L);
        return t;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    JsonObject userByName(String name) {
        for (JsonObject u : users.values()) if (s(u, "real_name").equals(name)) return u;
        return null;
    }

    /** 0 when registered; 1 while the profile is incomplete; 2 while no game is joined. */
    static int registerState(JsonObject u) {
        return i(u, "gender") == 0 ? 1 : arr(u, "games").size() == 0 ? 2 : 0;
    }

    boolean vip(JsonObject u) {
        return i(u, "vipType") > 0 && l(u, "vipEnd") > System.currentTimeMillis();
    }

    void addPoints(JsonObject u, int num, String remark) {
        u.addProperty("point", i(u, "point") + num);
        pointLogs.add(o("id", pointLogs.size() + 1, "user_id", i(u, "id"), "num", num, "remark", remark,
                "time_create", stamp(System.currentTimeMillis())));
    }

    /** Takes cost points; answers 445 with UpdateUserResponse {demand, balance, fee} when they do not reach. */
    void pay(JsonObject u, int cost, String remark) {
        int balance = i(u, "point");
        if (balance < cost) throw new ApiError(445, "积分不足", o("demand", cost, "balance", balance, "fee", cost - balance));
        addPoints(u, -cost, remark);
    }

    /** The label of a value in a profile-options list (or the lottery sub-list). */
    String optionLabel(String key, String value) {
        JsonObject opts = seed.getAsJsonObject("profileOptions");
        JsonElement list = opts.has(key) ? opts.get(key) : opts.getAsJsonObject("lottery").get(key);
        for (JsonElement e : list.getAsJsonArray()) if (s(e, "value").equals(value)) return s(e, "label");
        return "";
    }

    Set<String> signsOf(int uid) {
        if (!signs.containsKey(uid)) signs.put(uid, new HashSet<String>());
        return signs.get(uid);
    }

    int count(Map<Integer, JsonObject> records, int uid) {
        int n = 0;
        for (JsonObject r : records.values()) if (i(r, "uid") == uid) n++;
        return n;
    }

    int countPraised(int uid) {
        int n = 0;
        for (JsonObject p : posts.values()) if (i(p, "uid") == uid) n += rel("praise", i(p, "id")).size();
        return n;
    }

    // ---- games, plates, topics ------------------------------------------------------------

    JsonObject game(String id) {
        if (!games.containsKey(id)) throw new ApiError(404, "没有这个圈子: " + id);
        return games.get(id);
    }

    JsonObject fieldValues(JsonObject u, String gameId) {
        JsonObject all = u.getAsJsonObject("gameFields");
        if (!all.has(gameId) || !all.get(gameId).isJsonObject()) all.add(gameId, new JsonObject());
        return all.getAsJsonObject(gameId);
    }

    /** Room: a game with the user's own field values shown as labels. */
    JsonObject gameRoom(String id, JsonObject u) {
        JsonObject g = games.containsKey(id) ? games.get(id) : o("id", "");
        JsonObject values = u == null || !games.containsKey(id) ? new JsonObject() : fieldValues(u, id);
        JsonArray fields = new JsonArray();
        String server = "";
        for (JsonElement f : games.containsKey(id) ? seed.getAsJsonArray("gameFields") : new JsonArray()) {
            String label = fieldLabel(f.getAsJsonObject(), s(values, s(f, "name")));
            if (s(f, "name").equals("server")) server = label;
            fields.add(o("name", s(f, "name"), "label", s(f, "label"), "value", label));
        }
        return o("id", s(g, "id"), "label", s(g, "label"), "iconUrl", seedUrl(s(g, "iconUrl")), "introduce", s(g, "introduce"),
                "roleLabel", s(g, "roleLabel"), "scoreLevel", g.has("scoreLevel") ? g.get("scoreLevel") : 0, "server", server, "fields", fields);
    }

    /** The label of a stored option value; picker children as "parent - child", multi-selects joined. */
    static String fieldLabel(JsonObject field, String value) {
        if (value.startsWith("[")) {
            StringBuilder sb = new StringBuilder();
            for (JsonElement v : MockBackend.GSON.fromJson(value, JsonArray.class)) sb.append(sb.length() > 0 ? "、" : "").append(fieldLabel(field, v.getAsString()));
            return sb.toString();
        }
        for (JsonElement d : field.getAsJsonArray("data")) {
            if (s(d, "value").equals(value)) return s(d, "label");
            for (JsonElement c : d.getAsJsonObject().getAsJsonArray("children")) {
                if (s(c, "value").equals(value)) return s(d, "label") + " - " + s(c, "label");
            }
        }
        return value;
    }

    JsonObject plate(int id) {
        if (!plates.containsKey(id)) throw new ApiError(404, "版块不存在");
        return plates.get(id);
    }

    /** Plate, ChooseRoom child and RoomDetailResponse in one object. */
    JsonObject plateView(JsonObject p, JsonObject viewer) {
        int id = i(p, "id");
        int postCount = 0;
        for (JsonObject post : posts.values()) if (i(post, "room") == id) postCount++;
        boolean admin = viewer != null && (b(viewer, "admin") || contains(arr(p, "moderators"), s(viewer, "real_name")));
        return o("id", id, "title", s(p, "title"), "fullTitle", s(game(s(p, "game")), "label") + "·" + s(p, "title"),
                "avatar", seedUrl(s(p, "avatar")), "cover", seedUrl(s(p, "cover")), "introduce", s(p, "introduce"), "py", s(p, "py"),
                "filter", "room_" + id, "postCount", postCount, "userCount", rel("plate", id).size(),
                "subscribed", viewer != null && has("plate", id, i(viewer, "id")), "canPost", b(p, "canPost"), "canAdmin", admin,
                "canAnonymous", b(p, "canAnonymous"), "noSubscribe", b(p, "noSubscribe"), "enterTips", viewer != null && has("tips", id, i(viewer, "id")) ? "" : s(p, "enterTips"),
                "itemSelected", false, "groups", array(java.util.Collections.singletonList(s(p, "group"))),
                "moderators", arr(p, "moderators"), "requireGame", s(p, "game"));
    }

    JsonObject topicView(JsonObject t, JsonObject viewer) {
        int id = i(t, "id");
        int count = 0;
        for (JsonObject post : posts.values()) if (i(post, "topic") == id) count++;
        return o("id", id, "text", s(t, "text"), "py", s(t, "py"), "introduce", s(t, "introduce"), "cover", seedUrl(s(t, "cover")),
                "tips", s(t, "tips"), "filter", "topic_" + id, "count", count, "subscribed", viewer != null && has("topic", id, i(viewer, "id")));
    }

    // ---- user views -----------------------------------------------------------------------

    /** The small user object (secret User, ranking User, Other, UserOnline, RankingUser). */
    JsonObject brief(JsonObject u) {
        int reached = 0;
        for (JsonElement m : medals(u)) if (b(m, "isReach")) reached++;
        return o("id", i(u, "id"), "name", s(u, "real_name"), "color", s(u, "nameColor"), "skin", "", "gender", i(u, "gender"),
                "vipType", vip(u) ? i(u, "vipType") : 0, "starNum", reached, "scoreLevel", i(u, "score") / 100.0, "avatarExtra", "",
                "openImId", "mm" + i(u, "id"), "avatar", seedUrl(s(u, "avatar")), "server", s(gameRoom(s(u, "game"), u), "server"),
                "constellationLabel", optionLabel("constellation", s(u, "constellation")), "signature", s(u, "signature"),
                "isSuper", b(u, "admin"), "isPayed", false, "couple", cps.containsKey(i(u, "id")),
                "timeActiveLabel", b(u, "isHideOnline") ? "" : ago(l(u, "lastActive")));
    }

    JsonObject anonymous(String name) {
        return o("id", 0, "name", name, "color", "", "skin", "", "gender", 0, "vipType", 0, "starNum", 0, "scoreLevel", 0,
                "avatarExtra", "", "openImId", "", "avatar", seedUrl("pic:anonymous"), "server", "", "constellationLabel", "", "signature", "",
                "isSuper", false, "isPayed", false, "couple", false, "timeActiveLabel", "");
    }

    JsonArray medals(JsonObject u) {
        int uid = i(u, "id");
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("medals")) {
            String stat = s(e, "stat");
            int have = stat.equals("posts") ? count(posts, uid) : stat.equals("comments") ? count(comments, uid)
                    : stat.equals("praised") ? countPraised(uid) : stat.equals("signs") ? signsOf(uid).size() : registerState(u) == 0 ? 1 : 0;
            int goal = i(e, "goal");
            out.add(o("id", s(e, "id"), "title", s(e, "title"), "icon", s(e, "icon"), "emoji", s(e, "emoji"), "description",
                    s(e, "description"), "isReach", have >= goal, "leftTime", "", "progress", Math.min(have, goal) + "/" + goal));
        }
        return out;
    }

    /** UserProfile, OtherUser and ExpansionResponse in one object (the phone only for oneself). */
    JsonObject profile(JsonObject u, JsonObject viewer) {
        int uid = i(u, "id");
        JsonObject p = brief(u);
        for (String k : new String[]{"real_name", "gender", "age", "constellation", "city", "signature", "lookfor", "feature",
                "nameColor", "point", "score", "isPrivacy15", "isNoCity", "isNotifyToWx", "isNotifyToApp", "isHideOnline", "isNoMatch",
                "isFamousAt", "isPlayConfirm", "coverPic", "coverVoice", "wechatNick"}) {
            p.add(k, u.get(k));
        }
        JsonArray games = new JsonArray();
        for (JsonElement g : arr(u, "games")) games.add(gameRoom(g.getAsString(), u));
        JsonArray medals = new JsonArray();
        for (JsonElement m : medals(u)) if (b(m, "isReach")) medals.add(m);
        boolean admin = b(u, "admin");
        boolean joined = registerState(u) == 0;
        JsonObject cp = cps.get(uid);
        long vipLeft = vip(u) ? (l(u, "vipEnd") - System.currentTimeMillis()) / DAY + 1 : 0;
        JsonObject extra = o("phone", viewer == u ? masked(s(u, "phone")) : "", "realName", s(u, "real_name"), "games", games,
                "gameInfo", gameRoom(s(u, "game"), u), "ageLabel", optionLabel("age", s(u, "age")),
                "genderLabel", optionLabel("gender", s(u, "gender")), "vipDuration", vipLeft, "coin", 0, "jailTime", 0, "blockTime", 0,
                "snsPercent", 0, "roleUpdateLeft", roleLeft(u), "isDefaultFamous", false, "isPlayServant", false, "debug", "",
                "isTodaySigned", signsOf(uid).contains(day(System.currentTimeMillis())),
                "cpName", cp == null ? "" : s(users.get(i(cp, "other")), "real_name"),
                "perms", o("isModerator", false, "isRoot", false, "isSuper", admin, "isPlayAdmin", false, "isAdmin", admin, "isNone", !admin),
                "limits", o("canUploadImage", joined, "canPraise", joined, "canReport", joined, "canPost", joined, "canUploadVoice", joined,
                        "canSuper", admin, "canAvatar", joined, "canFamous", joined, "canLuckyPost", joined, "canPrivate", joined,
                        "canSearch", i(u, "score") >= rule("searchMinScore")),
                "fansCount", rel("follow", uid).size(), "followerNumber", rel("follow", uid).size(), "medals", medals,
                "medalCount", medals.size(), "isFollowed", viewer != null && has("follow", uid, i(viewer, "id")), "inviteInfo", null);
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) p.add(e.getKey(), e.getValue());
        Object[] counts = {"follow", targets("follow", uid).size(), "post", count(posts, uid), "comment", count(comments, uid),
                "praise", targets("praise", uid).size(), "praised", countPraised(uid)};
        for (int k = 0; k < counts.length; k += 2) {  // both the num_x and the numX spellings are read
            String n = (String) counts[k];
            p.addProperty("num_" + n, (Integer) counts[k + 1]);
            p.addProperty("num" + Character.toUpperCase(n.charAt(0)) + n.substring(1), (Integer) counts[k + 1]);
        }
        p.addProperty("time_join", l(u, "timeJoin"));
        p.addProperty("timeJoin", l(u, "timeJoin"));
        return p;
    }

    /** The phone as the app shows and compares it: characters 4..9 as "xxxxxx". */
    static String masked(String phone) {
        return phone.length() < 10 ? phone : phone.substring(0, 4) + "xxxxxx" + phone.substring(10);
    }

    /** Days until the role may be edited again for free (rule roleEditDays from the last edit; a rerole card lifts it). */
    int roleLeft(JsonObject u) {
        long until = l(u, "roleEdited") + rule("roleEditDays") * DAY - System.currentTimeMillis();
        return l(u, "roleEdited") == 0 || until <= 0 ? 0 : (int) ((until + DAY - 1) / DAY);
    }

    /** Whether the post's text mentions the user ("@name", as the editor writes it). */
    static boolean mentions(JsonObject p, JsonObject u) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("@([\\u4e00-\\u9fa5\\w]+)").matcher(s(p, "content"));
        while (m.find()) if (!s(u, "real_name").isEmpty() && m.group(1).equals(s(u, "real_name"))) return true;
        return false;
    }

    // ---- posts and comments ---------------------------------------------------------------

    JsonObject post(int id) {
        if (!posts.containsKey(id)) throw new ApiError(404, "帖子不存在或已删除");
        return posts.get(id);
    }

    JsonObject comment(int id) {
        if (!comments.containsKey(id)) throw new ApiError(404, "评论不存在或已删除");
        return comments.get(id);
    }

    /** Creates a post from a PostSecretRequest body (room_id 0: the first plate of the user's game). */
    JsonObject createPost(JsonObject u, JsonObject req) {
        // an offered reward (num_reward) is paid from the author's points up front
        if (i(req, "num_reward") > 0) pay(u, i(req, "num_reward"), "发帖悬赏");
        JsonObject room = plates.get(i(req, "room_id"));
        for (JsonObject p : plates.values()) if (room == null && s(p, "game").equals(s(u, "game"))) room = p;
        if (room == null) room = plates.values().iterator().next();
        int id = nextId();
        long now = System.currentTimeMillis();
        JsonObject p = o("id", id, "uid", i(u, "id"), "room", i(room, "id"), "game", s(room, "game"),
                "famous", b(req, "isFamous") || !b(room, "canAnonymous"), "content", s(req, "content"),
                "images", mediaList(s(req, "image_id")), "voice", mediaUrl(s(req, "voice_id")), "video", mediaUrl(s(req, "video_id")),
                "time", now, "updated", now, "clicks", 0, "topic", i(req, "topic"), "pending", false, "votes", new JsonObject(),
                "reports", new JsonArray(), "payed", new JsonArray(), "city", s(u, "city"), "reward", Math.max(0, i(req, "num_reward")));
        for (String k : new String[]{"survey", "lottery"}) {
            JsonObject x = req.has(k) && req.get(k).isJsonObject() ? req.getAsJsonObject(k) : null;
            if (x == null || (k.equals("survey") ? arr(x, "options").size() == 0 : i(x, "num") <= 0)) continue;
            // a survey runs for its duration in hours (the editor's default 12 when unset), a lottery for days
            x.addProperty("end", now + (k.equals("survey") ? (i(x, "duration") > 0 ? i(x, "duration") : 12) * 3600000L : Math.max(1, i(x, "duration")) * DAY));
            p.add(k, x);
        }
        if (req.has("extraLink") && req.get("extraLink").isJsonObject()) p.add("extraLink", req.get("extraLink"));
        for (JsonObject t : topics.values()) {
            if (i(p, "topic") == 0 && s(t, "game").equals(s(room, "game")) && s(p, "content").contains(s(t, "text"))) p.addProperty("topic", i(t, "id"));
        }
        posts.put(id, p);
        u.addProperty("score", i(u, "score") + rule("postScore"));
        return p;
    }

    /** "a,b" (or the app's "@a;@b") upload names to their urls. */
    JsonArray mediaList(String ids) {
        JsonArray a = new JsonArray();
        for (String s : ids.split("[,;]")) if (!s.trim().isEmpty()) a.add(mediaUrl(s.trim()));
        return a;
    }

    /** A small solid circle as PNG bytes, its hue picked by index. */
    static byte[] png(int index) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.getHSBColor(index * 0.17f, 0.7f, 0.9f));
        g.fillOval(0, 0, 32, 32);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** An upload name (the app writes it "@name") to its url; anything else (already a url) passes through. */
    String mediaUrl(String id) {
        if (id.startsWith("@") && uploads.containsKey(id.substring(1))) id = id.substring(1);
        return uploads.containsKey(id) ? "http://" + host + "/api/uploads/" + id : id;
    }

    /** A seed address: "pic:<name>" is a placeholder picture served from uploads (as for the emoji), "{web}" the backend's own address. */
    String seedUrl(String v) {
        if (!v.startsWith("pic:")) return v.replace("{web}", "http://" + host + "/");
        String file = "pic-" + v.substring(4) + ".png";
        if (!uploads.containsKey(file)) uploads.put(file, new Raw("image/png", png(Math.abs(v.hashCode()) % 37)));
        return mediaUrl(file);
    }

    List<JsonObject> commentsOf(int postId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments.values()) if (i(c, "post") == postId) out.add(c);
        return out;
    }

    JsonObject surveyView(JsonObject p, JsonObject viewer) {
        JsonObject sv = p.getAsJsonObject("survey");
        int[] counts = new int[arr(sv, "options").size()];
        JsonObject votes = p.getAsJsonObject("votes");
        for (Map.Entry<String, JsonElement> v : votes.entrySet()) for (JsonElement x : v.getValue().getAsJsonArray()) counts[x.getAsInt()]++;
        JsonElement mine = viewer == null ? null : votes.get(s(viewer, "id"));
        return o("title", s(sv, "title"), "options", arr(sv, "options"), "limit", Math.max(1, i(sv, "limit")),
                "selects", mine == null ? new JsonArray() : mine,
                // the tallies only once the viewer has voted or the vote is over
                "result", mine == null && l(sv, "end") > System.currentTimeMillis() ? null : counts, "leftTime", left(l(sv, "end")),
                "isFinished", l(sv, "end") <= System.currentTimeMillis());
    }

    /** Once its time is up a lottery opens; the first distinct commenters other than the author win. */
    JsonObject lotteryView(JsonObject p) {
        JsonObject lt = p.getAsJsonObject("lottery");
        boolean opened = l(lt, "end") <= System.currentTimeMillis();
        List<Integer> won = new ArrayList<>();
        List<Integer> winners = new ArrayList<>();  // the floors (serials) of the winners' first comments
        for (JsonObject c : commentsOf(i(p, "id"))) {
            int uid = i(c, "uid");
            if (opened && uid != i(p, "uid") && !won.contains(uid) && won.size() < i(lt, "num")) {
                won.add(uid);
                winners.add(i(c, "serial"));
            }
        }
        return o("name", s(lt, "name"), "num", i(lt, "num"), "isOpened", opened, "winners", winners, "leftTime", left(l(lt, "end")),
                "partLabel", optionLabel("participate", s(lt, "participate")));
    }

    /** SecretResponse and SecretDetailResponse in one object. */
    JsonObject postView(JsonObject p, JsonObject viewer, boolean withReport) {
        int id = i(p, "id");
        int vid = viewer == null ? -1 : i(viewer, "id");
        JsonObject author = users.get(i(p, "uid"));
        boolean admin = viewer != null && b(viewer, "admin");
        JsonObject room = plates.get(i(p, "room"));
        boolean commented = false;
        for (JsonObject c : commentsOf(id)) commented |= i(c, "uid") == vid;
        int points = 0;
        JsonArray payedUsers = new JsonArray();
        for (JsonElement e : arr(p, "payed")) {
            points += i(e, "point");
            payedUsers.add(o("commentId", "", "avatar", seedUrl(b(e, "anonymous") ? "pic:anonymous" : s(users.get(i(e, "uid")), "avatar"))));
        }
        JsonArray images = new JsonArray();
        for (JsonElement e : arr(p, "images")) images.add(seedUrl(e.getAsString()));
        JsonArray labels = new JsonArray();
        if (room != null) labels.add(o("label", s(room, "title"), "class", "room"));
        if (p.has("survey")) labels.add(o("label", "投票", "class", "survey"));
        if (p.has("lottery")) labels.add(o("label", "抽奖", "class", "lottery"));
        Map<String, Integer> byReason = new LinkedHashMap<>();
        boolean reported = false;
        for (JsonElement r : arr(p, "reports")) {
            byReason.merge(s(r, "reason"), 1, Integer::sum);
            reported |= i(r, "uid") == vid;
        }
        JsonArray reportInfo = new JsonArray();
        for (Map.Entry<String, Integer> r : byReason.entrySet()) reportInfo.add(o("reason", r.getKey(), "count", r.getValue()));
        return o("id", id, "server", "", "delType", "", "title", "", "tips", "", "content", s(p, "content"), "time", ago(l(p, "time")),
                "timeUpdate", l(p, "updated") / 1000, "isPraised", has("praise", id, vid), "isFavorited", has("fav", id, vid),
                "isCommented", commented, "isDeletable", vid == i(p, "uid") || admin, "isMine", vid == i(p, "uid"), "canAdmin", admin,
                "isPartial", false, "isLine", false, "isAd", false, "isPending", b(p, "pending"), "isRestorable", false,
                "isReported", reported, "voice", s(p, "voice"), "video", s(p, "video"), "videoCover", "", "images", images,
                "labels", labels, "num_comment", commentsOf(id).size(), "num_praise", rel("praise", id).size(), "num_point", points,
                "num_click", i(p, "clicks"), "num_reward", i(p, "reward"), "num_report", arr(p, "reports").size(),
                "user", b(p, "famous") && author != null ? brief(author) : anonymous("匿名用户"),
                "survey", p.has("survey") ? surveyView(p, viewer) : null, "lottery", p.has("lottery") ? lotteryView(p) : null,
                "room", room == null ? null : plateView(room, viewer),
                "inviteInfo", o("button", "", "game", s(p, "game"), "icon", "", "text", "", "click", ""),
                "godComments", new JsonArray(), "payedUsers", payedUsers, "reportInfo", withReport ? reportInfo : null,
                "topicId", topics.containsKey(i(p, "topic")) ? i(p, "topic") : null, "extraLink", p.has("extraLink") ? extraLink(p) : null);
    }

    /** ExtraLink {pic, title, url}: a link card a post carries, its addresses made from the backend's own. */
    JsonObject extraLink(JsonObject p) {
        JsonObject x = p.getAsJsonObject("extraLink");
        return o("pic", seedUrl(s(x, "pic")), "title", s(x, "title"), "url", seedUrl(s(x, "url")));
    }

    /** Whether a comment answers uid (on uid's post, or a reply to uid's comment). */
    boolean isTome(JsonObject c, int uid) {
        JsonObject p = posts.get(i(c, "post"));
        JsonObject r = comments.get(i(c, "reply"));
        return i(c, "uid") != uid && (p != null && i(p, "uid") == uid || r != null && i(r, "uid") == uid);
    }

    /** CommentsResponse, Comment and MyCommentsResponse in one object. */
    JsonObject commentView(JsonObject c, JsonObject viewer) {
        int vid = viewer == null ? -1 : i(viewer, "id");
        JsonObject p = posts.get(i(c, "post"));
        int owner = p == null ? -1 : i(p, "uid");
        boolean mine = i(c, "uid") == vid;
        boolean visible = !b(c, "private") || mine || vid == owner;
        JsonObject to = comments.get(i(c, "reply"));
        boolean pay = false;
        for (JsonElement e : p == null ? new JsonArray() : arr(p, "payed")) pay |= i(e, "uid") == i(c, "uid");
        JsonArray labels = new JsonArray();
        if (i(c, "uid") == owner) labels.add(o("label", "楼主", "class", "host"));
        return o("id", i(c, "id"), "postId", i(c, "post"), "post_id", i(c, "post"), "replyId", i(c, "reply"), "reply_id", i(c, "reply"),
                "serial", i(c, "serial"), "content", visible ? s(c, "content") : "私密评论，仅楼主可见",
                "images", visible ? arr(c, "images") : new JsonArray(), "voice", visible ? s(c, "voice") : "", "server", "", "tips", "",
                "delType", "", "isPrivate", b(c, "private"), "isPending", false, "isRestorable", false, "isDeletable", mine || vid == owner,
                "isPraised", has("cpraise", i(c, "id"), vid), "num_praise", rel("cpraise", i(c, "id")).size(), "num_reward", 0, "isPay", pay,
                "isCouple", false, "isLottery", p != null && p.has("lottery") && i(c, "uid") != owner, "isTome", isTome(c, vid), "isMine", mine,
                "time", ago(l(c, "time")), "labels", labels,
                "reply", to == null ? null : o("isDeleted", false, "serial", i(to, "serial"), "name", shownName(to),
                        "isPrivate", b(to, "private"), "content", s(to, "content")),
                "post", p == null ? o("isDeleted", true, "serial", 0, "name", "", "isPrivate", false, "content", "")
                        : o("isDeleted", false, "serial", 0, "name", b(p, "famous") ? s(users.get(owner), "real_name") : "匿名用户",
                        "isPrivate", false, "content", s(p, "content")),
                "user", b(c, "famous") ? brief(users.get(i(c, "uid"))) : anonymous(shownName(c)));
    }

    /** A commenter's name: the real name, "楼主" or "匿名#n" numbered per post. */
    String shownName(JsonObject c) {
        JsonObject p = posts.get(i(c, "post"));
        if (b(c, "famous")) return s(users.get(i(c, "uid")), "real_name");
        if (p != null && i(p, "uid") == i(c, "uid")) return "楼主";
        List<Integer> order = new ArrayList<>();
        for (JsonObject x : commentsOf(i(c, "post"))) if (!order.contains(i(x, "uid"))) order.add(i(x, "uid"));
        return "匿名#" + (order.indexOf(i(c, "uid")) + 1);
    }
}
