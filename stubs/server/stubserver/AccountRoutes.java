/*
 * Stand-in for the account side of the app's backend, which can't be had here: sign-in, profile and roles, points,
 * sign-in and tasks, invitation and exchange codes, gift cards, address, ads, news, friend feed, versions, device
 * config and client logs. Part of the stubs/server replacement; seeded from stubs/data/stub-account.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountRoutes {
    private static final long DAY = 24L * 3600 * 1000;

    private final StubServer server;
    private final JsonObject seed;
    /** Bodies posted to api/clientlog/save, oldest first. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    /** Bodies posted to api/device/loghubupload, oldest first. */
    public final List<JsonObject> logUploads = new ArrayList<>();
    /** Device config saved by api/device/save: deviceId → confKey → value. */
    private final Map<String, JsonObject> deviceConfigs = new HashMap<>();
    private final Set<String> drawnDevices = new HashSet<>();
    private int nextId = 1000;

    public AccountRoutes(StubServer server) {
        this.server = server;
        this.seed = server.seed("stub-account.json");

        server.route("api/account/wyUrslogin", r -> login(r.param("ursToken")));
        server.route("api/account/wySsnlogin", r -> login(r.param("token")));
        server.route("api/mine/info", this::mineInfo);
        server.route("api/mine/setShowRole", this::setShowRole);
        server.route("api/mine/allgamelist", r -> roleGames(null));
        server.route("api/mine/gamebindinfo", r -> roleGames(r.user()));
        server.route("api/mine/bindgamerole", this::bindRole);
        server.route("api/points/info", r -> signInfo(r.user()));
        server.route("api/pointscode/exchange", this::exchangeCode);
        server.route("api/task/complete", this::completeTask);
        server.route("api/task/bindInvitationCode", this::bindInvitation);
        server.route("api/address/save", this::saveAddress);
        server.route("api/address/info", r -> account(r.user()).get("address"));
        server.route("api/porder/list", this::cardList);
        server.route("api/porder/exchange", this::exchangeCard);
        server.route("api/porder/create", this::createCard);
        server.route("api/pgoods/list", r -> listBean(array(seed.getAsJsonObject("goods"), r.require("gameid")), r));
        server.route("api/ad/list", r -> seed.get("ads"));
        server.route("api/ad/listbygameid", r -> array(seed.getAsJsonObject("gameBanners"), r.require("gameid")));
        server.route("api/home/pyq", r -> listBean(seed.getAsJsonArray("friends"), r));
        server.route("api/home/info", this::homeInfo);
        server.route("api/home/setOpenTestTip", this::setOpenTestTip);
        server.route("api/sysappversion/list", r -> seed.get("versions"));
        server.route("api/device/list", this::deviceList);
        server.route("api/device/save", this::deviceSave);
        server.route("api/device/loghubupload", r -> {
            r.require("operation");
            logUploads.add(r.body);
            return null;
        });
        server.route("api/clientlog/save", r -> {
            r.require("event");
            events.add(r.body);
            return null;
        });
        server.route("api/tipImg/tipimgs", this::installTips);
        server.route("api/ygo/drawcard", this::drawCard);
        server.route("news/outer/newslist.do", this::newsList);
        server.route("news/outer/newsdetail.do", this::newsDetail);
    }

    /**
     * Puts a card (a prize or gift) among the user's cards, newest first, as api/porder/list shows it. The card
     * holds CardBean's fields; at least goods {name, img, type, giftType} and gameid. Missing ones get defaults:
     * id, type "1", status "1" (usable), rewardStatus "1", expireTime 30 days on, empty texts. Returns the stored card.
     */
    public JsonObject addCard(StubServer.User u, JsonObject card) {
        JsonObject c = card.deepCopy();
        defaults(c, "id", "c" + (nextId++), "type", "1", "status", "1", "gglStatus", "0", "rewardStatus", "1",
                "gameid", "", "cont", "", "srcDesc", "", "srcIcon", "", "fudaiExcode", "", "issueTime", "",
                "expireTime", String.valueOf(System.currentTimeMillis() + 30 * DAY), "useTime", "");
        if (!c.has("goods")) {
            c.add("goods", new JsonObject());
        }
        defaults(c.getAsJsonObject("goods"), "name", "", "img", "", "type", "0", "giftType", "1");
        account(u).getAsJsonArray("cards").add(c);
        return c;
    }

    /** A card's goods (CardBean.goods) of type "0": name, image and gift type. */
    static JsonObject goods(JsonElement name, JsonElement img, JsonElement giftType) {
        JsonObject goods = new JsonObject();
        goods.add("name", name);
        goods.add("img", img);
        goods.addProperty("type", "0");
        goods.add("giftType", giftType);
        return goods;
    }

    /** The user's account state (points, signs, roles, cards, address...), made from the seed on first use. */
    public JsonObject account(StubServer.User u) {
        JsonObject a = (JsonObject) u.state.get("account");
        if (a == null) {
            a = seed.getAsJsonObject("newUser").deepCopy();
            JsonElement own = seed.getAsJsonObject("users").get(u.phone);
            if (own != null) {
                for (Entry<String, JsonElement> e : own.getAsJsonObject().entrySet()) {
                    a.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            if (a.has("nickname")) {
                u.nickname = a.get("nickname").getAsString();
            }
            List<Long> times = new ArrayList<>();
            for (JsonElement d : a.getAsJsonArray("signedDaysAgo")) {
                times.add(System.currentTimeMillis() - d.getAsInt() * DAY);
            }
            Collections.sort(times);
            JsonArray signs = new JsonArray();
            for (Long t : times) {
                signs.add(t);
            }
            a.add("signs", signs);
            JsonArray cards = a.has("cards") ? a.getAsJsonArray("cards") : new JsonArray();
            a.add("cards", new JsonArray());
            a.addProperty("iaid", 0);
            a.add("usedCodes", new JsonArray());
            a.add("taskCounts", new JsonObject());
            if (!a.has("roles")) {
                a.add("roles", new JsonArray());
            }
            if (a.getAsJsonArray("roles").size() > 0 && !a.has("shownRole")) {
                a.add("shownRole", a.getAsJsonArray("roles").get(0).getAsJsonObject().get("id"));
            }
            u.state.put("account", a);
            for (int i = cards.size() - 1; i >= 0; i--) {
                addCard(u, cards.get(i).getAsJsonObject());
            }
        }
        return a;
    }

    private Object login(String token) throws StubServer.ApiError {
        if (token == null || !token.matches("urs-\\d{5,}")) {
            throw new StubServer.ApiError("90002", "登录失败，账号凭证无效");
        }
        StubServer.User u = server.userByPhone(token.substring(4));
        JsonObject bean = new JsonObject();
        bean.addProperty("accountSecToken", u.token);
        bean.addProperty("signKey", u.signKey);
        bean.add("userInfo", new JsonObject());
        bean.add("ssnInfo", ssnInfo(u));
        return bean;
    }

    private JsonObject ssnInfo(StubServer.User u) {
        JsonObject a = account(u);
        JsonObject s = new JsonObject();
        s.addProperty("ssn", u.phone);
        s.addProperty("nickname", u.nickname);
        s.addProperty("iconUrl", a.get("iconUrl").getAsString());
        s.addProperty("userId", Long.parseLong(u.id));
        s.addProperty("aid", aid(u));
        s.addProperty("iaid", a.get("iaid").getAsInt());
        s.addProperty("invitationCode", "YQ" + aid(u));
        return s;
    }

    private static int aid(StubServer.User u) {
        return 60000 + Integer.parseInt(u.id);
    }

    /** The user's page; signed out (no token), only its public part: the customer-service group and zero counts. */
    private Object mineInfo(StubServer.Request r) throws StubServer.ApiError {
        String token = r.query.get("accountSecToken");
        if (token == null || token.isEmpty()) {
            JsonObject m = new JsonObject();
            m.add("kfqq", seed.get("kfqq"));
            m.addProperty("orderFreezeCount", "0");
            m.addProperty("orderNotUseCount", "0");
            return m;
        }
        StubServer.User u = r.user();
        JsonObject a = account(u);
        int freeze = 0;
        int notUse = 0;
        for (JsonElement c : a.getAsJsonArray("cards")) {
            String status = c.getAsJsonObject().get("status").getAsString();
            freeze += "0".equals(status) ? 1 : 0;
            notUse += "1".equals(status) ? 1 : 0;
        }
        JsonObject m = new JsonObject();
        m.add("gameRole", shownRole(a));
        m.addProperty("points", a.get("points").getAsString());
        m.add("kfqq", seed.get("kfqq"));
        m.addProperty("orderFreezeCount", String.valueOf(freeze));
        m.addProperty("orderNotUseCount", String.valueOf(notUse));
        m.add("userInfo", ssnInfo(u));
        return m;
    }

    private static JsonElement shownRole(JsonObject a) {
        JsonElement id = a.get("shownRole");
        return id == null ? null : find(a.getAsJsonArray("roles"), "id", id.getAsString());
    }

    private Object setShowRole(StubServer.Request r) throws StubServer.ApiError {
        JsonObject a = account(r.user());
        String id = r.require("id");
        if (find(a.getAsJsonArray("roles"), "id", id) == null) {
            throw new StubServer.ApiError("90003", "角色不存在");
        }
        a.addProperty("shownRole", id);
        return null;
    }

    /** Every role game (user null: with no roles), else the games the user has roles in, shown role first. */
    private Object roleGames(StubServer.User u) {
        JsonArray out = new JsonArray();
        for (JsonElement g : seed.getAsJsonArray("roleGames")) {
            JsonObject game = g.getAsJsonObject().deepCopy();
            JsonArray roles = new JsonArray();
            if (u != null) {
                JsonObject a = account(u);
                JsonElement shown = shownRole(a);
                for (JsonElement role : a.getAsJsonArray("roles")) {
                    if (role.getAsJsonObject().get("gameId").getAsString().equals(game.get("id").getAsString())) {
                        roles.add(role);
                    }
                }
                if (roles.remove(shown)) {
                    JsonArray first = new JsonArray();
                    first.add(shown);
                    first.addAll(roles);
                    roles = first;
                }
            }
            game.add("roles", roles);
            if (u == null || roles.size() > 0) {
                out.add(game);
            }
        }
        return out;
    }

    private Object bindRole(StubServer.Request r) throws StubServer.ApiError {
        JsonObject a = account(r.user());
        String uid = r.require("roleId").trim();
        String gameId = r.require("gameid");
        if (find(seed.getAsJsonArray("roleGames"), "id", gameId) == null) {
            throw new StubServer.ApiError("90003", "游戏不存在");
        }
        for (JsonElement role : a.getAsJsonArray("roles")) {
            JsonObject o = role.getAsJsonObject();
            if (o.get("gameId").getAsString().equals(gameId) && o.get("roleId").getAsString().equals(uid)) {
                throw new StubServer.ApiError("90004", "该角色已绑定");
            }
        }
        JsonObject role = new JsonObject();
        role.addProperty("id", "r" + (nextId++));
        role.addProperty("gameId", gameId);
        role.addProperty("roleId", uid);
        role.addProperty("roleName", "角色" + uid);
        role.addProperty("roleKey", "UID:" + uid);
        a.getAsJsonArray("roles").add(role);
        if (!a.has("shownRole")) {
            a.add("shownRole", role.get("id"));
        }
        return null;
    }

    private static long epochDay(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    /** Days in the unbroken run of sign-ins that ends today or yesterday. */
    private static int streak(JsonArray signs) {
        Set<Long> days = new HashSet<>();
        for (JsonElement s : signs) {
            days.add(epochDay(s.getAsLong()));
        }
        long day = LocalDate.now().toEpochDay();
        if (!days.contains(day)) {
            day--;
        }
        int n = 0;
        while (days.contains(day - n)) {
            n++;
        }
        return n;
    }

    private static boolean signedToday(JsonArray signs) {
        return signs.size() > 0 && epochDay(signs.get(signs.size() - 1).getAsLong()) == LocalDate.now().toEpochDay();
    }

    private int signReward(int day) {
        JsonArray rewards = seed.getAsJsonArray("signRewards");
        return rewards.get(Math.min(day, rewards.size()) - 1).getAsInt();
    }

    private Object signInfo(StubServer.User u) {
        JsonObject a = account(u);
        JsonArray signs = a.getAsJsonArray("signs");
        boolean today = signedToday(signs);
        int streak = streak(signs);
        int cycle = seed.getAsJsonArray("signRewards").size();
        int shown = today ? (streak - 1) % cycle + 1 : streak % cycle;
        JsonArray list = new JsonArray();
        for (int day = 1; day <= cycle; day++) {
            JsonObject item = new JsonObject();
            item.addProperty("day", day);
            item.addProperty("reward", signReward(streak - shown + day));
            item.addProperty("signFlag", day <= shown ? 1 : 0);
            item.addProperty("signTime", day <= shown ? signs.get(signs.size() - shown + day - 1).getAsLong() : 0);
            item.addProperty("superDog", 0);
            list.add(item);
        }
        JsonObject b = new JsonObject();
        b.addProperty("aid", aid(u));
        b.addProperty("points", a.get("points").getAsInt());
        b.addProperty("signTime", signs.size() == 0 ? 0 : signs.get(signs.size() - 1).getAsLong());
        b.addProperty("signDays", shown);
        b.addProperty("invitationCode", "YQ" + aid(u));
        b.addProperty("todayIsSign", today);
        b.addProperty("diamonds", a.get("diamonds").getAsInt());
        b.add("signList", list);
        return b;
    }

    private static void addPoints(JsonObject a, int points) {
        a.addProperty("points", a.get("points").getAsInt() + points);
    }

    private Object completeTask(StubServer.Request r) throws StubServer.ApiError {
        JsonObject a = account(r.user());
        String code = r.require("code");
        if ("MRQD".equals(code)) {
            JsonArray signs = a.getAsJsonArray("signs");
            if (signedToday(signs)) {
                throw new StubServer.ApiError("90005", "今天已经签到过了");
            }
            int reward = signReward(streak(signs) + 1);
            signs.add(System.currentTimeMillis());
            addPoints(a, reward);
            return "+" + reward;
        }
        JsonObject task = seed.getAsJsonObject("tasks").getAsJsonObject(code);
        if (task == null) {
            throw new StubServer.ApiError("90006", "任务不存在");
        }
        JsonObject counts = a.getAsJsonObject("taskCounts");
        String key = LocalDate.now() + "/" + code;
        int done = counts.has(key) ? counts.get(key).getAsInt() : 0;
        if (done >= task.get("dayMax").getAsInt()) {
            throw new StubServer.ApiError("90007", "今日任务次数已达上限");
        }
        counts.addProperty(key, done + 1);
        addPoints(a, task.get("points").getAsInt());
        return "+" + task.get("points").getAsInt();
    }

    private Object exchangeCode(StubServer.Request r) throws StubServer.ApiError {
        JsonObject a = account(r.user());
        String code = r.require("code").trim().toUpperCase();
        JsonElement points = seed.getAsJsonObject("exchangeCodes").get(code);
        if (points == null) {
            throw new StubServer.ApiError("90008", "兑换码不存在");
        }
        if (a.getAsJsonArray("usedCodes").contains(new JsonPrimitive(code))) {
            throw new StubServer.ApiError("90010", "兑换码已使用");
        }
        a.getAsJsonArray("usedCodes").add(code);
        addPoints(a, points.getAsInt());
        JsonObject bean = new JsonObject();
        bean.addProperty("points", a.get("points").getAsString());
        return bean;
    }

    private Object bindInvitation(StubServer.Request r) throws StubServer.ApiError {
        StubServer.User u = r.user();
        JsonObject a = account(u);
        String code = r.require("invitationCode").trim().toUpperCase();
        if (a.get("iaid").getAsInt() != 0) {
            throw new StubServer.ApiError("90011", "已绑定过邀请码");
        }
        JsonElement inviter = seed.getAsJsonObject("inviters").get(code);
        Integer aid = inviter == null ? null : inviter.getAsInt();
        for (StubServer.User other : server.users.values()) {
            if (code.equals("YQ" + aid(other))) {
                aid = aid(other);
            }
        }
        if (aid == null) {
            throw new StubServer.ApiError("90012", "邀请码不存在");
        }
        if (aid == aid(u)) {
            throw new StubServer.ApiError("90013", "不能绑定自己的邀请码");
        }
        a.addProperty("iaid", aid);
        return "绑定成功";
    }

    private Object saveAddress(StubServer.Request r) throws StubServer.ApiError {
        JsonObject a = account(r.user());
        JsonObject address = new JsonObject();
        String id = r.param("id");
        address.addProperty("id", id == null || id.isEmpty() || "0".equals(id) ? String.valueOf(nextId++) : id);
        for (String field : new String[]{"name", "phone", "address"}) {
            address.addProperty(field, r.require(field).trim());
        }
        if (!address.get("phone").getAsString().matches("1\\d{10}")) {
            throw new StubServer.ApiError("90014", "手机号码格式不正确");
        }
        a.add("address", address);
        return "保存成功";
    }

    private Object cardList(StubServer.Request r) throws StubServer.ApiError {
        StubServer.User u = r.user();
        JsonObject a = account(u);
        String status = r.require("status");
        JsonArray all = a.getAsJsonArray("cards");
        JsonArray cards = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            if ("-1".equals(status) || status.equals(c.get("status").getAsString())) {
                JsonObject copy = c.deepCopy();
                copy.addProperty("bindRole", hasRole(a, c.get("gameid").getAsString()));
                copy.addProperty("accountBindRole", hasRole(a, null));
                cards.add(copy);
            }
        }
        return listBean(cards, r);
    }

    private static boolean hasRole(JsonObject a, String gameId) {
        for (JsonElement role : a.getAsJsonArray("roles")) {
            if (gameId == null || gameId.equals(role.getAsJsonObject().get("gameId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private Object exchangeCard(StubServer.Request r) throws StubServer.ApiError {
        JsonObject a = account(r.user());
        JsonObject card = find(a.getAsJsonArray("cards"), "id", r.require("orderId"));
        if (card == null) {
            throw new StubServer.ApiError("90015", "卡券不存在");
        }
        if (!"1".equals(card.get("status").getAsString())) {
            throw new StubServer.ApiError("90016", "该卡券当前不可兑换");
        }
        JsonObject goods = card.getAsJsonObject("goods");
        String giftType = goods.get("giftType").getAsString();
        if (!"4".equals(card.get("type").getAsString())) {
            if ("1".equals(goods.get("type").getAsString()) && !"1".equals(card.get("rewardStatus").getAsString())) {
                throw new StubServer.ApiError("90017", "尚未开奖");
            }
            if ("0".equals(giftType) && a.get("address") == null) {
                throw new StubServer.ApiError("90018", "请先添加收货地址");
            }
            if (!"0".equals(giftType) && !hasRole(a, "1".equals(giftType) ? card.get("gameid").getAsString() : null)) {
                throw new StubServer.ApiError("90019", "请先绑定游戏角色");
            }
        }
        card.addProperty("status", "2");
        card.addProperty("useTime", String.valueOf(System.currentTimeMillis()));
        return null;
    }

    private Object createCard(StubServer.Request r) throws StubServer.ApiError {
        StubServer.User u = r.user();
        JsonObject a = account(u);
        String id = r.param("goodsId") != null ? r.param("goodsId") : r.require("id");
        JsonObject good = null;
        for (Entry<String, JsonElement> e : seed.getAsJsonObject("goods").entrySet()) {
            good = good != null ? good : find(e.getValue().getAsJsonArray(), "id", id);
        }
        if (good == null) {
            throw new StubServer.ApiError("90020", "商品不存在");
        }
        int price = good.get("points").getAsInt();
        if (a.get("points").getAsInt() < price) {
            throw new StubServer.ApiError("90021", "积分不足");
        }
        addPoints(a, -price);
        JsonObject card = new JsonObject();
        card.add("gameid", good.get("gameid"));
        card.add("cont", good.get("desc"));
        card.addProperty("srcDesc", "积分兑换");
        card.add("goods", goods(good.get("name"), good.get("img"), good.get("giftType")));
        return addCard(u, card).get("id").getAsString();
    }

    private Object homeInfo(StubServer.Request r) {
        JsonObject info = seed.getAsJsonObject("homeInfo").deepCopy();
        StubServer.User u = r.userOrNull();
        info.addProperty("gameOpenTestTip", u != null && account(u).has("openTestTip"));
        return info;
    }

    private Object setOpenTestTip(StubServer.Request r) throws StubServer.ApiError {
        JsonObject a = account(r.user());
        if ("1".equals(r.require("flag"))) {
            a.addProperty("openTestTip", true);
        } else {
            a.remove("openTestTip");
        }
        return "设置成功";
    }

    private Object deviceList(StubServer.Request r) {
        JsonArray list = seed.getAsJsonArray("configs").deepCopy();
        JsonObject saved = deviceConfigs.get(String.valueOf(r.param("deviceId")));
        if (saved != null) {
            for (Entry<String, JsonElement> e : saved.entrySet()) {
                JsonObject c = new JsonObject();
                c.addProperty("confKey", e.getKey());
                c.add("value", e.getValue());
                list.add(c);
            }
        }
        return list;
    }

    private Object deviceSave(StubServer.Request r) throws StubServer.ApiError {
        String key = r.require("confKey");
        String value = r.require("value");
        // Keyed as deviceList reads it: the analytics SDK's id is empty where it finds none (Robolectric).
        String device = String.valueOf(r.param("deviceId"));
        if (!deviceConfigs.containsKey(device)) {
            deviceConfigs.put(device, new JsonObject());
        }
        deviceConfigs.get(device).addProperty(key, value);
        return null;
    }

    private Object installTips(StubServer.Request r) {
        JsonObject tips = seed.getAsJsonObject("installTips");
        String brand = String.valueOf(r.param("brand")).toLowerCase();
        return tips.has(brand) ? tips.get(brand) : tips.get("default");
    }

    /** The capsule draw: the first draw of a device wins the seeded card picture, later ones win nothing. */
    private Object drawCard(StubServer.Request r) throws StubServer.ApiError {
        boolean win = drawnDevices.add(r.require("deviceId"));
        JsonObject gift = new JsonObject();
        gift.addProperty("rw", win);
        gift.addProperty("url", win ? seed.getAsJsonObject("drawcard").get("url").getAsString() : "");
        return gift;
    }

    private Object newsList(StubServer.Request r) {
        String kinds = "," + (r.param("contentkind") == null ? "" : r.param("contentkind")) + ",";
        JsonArray items = new JsonArray();
        for (JsonElement n : seed.getAsJsonArray("news")) {
            JsonObject item = n.getAsJsonObject();
            if (kinds.length() == 2 || kinds.contains("," + item.get("kind").getAsString() + ",")) {
                JsonObject copy = item.deepCopy();
                copy.remove("content");
                copy.remove("kind");
                items.add(copy);
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("succ", true);
        bean.add("result", page(items, intParam(r, "start", 1), intParam(r, "limit", 10)));
        return new StubServer.Raw(bean);
    }

    private Object newsDetail(StubServer.Request r) {
        JsonObject bean = new JsonObject();
        JsonObject item = find(seed.getAsJsonArray("news"), "code", String.valueOf(r.param("code")));
        bean.addProperty("succ", item != null);
        bean.add("result", item);
        if (item == null) {
            bean.addProperty("msg", "资讯不存在");
        }
        return new StubServer.Raw(bean);
    }

    private static JsonObject listBean(JsonArray all, StubServer.Request r) {
        JsonObject bean = new JsonObject();
        bean.add("data", page(all, intParam(r, "page", 1), intParam(r, "limit", 10)));
        return bean;
    }

    /** One page (1-based) of a list. */
    private static JsonArray page(JsonArray all, int page, int limit) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * limit; i >= 0 && i < all.size() && out.size() < limit; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static int intParam(StubServer.Request r, String name, int def) {
        try {
            return r.param(name) == null ? def : Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonArray array(JsonObject byKey, String key) {
        return byKey.has(key) ? byKey.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void defaults(JsonObject o, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (!o.has(pairs[i]) || o.get(pairs[i]).isJsonNull()) {
                o.addProperty(pairs[i], pairs[i + 1]);
            }
        }
    }
}
