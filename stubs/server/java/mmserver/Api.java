/*
 * Stand-in for the app's REST backend, which cannot be had (see MockBackend): the endpoints of
 * remote/api/*Service.kt and helper/network/CoreService.kt, written from the app's callers. Paths
 * are relative to /api/; every answer is read from and written to the one Store.
 */
package mmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mmserver.MockBackend.ApiError;
import mmserver.MockBackend.Ctx;

import static mmserver.Store.arr;
import static mmserver.Store.array;
import static mmserver.Store.b;
import static mmserver.Store.contains;
import static mmserver.Store.i;
import static mmserver.Store.l;
import static mmserver.Store.o;
import static mmserver.Store.s;

/**
 * Holds only static routes and helpers. Each handler gets a Ctx, reads and changes the shared
 * Store through c.store, and returns the answer's data to MockBackend. A failure is reported by
 * throwing ApiError with a status, a message and sometimes a data object. Where an answer carries
 * fields beside its data (paging, badges, counts), the handler sets c.extra before returning.
 */
final class Api {

    /** The data of answers that carry nothing (BaseResponse<Any>): an empty object, never null. */
    private static final JsonObject OK = new JsonObject();

    private Api() {
    }

    /**
     * Registers each route group on m. A route is an HTTP method, a path pattern relative to /api/
     * whose {name} parts are read back with c.p or c.pInt, and a handler.
     */
    static void register(MockBackend m) {
        enter(m);
        registration(m);
        secrets(m);
        rooms(m);
        find(m);
        mine(m);
    }

