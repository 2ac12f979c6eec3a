/*
 * Stand-in for the app's content server, which cannot be had (see ContentServer).
 * The catalogue read from data.json, the state kept in memory, and the answers to every "act"
 * the client asks for.
 */
package contentserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Data and state of the stand-in server. All public methods are called under this object's lock. */
final class Catalogue {

    static final class Game {
        String id, name, pkg, version, size, star, type, isSf, remark, about, pic, apk;
        List<String> tags = new ArrayList<>();
        List<String> shots = new ArrayList<>();
        long downloads, likes, added;
        final List<GameComment> comments = new ArrayList<>();
    }

    static final class GameComment {
        String userId, userName, thumbUp, content;
        long addTime;
    }

    static final class Gift {
        String id, gameId, name, getTime, condition, info, exchangeTime, useMethod;
        long openTime;
        int total;
        final Deque<String> codes = new ArrayDeque<>();
    }

    static final class Info {
        String id, cate, section, gameId, title, boxPic, summary;
        long favour, addTime, activeBegin, activeEnd;
        final List<String> body = new ArrayList<>();
        final List<InfoComment> comments = new ArrayList<>();
    }

    static final class InfoComment {
        String id, userId, userName, content;
        long addTime, likes;
    }

    static final class User {
        String memberId, username, password, truename;
        long points;
        /** Favourite game ids in the order they were added. */
        final List<String> favs = new ArrayList<>();
        /** Claimed gifts: gift id to the code handed out, in claim order. */
        final Map<String, String> gifts = new LinkedHashMap<>();
    }

    static final class Event {
        LocalDate date;
        String infoId;
    }

    final Map<String, Game> games = new LinkedHashMap<>();
    final Map<String, Gift> gifts = new LinkedHashMap<>();
    final Map<String, Info> infos = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> categories = new HashMap<>();
    final Map<LocalDate, String> festivals = new HashMap<>();
    final List<Event> events = new ArrayList<>();
    final List<String> hotWords = new ArrayList<>();
    final List<String> rankinfo = new ArrayList<>();
    String today;
    final List<String> todayOld = new ArrayList<>();
    final List<String> edit = new ArrayList<>();
    JSONObject banners;
    JSONObject app;

    /** Kept writes that nothing reads back. */
    final List<JSONObject> feedback = new ArrayList<>();
    final List<JSONObject> devices = new ArrayList<>();
    int installs, uninstalls;

    private int nextInfoCommentId = 1;
    private int nextMemberId = 1;
    /** Days from the data's anchor day to today: every date read from the data is moved by it. */
    private long shift;

    /** Makes a data path such as /img/g1.png absolute; set by the server once its port is known. */
    String base = "http://127.0.0.1/";

