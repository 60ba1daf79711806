/*
 * Stand-in for the game side of the app's backend, which can't be had here: game lists and details, download pages
 * and their lucky bag, reservations (with the phone-number step), the reservation campaign (tasks, wish list, lucky
 * wheel, prize feed), install reports and the IP check. Part of the stubs/server replacement; seeded from
 * stubs/data/stub-games.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;

public final class GameRoutes {

    private final StubServer server;
    private final JsonObject seed;
    /** The games by id with every GameBean field (plus "guide" and, for reservable ones, "campaign"). */
    public final Map<String, JsonObject> games = new LinkedHashMap<>();
    /** Download pages by game id (DownloadUIBean fields plus the lucky bag under "fudai"). */
    public final Map<String, JsonObject> pages = new LinkedHashMap<>();
    /** Shares bound by api/reserve/sharebind: userId (null when signed out), shareId, shareTo. */
    public final List<JsonObject> shares = new ArrayList<>();
    /** Game logins reported by the games: "gameId:phone" or "gameId:androidId" (the lucky bag task). */
    public final Set<String> gameLogins = new HashSet<>();
    /** Prizes won per game id, newest first, as api/reservedrawblock/top shows them. */
    private final Map<String, List<JsonObject>> wins = new HashMap<>();
    private final Random random = new Random(7);

    /** One user's part in one game's reservation campaign and download page. */
    public static class Play {
        public boolean reserved;
        /** Draws left on the lucky wheel. */
        public int draws;
        public int totalDraws;
        public int drawsToday;
        public long drawDay;
        /** Task counts by task id, daily tasks by "id@epochDay". */
        public final Map<String, Integer> taskTimes = new HashMap<>();
        /** Prizes won, as ReserveInfoBean.rewardOrders. */
        public final JsonArray rewards = new JsonArray();
        /** The wish ids once submitted. */
        public JsonArray wish;
        public boolean fudaiGot;
        public String rwCode;
        /** Friends' help records (ReserveLogBean: avatar), as ReserveInfoBean.zlRecords. */
        public final JsonArray helpRecords = new JsonArray();
    }

    public GameRoutes(StubServer server) {
        this.server = server;
        this.seed = server.seed("stub-games.json");
        for (JsonElement g : seed.getAsJsonArray("games")) {
            JsonObject game = merge(seed.getAsJsonObject("gameDefaults"), g.getAsJsonObject());
            games.put(game.get("id").getAsString(), game);
        }
        for (Entry<String, JsonElement> p : seed.getAsJsonObject("pages").entrySet()) {
            pages.put(p.getKey(), merge(seed.getAsJsonObject("pageDefaults"), p.getValue().getAsJsonObject()));
        }
        for (JsonElement l : seed.getAsJsonArray("gameLogins")) {
            gameLogins.add(l.getAsString());
        }

        server.route("api/game/list", this::list);
        server.route("api/game/info", r -> view(game(r.require("id")), r.userOrNull(), true));
        server.route("api/xzq/info", r -> view(game(r.require("gameid")), r.userOrNull(), false));
        server.route("api/game/reserve", r -> reserve(r, false));
        server.route("api/reserve/reserve", r -> reserve(r, true));
        server.route("api/reserve/mylist", this::myList);
        server.route("api/reserve/info", this::reserveInfo);
        server.route("api/reserve/sharebind", this::shareBind);
        server.route("api/reserve/wishconfirm", this::wish);
        server.route("api/reserve/taskcomplete", this::taskComplete);
        server.route("api/reservedrawblock/info", r -> luckPan(r.require("gameid"), r.userOrNull()));
        server.route("api/reservedrawblock/infobygame", r -> luckPan(r.require("gameid"), null));
        server.route("api/reservedrawblock/draw", this::draw);
        server.route("api/reservedrawblock/top", this::top);
        server.route("api/game/gamerwcode", this::rwCode);
        server.route("api/game/checkGameInstallReward", this::installReward);
        server.route("api/fudai/info", this::fudaiInfo);
        server.route("api/fudai/get", this::fudaiGet);
        server.route("api/gamepage/info", this::page);
        // Plain text, not JSON: the caller's bare address.
        server.route("admin/temp/ip/check", r -> new StubServer.Raw(r.remote));
    }

    /** The user's part in a game, made on first use. */
    public Play play(StubServer.User u, String gameId) {
        Play p = (Play) u.state.get("game:" + gameId);
        if (p == null) {
            p = new Play();
            u.state.put("game:" + gameId, p);
        }
        return p;
    }

    private JsonObject game(String id) throws StubServer.ApiError {
        JsonObject g = games.get(id);
        if (g == null) {
            throw new StubServer.ApiError("90002", "游戏不存在");
        }
        return g;
    }

    private static JsonObject campaign(JsonObject game) throws StubServer.ApiError {
        if (!game.has("campaign")) {
            throw new StubServer.ApiError("90003", "该游戏暂无预约活动");
        }
        return game.getAsJsonObject("campaign");
    }

    /** 0 not reserved, 1 reserved, 2 reserved with the calendar reminder (task 3) set. */
    private int status(Play p) {
        if (p == null || !p.reserved) {
            return 0;
        }
        return times(p, task("3")) > 0 ? 2 : 1;
    }

    /** The GameBean of a game as the user sees it (RoleGameBean's guide too when withGuide). */
    private JsonObject view(JsonObject game, StubServer.User u, boolean withGuide) {
        JsonObject v = game.deepCopy();
        v.remove("campaign");
        if (!withGuide) {
            v.remove("guide");
        }
        Play p = u == null ? null : (Play) u.state.get("game:" + game.get("id").getAsString());
        v.addProperty("reserveStatus", String.valueOf(status(p)));
        v.addProperty("reserve", p != null && p.reserved ? "1" : "");
        return v;
    }

    private Object list(StubServer.Request r) throws StubServer.ApiError {
        String type = r.require("type");
        StubServer.User u = r.userOrNull();
        JsonArray out = new JsonArray();
        if ("-1".equals(type)) {
            for (JsonObject g : games.values()) {
                out.add(view(g, u, false));
            }
        } else if (seed.getAsJsonObject("lists").has(type)) {
            for (JsonElement id : seed.getAsJsonObject("lists").getAsJsonArray(type)) {
                out.add(view(games.get(id.getAsString()), u, false));
            }
        }
        return out;
    }

    private Object myList(StubServer.Request r) throws StubServer.ApiError {
        StubServer.User u = r.user();
        JsonArray out = new JsonArray();
        for (JsonObject g : games.values()) {
            Play p = (Play) u.state.get("game:" + g.get("id").getAsString());
            if (p != null && p.reserved) {
                out.add(view(g, u, false));
            }
        }
        return out;
    }

    /**
     * Reserves a reservable game. The new path wants a phone number for the notice: the first reservation
     * without "phone" answers 90208 until the user has given one.
     */
    private Object reserve(StubServer.Request r, boolean needPhone) throws StubServer.ApiError {
        StubServer.User u = r.user();
        String id = r.require("gameid");
        JsonObject g = game(id);
        if (!"1".equals(g.get("type").getAsString())) {
            throw new StubServer.ApiError("90003", "该游戏暂未开放预约");
        }
        Play p = play(u, id);
        if (p.reserved) {
            throw new StubServer.ApiError("90204", "你已经预约过该游戏了");
        }
        String phone = r.param("phone");
        if (phone != null && !phone.isEmpty()) {
            if (!phone.matches("1[3-9]\\d{9}")) {
                throw new StubServer.ApiError("90207", "请输入正确的手机号");
            }
            u.state.put("reservePhone", phone);
        } else if (needPhone && !u.state.containsKey("reservePhone")) {
            throw new StubServer.ApiError("90208", "请填写手机号，游戏上线第一时间通知你");
        }
        p.reserved = true;
        g.addProperty("reserveNum", String.valueOf(Long.parseLong(g.get("reserveNum").getAsString()) + 1));
        complete(p, task("2"));
        return null;
    }

    private Object reserveInfo(StubServer.Request r) throws StubServer.ApiError {
        JsonObject g = game(r.require("id"));
        JsonObject c = campaign(g);
        StubServer.User u = r.userOrNull();
        Play p = u == null ? new Play() : play(u, g.get("id").getAsString());
        JsonObject o = new JsonObject();
        o.add("reserveDesc", c.get("reserveDesc"));
        o.add("reserveBgimg", g.get("reserveBgimg"));
        o.add("reserveCg", g.get("reserveCg"));
        o.addProperty("status", status(p));
        o.add("reserveStartTime", c.get("reserveStartTime"));
        o.add("reserveNum", g.get("reserveNum"));
        o.addProperty("wishStatus", p.wish == null ? 0 : 1);
        o.add("gameConfig", view(g, u, false));
        o.addProperty("helpDrawCount", 0);
        o.add("rewardOrders", p.rewards.deepCopy());
        o.add("zlRecords", p.helpRecords.deepCopy());
        JsonArray tasks = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject b = new JsonObject();
            b.add("id", t.get("id"));
            b.add("name", t.get("name"));
            b.addProperty("times", times(p, t));
            b.add("dayMax", t.get("dayMax"));
            tasks.add(b);
        }
        o.add("tasks", tasks);
        return o;
    }

    private JsonObject task(String id) {
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String taskKey(JsonObject task) {
        String id = task.get("id").getAsString();
        return task.get("daily").getAsBoolean() ? id + "@" + LocalDate.now().toEpochDay() : id;
    }

    private static int times(Play p, JsonObject task) {
        Integer n = p.taskTimes.get(taskKey(task));
        return n == null ? 0 : n;
    }

    /** Counts a task once more, up to its maximum, and gives its draws. */
    private static void complete(Play p, JsonObject task) throws StubServer.ApiError {
        int n = times(p, task);
        if (n >= task.get("dayMax").getAsInt()) {
            throw new StubServer.ApiError("90304", "该任务今日已完成");
        }
        p.taskTimes.put(taskKey(task), n + 1);
        p.draws += task.get("draws").getAsInt();
    }

    private Object taskComplete(StubServer.Request r) throws StubServer.ApiError {
        StubServer.User u = r.user();
        String id = r.require("gameid");
        campaign(game(id));
        JsonObject task = task(r.require("eventId"));
        if (task == null) {
            throw new StubServer.ApiError("90305", "任务不存在");
        }
        Play p = play(u, id);
        if (!p.reserved) {
            throw new StubServer.ApiError("90301", "预约游戏后才能做任务哦~");
        }
        complete(p, task);
        return null;
    }

    private Object shareBind(StubServer.Request r) throws StubServer.ApiError {
        StubServer.User u = r.userOrNull();
        JsonObject s = new JsonObject();
        s.addProperty("userId", u == null ? null : u.id);
        s.addProperty("shareId", r.require("shareId"));
        s.addProperty("shareTo", r.require("shareTo"));
        shares.add(s);
        return null;
    }

    private Object wish(StubServer.Request r) throws StubServer.ApiError {
        StubServer.User u = r.user();
        String id = r.require("gameid");
        campaign(game(id));
        Play p = play(u, id);
        if (!p.reserved) {
            throw new StubServer.ApiError("90301", "预约游戏后才能提交哦~");
        }
        if (p.wish != null) {
            throw new StubServer.ApiError("90306", "心愿单已提交");
        }
        JsonElement ids = r.body.get("ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new StubServer.ApiError("90001", "参数ids不能为空");
        }
        p.wish = ids.getAsJsonArray().deepCopy();
        return null;
    }

    private static void newDay(Play p) {
        long today = LocalDate.now().toEpochDay();
        if (p.drawDay != today) {
            p.drawDay = today;
            p.drawsToday = 0;
        }
    }

    /** The wheel: twelve prizes, draws left today and in all (user null: the shown-only wheel of a visitor). */
    private Object luckPan(String gameId, StubServer.User u) throws StubServer.ApiError {
        JsonObject c = campaign(game(gameId));
        int dayMax = c.get("dayDrawTimes").getAsInt();
        JsonObject o = new JsonObject();
        if (u == null) {
            o.addProperty("dayTimes", dayMax);
            o.addProperty("reserveDrawTimes", 1);
        } else {
            Play p = play(u, gameId);
            newDay(p);
            o.addProperty("dayTimes", Math.max(0, dayMax - p.drawsToday));
            o.addProperty("reserveDrawTimes", p.draws);
        }
        LocalDateTime now = LocalDateTime.now();
        o.addProperty("expire", (int) now.until(now.toLocalDate().plusDays(1).atStartOfDay(), ChronoUnit.SECONDS));
        JsonArray blocks = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("prizes")) {
            blocks.add(block(e.getAsJsonObject(), 0));
        }
        o.add("blocks", blocks);
        return o;
    }

    private static JsonObject block(JsonObject prize, int drawTimes) {
        JsonObject b = new JsonObject();
        b.add("id", prize.get("id"));
        b.add("name", prize.get("name"));
        b.add("icon", prize.get("icon"));
        b.addProperty("drawTimes", drawTimes);
        b.addProperty("rewardStatus", false);
        return b;
    }

    /** One draw: a prize by the seeded weights, put among the user's cards and on the prize feed. */
    private Object draw(StubServer.Request r) throws StubServer.ApiError {
        StubServer.User u = r.user();
        String id = r.require("gameid");
        JsonObject g = game(id);
        JsonObject c = campaign(g);
        Play p = play(u, id);
        if (!p.reserved) {
            throw new StubServer.ApiError("90301", "预约游戏后才能抽奖哦~");
        }
        newDay(p);
        if (p.drawsToday >= c.get("dayDrawTimes").getAsInt()) {
            throw new StubServer.ApiError("90303", "今日抽奖机会已用完");
        }
        if (p.draws <= 0) {
            throw new StubServer.ApiError("90302", "完成下方活动任务,还可以获得更多抽奖机会");
        }
        JsonArray prizes = seed.getAsJsonArray("prizes");
        int total = 0;
        for (JsonElement e : prizes) {
            total += e.getAsJsonObject().get("weight").getAsInt();
        }
        int pick = random.nextInt(total);
        JsonObject prize = null;
        for (JsonElement e : prizes) {
            prize = e.getAsJsonObject();
            pick -= prize.get("weight").getAsInt();
            if (pick < 0) {
                break;
            }
        }
        p.draws--;
        p.drawsToday++;
        p.totalDraws++;

        String name = prize.get("name").getAsString();
        JsonObject card = new JsonObject();
        card.addProperty("gameid", id);
        card.addProperty("type", "1");
        card.addProperty("cont", name);
        card.addProperty("srcDesc", "幸运转盘");
        card.add("srcIcon", g.get("icon"));
        card.add("goods", AccountRoutes.goods(prize.get("name"), prize.get("icon"), prize.get("giftType")));
        server.get(AccountRoutes.class).addCard(u, card);

        JsonObject order = new JsonObject();
        order.addProperty("name", name);
        order.add("icon", prize.get("icon"));
        order.addProperty("statusDesc", "已发放至我的礼包");
        order.addProperty("createTime", System.currentTimeMillis());
        p.rewards.add(order);
        JsonObject news = new JsonObject();
        news.addProperty("nickname", u.nickname);
        news.addProperty("info", name);
        wins.computeIfAbsent(id, k -> new ArrayList<>()).add(0, news);
        return block(prize, p.totalDraws);
    }

    private Object top(StubServer.Request r) throws StubServer.ApiError {
        String id = r.require("gameid");
        game(id);
        String top = r.param("top");
        int limit = top == null || !top.matches("\\d+") ? 20 : Integer.parseInt(top);
        List<JsonElement> all = new ArrayList<>();
        all.addAll(wins.getOrDefault(id, new ArrayList<>()));
        for (JsonElement e : seed.getAsJsonArray("giftNews")) {
            all.add(e);
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < all.size() && i < limit; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private Object rwCode(StubServer.Request r) throws StubServer.ApiError {
        StubServer.User u = r.user();
        String id = r.require("gameid");
        game(id);
        Play p = play(u, id);
        if (p.rwCode == null) {
            p.rwCode = "RW" + StubServer.md5(u.id + ":" + id).substring(0, 10).toUpperCase();
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", p.rwCode);
        return o;
    }

    private Object installReward(StubServer.Request r) throws StubServer.ApiError {
        r.user();
        game(r.require("gameid"));
        return null;
    }

    /** A download page that is on, else the error of a game without a lucky bag. */
    private JsonObject activePage(String gameId) throws StubServer.ApiError {
        game(gameId);
        JsonObject page = pages.get(gameId);
        if (page == null || !"0".equals(page.get("status").getAsString())) {
            throw new StubServer.ApiError("90403", "该游戏暂无福袋活动");
        }
        return page;
    }

    private boolean loggedInGame(String gameId, StubServer.User u, String androidId) {
        return u != null && gameLogins.contains(gameId + ":" + u.phone)
                || androidId != null && gameLogins.contains(gameId + ":" + androidId);
    }

    private Object fudaiInfo(StubServer.Request r) throws StubServer.ApiError {
        String id = r.require("gameid");
        activePage(id);
        StubServer.User u = r.userOrNull();
        JsonObject o = new JsonObject();
        o.addProperty("status", u != null && play(u, id).fudaiGot ? "1" : "0");
        o.addProperty("gameLoginStatus", loggedInGame(id, u, r.param("androidId")) ? "1" : "0");
        return o;
    }

    /** Hands out the lucky bag once; a page whose loginGameRewardFlag is "0" wants a game login first. */
    private Object fudaiGet(StubServer.Request r) throws StubServer.ApiError {
        StubServer.User u = r.user();
        String id = r.require("gameid");
        JsonObject page = activePage(id);
        Play p = play(u, id);
        if (p.fudaiGot) {
            throw new StubServer.ApiError("90402", "福袋已领取");
        }
        if ("0".equals(page.get("loginGameRewardFlag").getAsString()) && !loggedInGame(id, u, r.param("androidId"))) {
            throw new StubServer.ApiError("90401", "请先登录游戏完成任务");
        }
        p.fudaiGot = true;
        page.addProperty("num", String.valueOf(Math.max(0, Integer.parseInt(page.get("num").getAsString()) - 1)));
        JsonObject fudai = page.getAsJsonObject("fudai");
        JsonObject card = new JsonObject();
        card.addProperty("gameid", id);
        card.addProperty("type", "4");
        card.add("cont", fudai.get("cont"));
        card.addProperty("srcDesc", "下载福袋");
        card.add("srcIcon", games.get(id).get("icon"));
        card.addProperty("fudaiExcode", "FD" + StubServer.md5(u.id + "/" + id).substring(0, 8).toUpperCase());
        card.add("goods", AccountRoutes.goods(fudai.get("name"), fudai.get("img"), fudai.get("giftType")));
        server.get(AccountRoutes.class).addCard(u, card);
        return null;
    }

    private Object page(StubServer.Request r) throws StubServer.ApiError {
        String id = r.require("id");
        game(id);
        JsonObject page = pages.get(id);
        if (page == null) {
            JsonObject off = new JsonObject();
            off.addProperty("status", "1");
            return off;
        }
        JsonObject v = page.deepCopy();
        v.remove("fudai");
        return v;
    }

    private static JsonObject merge(JsonObject defaults, JsonObject own) {
        JsonObject o = defaults.deepCopy();
        for (Entry<String, JsonElement> e : own.entrySet()) {
            o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o;
    }
}