    /** Paging by offset: "point" is where the page starts; next[0] is null when nothing follows. */
    static <T> List<T> page(List<T> all, Ctx c, int defLimit, Integer[] next) {
        // A negative point counts as 0, and a limit below 1 counts as 1. For example, with 50
        // items, point=40 and limit=20: from=40 and to=50, so next is null and 10 items come back.
        // With point=0 and no limit (defLimit 20), to=20, so next[0]=20. A point at or past the
        // end gives an empty list and a null next. The page is copied out of the sublist, so later
        // changes to all do not reach it.
        int from = Math.max(0, c.qInt("point", 0));
        int to = Math.min(all.size(), from + Math.max(1, c.qInt("limit", defLimit)));
        next[0] = to < all.size() ? to : null;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, to));
    }

    /** Adds or removes uid in a relation set. */
    static boolean toggle(Store st, String kind, Object target, int uid, boolean on) {
        // Returns the state that was asked for, not whether the set changed. Switching on an uid
        // that is already there still answers true.
        if (on) st.rel(kind, target).add(uid);
        else st.rel(kind, target).remove(uid);
        return on;
    }
    // ---- gateway, login, start, profile ---------------------------------------------------

    private static void enter(MockBackend m) {
        // Both URLs are built from the host the request came in on, so an app that follows apiUrl
        // comes back to this same server. env echoes the query value and defaults to "prod".
        m.route("GET", "gateway", c -> o("apiUrl", "http://" + c.host + "/api", "viewUrl", "http://" + c.host + "/", "env", c.q("env", "prod")));
        m.route("GET", "phone-code/{phone}", c -> {
            String phone = c.p("phone").trim();
            // After trimming, the number may have a leading + and must have 5 to 15 digits.
            if (!phone.matches("\\+?\\d{5,15}")) throw new ApiError(400, "手机号格式不正确");
            JsonObject prev = c.store.codes.get(phone);
            // Whole seconds left before another code may be sent. The integer division rounds
            // down. Example: with codeResendSec 60 and the last code sent 20.5 s ago, the
            // remainder is 39500 ms, which gives 39, and the request fails with leftTime 39. When
            // less than a second is left, wait is 0 and a new code is sent.
            long wait = prev == null ? 0 : (l(prev, "sent") + c.store.rule("codeResendSec") * 1000L - System.currentTimeMillis()) / 1000;
            if (wait > 0) throw new ApiError(400, wait + "秒后才能再发", o("leftTime", wait));
            // A six-digit code, zero-padded; for example 4217 becomes "004217". No SMS is sent:
            // the code only goes to standard output and into codes, where POST tokens checks it.
            String code = String.format("%06d", c.store.random.nextInt(1000000));
            c.store.codes.put(phone, o("code", code, "sent", System.currentTimeMillis()));
            System.out.println("[mmserver] login code for " + phone + ": " + code);
            return o("leftTime", c.store.rule("codeResendSec"));
        });
        m.route("POST", "tokens", c -> {
            Store st = c.store;
            JsonObject body = c.obj();
            String login;
            if (body.has("wechat")) {
                // A WeChat login is keyed by "wx:" plus the code it brings. An empty code leaves
                // just "wx:", which is refused.
                login = "wx:" + s(body.get("wechat"), "code");
                if (login.equals("wx:")) throw new ApiError(400, "微信授权失败");
            } else {
                login = s(body.get("phone"), "phone").trim();
                JsonObject sent = st.codes.get(login);
                // The phone code must exist, must match after trimming, and must be younger than
                // codeTtlSec. It is then removed, so each code logs in once.
                if (sent == null || !s(sent, "code").equals(s(body.get("phone"), "code").trim())
                        || l(sent, "sent") + st.rule("codeTtlSec") * 1000L < System.currentTimeMillis()) {
                    throw new ApiError(400, "验证码不正确");
                }
                st.codes.remove(login);
            }
            // An unknown login creates a user on the spot. A phone login keeps its number as the
            // phone, and a WeChat login gets an empty one.
            JsonObject u = st.logins.containsKey(login) ? st.users.get(st.logins.get(login)) : st.newUser(login, login.startsWith("wx:") ? "" : login);
            return o("access_token", st.issueToken(u), "expires_in", st.rule("tokenTtlSec"));
        });
        m.route("GET", "start", c -> {
            JsonObject u = c.optUser();
            // The seed's start object is deep-copied, so adding game and rewriting the ad icons
            // does not change the seed for later requests.
            JsonObject start = c.store.seed.getAsJsonObject("start").deepCopy();
            // Without a token, or for a user with no current game, the room is the first game in
            // the iteration order of store.games.
            start.add("game", c.store.gameRoom(u == null || s(u, "game").isEmpty() ? c.store.games.keySet().iterator().next() : s(u, "game"), u));
            for (JsonElement a : start.getAsJsonArray("ads")) a.getAsJsonObject().addProperty("iconUrl", c.store.seedUrl(s(a, "iconUrl")));
            return start;
        });
        m.route("GET", "user/profile", c -> {
            JsonObject u = c.user();
            int state = Store.registerState(u);
            // A user who is not fully registered gets status 448 with registerState in the data
            // instead of a profile.
            if (state != 0) throw new ApiError(448, "未注册", o("phone", "", "registerState", state));
            return c.store.profile(u, u);
        });
        m.route("PUT", "user/profile", Api::putProfile);
        m.route("GET", "user/profile-options", c -> c.store.seed.get("profileOptions"));
        // These answers are seed data returned as they are.
        m.route("GET", "secret/input-tips", c -> c.store.seed.get("inputTips"));
        // each emoji's picture is a generated placeholder, served from uploads
        m.route("GET", "emotions", c -> {
            // Each emoji is given the url of an upload named after it. The picture is made only
            // when that name is missing from uploads, so a later request reuses it. Its argument
            // is the emoji's index in this answer.
            JsonArray out = new JsonArray();
            for (JsonElement e : c.store.seed.getAsJsonArray("emotions")) {
                JsonObject x = e.getAsJsonObject().deepCopy();
                String file = "emoji-" + s(x, "name") + ".png";
                if (!c.store.uploads.containsKey(file)) c.store.uploads.put(file, new Store.Raw("image/png", Store.png(out.size())));
                x.addProperty("url", c.store.mediaUrl(file));
                out.add(x);
            }
            return out;
        });
        m.route("GET", "user/badges/{type}", c -> {
            JsonObject u = c.user();
            int tome = 0;
            int codes = 0;
            // Counts only the comments whose id is above seenTome, so only comments newer than the
            // last visit to the comments-to-me list count. GET secret/comments/tome or related
            // moves seenTome up to the newest comment id.
            for (JsonObject cm : c.store.comments.values()) if (i(cm, "id") > i(u, "seenTome") && c.store.isTome(cm, i(u, "id"))) tome++;
            for (JsonObject sc : c.store.ownedCodes.values()) if (i(sc, "uid") == i(u, "id") && !b(sc, "is_used")) codes++;
            int at = 0;
            // Works as tome does, with seenAt, which GET secret/posts/at moves up. The user's own
            // posts are left out.
            for (JsonObject p : c.store.posts.values()) if (i(p, "id") > i(u, "seenAt") && i(p, "uid") != i(u, "id") && Store.mentions(p, u)) at++;
            boolean signed = c.store.signsOf(i(u, "id")).contains(Store.day(System.currentTimeMillis()));
            // Several badge keys share one count; the ones with no source are fixed at 0. point is
            // 1 while today is not signed, and 0 after that.
            return o("type", c.p("type"), "message", tome, "comment", tome, "related", tome, "at", at, "chat", 0, "discover", 0,
                    "stuff", codes, "code", codes, "matches", 0, "approve", 0, "approve2", 0, "order", 0, "point", signed ? 0 : 1, "games", 0, "setting", 0);
        });
        m.route("GET", "user/im-user-sig", c -> {
            JsonObject u = c.user();
            // An empty object as extra, beside the data.
            c.extra = OK;
            // The signature is random hex, and expired is in epoch seconds: now plus imSigTtlSec.
            return o("uid", "mm" + i(u, "id"), "sig", c.store.hex(32), "appid", s(c.store.rules, "imAppId"),
                    "expired", System.currentTimeMillis() / 1000 + c.store.rule("imSigTtlSec"));
        });
        m.route("POST", "user/im-user-info", c -> {
            c.user();
            JsonObject out = new JsonObject();
            // The body is either a bare array of IM ids or an object whose "ids" array holds them.
            for (JsonElement e : c.body().isJsonArray() ? c.body().getAsJsonArray() : arr(c.obj(), "ids")) {
                String imId = e.getAsString();
                // "mm" followed by digits names a user by id, the same form user/im-user-sig hands
                // out. Any other id is looked up among the seed's service accounts. An id that
                // matches neither is left out of the answer.
                JsonObject u = imId.matches("mm\\d+") ? c.store.users.get(Integer.parseInt(imId.substring(2))) : null;
                // the service accounts (system notices, customer service), named in seed.json
                String account = s(c.store.seed.getAsJsonObject("imAccounts"), imId);
                if (u != null) {
                    out.add(imId, o("id", i(u, "id"), "name", s(u, "real_name"), "avatar", c.store.seedUrl(s(u, "avatar")), "openImId", imId,
                            "labels", null, "time", l(u, "lastActive"), "last", ""));
                } else if (!account.isEmpty()) {
                    out.add(imId, o("id", 0, "name", account, "avatar", c.store.seedUrl("pic:im-" + imId), "openImId", imId,
                            "labels", null, "time", 0, "last", ""));
                }
            }
            return out;
        });
    }

    /** PUT user/profile: UpdateUserProfile in the body, or the same keys in the query. */
    private static Object putProfile(Ctx c) {
        JsonObject u = c.user();
        Store st = c.store;
        JsonObject b = c.obj();
        // Query parameters fill in only the keys the body lacks, and only their first value is
        // used, so the body wins when both carry a key.
        for (Map.Entry<String, List<String>> q : c.query.entrySet()) if (!b.has(q.getKey())) b.addProperty(q.getKey(), q.getValue().get(0));
        String name = s(b, "real_name").trim();
        // The name is checked only when it differs from the stored one, so resending the current
        // name never hits checkName's length or taken-name errors.
        if (!name.isEmpty() && !name.equals(s(u, "real_name"))) u.addProperty("real_name", checkName(st, name, u));
        // A key that is absent or JSON null leaves the stored value as it is. Null never clears a
        // field.
        for (String k : new String[]{"gender", "age", "constellation"}) if (b.has(k) && !b.get(k).isJsonNull()) u.addProperty(k, i(b, k));
        for (String k : new String[]{"city", "signature", "lookfor", "feature", "nameColor"}) if (b.has(k) && !b.get(k).isJsonNull()) u.addProperty(k, s(b, k));
        for (String k : new String[]{"isPrivacy15", "isNoCity", "isNotifyToWx", "isNotifyToApp", "isHideOnline", "isNoMatch", "isFamousAt", "isPlayConfirm"}) {
            if (b.has(k) && !b.get(k).isJsonNull()) u.addProperty(k, b(b, k));
        }
        // The avatar is stored as the URL that mediaUrl makes of the upload name it is given.
        if (!s(b, "avatar").isEmpty()) u.addProperty("avatar", st.mediaUrl(s(b, "avatar")));
        String first = s(b, "firstGame");
        if (!first.isEmpty()) {
            // st.game is called with the result unused; the game id is only added to the user's
            // games when it is not there yet.
            st.game(first);
            if (!contains(arr(u, "games"), first)) arr(u, "games").add(first);
            u.addProperty("game", first);
        }
        // Buying VIP needs both keys; one on its own is ignored.
        if (b.has("vipType") && b.has("vipDuration")) buyVip(st, u, i(b, "vipType"), i(b, "vipDuration"));
        // Store.weekday gives 1..7, so subtracting 1 turns today into the 0-based index that sign
        // expects.
        if (b(b, "isTodaySigned")) sign(st, u, Store.weekday(System.currentTimeMillis()) - 1, false);
        if (b.has("patch")) sign(st, u, i(b, "patch") - 1, true);  // the app numbers the week's days 1..7
        // balance is the point count after any VIP purchase or sign-in above.
        return o("demand", 0, "balance", i(u, "point"), "fee", 0);
    }

    static String checkName(Store st, String name, JsonObject me) {
        // Length counts Java chars, so 2..8 UTF-16 units. A name held by the same user passes; one
        // held by another user gets 406.
        if (name.length() < 2 || name.length() > 8) throw new ApiError(400, "请输入2~8个汉字字母的昵称");
        JsonObject other = st.userByName(name);
        if (other != null && other != me) throw new ApiError(406, "昵称 " + name + " 已经被占用了");
        return name;
    }

    /** Charges a vipType option's duration cost (the app may send the two values either way round). */
    static void buyVip(Store st, JsonObject u, int type, int duration) {
        // First tries (type, duration), then the swapped pair. Example: type 30 and duration 2
        // find nothing as given, then match the option with value 2 and its duration 30. The first
        // duration that matches is charged through st.pay with its extra points.
        for (int[] t : new int[][]{{type, duration}, {duration, type}}) {
            for (JsonElement v : st.seed.getAsJsonObject("profileOptions").getAsJsonArray("vipType")) {
                for (JsonElement d : i(v, "value") == t[0] ? v.getAsJsonObject().getAsJsonArray("durations") : new JsonArray()) {
                    if (i(d, "value") != t[1]) continue;
                    st.pay(u, i(d, "extra"), "开通" + s(v, "label"));
                    long now = System.currentTimeMillis();
                    // Renewing the same type while it is active adds to the current end: with 10
                    // days left, buying 30 ends in 40 days. Any other case counts from now and
                    // replaces the type.
                    u.addProperty("vipEnd", (st.vip(u) && i(u, "vipType") == t[0] ? l(u, "vipEnd") : now) + t[1] * Store.DAY);
                    u.addProperty("vipType", t[0]);
                    return;
                }
            }
        }
        // Reached only when neither order matched an option.
        throw new ApiError(400, "没有这个会员套餐");
    }

    /** Signs weekday index (0 = Monday) of this week; a patch signs a missed earlier day. */
    static void sign(Store st, JsonObject u, int index, boolean patch) {
        long now = System.currentTimeMillis();
        // today is 0 for Monday, as index is, so only days from Monday of this week up to today
        // can be signed. A patch may not name today.
        int today = Store.weekday(now) - 1;
        if (index < 0 || index > today || patch && index == today) throw new ApiError(400, "不能补签这一天");
        // The date of the signed day, going back today-index days. The first seven characters of
        // the date are used as the month key for counting patches.
        String day = Store.day(now - (today - index) * Store.DAY);
        String month = day.substring(0, 7);
        // The patch count is kept only for the month it was stored for. In a new month it starts
        // again at 0.
        int patched = s(u, "patchMonth").equals(month) ? i(u, "patchCount") : 0;
        if (patch && patched >= st.rule("maxMonPatch")) throw new ApiError(400, "本月补签次数已用完");
        // The set refuses a day that is already there, so a day is signed at most once and the
        // second try fails.
        if (!st.signsOf(i(u, "id")).add(day)) throw new ApiError(400, patch ? "这一天已经签到过了" : "今天已经签到过了");
        if (patch) {
            u.addProperty("patchMonth", month);
            u.addProperty("patchCount", patched + 1);
        }
        int inWeek = 0;
        // Counts this week's signed days, Monday through today, after this one was added. The
        // bonus goes only when the count is exactly 4 or exactly 7. Example: Monday to Wednesday
        // are signed and today is Thursday, so inWeek is 4 and the user gets signPoint +
        // signPoint4. Adding a fifth day gives only signPoint.
        for (int k = 0; k <= today; k++) if (st.signsOf(i(u, "id")).contains(Store.day(now - (today - k) * Store.DAY))) inWeek++;
        st.addPoints(u, st.rule("signPoint") + (inWeek == 4 ? st.rule("signPoint4") : 0) + (inWeek == 7 ? st.rule("signPoint7") : 0), patch ? "补签" : "签到");
        u.addProperty("score", i(u, "score") + st.rule("signScore"));
    }
    // ---- registration: games, game options, names -----------------------------------------

    private static void registration(MockBackend m) {
        m.route("GET", "games", c -> {
            // filter=other needs a logged-in user and leaves out the games they joined; other
            // calls work without a token.
            boolean other = "other".equals(c.q("filter", ""));
            JsonObject u = other ? c.user() : c.optUser();
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject g : c.store.games.values()) {
                if (other && contains(arr(u, "games"), s(g, "id"))) continue;
                // with filter=other the rooms come as one group, named as the room switcher looks for it
                String group = other ? "未加入的圈子" : s(g, "group");
                // Groups keep the order in which a game first names them. A game's group is read
                // from its own "group" field.
                if (!groups.containsKey(group)) groups.put(group, new JsonArray());
                groups.get(group).add(other ? c.store.gameRoom(s(g, "id"), u) : o("type", s(g, "id"), "text", s(g, "label"), "iconUrl", c.store.seedUrl(s(g, "iconUrl"))));
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : groups.entrySet()) out.add(o("group", e.getKey(), "items", e.getValue()));
            return out;
        });
        m.route("GET", "user/game-options/{id}", c -> {
            JsonObject u = c.user();
            JsonObject g = c.store.game(c.p("id"));
            // The user's stored answers for this game's fields become each field's value. The seed
            // fields are deep-copied, so the seed keeps no values.
            JsonObject values = c.store.fieldValues(u, c.p("id"));
            JsonArray fields = new JsonArray();
            for (JsonElement f : c.store.seed.getAsJsonArray("gameFields")) {
                JsonObject field = f.getAsJsonObject().deepCopy();
                if (values.has(s(f, "name"))) field.add("value", values.get(s(f, "name")));
                fields.add(field);
            }
            return o("id", s(g, "id"), "label", s(g, "label"), "iconUrl", c.store.seedUrl(s(g, "iconUrl")), "introduce", s(g, "introduce"),
                    "joinTips", s(c.store.seed, "joinTips"), "fields", fields);
        });
        m.route("POST", "user/check-name", c -> o("real_name", checkName(c.store, s(c.obj(), "name").trim(), c.user())));
        m.route("GET", "user/games", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            // The rooms come in the order the user joined them.
            for (JsonElement g : arr(u, "games")) out.add(c.store.gameRoom(g.getAsString(), u));
            return out;
        });
        // op: join / enter (make current) / update (fields) / quit
        m.route("PUT", "user/games/{id}", c -> {
            // A mix of op and fields: the fields in the body are merged for any op, not only
            // update.
            JsonObject u = c.user();
            String id = c.p("id");
            c.store.game(id);
            String op = s(c.obj(), "op");
            JsonArray mine = arr(u, "games");
            if (c.obj().has("fields") && c.obj().get("fields").isJsonObject()) {
                // changing a role already filled in is a role edit, which starts a cooldown (rule roleEditDays)
                JsonObject before = c.store.fieldValues(u, id).deepCopy();
                // before holds the values stored until now. Only an update over values already
                // filled in is a role edit. It fails while roleLeft reports time left; otherwise
                // it stamps roleEdited and so starts the next cooldown.
                if ("update".equals(op) && before.size() > 0 && c.store.roleLeft(u) > 0) throw new ApiError(400, "更改游戏信息时间尚在冷却中");
                if ("update".equals(op) && before.size() > 0) u.addProperty("roleEdited", System.currentTimeMillis());
                for (Map.Entry<String, JsonElement> f : c.obj().getAsJsonObject("fields").entrySet()) {
                    // Numbers, strings and booleans are stored as they come; objects, arrays and
                    // null are stored as their JSON text.
                    c.store.fieldValues(u, id).add(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue() : new JsonPrimitive(f.getValue().toString()));
                }
            }
            if ("quit".equals(op)) {
                // Goes backwards so that removing an element does not shift the indices still to
                // be visited. Every copy of the id is removed.
                for (int k = mine.size() - 1; k >= 0; k--) if (mine.get(k).getAsString().equals(id)) mine.remove(k);
                // Quitting the current game makes the first remaining game current, or none when
                // no game is left.
                if (s(u, "game").equals(id)) u.addProperty("game", mine.size() > 0 ? mine.get(0).getAsString() : "");
            } else {
                if (!contains(mine, id)) mine.add(id);
                // join and enter make the game current. update does so only when the user has no
                // current game yet.
                if (!"update".equals(op) || s(u, "game").isEmpty()) u.addProperty("game", id);
            }
            return o("real_name", s(u, "real_name"));
        });
    }
    // ---- secrets: posts, relations, comments, search --------------------------------------

    /** The posts a filter names, newest first ("hot" and "…_hot": most praised and commented first). */
    static List<JsonObject> filterPosts(Store st, String filter, JsonObject viewer, String kw) {
        // vid is the viewer's id. "room_5_hot" is matched as "room_5" and only sorted differently
        // afterwards.
        int vid = i(viewer, "id");
        String f = filter.endsWith("_hot") ? filter.substring(0, filter.length() - 4) : filter;
        String game = s(viewer, "game");
        Map<Integer, JsonObject> shielded = st.blockers.containsKey(vid) ? st.blockers.get(vid) : new LinkedHashMap<Integer, JsonObject>();
        List<JsonObject> words = st.keywords.containsKey(vid) ? st.keywords.get(vid) : new ArrayList<JsonObject>();
        List<JsonObject> out = new ArrayList<>();
        // Visits posts from the highest key down, so with ids that grow this is newest first.
        for (JsonObject p : st.posts.descendingMap().values()) {
            int pid = i(p, "id");
            boolean sameGame = game.isEmpty() || s(p, "game").equals(game);
            // A viewer with no game sees every game. The chain is checked in order and the first
            // prefix or name that fits decides. user_<uid> keeps only that author's posts marked
            // famous. mine_<uid> keeps all of them when the viewer is that author. follow keeps
            // famous posts by followed authors, or any post in a subscribed room. Any name not
            // listed (for example "all" or "hot") keeps every post of the viewer's game.
            boolean ok = f.startsWith("room_") ? s(p, "room").equals(f.substring(5))
                    : f.startsWith("topic_") ? s(p, "topic").equals(f.substring(6))
                    : f.startsWith("user_") ? s(p, "uid").equals(f.substring(5)) && b(p, "famous")
                    : f.startsWith("mine_") ? s(p, "uid").equals(f.substring(5)) && (b(p, "famous") || i(p, "uid") == vid)
                    : f.startsWith("city_") ? sameGame && s(p, "city").contains(f.substring(5))
                    : f.equals("city") ? sameGame && !s(viewer, "city").isEmpty() && s(p, "city").equals(s(viewer, "city"))
                    : f.equals("follow") ? st.has("follow", s(p, "uid"), vid) && b(p, "famous") || st.has("plate", s(p, "room"), vid)
                    : f.equals("favorite") ? st.has("fav", pid, vid)
                    : f.equals("praised") ? st.has("praise", pid, vid)
                    : f.equals("mine") ? i(p, "uid") == vid
                    // @我的: the posts that mention the viewer; 与我相关: the ones the viewer wrote or commented on
                    : f.equals("at") ? i(p, "uid") != vid && Store.mentions(p, viewer)
                    : f.equals("related") ? i(p, "uid") == vid || commented(st, pid, vid)
                    : f.equals("lottery") || f.equals("survey") ? sameGame && p.has(f)
                    : f.equals("pending") ? b(p, "pending")
                    // moderators' tabs: waiting for a licence / a check, deleted (none are kept), reported
                    : f.equals("approve") || f.equals("approve2") ? b(viewer, "admin") && b(p, "pending")
                    : f.equals("delete") ? false
                    : f.equals("reported") ? b(viewer, "admin") && arr(p, "reports").size() > 0 : sameGame;
            // An empty kw matches every post. Posts whose author the viewer shields with is_shield
            // "Y" are dropped, and so are posts containing any of the viewer's blocked keywords.
            ok &= s(p, "content").contains(kw) && !"Y".equals(s(shielded.get(i(p, "uid")), "is_shield"));
            for (JsonObject w : words) ok &= !s(p, "content").contains(s(w, "word"));
            if (ok) out.add(p);
        }
        if (filter.endsWith("_hot") || filter.equals("hot")) {
            // Sorted by praises plus comments, highest first. Collections.sort is stable, so posts
            // with equal totals stay newest first. Example: a post with 3 praises and 2 comments
            // (5) comes before one with 4.
            Collections.sort(out, Comparator.comparingInt((JsonObject p) -> -(st.rel("praise", i(p, "id")).size() + st.commentsOf(i(p, "id")).size())));
        }
        return out;
    }

    static boolean commented(Store st, int pid, int uid) {
        // True as soon as one comment on pid is by uid.
        for (JsonObject cm : st.commentsOf(pid)) if (i(cm, "uid") == uid) return true;
        return false;
    }

    private static void secrets(MockBackend m) {
        m.route("GET", "secret/posts/{filter}", c -> {
            JsonObject u = c.user();
            String f = c.p("filter");
            // A numeric filter is a single post. Each fetch adds a click, and withReport=Y asks
            // postView to show its reports.
            if (f.matches("\\d+")) {
                JsonObject p = c.store.post(Integer.parseInt(f));
                p.addProperty("clicks", i(p, "clicks") + 1);
                return c.store.postView(p, u, "Y".equals(c.q("withReport", "N")));
            }
            Integer[] next = new Integer[1];
            JsonArray data = new JsonArray();
            for (JsonObject p : page(filterPosts(c.store, f, u, c.q("kw", "")), c, 20, next)) data.add(c.store.postView(p, u, false));
            // Reading the at list marks all current posts as seen, which clears the "at" badge of
            // user/badges.
            if (f.equals("at") && !c.store.posts.isEmpty()) u.addProperty("seenAt", c.store.posts.lastKey());
            c.extra = o("filter", f, "nextPoint", next[0]);
            return data;
        });
        m.route("POST", "secret/posts", c -> {
            JsonObject u = c.user();
            JsonObject req = c.obj();
            // At least one of text, image, voice or video must be non-blank.
            if ((s(req, "content") + s(req, "image_id") + s(req, "voice_id") + s(req, "video_id")).trim().isEmpty()) throw new ApiError(400, "内容不能为空");
            JsonObject p = c.store.createPost(u, req);
            return o("id", i(p, "id"), "filter", "room_" + s(p, "room"), "url", "http://" + c.host + "/m/secret/posts/" + i(p, "id"));
        });
        m.route("DELETE", "secret/posts/{id}", c -> {
            JsonObject u = c.user();
            JsonObject p = c.store.post(c.pInt("id"));
            // Only the author or an admin may delete a post. Its comments are removed with it.
            if (i(p, "uid") != i(u, "id") && !b(u, "admin")) throw new ApiError(403, "不能删除别人的帖子");
            c.store.posts.remove(i(p, "id"));
            for (JsonObject cm : c.store.commentsOf(i(p, "id"))) c.store.comments.remove(i(cm, "id"));
            return OK;
        });
        m.route("POST", "secret/posts/lucky", c -> {
            JsonObject u = c.user();
            String game = s(c.obj(), "game");
            String type = s(c.obj(), "post_type");
            List<JsonObject> old = new ArrayList<>();
            for (JsonObject p : c.store.posts.values()) {
                // post_type: none / image / voice / alone (not drawn before)
                boolean ok = type.equals("image") ? arr(p, "images").size() > 0 : type.equals("voice") ? !s(p, "voice").isEmpty()
                        : !type.equals("alone") || !c.store.has("lucky", i(p, "id"), i(u, "id"));
                // The user's own posts are never drawn, and a given game limits the draw to that
                // game.
                if (ok && (game.isEmpty() || s(p, "game").equals(game)) && i(p, "uid") != i(u, "id")) old.add(p);
            }
            if (old.isEmpty()) throw new ApiError(404, "还没有往日的秘密");
            // One candidate is drawn at random. It goes into the user's lucky relation, which both
            // alone and dayLucky in user/access read.
            JsonObject p = old.get(c.store.random.nextInt(old.size()));
            c.store.rel("lucky", i(p, "id")).add(i(u, "id"));
            return c.store.postView(p, u, false);
        });
        m.route("PUT", "secret/relations/post-{id}", Api::postRelation);
        m.route("PUT", "secret/relations/comment-{id}", c -> {
            JsonObject u = c.user();
            JsonObject cm = c.store.comment(c.pInt("id"));
            JsonObject b = c.obj();
            if (b.has("praise")) {
                // praise true adds the user's praise and false removes it; the answer has the new
                // count.
                boolean on = toggle(c.store, "cpraise", i(cm, "id"), i(u, "id"), b(b, "praise"));
                return o("cancel", !on, "num", c.store.rel("cpraise", i(cm, "id")).size());
            }
            JsonArray reports = arr(cm, "reports");
            if (b.has("report")) {
                // Any earlier report by this user is dropped first, so each user counts at most
                // once. report false just withdraws it.
                for (int k = reports.size() - 1; k >= 0; k--) if (i(reports.get(k), "uid") == i(u, "id")) reports.remove(k);
                if (b(b, "report")) reports.add(o("uid", i(u, "id"), "reason", ""));
                return o("cancel", !b(b, "report"), "num", reports.size());
            }
            // Without praise, report or clearReport the request is refused; clearReport false is
            // accepted and changes nothing.
            if (!b.has("clearReport")) throw new ApiError(400, "不支持的操作");
            if (b(b, "clearReport")) cm.add("reports", new JsonArray());
            return OK;
        });
        // comments in floor order; "point" is the id of the last comment already shown, "last" the id of one to jump to
        m.route("GET", "secret/posts/{id}/comments", c -> {
            // The list holds only the post's comments that pass the filter. host and author mean
            // the post's author, mine means the viewer, payed means comments that commentView
            // marks as paid, and anything else means all.
            JsonObject u = c.user();
            JsonObject p = c.store.post(c.pInt("id"));
            String filter = c.q("filter", "");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject cm : c.store.commentsOf(i(p, "id"))) {
                if (filter.equals("host") || filter.equals("author") ? i(cm, "uid") == i(p, "uid") : filter.equals("mine") ? i(cm, "uid") == i(u, "id")
                        : !filter.equals("payed") || b(c.store.commentView(cm, u), "isPay")) {
                    all.add(cm);
                }
            }
            JsonArray data = new JsonArray();
            int limit = c.qInt("limit", 20), last = c.qInt("last", 0);
            // a page asked with "last" reaches at least to that comment
            boolean more = false, reached = last == 0;
            // Comments at or below point were shown before and are skipped. Past limit, further
            // comments are added only until the one named by last has been passed; after that, any
            // more only set partial. Example: limit 2 and last = the fifth comment give comments 1
            // to 5, and a sixth makes partial true.
            for (JsonObject cm : all) {
                if (i(cm, "id") <= c.qInt("point", 0)) continue;
                if (data.size() >= limit && reached) more = true;
                else data.add(c.store.commentView(cm, u));
                if (i(cm, "id") == last) reached = true;
            }
            // last is echoed only when the query named it.
            c.extra = o("last", c.q("last", "").isEmpty() ? null : c.qInt("last", 0), "partial", more);
            return data;
        });
        m.route("POST", "secret/posts/{id}/comments", c -> {
            JsonObject u = c.user();
            Store st = c.store;
            JsonObject p = st.post(c.pInt("id"));
            JsonObject req = c.obj();
            if ((s(req, "content") + s(req, "image_id") + s(req, "voice_id")).trim().isEmpty()) throw new ApiError(400, "评论内容不能为空");
            // a comment on the post itself names the post as what it answers
            int reply = i(req, "reply_id") == i(p, "id") ? 0 : i(req, "reply_id");
            // A non-zero reply must be a comment on this same post.
            if (reply != 0 && i(st.comments.get(reply), "post") != i(p, "id")) throw new ApiError(400, "回复的评论不存在");
            int serial = 1;
            // The floor is one more than the highest floor on the post, starting at 1; floors 1, 2
            // and 4 give 5. Comment ids come from the same nextId counter the store uses for other
            // new items.
            for (JsonObject cm : st.commentsOf(i(p, "id"))) serial = Math.max(serial, i(cm, "serial") + 1);
            int id = st.nextId();
            st.comments.put(id, o("id", id, "post", i(p, "id"), "uid", i(u, "id"), "reply", reply, "serial", serial, "content", s(req, "content"),
                    "images", st.mediaList(s(req, "image_id")), "voice", st.mediaUrl(s(req, "voice_id")), "private", b(req, "isPrivate"),
                    "famous", b(req, "isFamous"), "time", System.currentTimeMillis(), "reports", new JsonArray()));
            // A new comment stamps the post as updated and gives the writer commentScore.
            p.addProperty("updated", System.currentTimeMillis());
            u.addProperty("score", i(u, "score") + st.rule("commentScore"));
            return o("id", id, "serial", serial);
        });
        m.route("GET", "secret/comments/{filter}", c -> {
            JsonObject u = c.user();
            String f = c.p("filter");
            JsonArray out = new JsonArray();
            // newest first; "point" is the id of the last comment already shown (related: the comments to me)
            int point = c.qInt("point", 0);
            // tome and related take comments addressed to the viewer, as isTome decides. reported
            // takes comments with reports, for admins only; any other filter takes the viewer's
            // own comments.
            for (JsonObject cm : c.store.comments.descendingMap().values()) {
                boolean ok = f.equals("tome") || f.equals("related") ? c.store.isTome(cm, i(u, "id"))
                        : f.equals("reported") ? b(u, "admin") && arr(cm, "reports").size() > 0 : i(cm, "uid") == i(u, "id");
                ok &= point == 0 || i(cm, "id") < point;
                // limit caps how many are added; the loop still visits the rest but adds nothing
                // more.
                if (ok && s(cm, "content").contains(c.q("kw", "")) && out.size() < c.qInt("limit", 20)) out.add(c.store.commentView(cm, u));
            }
            // Reading these lists marks every comment as seen, which clears the related counts of
            // user/badges.
            if ((f.equals("tome") || f.equals("related")) && !c.store.comments.isEmpty()) u.addProperty("seenTome", c.store.comments.lastKey());
            return out;
        });
        m.route("DELETE", "secret/comments/{id}", c -> {
            JsonObject u = c.user();
            JsonObject cm = c.store.comment(c.pInt("id"));
            JsonObject p = c.store.posts.get(i(cm, "post"));
            // The comment's author, the post's author or an admin may delete it. Replies to it
            // stay.
            if (i(cm, "uid") != i(u, "id") && i(p, "uid") != i(u, "id") && !b(u, "admin")) throw new ApiError(403, "不能删除这条评论");
            c.store.comments.remove(i(cm, "id"));
            return OK;
        });
        m.route("GET", "secret/post-filters/{filter}", c -> {
            c.user();
            String f = c.p("filter");
            // The label comes from the seed. room_<n> and topic_<n> are titled by the plate or
            // topic, and an unknown filter is titled with its own name. "room_5_hot" does not
            // match room_\d+, so it takes the seed label or its own name.
            String title = s(c.store.seed.getAsJsonObject("postFilterLabels"), f);
            if (f.matches("room_\\d+")) title = s(c.store.plate(Integer.parseInt(f.substring(5))), "title");
            if (f.matches("topic_\\d+") && c.store.topics.containsKey(Integer.parseInt(f.substring(6)))) {
                title = s(c.store.topics.get(Integer.parseInt(f.substring(6))), "text");
            }
            title = title.isEmpty() ? f : title;
            return o("id", f, "name", f, "title", title, "searchFilter", f, "searchFilterLabel", title);
        });
        m.route("GET", "secret/navs/{filter}", c -> {
            c.user();
            String f = c.p("filter");
            if (!f.matches("room_\\d+(_hot)?")) return c.store.seed.get("navs");
            // For a room, the seed's roomNavs are used as text: {id} is replaced by the plate id
            // and the text is parsed again. split("_")[1] takes the number from both "room_7" and
            // "room_7_hot".
            String items = c.store.seed.get("roomNavs").toString().replace("{id}", s(c.store.plate(Integer.parseInt(f.split("_")[1])), "id"));
            return array(Collections.singletonList(o("key", "room", "items", MockBackend.GSON.fromJson(items, JsonElement.class))));
        });
        m.route("GET", "secret/search", c -> {
            JsonObject u = c.user();
            int min = c.store.rule("searchMinScore");
            // Searching needs a score of at least searchMinScore.
            if (i(u, "score") < min) throw new ApiError(403, "很抱歉，经验值>" + min + "才能使用关键字搜索功能");
            String q = c.q("q", "").trim();
            if (q.isEmpty()) throw new ApiError(400, "请输入关键字");
            JsonArray out = new JsonArray();
            JsonObject named = c.store.userByName(q);
            // A user whose name equals the query is listed first, and only on the first page
            // (point 0).
            if (named != null && c.qInt("point", 0) == 0) out.add(o("type", "user", "data", c.store.brief(named)));
            Integer[] next = new Integer[1];
            String filter = c.q("filter", "all");
            // Uses the same filters as the post lists, with the query as keyword. The default
            // "all" falls to the viewer's whole game.
            for (JsonObject p : page(filterPosts(c.store, filter, u, q), c, 20, next)) out.add(o("type", "post", "data", c.store.postView(p, u, false)));
            c.extra = o("filter", filter, "nextPoint", next[0]);
            return out;
        });
        m.route("GET", "secret/search-tips", c -> {
            JsonObject u = c.user();
            // the app types "abc%": % stands for any rest
            String q = c.q("q", "").replace("%", "");
            // "abc%" becomes "abc" before matching. Topic tips lose their # signs. Topics come
            // first, then plate titles, both only from the viewer's current game.
            List<String> tips = new ArrayList<>();
            for (JsonObject t : c.store.topics.values()) if (s(t, "game").equals(s(u, "game")) && s(t, "text").contains(q)) tips.add(s(t, "text").replace("#", ""));
            for (JsonObject p : c.store.plates.values()) if (s(p, "game").equals(s(u, "game")) && s(p, "title").contains(q)) tips.add(s(p, "title"));
            return tips;
        });
    }

    /** PUT secret/relations/post-{id}: the body's key names the action. */
    private static Object postRelation(Ctx c) {
        JsonObject u = c.user();
        Store st = c.store;
        JsonObject p = st.post(c.pInt("id"));
        JsonObject b = c.obj();
        int uid = i(u, "id");
        int pid = i(p, "id");
        // Only the first key the body has among the checks below is acted on, in this order.
        if (b.has("praise")) return o("cancel", !toggle(st, "praise", pid, uid, b(b, "praise")), "num", st.rel("praise", pid).size());
        if (b.has("favorite")) return toggle(st, "fav", pid, uid, b(b, "favorite")) ? "收藏成功" : "已取消收藏";
        // A report with a reason string is kept once per user. A boolean report goes on to the
        // checks below.
        if (b.has("report") && !b.get("report").getAsJsonPrimitive().isBoolean()) {
            for (JsonElement r : arr(p, "reports")) if (i(r, "uid") == uid) throw new ApiError(400, "已经举报过了");
            arr(p, "reports").add(o("uid", uid, "reason", s(b, "report")));
            return o("cancel", false, "num", arr(p, "reports").size());
        }
        // the author's own points add to the post's reward; anyone else's go to the author
        if (b.has("point")) {
            // The points are charged to the giver first. Example: the author adds 10, which raises
            // reward by 10; another user gives 5, which the author receives and payed records. The
            // answer's point then sums only payed, so it is 5.
            int point = i(b, "point");
            if (point <= 0) throw new ApiError(400, "打赏积分须大于0");
            st.pay(u, point, i(p, "uid") == uid ? "追加悬赏" : "打赏帖子");
            if (i(p, "uid") == uid) {
                p.addProperty("reward", i(p, "reward") + point);
            } else {
                st.addPoints(st.users.get(i(p, "uid")), point, "帖子被打赏");
                arr(p, "payed").add(o("uid", uid, "point", point, "anonymous", b(b, "anonymous")));
            }
            int total = 0;
            for (JsonElement e : arr(p, "payed")) total += i(e, "point");
            return o("reward", i(p, "reward"), "point", total);
        }
        if (b.has("survey")) {
            // A vote needs a survey post that has not finished. Each user votes once, picking
            // between 1 and the survey's limit of options, each index within the option list.
            if (!p.has("survey")) throw new ApiError(400, "这不是投票帖");
            JsonObject sv = st.surveyView(p, u);
            JsonArray pick = b.getAsJsonArray("survey");
            if (b(sv, "isFinished")) throw new ApiError(400, "投票已结束");
            if (p.getAsJsonObject("votes").has(String.valueOf(uid))) throw new ApiError(400, "已经投过票了");
            if (pick.size() == 0 || pick.size() > i(sv, "limit")) throw new ApiError(400, "最多选择" + i(sv, "limit") + "项");
            for (JsonElement e : pick) if (e.getAsInt() < 0 || e.getAsInt() >= arr(sv, "options").size()) throw new ApiError(400, "没有这个选项");
            // Votes are keyed by the voter's id as a string and keep the picked indices.
            p.getAsJsonObject("votes").add(String.valueOf(uid), pick);
            return st.surveyView(p, u);
        }
        // promoting (推广) a post costs anyone the points the app announces
        if (b.has("ad2") && b.entrySet().size() == 1) {
            // Only switching ad2 on for a post that does not have it costs extendPoint. Switching
            // it off is free, and anyone may do either.
            if (b(b, "ad2") && !b(p, "ad2")) st.pay(u, st.rule("extendPoint"), "购买推广");
            p.add("ad2", b.get("ad2"));
            return o("cancel", !b(b, "ad2"), "num", 1);
        }
        // Every change below needs the post's author or an admin.
        if (i(p, "uid") != uid && !b(u, "admin")) throw new ApiError(403, "没有权限");
        if (b.has("room")) {
            // Moving a post to a plate also moves it to that plate's game.
            JsonObject room = st.plate(i(b, "room"));
            p.addProperty("room", i(room, "id"));
            p.addProperty("game", s(room, "game"));
        } else if (b.has("clearReport")) {
            if (b(b, "clearReport")) p.add("reports", new JsonArray());
        } else if (b.has("approve")) {
            // Approving clears pending, and approve false makes the post pending again.
            p.addProperty("pending", !b(b, "approve"));
        } else if (b.has("ad2") || b.has("protect") || b.has("topic")) {
            // protecting (护体) a post costs the points the app announces
            if (b(b, "protect") && !b(p, "protect")) st.pay(u, st.rule("protectPoint"), "购买护体");
            // Each paid flag is charged only when it is being switched on. The keys present are
            // then copied onto the post as they were sent.
            if (b(b, "ad2") && !b(p, "ad2")) st.pay(u, st.rule("extendPoint"), "购买推广");
            for (String k : new String[]{"ad2", "protect", "topic"}) if (b.has(k)) p.add(k, b.get(k));
        } else {
            throw new ApiError(400, "不支持的操作");
        }
        return o("cancel", false, "num", 1);
    }
    // ---- rooms: plates, topics ------------------------------------------------------------

    /** The plate group of the plates a user subscribed to. */
    static final String SUBSCRIBED = "已订阅";

    private static void rooms(MockBackend m) {
        // {id}: a plate id (Plate), "all" (List<ChooseRoom>) or a game id (List<PlateGroup>)
        m.route("GET", "secret/rooms/{id}", c -> {
            // A numeric id is a single plate. all and a game id are built game by game from
            // store.games.
            JsonObject u = c.user();
            String id = c.p("id");
            if (id.matches("\\d+")) return c.store.plateView(c.store.plate(Integer.parseInt(id)), u);
            JsonArray out = new JsonArray();
            for (JsonObject g : c.store.games.values()) {
                if (!id.equals("all") && !id.equals(s(g, "id"))) continue;
                Map<String, JsonArray> groups = new LinkedHashMap<>();
                // a game's plates start with the ones the user subscribed to, the group the user edits
                JsonArray subscribed = new JsonArray();
                // The plates this user subscribed to within the game are listed first.
                for (JsonObject p : c.store.plates.values()) {
                    if (s(p, "game").equals(s(g, "id")) && c.store.has("plate", i(p, "id"), i(u, "id"))) subscribed.add(c.store.plateView(p, u));
                }
                // The subscribed group is added only for a single game, and the same plates also
                // appear again in their own groups.
                if (!id.equals("all") && subscribed.size() > 0) groups.put(SUBSCRIBED, subscribed);
                for (JsonObject p : c.store.plates.values()) {
                    if (!s(p, "game").equals(s(g, "id"))) continue;
                    if (!groups.containsKey(s(p, "group"))) groups.put(s(p, "group"), new JsonArray());
                    groups.get(s(p, "group")).add(c.store.plateView(p, u));
                }
                // For all, each game gives one entry whose children are all its plates, group by
                // group, with joined and itemSelected taken from the user.
                if (id.equals("all")) {
                    JsonArray children = new JsonArray();
                    for (JsonArray a : groups.values()) children.addAll(a);
                    out.add(o("id", s(g, "id"), "label", s(g, "label"), "iconUrl", c.store.seedUrl(s(g, "iconUrl")), "joined", contains(arr(u, "games"), s(g, "id")),
                            "itemSelected", s(g, "id").equals(s(u, "game")), "children", children));
                }
                // For all, the groups are not sent separately; for a game, only the subscribed
                // group is marked editable.
                for (Map.Entry<String, JsonArray> e : id.equals("all") ? new LinkedHashMap<String, JsonArray>().entrySet() : groups.entrySet()) {
                    out.add(o("group", e.getKey(), "editable", e.getKey().equals(SUBSCRIBED), "items", e.getValue()));
                }
            }
            if (!id.equals("all")) c.store.game(id);
            return out;
        });
        m.route("PUT", "secret/rooms/{id}", c -> {
            JsonObject u = c.user();
            JsonObject p = c.store.plate(c.pInt("id"));
            JsonObject b = c.obj();
            // subscribed toggles the user in or out. accepted only ever adds the user to the
            // plate's tips relation.
            if (b.has("subscribed")) toggle(c.store, "plate", i(p, "id"), i(u, "id"), b(b, "subscribed"));
            if (b.has("accepted")) c.store.rel("tips", i(p, "id")).add(i(u, "id"));
            for (String k : new String[]{"title", "introduce", "cover", "avatar"}) {
                if (s(b, k).isEmpty()) continue;
                // Each non-empty text or picture field needs canAdmin from plateView. Each value
                // is stored as mediaUrl gives it.
                if (!b(c.store.plateView(p, u), "canAdmin")) throw new ApiError(403, "没有权限");
                p.addProperty(k, c.store.mediaUrl(s(b, k)));
            }
            return c.store.plateView(p, u);
        });
        m.route("GET", "secret/topics/detail-{id}", c -> c.store.topicView(topic(c), c.user()));
        m.route("PUT", "secret/topics/detail-{id}", c -> {
            JsonObject u = c.user();
            JsonObject t = topic(c);
            // subscribed is applied on every call, whatever else the body holds.
            toggle(c.store, "topic", i(t, "id"), i(u, "id"), b(c.obj(), "subscribed"));
            if (!s(c.obj(), "introduce").isEmpty()) {
                if (!b(u, "admin")) throw new ApiError(403, "没有权限");
                t.addProperty("introduce", s(c.obj(), "introduce"));
            }
            return OK;
        });
        m.route("GET", "secret/topics/{game}", c -> {
            JsonObject u = c.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : c.store.topics.values()) {
                if (s(t, "game").equals(c.p("game")) && s(t, "text").contains(c.q("kw", ""))) list.add(c.store.topicView(t, u));
            }
            // Topics of the game whose text holds kw. limit defaults to 50, and a value below 1
            // counts as 1.
            return list.subList(0, Math.min(list.size(), Math.max(1, c.qInt("limit", 50))));
        });
    }

    static JsonObject topic(Ctx c) {
        // A missing topic gives 404.
        JsonObject t = c.store.topics.get(c.pInt("id"));
        if (t == null) throw new ApiError(404, "话题不存在");
        return t;
    }
    // ---- find: rankings, online users, matches, addons, shares, uploads, orders -----------

    private static void find(MockBackend m) {
        m.route("GET", "secret/tops-meta/{type}", c -> {
            c.user();
            JsonArray items = new JsonArray();
            for (JsonElement r : c.store.seed.getAsJsonArray("rankings")) {
                // A type starting with _index_ lists every ranking; any other type lists only its
                // own. Each entry carries its top 3.
                if (!c.p("type").startsWith("_index_") && !c.p("type").equals(s(r, "type"))) continue;
                List<JsonObject> tops = tops(c.store, s(r, "type"));
                items.add(o("type", s(r, "type"), "label", s(r, "label"), "tops", tops.subList(0, Math.min(3, tops.size()))));
            }
            // one board is titled with its own name
            return o("label", items.size() == 1 ? s(items.get(0), "label") : "排行榜", "items", items);
        });
        m.route("GET", "secret/tops/{type}", c -> {
            c.user();
            return tops(c.store, c.p("type"));
        });
        m.route("GET", "user/onlines", c -> {
            JsonObject me = c.user();
            List<JsonObject> list = new ArrayList<>();
            // Users of the asked game (by default the viewer's), who do not hide their online
            // state and are registered, most recently active first, 10 to a page.
            for (JsonObject u : c.store.users.values()) {
                if (contains(arr(u, "games"), c.q("game", s(me, "game"))) && !b(u, "isHideOnline") && Store.registerState(u) == 0) list.add(u);
            }
            Collections.sort(list, Comparator.comparingLong((JsonObject u) -> -l(u, "lastActive")));
            Integer[] next = new Integer[1];
            JsonArray out = new JsonArray();
            for (JsonObject u : page(list, c, 10, next)) out.add(c.store.brief(u));
            c.extra = o("nextPoint", next[0]);
            return out;
        });
        m.route("GET", "user/matches", c -> {
            JsonObject me = c.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : c.store.users.values()) {
                // Excludes the viewer, users who opted out of matching, other games and
                // unregistered users.
                boolean ok = u != me && !b(u, "isNoMatch") && contains(arr(u, "games"), c.q("game", s(me, "game"))) && Store.registerState(u) == 0;
                // A repeated query key lists accepted values; a user's stored value, read as a
                // string, must be one of them. An absent key does not filter.
                for (String k : new String[]{"gender", "age", "constellation"}) ok &= c.qs(k).isEmpty() || c.qs(k).contains(s(u, k));
                if (ok) list.add(u);
            }
            Integer[] next = new Integer[1];
            JsonArray out = new JsonArray();
            for (JsonObject u : page(list, c, 10, next)) out.add(c.store.profile(u, me));
            // Unlike the other lists, the last page gives nextPoint 0 rather than null.
            c.extra = o("nextPoint", next[0] == null ? 0 : next[0]);
            return out;
        });
        m.route("GET", "addons/{game}", c -> {
            c.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : c.store.seed.getAsJsonArray("addons")) {
                // subType also goes through seedUrl, like the icon.
                out.add(o("type", s(e, "type"), "subType", c.store.seedUrl(s(e, "subType")), "text", s(e, "text"), "iconUrl", c.store.seedUrl(s(e, "iconUrl"))));
            }
            return out;
        });
        m.route("GET", "shares/{type}", c -> {
            JsonObject u = c.user();
            // A share type the seed does not have gives 404.
            JsonObject share = c.store.seed.getAsJsonObject("share").getAsJsonObject(c.p("type"));
            if (share == null) throw new ApiError(404, "没有这种分享");
            // The link names the inviting user's id and the game from the query.
            return o("title", s(share, "title"), "desc", s(share, "desc"), "imgUrl", s(share, "imgUrl"),
                    "link", "http://" + c.host + "/m/invite?from=" + i(u, "id") + "&game=" + c.q("game", ""));
        });
        // multipart: the first part is kept and served back at GET uploads/{name}
        m.route("POST", "uploads", c -> {
            c.user();
            String ct = c.headers.containsKey("content-type") ? c.headers.get("content-type") : "";
            // ISO-8859-1 maps each byte to one char and back, so the part's bytes survive the text
            // search unchanged.
            String text = new String(c.raw, StandardCharsets.ISO_8859_1);
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            // The boundary comes from the content-type, with or without quotes. The first part's
            // headers end at the first blank line after its boundary.
            int start = bm.find() ? text.indexOf("--" + bm.group(1)) : -1;
            int headEnd = start < 0 ? -1 : text.indexOf("\r\n\r\n", start);
            if (headEnd < 0) throw new ApiError(400, "没有上传的文件");
            String head = text.substring(start, headEnd);
            // The data runs to the next CRLF and boundary, or to the end of the body when none
            // follows.
            int end = text.indexOf("\r\n--" + bm.group(1), headEnd + 4);
            byte[] data = text.substring(headEnd + 4, end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1);
            // The stored name is "f" plus a new id plus the extension of the sent file name, if
            // any; "a.jpg" gives ".jpg". The part's own content-type is kept, or
            // application/octet-stream when it has none.
            Matcher fm = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(head);
            Matcher tm = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            String name = "f" + c.store.nextId() + (fm.find() && fm.group(1) != null ? fm.group(1) : "");
            c.store.uploads.put(name, new Store.Raw(tm.find() ? tm.group(1) : "application/octet-stream", data));
            return o("name", name, "url", c.store.mediaUrl(name));
        });
        m.route("GET", "uploads/{name}", c -> {
            if (!c.store.uploads.containsKey(c.p("name"))) throw new ApiError(404, "文件不存在");
            // The stored Raw holds a content type and the bytes.
            return c.store.uploads.get(c.p("name"));
        });
        // an order is recorded unpaid; nothing ever pays it
        m.route("POST", "{type}/orders", c -> {
            JsonObject u = c.user();
            JsonObject b = c.obj();
            // The fee must be positive. The order id is "wx" plus the time in ms plus a new id.
            if (i(b, "fee") <= 0) throw new ApiError(400, "金额不正确");
            String id = "wx" + System.currentTimeMillis() + c.store.nextId();
            String nonce = c.store.hex(8);
            c.store.orders.add(o("id", id, "uid", i(u, "id"), "type", c.p("type"), "fee", i(b, "fee"), "goal", i(b, "goal"),
                    "trade_type", s(b, "trade_type"), "state", "unpaid", "time", System.currentTimeMillis()));
            // Shaped as WeChat app-payment parameters, with a random nonce and a random upper-case
            // hex sign.
            return o("appid", s(c.store.rules, "wxAppId"), "partnerid", s(c.store.rules, "wxPartnerId"), "prepayid", id, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", c.store.hex(16).toUpperCase());
        });
    }

    /** TopsItem list for a ranking type (praised, posts, point), from the users' activity. */
    static List<JsonObject> tops(Store st, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : st.users.values()) {
            int uid = i(u, "id");
            // posts counts the user's posts, point is the point balance, and any other type counts
            // praises received.
            int v = type.equals("posts") ? st.count(st.posts, uid) : type.equals("point") ? i(u, "point") : st.countPraised(uid);
            if (Store.registerState(u) == 0) out.add(o("user", st.brief(u), "server", s(st.brief(u), "server"), "value", String.valueOf(v)));
        }
        // value is kept as a string but sorted as a number, highest first. Only registered users
        // are ranked, and at most 50 are returned.
        Collections.sort(out, Comparator.comparingInt((JsonObject t) -> -i(t, "value")));
        return out.subList(0, Math.min(50, out.size()));
    }
    // ---- mine: sign-in, points, vip, follows, blockers, keywords, codes, medals, cp -------

    private static void mine(MockBackend m) {
        // the sign-in screen's only request: the day's first visit is the daily sign-in
        m.route("GET", "user/access", c -> {
            JsonObject u = c.user();
            Store st = c.store;
            long now = System.currentTimeMillis();
            // Signs today only when it is not signed yet, so opening the screen again does not
            // fail with the already-signed error that sign throws.
            if (!st.signsOf(i(u, "id")).contains(Store.day(now))) sign(st, u, Store.weekday(now) - 1, false);
            JsonObject week = new JsonObject();
            // Keys 1..7 are this week's days: day k is now minus (weekday - k) days. Days after
            // today are in the future and come out false.
            for (int k = 1; k <= 7; k++) week.addProperty(String.valueOf(k), st.signsOf(i(u, "id")).contains(Store.day(now - (Store.weekday(now) - k) * Store.DAY)));
            int reports = 0;
            // Counts every report this user has on posts, across all days.
            for (JsonObject p : st.posts.values()) for (JsonElement r : arr(p, "reports")) if (i(r, "uid") == i(u, "id")) reports++;
            return o("sign", o("addPoint", st.rule("signPoint"), "addPoint4", st.rule("signPoint4"), "addPoint7", st.rule("signPoint7"),
                            "addScore", st.rule("signScore"), "wday", Store.weekday(now), "week", week,
                            "today", st.signsOf(i(u, "id")).contains(Store.day(now)), "now", now / 1000),
                    "limits", st.profile(u, u).get("limits"), "dayPraise", st.targets("praise", i(u, "id")).size(), "maxPraise", st.rule("maxPraise"),
                    "dayReport", reports, "maxReport", st.rule("maxReport"), "dayPrivate", 0, "maxPrivate", st.rule("maxPrivate"),
                    "monPatch", s(u, "patchMonth").equals(Store.day(now).substring(0, 7)) ? i(u, "patchCount") : 0, "maxMonPatch", st.rule("maxMonPatch"),
                    "dayLucky", st.targets("lucky", i(u, "id")).size(), "maxLuckyPost", st.rule("maxLuckyPost"), "scoreUpload", 0,
                    "scoreSearch", st.rule("searchMinScore"), "scoreSuper", 0, "jailTimeLeft", 0);
        });
        m.route("GET", "user/point-logs", c -> {
            JsonObject u = c.user();
            List<JsonObject> mine = new ArrayList<>();
            // Inserting at 0 reverses the log, so the newest entry comes first, 20 to a page, with
            // no nextPoint.
            for (JsonObject lg : c.store.pointLogs) if (i(lg, "user_id") == i(u, "id")) mine.add(0, lg);
            return page(mine, c, 20, new Integer[1]);
        });
        m.route("GET", "user/vip-data", c -> {
            JsonObject u = c.user();
            boolean vip = c.store.vip(u);
            // Days left, counting today: 2.5 days left gives 2 + 1 = 3. upgradeCost is given only
            // for VIP type 1: days left times the seed's per-day price.
            long left = vip ? (l(u, "vipEnd") - System.currentTimeMillis()) / Store.DAY + 1 : 0;
            return o("vipType", vip ? i(u, "vipType") : 0, "vipEndTime", vip ? l(u, "vipEnd") / 1000 : 0, "vipDuration", left,
                    "upgradeCost", vip && i(u, "vipType") == 1 ? left * i(c.store.seed, "vipUpgradePerDay") : null, "privileges", c.store.seed.get("vipPrivileges"));
        });
        m.route("GET", "user/followers", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            // rel("follow", x) holds the ids that follow x (see the PUT below). targets gives the
            // users the viewer follows, and the badge counts the viewer's own followers.
            for (String t : c.store.targets("follow", i(u, "id"))) {
                JsonObject other = c.store.users.get(Integer.parseInt(t));
                out.add(o("other", c.store.brief(other), "signature", s(other, "signature"), "remark", ""));
            }
            c.extra = o("badge", c.store.rel("follow", i(u, "id")).size(), "maxLimit", c.store.rule("maxFollow"));
            return out;
        });
        m.route("PUT", "user/followers/{id}", c -> {
            JsonObject u = c.user();
            JsonObject other = user(c, c.pInt("id"));
            // Following oneself is refused. The cap counts how many the viewer already follows,
            // against maxFollow.
            if (other == u) throw new ApiError(400, "不能关注自己");
            if (c.store.targets("follow", i(u, "id")).size() >= c.store.rule("maxFollow")) throw new ApiError(400, "关注人数已达上限");
            c.store.rel("follow", i(other, "id")).add(i(u, "id"));
            // The answer is the followed user's new follower count.
            return c.store.rel("follow", i(other, "id")).size();
        });
        m.route("DELETE", "user/followers/{id}", c -> {
            JsonObject u = c.user();
            c.store.rel("follow", c.pInt("id")).remove(i(u, "id"));
            // The answer is how many users the viewer still follows.
            return c.store.targets("follow", i(u, "id")).size();
        });
        m.route("GET", "user/peek", c -> {
            JsonObject me = c.user();
            // A numeric id looks up by id; otherwise the name is used.
            JsonObject u = c.q("id", "").matches("\\d+") ? c.store.users.get(Integer.parseInt(c.q("id", ""))) : c.store.userByName(c.q("name", ""));
            if (u == null) throw new ApiError(404, "用户不存在");
            return c.store.profile(u, me);
        });
        m.route("GET", "user/blockers", c -> {
            JsonObject u = c.user();
            JsonArray out = new JsonArray();
            if (c.store.blockers.containsKey(i(u, "id"))) for (Integer other : c.store.blockers.get(i(u, "id")).keySet()) out.add(blocker(c, u, other));
            c.extra = OK;
            return out;
        });
        m.route("GET", "user/blockers/{id}", c -> blocker(c, c.user(), c.pInt("id")));
        m.route("PUT", "user/blockers/{id}", c -> {
            JsonObject u = c.user();
            int other = i(user(c, c.pInt("id")), "id");
            if (!c.store.blockers.containsKey(i(u, "id"))) c.store.blockers.put(i(u, "id"), new LinkedHashMap<Integer, JsonObject>());
            Map<Integer, JsonObject> bl = c.store.blockers.get(i(u, "id"));
            // The first setting for a user records time_create in epoch seconds. Each body key
            // with a non-empty value is then copied on, and empty values leave the stored flag as
            // it was.
            if (!bl.containsKey(other)) bl.put(other, o("time_create", System.currentTimeMillis() / 1000));
            for (Map.Entry<String, JsonElement> e : c.obj().entrySet()) if (!s(c.obj(), e.getKey()).isEmpty()) bl.get(other).add(e.getKey(), e.getValue());
            return "设置成功";
        });
        m.route("DELETE", "user/blockers/{id}", c -> {
            JsonObject u = c.user();
            if (c.store.blockers.containsKey(i(u, "id"))) c.store.blockers.get(i(u, "id")).remove(c.pInt("id"));
            return "已解除";
        });
        m.route("GET", "user/keywords", c -> array(keywords(c)));
        m.route("POST", "user/keywords", c -> {
            String word = s(c.obj(), "word").trim();
            if (word.isEmpty()) throw new ApiError(400, "关键词不能为空");
            // Words are trimmed and must be unique for the user. is_follow defaults to "N".
            for (JsonObject x : keywords(c)) if (s(x, "word").equals(word)) throw new ApiError(400, "已经添加过了");
            keywords(c).add(o("word", word, "is_follow", s(c.obj(), "is_follow").isEmpty() ? "N" : s(c.obj(), "is_follow"),
                    "time_create", Store.stamp(System.currentTimeMillis())));
            return OK;
        });
        m.route("DELETE", "user/keywords/{word}", c -> {
            // Removes entries equal to the path's word exactly.
            keywords(c).removeIf(x -> s(x, "word").equals(c.p("word")));
            return OK;
        });
        m.route("GET", "user/atlist", c -> {
            JsonObject u = c.user();
            // The keyword is read from kw, then q, then keyword.
            String kw = c.q("kw", c.q("q", c.q("keyword", "")));
            List<String> recents = new ArrayList<>();
            List<String> matches = new ArrayList<>();
            JsonArray users = new JsonArray();
            for (String t : c.store.targets("follow", i(u, "id"))) recents.add(s(c.store.users.get(Integer.parseInt(t)), "real_name"));
            for (JsonObject o : c.store.users.values()) {
                String n = s(o, "real_name");
                // Only other users with a name who allow being mentioned (isFamousAt) count.
                // matches holds those whose name contains kw; users holds those who are also in
                // recents, the names the viewer follows.
                if (o == u || n.isEmpty() || !b(o, "isFamousAt")) continue;
                if (!kw.isEmpty() && n.contains(kw)) matches.add(n);
                if (recents.contains(n)) users.add(o("name", n, "icon", c.store.seedUrl(s(o, "avatar")), "tips", s(o, "signature")));
            }
            return o("recents", recents, "matches", matches, "users", users);
        });
        m.route("GET", "user/medals", c -> c.store.medals(c.user()));
        m.route("PUT", "user/medal", c -> {
            JsonObject u = c.user();
            for (JsonElement md : c.store.medals(u)) {
                if (!s(md, "id").equals(s(c.obj(), "id"))) continue;
                // Only a medal medals marks as reached can be worn.
                if (!b(md, "isReach")) throw new ApiError(400, "还没有获得这枚勋章");
                u.addProperty("medal", s(md, "id"));
                return OK;
            }
            throw new ApiError(404, "勋章不存在");
        });
        m.route("GET", "user/codes/sales", c -> {
            c.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : c.store.seed.getAsJsonArray("saleCodes")) {
                // Each sale item whose feature starts with the prefix is offered with the id
                // "sale-" plus its feature.
                if (s(e, "feature").startsWith(c.q("prefix", ""))) out.add(saleCode(c.store, e.getAsJsonObject(), "sale-" + s(e, "feature"), true));
            }
            return out;
        });
        m.route("POST", "user/codes/exchange", c -> {
            JsonObject u = c.user();
            for (JsonElement e : c.store.seed.getAsJsonArray("saleCodes")) {
                if (!s(e, "feature").equals(s(c.obj(), "feature"))) continue;
                // st.pay is called before the code is made. The code gets a new id "c" plus
                // nextId, and expires the item's days after now.
                c.store.pay(u, i(e, "exchangePoint"), "兑换" + s(e, "label"));
                long now = System.currentTimeMillis();
                JsonObject code = saleCode(c.store, e.getAsJsonObject(), "c" + c.store.nextId(), false);
                for (Map.Entry<String, JsonElement> x : o("uid", i(u, "id"), "created", now, "expire", now + i(e, "days") * Store.DAY,
                        "time_create", Store.stamp(now), "time_expire", Store.stamp(now + i(e, "days") * Store.DAY), "user_name", s(u, "real_name")).entrySet()) {
                    code.add(x.getKey(), x.getValue());
                }
                c.store.ownedCodes.put(s(code, "id"), code);
                return code;
            }
            throw new ApiError(404, "没有这种兑换码");
        });
        // filter: used / unused / expired / anything else = all
        m.route("GET", "user/codes/mine", c -> {
            // The is_expired flag is computed now and written into the stored code. Only codes
            // created in the last days (default 30) are listed.
            JsonObject u = c.user();
            String f = c.q("filter", "");
            JsonArray out = new JsonArray();
            for (JsonObject code : c.store.ownedCodes.values()) {
                boolean expired = l(code, "expire") < System.currentTimeMillis();
                code.addProperty("is_expired", expired);
                boolean used = b(code, "is_used");
                boolean ok = f.equals("used") ? used : f.equals("unused") ? !used && !expired : !f.equals("expired") || expired;
                if (ok && i(code, "uid") == i(u, "id") && l(code, "created") >= System.currentTimeMillis() - c.qInt("days", 30) * Store.DAY) out.add(code);
            }
            return out;
        });
        m.route("PUT", "user/codes/{id}", c -> {
            JsonObject u = c.user();
            JsonObject code = c.store.ownedCodes.get(c.p("id"));
            if (code == null || i(code, "uid") != i(u, "id")) throw new ApiError(404, "兑换码不存在");
            // A code must belong to the user, be unused and not expired.
            if (b(code, "is_used") || l(code, "expire") < System.currentTimeMillis()) throw new ApiError(400, "兑换码已使用或已过期");
            code.addProperty("is_used", true);
            code.addProperty("time_use", Store.stamp(System.currentTimeMillis()));
            String feature = s(code, "feature");
            // orig_data records what the code replaces: the current name for rename, the current
            // game for rerole.
            String orig = feature.equals("rename") ? s(u, "real_name") : feature.equals("rerole") ? s(u, "game") : "";
            if (feature.matches("vip\\d+_\\d+")) {
                // "vip2_30" gives type 2 and 30 more days. Unlike buyVip, the days add to the
                // current end whenever any VIP is active.
                String[] parts = feature.substring(3).split("_");
                u.addProperty("vipEnd", (c.store.vip(u) ? l(u, "vipEnd") : System.currentTimeMillis()) + Integer.parseInt(parts[1]) * Store.DAY);
                u.addProperty("vipType", Integer.parseInt(parts[0]));
            }
            // an experience card answers the score it adds; a role reset card lifts the role edit cooldown
            for (JsonElement e : c.store.seed.getAsJsonArray("saleCodes")) {
                // A sale item with a non-zero score adds it to the user, and that score becomes
                // orig_data.
                if (!s(e, "feature").equals(feature) || i(e, "score") == 0) continue;
                u.addProperty("score", i(u, "score") + i(e, "score"));
                orig = String.valueOf(i(e, "score"));
            }
            // Setting roleEdited to 0 ends the role edit cooldown that PUT user/games starts.
            if (feature.equals("rerole")) u.addProperty("roleEdited", 0);
            code.addProperty("orig_data", orig);
            return o("feature", feature, "orig_data", orig);
        });
        m.route("PUT", "user/phone", c -> {
            JsonObject u = c.user();
            JsonObject b = c.obj();
            String phone = s(b, "phone");
            if (!s(b, "oldPhone").equals(s(u, "phone"))) throw new ApiError(400, "原手机号不正确");
            // The new number must have a code from phone-code that matches. The number must not
            // already be a login. The login key then moves from the old number to the new one.
            if (!c.store.codes.containsKey(phone) || !s(c.store.codes.get(phone), "code").equals(s(b, "code"))) throw new ApiError(400, "验证码不正确");
            if (c.store.logins.containsKey(phone)) throw new ApiError(400, "该手机号已被使用");
            c.store.codes.remove(phone);
            c.store.logins.remove(s(u, "phone"));
            c.store.logins.put(phone, i(u, "id"));
            u.addProperty("phone", phone);
            return OK;
        });
        m.route("GET", "user/cp", c -> {
            JsonObject u = c.user();
            int count2 = 0;
            // count2 counts the users who bound the viewer. The data is null when the viewer has
            // bound no one.
            for (JsonObject x : c.store.cps.values()) if (i(x, "other") == i(u, "id")) count2++;
            c.extra = o("count2", count2);
            return c.store.cps.containsKey(i(u, "id")) ? cp(c.store, u) : null;
        });
        m.route("POST", "user/cp", c -> {
            JsonObject u = c.user();
            JsonObject other = c.store.userByName(s(c.obj(), "name").trim());
            if (other == null || other == u) throw new ApiError(other == null ? 404 : 400, other == null ? "没有找到这个昵称" : "不能绑定自己");
            // A binding is one-way, keyed by the viewer, and replaces any earlier one.
            c.store.cps.put(i(u, "id"), o("other", i(other, "id"), "time", System.currentTimeMillis() / 1000));
            return cp(c.store, u);
        });
        m.route("DELETE", "user/cp", c -> {
            c.store.cps.remove(i(c.user(), "id"));
            return OK;
        });
    }

    static JsonObject user(Ctx c, int id) {
        // An unknown id gives 404.
        if (!c.store.users.containsKey(id)) throw new ApiError(404, "用户不存在");
        return c.store.users.get(id);
    }

    static List<JsonObject> keywords(Ctx c) {
        int uid = i(c.user(), "id");
        // The user's list is made on first use, and callers add to it and remove from it in place.
        if (!c.store.keywords.containsKey(uid)) c.store.keywords.put(uid, new ArrayList<JsonObject>());
        return c.store.keywords.get(uid);
    }

    static JsonObject saleCode(Store st, JsonObject e, String id, boolean buyable) {
        // Builds the view of a sale item; an owned code later overwrites its owner and time
        // fields.
        return o("id", id, "feature", s(e, "feature"), "label", s(e, "label"), "description", s(e, "description"), "category", s(e, "category"),
                "exchangePoint", i(e, "exchangePoint"), "imageUrl", st.seedUrl(s(e, "imageUrl")), "isBuyAble", buyable, "is_used", false, "is_expired", false,
                "time_create", "", "time_expire", "", "time_use", "", "orig_data", "", "user_name", "");
    }

    /** Blocker: the flags set for one other user ("Y"/"N"; unset ones allow, and do not shield). */
    static JsonObject blocker(Ctx c, JsonObject u, int otherId) {
        JsonObject other = user(c, otherId);
        Map<Integer, JsonObject> bl = c.store.blockers.get(i(u, "id"));
        JsonObject f = bl == null || !bl.containsKey(otherId) ? new JsonObject() : bl.get(otherId);
        JsonObject out = o("other", c.store.brief(other), "other_id", String.valueOf(otherId), "otherName", s(other, "real_name"),
                "time_create", f.has("time_create") ? l(f, "time_create") : null);
        List<String> summary = new ArrayList<>();
        for (String k : new String[]{"allow_anony", "allow_at", "allow_view", "is_shield"}) {
            // Unset allow_* flags count as "Y" and an unset is_shield as "N". The summary lists
            // each flag that differs from that, joined with "、"; for example allow_at "N" and
            // is_shield "Y" give "allow_at、is_shield".
            String v = f.has(k) ? s(f, k) : k.equals("is_shield") ? "N" : "Y";
            out.addProperty(k, v);
            if (v.equals(k.equals("is_shield") ? "Y" : "N")) summary.add(k);
        }
        out.addProperty("summary", String.join("、", summary));
        return out;
    }

    static JsonObject cp(Store st, JsonObject u) {
        JsonObject cp = st.cps.get(i(u, "id"));
        JsonObject back = st.cps.get(i(cp, "other"));
        // The binding is double when the other user's binding points back. The certificate name
        // orders the two ids, so both sides get the same picture: users 7 and 3 give cert-3-7.
        boolean dbl = back != null && i(back, "other") == i(u, "id");
        // a two-way binding comes with a certificate picture
        return o("other", st.brief(st.users.get(i(cp, "other"))), "time_create", l(cp, "time"), "double", dbl, "time_create2", dbl ? l(back, "time") : 0,
                "imageUrl", dbl ? st.seedUrl("pic:cert-" + Math.min(i(u, "id"), i(cp, "other")) + "-" + Math.max(i(u, "id"), i(cp, "other"))) : null);
    }
}