    static Catalogue load(Path file) throws IOException, JSONException {
        JSONObject d = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        Catalogue c = new Catalogue();
        c.shift = ChronoUnit.DAYS.between(LocalDate.parse(d.getString("anchor")), LocalDate.now());
        c.app = d.getJSONObject("app");
        c.banners = d.getJSONObject("banners");

        JSONArray ga = d.getJSONArray("games");
        for (int i = 0; i < ga.length(); i++) {
            JSONObject o = ga.getJSONObject(i);
            Game g = new Game();
            g.id = o.getString("id");
            g.name = o.getString("name");
            g.pkg = o.getString("package");
            g.version = o.getString("version");
            g.size = o.getString("size");
            g.star = o.getString("star");
            g.type = o.getString("type");
            g.isSf = o.optString("is_sf", "0");
            g.remark = o.optString("remark");
            g.about = o.optString("about");
            g.pic = o.optString("pic");
            g.apk = o.getString("apk");
            g.downloads = o.optLong("downloads");
            g.likes = o.optLong("likes");
            g.added = c.time(o.optString("added"));
            strings(o.optJSONArray("tags"), g.tags);
            strings(o.optJSONArray("shots"), g.shots);
            JSONArray ca = o.optJSONArray("comments");
            for (int j = 0; ca != null && j < ca.length(); j++) {
                JSONObject co = ca.getJSONObject(j);
                GameComment gc = new GameComment();
                gc.userId = co.optString("user_id");
                gc.userName = co.optString("user_name");
                gc.thumbUp = co.optString("thumb_up", "1");
                gc.content = co.optString("content");
                gc.addTime = c.time(co.optString("add_time"));
                g.comments.add(gc);
            }
            c.games.put(g.id, g);
        }

        JSONArray gfa = d.getJSONArray("gifts");
        for (int i = 0; i < gfa.length(); i++) {
            JSONObject o = gfa.getJSONObject(i);
            Gift f = new Gift();
            f.id = o.getString("id");
            f.gameId = o.getString("game_id");
            f.name = o.getString("name");
            f.openTime = c.time(o.optString("open_time"));
            f.total = o.getInt("total");
            List<String> codes = new ArrayList<>();
            strings(o.optJSONArray("codes"), codes);
            f.codes.addAll(codes);
            f.getTime = o.optString("get_time");
            f.condition = o.optString("condition");
            f.info = o.optString("info");
            f.exchangeTime = o.optString("exchange_time");
            f.useMethod = o.optString("use_method");
            c.gifts.put(f.id, f);
        }

        JSONObject cats = d.getJSONObject("categories");
        for (Iterator<String> it = cats.keys(); it.hasNext(); ) {
            String k = it.next();
            c.categories.put(k, cats.getString(k));
        }

        JSONArray ia = d.getJSONArray("infos");
        for (int i = 0; i < ia.length(); i++) {
            JSONObject o = ia.getJSONObject(i);
            Info n = new Info();
            n.id = o.getString("id");
            n.cate = o.getString("cate");
            n.section = o.optString("section");
            n.gameId = o.optString("game_id");
            n.title = o.getString("title");
            n.boxPic = o.optString("box_pic");
            n.summary = o.optString("summary");
            n.favour = o.optLong("favour");
            n.addTime = c.time(o.optString("add_time"));
            n.activeBegin = c.time(o.optString("active_begin"));
            n.activeEnd = c.time(o.optString("active_end"));
            strings(o.optJSONArray("body"), n.body);
            JSONArray ca = o.optJSONArray("comments");
            for (int j = 0; ca != null && j < ca.length(); j++) {
                JSONObject co = ca.getJSONObject(j);
                InfoComment ic = new InfoComment();
                ic.id = co.getString("id");
                ic.userId = co.optString("user_id");
                ic.userName = co.optString("user_name");
                ic.content = co.optString("content");
                ic.addTime = c.time(co.optString("add_time"));
                ic.likes = co.optLong("likes");
                n.comments.add(ic);
                c.nextInfoCommentId = Math.max(c.nextInfoCommentId, Integer.parseInt(ic.id) + 1);
            }
            c.infos.put(n.id, n);
        }

        JSONObject hp = d.getJSONObject("handpick");
        c.today = hp.getString("today");
        strings(hp.optJSONArray("today_old"), c.todayOld);
        strings(hp.optJSONArray("edit"), c.edit);
        strings(d.optJSONArray("rankinfo"), c.rankinfo);
        strings(d.optJSONArray("hot_words"), c.hotWords);

        JSONArray ea = d.getJSONArray("calendar");
        for (int i = 0; i < ea.length(); i++) {
            JSONObject o = ea.getJSONObject(i);
            Event e = new Event();
            e.date = c.date(o.getString("date"));
            e.infoId = o.getString("info_id");
            c.events.add(e);
        }
        JSONObject fe = d.optJSONObject("festivals");
        if (fe != null) {
            for (Iterator<String> it = fe.keys(); it.hasNext(); ) {
                String k = it.next();
                c.festivals.put(c.date(k), fe.getString(k));
            }
        }

        JSONArray ua = d.getJSONArray("users");
        for (int i = 0; i < ua.length(); i++) {
            JSONObject o = ua.getJSONObject(i);
            User u = new User();
            u.memberId = o.getString("member_id");
            u.username = o.getString("username");
            u.password = o.getString("password");
            u.truename = o.optString("truename", u.username);
            u.points = o.optLong("points");
            c.users.put(u.memberId, u);
            c.nextMemberId = Math.max(c.nextMemberId, Integer.parseInt(u.memberId) + 1);
        }
        return c;
    }

    private static void strings(JSONArray a, List<String> out) throws JSONException {
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.getString(i));
        }
    }

    /** ISO-8601 with offset, moved by the shift, to Unix seconds; empty means 0 ("no time"). */
    private long time(String iso) {
        return iso == null || iso.isEmpty() ? 0 : OffsetDateTime.parse(iso).plusDays(shift).toEpochSecond();
    }

    /** A yyyy-MM-dd date, moved by the shift. */
    private LocalDate date(String day) {
        return LocalDate.parse(day).plusDays(shift);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    // ------------------------------------------------------------------ replies

    static JSONObject reply(int code, String msg) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    private static JSONObject ok() throws JSONException {
        return reply(1, "成功");
    }

    private static JSONObject unknownAct() throws JSONException {
        return reply(-2, "未知的请求");
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        try {
            return Integer.parseInt(q.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Cuts a list by page_num (from 1) and page_size. */
    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int num = Math.max(1, intParam(q, "page_num", 1));
        int size = intParam(q, "page_size", 15);
        if (size <= 0) {
            size = 15;
        }
        long from = (long) (num - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private List<Game> games(List<String> ids) {
        List<Game> out = new ArrayList<>();
        for (String id : ids) {
            Game g = games.get(id);
            if (g != null) {
                out.add(g);
            }
        }
        return out;
    }

    private boolean hasGifts(Game g) {
        for (Gift f : gifts.values()) {
            if (f.gameId.equals(g.id)) {
                return true;
            }
        }
        return false;
    }

    /** The game-item keys shared by the game lists (today_old, edit_all, rankings, news, favourites, search). */
    private JSONObject gameItem(Game g) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("game_id", g.id);
        o.put("pic", abs(g.pic));
        o.put("game_name", g.name);
        o.put("game_size", g.size);
        o.put("review_num", String.valueOf(g.likes));
        o.put("game_remark", g.remark);
        o.put("steup_url", abs(g.apk));
        o.put("version", g.version);
        o.put("game_package_name", g.pkg);
        o.put("star_lev", g.star);
        o.put("is_sf", g.isSf);
        o.put("is_gift", hasGifts(g) ? "1" : "0");
        o.put("game_type", g.type);
        return o;
    }

    private JSONArray gameItems(List<Game> list) throws JSONException {
        JSONArray a = new JSONArray();
        for (Game g : list) {
            a.put(gameItem(g));
        }
        return a;
    }

    private JSONObject infoItem(Info n) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("title", n.title);
        o.put("box_pic", abs(n.boxPic));
        o.put("info_id", n.id);
        o.put("favour", String.valueOf(n.favour));
        o.put("count_comment", String.valueOf(n.comments.size()));
        o.put("add_time", String.valueOf(n.addTime));
        return o;
    }

    /** Articles of one category, newest first. */
    private List<Info> infosOf(String cate) {
        List<Info> out = new ArrayList<>();
        for (Info n : infos.values()) {
            if (n.cate.equals(cate)) {
                out.add(n);
            }
        }
        out.sort(Comparator.comparingLong((Info n) -> n.addTime).reversed());
        return out;
    }

    User userById(String id) {
        return id == null ? null : users.get(id);
    }

    User userByName(String name) {
        for (User u : users.values()) {
            if (u.username.equals(name)) {
                return u;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ get_banners.php

    JSONObject banners(Map<String, String> q) throws JSONException {
        String act = q.getOrDefault("act", "");
        JSONArray src = banners.optJSONArray(act);
        if (src == null) {
            return unknownAct();
        }
        JSONArray a = new JSONArray();
        for (int i = 0; i < src.length(); i++) {
            JSONObject b = new JSONObject(src.getJSONObject(i).toString());
            b.put("banner_url", abs(b.optString("banner_url")));
            if (b.has("go_url")) {
                b.put("go_url", abs(b.optString("go_url")));
            }
            a.put(b);
        }
        JSONObject r = ok();
        r.put(act, a);
        return r;
    }

    // ------------------------------------------------------------------ get_handpick.php

    JSONObject handpick(Map<String, String> q) throws JSONException {
        String act = q.getOrDefault("act", "");
        JSONObject r = ok();
        switch (act) {
            case "today_edit": {
                Game t = games.get(today);
                JSONObject o = new JSONObject();
                o.put("game_id", t.id);
                o.put("pic", abs(t.pic));
                o.put("game_size", t.size);
                o.put("game_like", String.valueOf(t.likes));
                o.put("game_name", t.name);
                o.put("game_remark", t.remark);
                o.put("steup_url", abs(t.apk));
                o.put("game_package_name", t.pkg);
                o.put("version", t.version);
                r.put("today", new JSONArray().put(o));
                r.put("edit", gameItems(games(edit)));
                r.put("notice", noticeItems("notice"));
                r.put("active", noticeItems("active"));
                return r;
            }
            case "today_old":
                r.put("today_old", gameItems(page(games(todayOld), q)));
                return r;
            case "edit_all":
                r.put("edit_all", gameItems(page(games(edit), q)));
                return r;
            default:
                return unknownAct();
        }
    }

    private JSONArray noticeItems(String cate) throws JSONException {
        JSONArray a = new JSONArray();
        List<Info> list = infosOf(cate);
        for (Info n : list.subList(0, Math.min(3, list.size()))) {
            JSONObject o = new JSONObject();
            o.put("title", n.title);
            o.put("pic", abs(n.boxPic));
            o.put("info_id", n.id);
            a.put(o);
        }
        return a;
    }

    // ------------------------------------------------------------------ get_info.php

    JSONObject info(Map<String, String> q) throws JSONException {
        String act = q.getOrDefault("act", "");
        JSONObject r = ok();
        if (act.equals("rankinfo")) {
            JSONArray a = new JSONArray();
            for (String id : rankinfo) {
                Info n = infos.get(id);
                if (n != null) {
                    JSONObject o = new JSONObject();
                    o.put("title", n.title);
                    o.put("cate_name", categories.getOrDefault(n.cate, ""));
                    o.put("info_id", n.id);
                    a.put(o);
                }
            }
            r.put("rankinfo", a);
            return r;
        }
        if (act.equals("rob") || act.equals("active") || act.equals("notice") || act.equals("news")) {
            JSONArray a = new JSONArray();
            for (Info n : page(infosOf(act), q)) {
                a.put(infoItem(n));
            }
            r.put(act, a);
            return r;
        }
        return unknownAct();
    }

    // ------------------------------------------------------------------ get_sort.php

    JSONObject sort(Map<String, String> q) throws JSONException {
        String act = q.getOrDefault("act", "");
        List<Game> list = new ArrayList<>(games.values());
        if (act.equals("rankings")) {
            list.sort(Comparator.comparingLong((Game g) -> g.downloads).reversed());
        } else if (act.equals("news")) {
            list.sort(Comparator.comparingLong((Game g) -> g.added).reversed());
        } else {
            return unknownAct();
        }
        JSONObject r = ok();
        r.put(act, gameItems(page(list, q)));
        return r;
    }

    // ------------------------------------------------------------------ get_gift.php

    JSONObject gift(Map<String, String> q) throws JSONException {
        String act = q.getOrDefault("act", "");
        if (act.equals("giftlist")) {
            JSONArray a = new JSONArray();
            for (Gift f : page(new ArrayList<>(gifts.values()), q)) {
                JSONObject o = new JSONObject();
                o.put("pic", abs(games.get(f.gameId).pic));
                o.put("gift_id", f.id);
                o.put("gift_num", String.valueOf(f.codes.size()));
                o.put("gift_name", f.name);
                o.put("open_time", String.valueOf(f.openTime));
                a.put(o);
            }
            JSONObject r = ok();
            r.put("giftlist", a);
            return r;
        }
        if (act.equals("giftinfo")) {
            Gift f = gifts.get(q.get("gift_id"));
            if (f == null) {
                return reply(-2, "礼包不存在");
            }
            Game g = games.get(f.gameId);
            JSONObject o = new JSONObject();
            o.put("pic", abs(g.pic));
            o.put("gift_name", f.name);
            o.put("gift_all_num", String.valueOf(f.total));
            o.put("gift_num", String.valueOf(f.codes.size()));
            o.put("game_id", g.id);
            o.put("gift_get_time", f.getTime);
            o.put("gift_condition", f.condition);
            o.put("gift_info", f.info);
            o.put("gift_exchange_time", f.exchangeTime);
            o.put("gift_use_method", f.useMethod);
            o.put("game_package_name", g.pkg);
            JSONObject r = ok();
            r.put("giftinfo", new JSONArray().put(o));
            return r;
        }
        return unknownAct();
    }

    // ------------------------------------------------------------------ get_gameinfo.php

    JSONObject gameinfo(Map<String, String> q) throws JSONException {
        String act = q.getOrDefault("act", "");
        if (!act.equals("game") && !act.equals("gift")) {
            return unknownAct();
        }
        Game g = games.get(q.get("game_id"));
        if (g == null) {
            return reply(-2, "游戏不存在");
        }
        JSONObject r = ok();
        if (act.equals("gift")) {
            JSONArray a = new JSONArray();
            for (Gift f : gifts.values()) {
                if (f.gameId.equals(g.id)) {
                    JSONObject o = new JSONObject();
                    o.put("gift_id", f.id);
                    o.put("gift_name", f.name);
                    o.put("gift_all_num", String.valueOf(f.total));
                    o.put("gift_num", String.valueOf(f.codes.size()));
                    a.put(o);
                }
            }
            r.put("gift", a);
            return r;
        }
        User u = "1".equals(q.get("islogin")) ? userById(q.get("user_id")) : null;
        JSONObject o = new JSONObject();
        o.put("pic", abs(g.pic));
        o.put("game_name", g.name);
        o.put("star_lev", g.star);
        o.put("game_type", g.type);
        o.put("game_about", g.about);
        o.put("game_down", String.valueOf(g.downloads));
        o.put("version", g.version);
        o.put("game_id", g.id);
        o.put("is_gift", hasGifts(g) ? "1" : "0");
        o.put("steup_url", abs(g.apk));
        o.put("game_size", g.size);
        o.put("is_fav", u != null && u.favs.contains(g.id) ? "1" : "0");
        o.put("game_package_name", g.pkg);
        StringBuilder tags = new StringBuilder();
        for (String t : g.tags) {
            tags.append(t).append('|');
        }
        o.put("game_tag", tags.toString());
        for (int i = 0; i < 5; i++) {
            o.put("banner" + (i + 1), i < g.shots.size() ? abs(g.shots.get(i)) : "");
        }
        r.put("game", new JSONArray().put(o));
        return r;
    }

    // ------------------------------------------------------------------ get_ginfo.php

    private static final String[] SECTIONS = {"news", "info", "tips", "bbs"};

    private List<Info> strategies(String gameId, String section) throws JSONException {
        List<Info> out = new ArrayList<>();
        for (Info n : infosOf("strategy")) {
            if (n.gameId.equals(gameId) && (section == null || n.section.equals(section))) {
                out.add(n);
            }
        }
        return out;
    }

    private static JSONObject titleItem(Info n) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("info_id", n.id);
        o.put("title", n.title);
        return o;
    }

    JSONObject ginfo(Map<String, String> q) throws JSONException {
        String act = q.getOrDefault("act", "");
        if (!act.equals("data") && !act.equals("more")) {
            return unknownAct();
        }
        Game g = games.get(q.get("game_id"));
        if (g == null) {
            return reply(-2, "游戏不存在");
        }
        JSONObject r = ok();
        if (act.equals("data")) {
            int limit = intParam(q, "limit", 5);
            JSONObject data = new JSONObject();
            for (String s : SECTIONS) {
                JSONArray a = new JSONArray();
                List<Info> list = strategies(g.id, s);
                for (Info n : list.subList(0, Math.max(0, Math.min(limit, list.size())))) {
                    a.put(titleItem(n));
                }
                data.put(s, a);
            }
            r.put("data", data);
            return r;
        }
        String flag = q.getOrDefault("flag", "");
        boolean known = false;
        for (String s : SECTIONS) {
            known |= s.equals(flag);
        }
        JSONArray a = new JSONArray();
        for (Info n : page(strategies(g.id, known ? flag : null), q)) {
            a.put(titleItem(n));
        }
        r.put("more", a);
        return r;
    }

    // ------------------------------------------------------------------ get_common.php (v1)

    JSONObject common(Map<String, String> q) throws JSONException {
        String act = q.getOrDefault("act", "");
        switch (act) {
            case "add_game_fav":
            case "delete_game_fav":
                return fav(act, q);
            case "get_game_fav": {
                User u = userById(q.get("user_id"));
                if (u == null) {
                    return reply(-1, "请重新登录");
                }
                List<String> ids = new ArrayList<>(u.favs);
                Collections.reverse(ids);
                JSONObject r = ok();
                r.put("get_game_fav", gameItems(games(ids)));
                return r;
            }
            case "get_my_gift": {
                User u = userById(q.get("user_id"));
                if (u == null) {
                    return reply(-1, "请重新登录");
                }
                JSONArray a = new JSONArray();
                for (Map.Entry<String, String> e : u.gifts.entrySet()) {
                    Gift f = gifts.get(e.getKey());
                    JSONObject o = new JSONObject();
                    o.put("pic", abs(games.get(f.gameId).pic));
                    o.put("gift_id", f.id);
                    o.put("gift_num", String.valueOf(f.codes.size()));
                    o.put("gift_name", f.name);
                    o.put("open_time", String.valueOf(f.openTime));
                    o.put("gift_code", e.getValue());
                    a.put(o);
                }
                JSONObject r = ok();
                r.put("get_my_gift", a);
                return r;
            }
            case "get_gift":
                return claimGift(q);
            case "is_get_all_gift":
                return giftsLeft(q);
            case "game_comment_list": {
                Game g = games.get(q.get("game_id"));
                if (g == null) {
                    return reply(-2, "游戏不存在");
                }
                JSONArray a = new JSONArray();
                int zan = 0, cai = 0;
                for (int i = g.comments.size() - 1; i >= 0; i--) {
                    GameComment c = g.comments.get(i);
                    JSONObject o = new JSONObject();
                    o.put("user_id", c.userId);
                    o.put("thumb_up", c.thumbUp);
                    o.put("content", c.content);
                    o.put("add_time", String.valueOf(c.addTime));
                    o.put("user_name", c.userName);
                    a.put(o);
                    if (c.thumbUp.equals("1")) {
                        zan++;
                    } else if (c.thumbUp.equals("2")) {
                        cai++;
                    }
                }
                JSONObject r = ok();
                r.put("info_comment_list", a);
                r.put("zan", String.valueOf(zan));
                r.put("cai", String.valueOf(cai));
                return r;
            }
            case "info_comment_list": {
                Info n = infos.get(q.get("info_id"));
                if (n == null) {
                    return reply(-2, "资讯不存在");
                }
                JSONArray a = new JSONArray();
                for (int i = n.comments.size() - 1; i >= 0; i--) {
                    InfoComment c = n.comments.get(i);
                    JSONObject o = new JSONObject();
                    o.put("id", c.id);
                    o.put("user_id", c.userId);
                    o.put("thumb_up", String.valueOf(c.likes));
                    o.put("content", c.content);
                    o.put("add_time", String.valueOf(c.addTime));
                    o.put("user_name", c.userName);
                    a.put(o);
                }
                JSONObject r = ok();
                r.put("info_comment_list", a);
                return r;
            }
            case "count_comment": {
                Info n = infos.get(q.get("info_id"));
                if (n == null) {
                    return reply(-2, "资讯不存在");
                }
                JSONObject r = ok();
                r.put("count_comment", String.valueOf(n.comments.size()));
                return r;
            }
            case "get_game": {
                Info n = infos.get(q.get("info_id"));
                if (n == null || !games.containsKey(n.gameId)) {
                    return reply(-2, "暂无相关游戏");
                }
                JSONObject r = ok();
                r.put("game_id", n.gameId);
                return r;
            }
            case "update_app":
                return update(q.getOrDefault("version", ""));
            case "install_num":
                installs++;
                return ok();
            case "uninstall":
                uninstalls++;
                return ok();
            case "calendar":
                return calendar(q);
            case "calendar_list":
                return calendarList(q);
            case "box_hot_search": {
                if (hotWords.isEmpty()) {
                    return reply(-2, "暂无热门搜索");
                }
                JSONObject r = ok();
                r.put("data", new JSONArray(hotWords));
                return r;
            }
            default:
                return unknownAct();
        }
    }

    private JSONObject fav(String act, Map<String, String> q) throws JSONException {
        User u = userById(q.get("user_id"));
        if (u == null) {
            return reply(-1, "请重新登录");
        }
        Game g = games.get(q.get("game_id"));
        if (g == null) {
            return reply(-2, "游戏不存在");
        }
        if (act.equals("add_game_fav")) {
            if (u.favs.contains(g.id)) {
                return reply(5, "已经收藏过了");
            }
            u.favs.add(g.id);
            return reply(1, "收藏成功");
        }
        if (!u.favs.remove(g.id)) {
            return reply(0, "尚未收藏该游戏");
        }
        return reply(1, "已取消收藏");
    }

    private JSONObject claimGift(Map<String, String> q) throws JSONException {
        User u = userById(q.get("mid"));
        if (u == null) {
            return reply(-1, "请重新登录");
        }
        Gift f = gifts.get(q.get("ct"));
        if (f == null) {
            return reply(-2, "礼包不存在");
        }
        if (u.gifts.containsKey(f.id)) {
            return reply(0, "您已领取过该礼包");
        }
        if (f.openTime > now()) {
            return reply(0, "该礼包暂未开放");
        }
        if (f.codes.isEmpty()) {
            return reply(0, "礼包已领完");
        }
        String code = f.codes.poll();
        u.gifts.put(f.id, code);
        JSONObject r = reply(1, "领取成功");
        r.put("get_gift", code);
        return r;
    }

    /** Code 2 when a gift of one of the given packages (comma-separated) can still be claimed by the user. */
    private JSONObject giftsLeft(Map<String, String> q) throws JSONException {
        User u = userById(q.get("user_id"));
        if (u == null) {
            return reply(-1, "请重新登录");
        }
        Set<String> pkgs = new HashSet<>();
        for (String p : q.getOrDefault("package_name", "").split(",")) {
            pkgs.add(p.trim());
        }
        long now = now();
        for (Gift f : gifts.values()) {
            if (pkgs.contains(games.get(f.gameId).pkg) && !u.gifts.containsKey(f.id)
                    && f.openTime <= now && !f.codes.isEmpty()) {
                return reply(2, "您有可领取的礼包");
            }
        }
        return reply(1, "暂无可领取的礼包");
    }

    /** Dotted names ("1.0") are compared with version_name, plain numbers with the version code. */
    private JSONObject update(String sent) throws JSONException {
        boolean newer;
        if (sent.contains(".")) {
            newer = compareDotted(sent, app.getString("version_name")) < 0;
        } else {
            long have;
            try {
                have = Long.parseLong(sent.trim());
            } catch (NumberFormatException e) {
                have = 0;
            }
            newer = have < Long.parseLong(app.getString("version"));
        }
        if (!newer) {
            return reply(0, "已是最新版本");
        }
        JSONObject o = new JSONObject();
        o.put("id", app.getString("id"));
        o.put("box_pic", abs(app.optString("box_pic")));
        o.put("bak", app.optString("bak"));
        o.put("version_name", app.getString("version_name"));
        o.put("add_time", String.valueOf(time(app.optString("add_time"))));
        o.put("install_url", abs(app.getString("install_url")));
        o.put("version", app.getString("version"));
        JSONObject r = reply(1, "发现新版本");
        r.put("update_app", o);
        return r;
    }

    private static int compareDotted(String a, String b) throws JSONException {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i]) : 0, r = i < y.length ? num(y[i]) : 0;
            if (p != r) {
                return Long.compare(p, r);
            }
        }
        return 0;
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject calendar(Map<String, String> q) throws JSONException {
        int year = intParam(q, "year", -1), month = intParam(q, "month", -1);
        if (year < 1 || month < 1 || month > 12) {
            return reply(-2, "本月暂无活动");
        }
        YearMonth ym = YearMonth.of(year, month);
        Set<LocalDate> busy = new HashSet<>();
        for (Event e : events) {
            if (YearMonth.from(e.date).equals(ym)) {
                busy.add(e.date);
            }
        }
        if (busy.isEmpty()) {
            return reply(-2, "本月暂无活动");
        }
        JSONArray a = new JSONArray();
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            LocalDate day = ym.atDay(d);
            JSONObject o = new JSONObject();
            o.put("dir", String.valueOf(d));
            o.put("old", "");
            o.put("festival", festivals.getOrDefault(day, ""));
            // Grid column, Sunday first: on day 1 it is the number of blank cells before it.
            o.put("week", String.valueOf(day.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : day.getDayOfWeek().getValue()));
            o.put("isAct", busy.contains(day) ? "1" : "0");
            a.put(o);
        }
        JSONObject r = ok();
        r.put("data", a);
        return r;
    }

    /** date = Unix seconds of the start of the chosen day in the device's zone; noon of that day names it in any zone. */
    private JSONObject calendarList(Map<String, String> q) throws JSONException {
        long date;
        try {
            date = Long.parseLong(q.getOrDefault("date", "").trim());
        } catch (NumberFormatException e) {
            return reply(-2, "日期有误");
        }
        LocalDate day = Instant.ofEpochSecond(date + 12 * 3600).atZone(ZoneOffset.UTC).toLocalDate();
        JSONArray a = new JSONArray();
        for (Event e : events) {
            Info n = infos.get(e.infoId);
            if (!e.date.equals(day) || n == null) {
                continue;
            }
            Game g = games.get(n.gameId);
            JSONObject o = new JSONObject();
            o.put("info_id", n.id);
            o.put("title", n.title);
            o.put("summary", n.summary);
            o.put("square_pic", abs(n.boxPic));
            o.put("active_begin", String.valueOf(n.activeBegin));
            o.put("active_end", String.valueOf(n.activeEnd));
            o.put("game_package_name", g == null ? "" : g.pkg);
            o.put("info_gid", g == null ? "" : g.id);
            a.put(o);
        }
        JSONObject r = ok();
        r.put("data", a);
        return r;
    }

    // ------------------------------------------------------------------ v2/get_common.php

    JSONObject commonV2(Map<String, String> q) throws JSONException {
        String act = q.getOrDefault("act", "");
        switch (act) {
            case "login": {
                User u = userByName(q.getOrDefault("username", ""));
                if (u == null || !u.password.equals(q.getOrDefault("password", ""))) {
                    return reply(0, "用户名或密码错误");
                }
                JSONObject info = new JSONObject();
                info.put("member_id", u.memberId);
                info.put("member_truename", u.truename);
                info.put("points", String.valueOf(u.points));
                JSONObject r = reply(1, "登录成功");
                r.put("user_info", info);
                return r;
            }
            case "add_points": {
                User u = userByName(q.getOrDefault("username", ""));
                if (u == null) {
                    return reply(-1, "请重新登录");
                }
                int p = intParam(q, "points", 1);
                u.points += p;
                return reply(1, "签到成功，积分+" + p);
            }
            case "add_game_comment": {
                User u = userById(q.get("user_id"));
                if (u == null) {
                    return reply(-1, "请重新登录");
                }
                Game g = games.get(q.get("game_id"));
                if (g == null) {
                    return reply(-2, "游戏不存在");
                }
                String content = q.getOrDefault("content", "").trim();
                if (content.isEmpty()) {
                    return reply(0, "评论内容不能为空");
                }
                GameComment c = new GameComment();
                c.userId = u.memberId;
                c.userName = u.truename;
                c.thumbUp = "2".equals(q.get("thumb_up")) ? "2" : "1";
                c.content = content;
                c.addTime = now();
                g.comments.add(c);
                return reply(1, "评论成功");
            }
            case "add_info_comment": {
                User u = userById(q.get("user_id"));
                if (u == null) {
                    return reply(-1, "请重新登录");
                }
                Info n = infos.get(q.get("info_id"));
                if (n == null) {
                    return reply(-2, "资讯不存在");
                }
                String content = q.getOrDefault("content", "").trim();
                if (content.isEmpty()) {
                    return reply(0, "评论内容不能为空");
                }
                InfoComment c = new InfoComment();
                c.id = String.valueOf(nextInfoCommentId++);
                c.userId = u.memberId;
                c.userName = u.truename;
                c.content = content;
                c.addTime = now();
                n.comments.add(c);
                return reply(1, "评论成功");
            }
            case "info_thumb_up": {
                String id = q.getOrDefault("id", "");
                for (Info n : infos.values()) {
                    for (InfoComment c : n.comments) {
                        if (c.id.equals(id)) {
                            c.likes++;
                            return reply(1, "点赞成功");
                        }
                    }
                }
                return reply(-2, "评论不存在");
            }
            case "feedback": {
                User u = userById(q.get("user_id"));
                if (u == null) {
                    return reply(-1, "请重新登录");
                }
                String text = q.getOrDefault("feedback", "").trim();
                if (text.isEmpty()) {
                    return reply(0, "反馈内容不能为空");
                }
                JSONObject o = new JSONObject();
                o.put("user_id", u.memberId);
                o.put("feedback", text);
                o.put("add_time", now());
                feedback.add(o);
                return reply(1, "感谢您的反馈");
            }
            case "countBoxLogin": {
                JSONObject o = new JSONObject();
                for (String k : new String[] {"imei", "imsi", "android_type", "android_sys_version"}) {
                    o.put(k, q.getOrDefault(k, ""));
                }
                o.put("add_time", now());
                devices.add(o);
                return ok();
            }
            case "box_search":
                return search(q.getOrDefault("key", "").trim());
            default:
                return unknownAct();
        }
    }

    private JSONObject search(String key) throws JSONException {
        if (key.isEmpty()) {
            return reply(-2, "没有找到相关内容");
        }
        String k = key.toLowerCase();
        List<Game> found = new ArrayList<>();
        for (Game g : games.values()) {
            if (g.name.toLowerCase().contains(k)) {
                found.add(g);
            }
        }
        JSONArray news = new JSONArray();
        for (String cate : new String[] {"news", "active", "notice", "rob"}) {
            for (Info n : infosOf(cate)) {
                if (n.title.toLowerCase().contains(k)) {
                    news.put(infoItem(n));
                }
            }
        }
        if (found.isEmpty() && news.length() == 0) {
            return reply(-2, "没有找到相关内容");
        }
        JSONObject data = new JSONObject();
        data.put("game", gameItems(found));
        data.put("info", news);
        JSONObject r = ok();
        r.put("data", data);
        return r;
    }

    // ------------------------------------------------------------------ pages

    /** Creates a user from the register page; returns null when the name is taken. */
    User register(String username, String password) {
        if (userByName(username) != null) {
            return null;
        }
        User u = new User();
        u.memberId = String.valueOf(nextMemberId++);
        u.username = username;
        u.password = password;
        u.truename = username;
        users.put(u.memberId, u);
        return u;
    }
}
