/*
 * Answers the app's API calls from one in-memory Gson tree, read from seed.json with every {base}
 * replaced by the server's own URL, so that seeded image and page links point back at this server.
 * serve sends the /img/, /avatar/, /web/ and /media/ paths to fixed answers. Any other path is
 * looked up as a method name in the handler map, which register fills in the constructor. The
 * handler runs under the server's lock, after the deviceid's session has been turned into r.user.
 * A handler either returns the 200 body or throws Json.Fail, whose status and body go out as
 * given; any other RuntimeException becomes a 500 with ErrorMsg.
 */
package example.news.api;

import static example.news.api.Json.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Stands in for the app's API host (http://test.api.news.example for non-release builds), which
 * can't be had here. A small HTTP server on 127.0.0.1 with real in-memory state (users, device
 * sessions, SMS codes, articles, comments, favourites, coins and cash, invitations, red packets,
 * messages, period records, temple items, ...), seeded from seed.json beside this class.
 * <p>
 * The app calls {base}/{apiVersion}/{method}?appid=50&channel=..., with the form params method,
 * api_version and deviceid plus its own (query for GET, form body for POST, multipart for
 * Center/User/uploadAvatar). The only identity is deviceid: login binds the device to a user,
 * Passport/User/logout unbinds it, and calls that need a login answer 551 without one. Each
 * method answers one JSON object with the keys the app reads; errors carry ErrorMsg. Image paths
 * (/img/..., /avatar/...) answer a tiny PNG, /web/... a plain page, /media/... an empty body.
 * <p>
 * Start it in code with {@code new ReplacementServer(0).start()} and point the app at
 * {@link #getBaseUrl()} (system property headline.test.server), or from a shell with
 * {@code java -cp <classes>:<gson.jar> example.news.api.ReplacementServer [port]} (default 8765).
 * The SMS codes it "sends" are printed to stdout.
 */
public class ReplacementServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** A 1x1 PNG, the answer to every seeded image path. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static final String EXPIRED = "登录已失效，请重新登录";
    /** The red-dot flags of the user's lists: 1 messages, 2 notices, 3 reports. */
    private static final String[] RED_DOTS = {"RedHotMessage", "RedHotNotice", "RedHotReport"};

    /** One server method: takes the request, answers the 200 body or throws a Fail. */
    private interface Handler {
        JsonObject handle(Req r);
    }

    private final HttpServer server;
    private final String baseUrl;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Random random = new Random();

    // State: the seed tree, changed in place, and what only lives while the server runs.
    private final JsonObject db;
    private final Map<String, Integer> sessions = new HashMap<>();      // deviceid -> UserId
    private final Map<String, String> validCodes = new HashMap<>();     // mobile -> unused SMS code
    private final Map<String, JsonObject> devices = new HashMap<>();    // per-device state when logged out
    private final Map<Integer, byte[]> avatars = new HashMap<>();       // UserId -> uploaded avatar
    private int nextId = 100000;

    public ReplacementServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            try (InputStream in = ReplacementServer.class.getResourceAsStream("seed.json")) {
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
                String seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                db = GSON.fromJson(seed.replace("{base}", baseUrl), JsonObject.class);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::serve);
        register();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The unused SMS code sent to this mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return validCodes.get(mobile);
    }

    public static void main(String[] args) throws InterruptedException {
        ReplacementServer s = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        s.start();
        System.out.println("ReplacementServer listening on " + s.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- transport

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", PNG);
            } else if (path.startsWith("/avatar/")) {
                byte[] img;
                synchronized (this) {
                    img = avatars.get(Integer.parseInt(path.substring(8).split("-")[0]));
                }
                send(ex, 200, "image/png", img == null ? PNG : img);
            } else if (path.startsWith("/web/")) {
                String page = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + path.substring(5)
                        + "</h3></body></html>";
                send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/")) {
                send(ex, 200, "video/mp4", new byte[0]);
            } else {
                // /{apiVersion}/{method}: the method is everything after the version.
                int slash = path.indexOf('/', 1);
                String method = slash < 0 ? "" : path.substring(slash + 1);
                Req r = Req.parse(ex);
                int status = 200;
                JsonObject body;
                synchronized (this) {
                    try {
                        Handler h = handlers.get(method);
                        if (h == null) {
                            throw fail(404, "未知接口: " + method);
                        }
                        r.user = userOf(r.s("deviceid"));
                        body = h.handle(r);
                    } catch (Fail f) {
                        status = f.status;
                        body = f.body;
                    }
                }
                send(ex, status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8",
                    GSON.toJson(o("ErrorMsg", "服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Status 204 carries no body in HTTP, so only its status goes out. */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = body.length == 0 || status == 204;
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    // ---------------------------------------------------------------- methods

    private void register() {
        handlers.put("Home/Index/getIndex", this::getIndex);
        handlers.put("Common/Init/addDeviceToken", r -> {
            device(r.s("deviceid")).addProperty("Token", r.s("token"));
            return new JsonObject();
        });

        // Articles
        handlers.put("Center/Article/getRecommList", this::getRecommList);
        handlers.put("Center/Article/getCateList", this::getCateList);
        handlers.put("Center/Article/getCate", r -> o("List", cates(ids(arr("Channels"), "TagId"))));
        handlers.put("Center/Article/getArticleInfo", this::getArticleInfo);
        handlers.put("Center/Article/getReadBonus", this::getReadBonus);
        handlers.put("Center/Article/refreshArticleInfo", r -> flags(r.user, article(r.i("articleid"))));
        handlers.put("Center/Article/setArticleLike", r -> {
            JsonObject a = existing(article(r.i("articleid")), "文章不存在");
            a.addProperty("LikeCount", num(a, "LikeCount") + 1);
            return o("LikeCount", num(a, "LikeCount"));
        });
        handlers.put("Center/Article/unLikeArticle", r -> {
            existing(article(r.i("articleid")), "文章不存在");
            addOnce(list(owner(r), "UnLiked"), r.i("articleid"));
            return new JsonObject();
        });
        handlers.put("Center/Article/getMyFavoriteArticle", r -> page(items(idsToArticles(list(me(r), "FavArticles"))), r, "List"));
        handlers.put("Center/Article/getReadHistory", r -> page(items(idsToArticles(list(me(r), "History"))), r, "List"));
        handlers.put("Center/Article/searchArticleIndex", this::searchArticleIndex);
        handlers.put("Center/Article/searchArticle", this::searchArticle);

        // Comments, favourites, tags
        handlers.put("Common/Comment/getList", this::getCommentList);
        handlers.put("Common/Comment/add", this::addComment);
        handlers.put("Common/Comment/setLike", this::likeComment);
        handlers.put("Common/Favorite/add", r -> favorite(r, true));
        handlers.put("Common/Favorite/remove", r -> favorite(r, false));
        handlers.put("Common/Favorite/refreshStatus", this::refreshStatus);
        handlers.put("Common/Tags/getMyFavoriteTag", this::getMyFavoriteTag);
        handlers.put("Common/Tags/searchTag", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : tagsAndChannels()) {
                if (!r.s("str").isEmpty() && str(t, "TagName").contains(r.s("str"))) {
                    list.add(tagInfo(t, r.user));
                }
            }
            return o("List", list);
        });

        // Authors (TaTaHao)
        handlers.put("Center/TaTaHao/getRecomTaTaHao", r -> page(authors(r, a -> true), r, "List"));
        handlers.put("Center/TaTaHao/getTaCate", r -> o("List", arr("AuthorCates")));
        handlers.put("Center/TaTaHao/getTaCateList", r -> page(authors(r, a -> num(a, "CateId") == r.i("cateid")), r, "List"));
        handlers.put("Center/TaTaHao/getTaTaHaoIndex", this::getTaTaHaoIndex);

        // User profile and channels
        handlers.put("Center/User/getUserInfo",
                r -> r.user == null ? o("UserId", 0, "Document", db.get("Document")) : userInfo(r.user));
        handlers.put("Center/User/modifyUserNick", r -> {
            JsonObject u = me(r);
            if (r.s("name").isEmpty() || r.s("name").length() > 16) {
                throw fail(400, "昵称长度为1到16个字");
            }
            u.addProperty("UserNick", r.s("name"));
            return rewardHint(u, "nick");
        });
        handlers.put("Center/User/uploadAvatar", this::uploadAvatar);
        handlers.put("Center/User/setUserBirthday", r -> {
            JsonObject u = me(r);
            if (r.s("date").isEmpty()) {
                throw fail(400, "请选择生日");
            }
            u.addProperty("Birthday", r.s("date"));
            return rewardHint(u, "birthday");
        });
        handlers.put("Center/User/setUserDate", this::setUserDate);
        handlers.put("Center/User/setUserChannel", r -> {
            JsonArray ids = new JsonArray();
            for (String id : r.s("channel").split(",")) {
                if (channel(parseInt(id)) != null) {
                    addOnce(ids, parseInt(id));
                }
            }
            me(r).add("Channels", ids);
            return new JsonObject();
        });
        handlers.put("Center/User/addChannelIndex", r -> editChannels(r, true));
        handlers.put("Center/User/delChannelIndex", r -> editChannels(r, false));

        // Passport: SMS, password and third-party accounts
        handlers.put("Passport/User/sendMobileCode", this::sendMobileCode);
        handlers.put("Passport/User/loginByCode", r -> {
            checkCode(r);
            JsonObject u = userByMobile(r.s("mobile"));
            return login(r, u != null ? u : newUser(r.s("mobile")), null);
        });
        handlers.put("Passport/User/login", r -> {
            JsonObject u = userByMobile(r.s("mobile"));
            if (u == null || r.s("pwd").isEmpty() || !r.s("pwd").equalsIgnoreCase(str(u, "Pwd"))) {
                throw fail(400, "手机号或密码错误");
            }
            return login(r, u, null);
        });
        handlers.put("Passport/User/findPwd", r -> {
            JsonObject u = existing(userByMobile(r.s("mobile")), "该手机号未注册");
            if (r.s("pwd").isEmpty()) {
                throw fail(400, "请输入密码");
            }
            checkCode(r);
            u.addProperty("Pwd", r.s("pwd"));
            return login(r, u, null);
        });
        handlers.put("Passport/User/logout", r -> {
            sessions.remove(r.s("deviceid"));
            return new JsonObject();
        });
        handlers.put("Passport/Connect/login", this::connectLogin);
        handlers.put("Passport/Connect/reg", this::connectReg);
        handlers.put("Passport/Connect/bindMobile", r -> {
            JsonObject u = me(r);
            JsonObject other = userByMobile(r.s("mobile"));
            if (other != null && other != u) {
                throw fail(400, "该手机号已绑定其他账号");
            }
            checkCode(r);
            u.addProperty("Mobile", r.s("mobile"));
            if (!r.s("pwd").isEmpty()) {
                u.addProperty("Pwd", r.s("pwd"));
            }
            return new JsonObject();
        });
        handlers.put("Passport/Connect/bindConnect", this::bindConnect);
        handlers.put("Passport/Connect/bindConnectForce", r -> {
            JsonObject u = me(r);
            return setConnect(u, r.s("type"), existingText(r.s("openid"), "授权信息无效"));
        });
        handlers.put("Passport/Connect/unbindConnect", r -> {
            JsonObject u = me(r);
            JsonObject connects = obj(u, "Connect");
            String key = connectKey(r.s("type"));
            if (!connects.has(key)) {
                throw fail(400, "尚未绑定该账号");
            }
            if (str(u, "Mobile").isEmpty() && connects.size() == 1) {
                throw fail(400, "请先绑定手机号，否则解绑后将无法登录");
            }
            connects.remove(key);
            return new JsonObject();
        });

        // Wallet
        handlers.put("Center/Wallet/getIndex", this::getWallet);
        handlers.put("Center/Wallet/getCoinLogList", r -> page(reversed(list(me(r), "CoinLog")), r, "List"));
        handlers.put("Center/Wallet/getCashLogList", r -> page(reversed(list(me(r), "CashLog")), r, "List"));
        handlers.put("Center/Wallet/getCoinList", r -> {
            JsonObject u = me(r);
            JsonObject res = page(reversed(list(u, "CoinLog")), r, "CoinList");
            res.addProperty("TotalCoin", num(u, "CoinNum"));
            res.addProperty("TotalCash", num(u, "Cash") / 100.0);
            return res;
        });
        handlers.put("Center/Wallet/getCashList", r -> {
            JsonObject u = me(r);
            JsonObject res = page(reversed(list(u, "Withdrawals")), r, "CashList");
            res.addProperty("TotalCash", money(num(u, "Withdrawn")));
            return res;
        });
        handlers.put("Center/Wallet/getCoinCash", this::getCoinCash);
        handlers.put("Center/Wallet/convertCash", this::convertCash);
        handlers.put("Center/Wallet/convertCoin", this::convertCoin);
        handlers.put("Center/Wallet/getReward", this::getReward);
        handlers.put("Center/Wallet/setSign", this::setSign);
        handlers.put("Center/Wallet/getCashRank", this::getCashRank);

        // Invitations and red packets
        handlers.put("Center/Invite/getInvite", r -> {
            JsonObject invite = obj(db, "Invite");
            return o("InviteCode", str(me(r), "InviteCode"), "CoverUrl", str(invite, "CoverUrl"),
                    "RulesText", str(invite, "RulesText"), "Share", invite.get("Share"));
        });
        handlers.put("Center/Invite/getMyInvite", this::getMyInvite);
        handlers.put("Center/Invite/acceptInvite", this::acceptInvite);
        handlers.put("Center/Invite/getBonus", this::getBonus);
        handlers.put("Center/Invite/getBonusList", this::getBonusList);
        handlers.put("Center/Invite/awakenFriend", this::awakenFriend);
        handlers.put("Center/Invite/sendAwaken", r -> {
            JsonObject u = me(r);
            JsonObject friend = existing(userById(r.i("userid")), "用户不存在");
            addOnce(list(u, "Awakened"), num(friend, "UserId"));
            message(friend, 2, o("StyleType", 11, "Title", str(u, "UserNick") + " 喊你回来",
                    "Cont", str(obj(db, "Invite"), "AwakenText"), "Scheme", "newsapp://app/main"));
            return new JsonObject();
        });

        // Messages, settings, feedback, reports
        handlers.put("Center/Notice/getNoticeList", this::getNoticeList);
        handlers.put("Center/Set/setCoinPush", r -> {
            JsonObject u = me(r);
            if (r.i("type") != 1 && r.i("type") != 2) {
                throw fail(400, "参数错误");
            }
            u.addProperty(r.i("type") == 1 ? "PushStatus" : "CoinPushStatus", r.i("set") == 0 ? 0 : 1);
            return o("PushType", r.i("type"), "PushStatus", r.i("set") == 0 ? 0 : 1);
        });
        handlers.put("Center/Advice/addAdvice", r -> {
            if (r.s("contents").isEmpty()) {
                throw fail(400, "请输入反馈内容");
            }
            arr("Advice").add(o("UserId", num(r.user, "UserId"), "DeviceId", r.s("deviceid"),
                    "Contents", r.s("contents"), "CreateTime", now()));
            return new JsonObject();
        });
        handlers.put("Center/Report/addReport", r -> {
            if (r.s("type").isEmpty() && r.s("cont").isEmpty()) {
                throw fail(400, "请选择举报原因");
            }
            arr("Reports").add(o("UserId", num(r.user, "UserId"), "DeviceId", r.s("deviceid"),
                    "ItemId", r.s("itemid"), "ItemType", r.s("itemtype"), "Type", r.s("type"), "Cont", r.s("cont"),
                    "CreateTime", now()));
            if (r.user != null) {
                message(r.user, 3, o("StyleType", 20, "Title", "举报反馈", "Cont", "你的举报已收到，我们会尽快处理",
                        "Scheme", ""));
            }
            return new JsonObject();
        });

        // Period tools, tests
        handlers.put("Center/Tool/getToolList", r -> obj(db, "Tools"));
        handlers.put("Center/Tool/getTestList", r -> page(arr("Tests"), r, "List"));
        handlers.put("Center/Tool/setEmmeniaRecord", this::setEmmeniaRecord);
        handlers.put("Center/Tool/getEmmeniaRecord", r -> {
            // Without settings of its own, the owner's latest record (or 5 / 28) gives the lengths.
            JsonObject owner = owner(r);
            JsonArray records = list(owner, "Records");
            JsonObject last = records.size() > 0 ? records.get(records.size() - 1).getAsJsonObject() : o("Days", 5, "Period", 28);
            JsonObject setting = owner.has("Emmenia") ? obj(owner, "Emmenia") : pick(last, "Days", "Period");
            return o("Record", records, "Emmenia", setting);
        });
        handlers.put("Center/Tool/addEmmeniaRecords", r -> {
            JsonObject owner = owner(r);
            for (JsonElement e : GSON.fromJson(existingText(r.s("data"), "数据为空"), JsonArray.class)) {
                JsonObject rec = e.getAsJsonObject();
                putRecord(owner, str(rec, "date"), num(rec, "recordtype"), num(rec, "days"), num(rec, "period"),
                        str(rec, "updatetime"), str(rec, "createtime"));
            }
            return new JsonObject();
        });
        handlers.put("Center/Tool/setEmmenia", r -> {
            if (r.i("days") <= 0 || r.i("period") <= 0) {
                throw fail(400, "参数错误");
            }
            owner(r).add("Emmenia", o("Days", r.i("days"), "Period", r.i("period")));
            return new JsonObject();
        });

        // Temple (YiMaMiao)
        handlers.put("Center/Temple/getTempleIndex", this::getTempleIndex);
        handlers.put("Center/Temple/getItemsList", r -> {
            me(r);
            JsonArray list = new JsonArray();
            for (JsonElement e : obj(db, "Temple").getAsJsonArray("Items")) {
                if (num(e.getAsJsonObject(), "Type") == r.i("type")) {
                    list.add(e);
                }
            }
            return o("List", list, "Total", list.size());
        });
        handlers.put("Center/Temple/addData", this::templeBuy);
        handlers.put("Center/Temple/saveAllList", this::templeSave);
        handlers.put("Center/Temple/getTempleRank", this::getTempleRank);
    }

    private JsonObject getIndex(Req r) {
        JsonObject u = r.user;
        boolean custom = u != null && u.has("Channels");
        return o("Cate", cates(myChannels(u)), "IsSetChannel", custom ? 1 : 0, "IsLogin", u != null ? 1 : 0,
                "HotWords", arr("HotWords"));
    }

    /**
     * A pull refresh (suggest=1) restarts the list (Reset=1); a first page or load-more
     * (suggest=0) continues from offset, as the app counts its cached pages on. The top articles
     * come with a restart and with a first page.
     */
    private JsonObject getRecommList(Req r) {
        JsonObject owner = owner(r);
        boolean reset = "1".equals(r.s("suggest"));
        JsonArray list = items(articles(a -> num(a, "IsTop") == 0 && !list(owner, "UnLiked").contains(id(a))));
        JsonObject res = slice(list, reset ? 0 : r.i("offset"), r.i("limit"), "List");
        res.addProperty("Reset", reset ? 1 : 0);
        res.addProperty("InitTime", r.i("init_time") > 0 ? r.i("init_time") : (int) now());
        res.addProperty("RequestTime", (int) now());
        if (reset || r.i("offset") == 0) {
            res.add("TopList", items(articles(a -> num(a, "IsTop") == 1)));
        }
        return res;
    }

    private JsonObject getCateList(Req r) {
        JsonObject ch = existing(channel(r.i("cate")), "频道不存在");
        JsonObject owner = owner(r);
        int id = num(ch, "TagId");
        JsonObject res = page(items(articles(a -> num(a, "ChannelId") == id && num(a, "IsTop") == 0
                && !list(owner, "UnLiked").contains(id(a)))), r, "List");
        res.add("TopList", items(articles(a -> num(a, "ChannelId") == id && num(a, "IsTop") == 1)));
        res.add("CateTag", cates(ch.getAsJsonArray("CateTag")));
        return res;
    }

    /** Reading counts a view and, when logged in, puts the article on top of the history. */
    private JsonObject getArticleInfo(Req r) {
        JsonObject a = article(r.i("articleid"));
        if (a == null) {
            throw fail(202, "文章不存在或已删除");
        }
        int id = num(a, "ArticleId");
        a.addProperty("ViewCount", num(a, "ViewCount") + 1);
        JsonObject u = r.user;
        if (u != null) {
            list(u, "History").remove(new JsonPrimitive(id));
            list(u, "History").add(id);
        }
        JsonObject tag = firstTag(a);
        JsonObject flags = flags(u, a);
        JsonObject info = o("ArticleId", String.valueOf(id), "Title", str(a, "Title"), "Content", html(a),
                "Description", str(a, "Description"), "SiteName", str(a, "SiteName"), "UpdateTime", time(num(a, "UpdateTime")),
                "LikeCount", num(a, "LikeCount"), "CommentCount", comments(id, 1).size(),
                "ViewCount", String.valueOf(num(a, "ViewCount")), "Type", num(a, "Type"), "VideoUrl", str(a, "VideoUrl"),
                "TypeLen", str(a, "TypeLen"), "IsSetArticleFavorite", flags.get("IsSetArticleFavorite"),
                "IsSetTagFavorite", flags.get("IsSetTagFavorite"));
        if (tag != null) {
            info.addProperty("TagId", String.valueOf(num(tag, "TagId")));
            info.addProperty("TagName", str(tag, "TagName"));
            info.addProperty("TagFavoriteCount", String.valueOf(num(tag, "FavoriteCount")));
        }
        JsonObject res = o("Info", info, "ImgList", a.has("ImgList") ? a.get("ImgList") : new JsonArray(),
                "HotComment", hotComments(id, 1), "Share", share(a), "UnLikeTag", unLikeTags(a),
                "ViewTag", cates(a.getAsJsonArray("Tags")),
                "RelatedList", items(articles(b -> num(b, "ChannelId") == num(a, "ChannelId") && b != a)));
        if (a.has("Atlas")) {
            res.add("Atlas", a.get("Atlas"));
        }
        JsonObject ta = author(num(a, "TaId"));
        if (ta != null) {
            res.add("TaTaHao", taItem(ta, u));
        }
        return res;
    }

    /** Coins for reading, once per article and user. */
    private JsonObject getReadBonus(Req r) {
        JsonObject u = me(r);
        JsonObject a = existing(article(r.i("articleid")), "文章不存在");
        int coins = 0;
        if (addOnce(list(u, "ReadBonus"), num(a, "ArticleId"))) {
            coins = num(obj(db, "Wallet"), "ReadCoin");
            addCoins(u, coins, "阅读奖励", str(a, "Title"));
        }
        return o("GetCoin", coins);
    }

    private JsonObject searchArticleIndex(Req r) {
        String q = r.s("str");
        JsonObject res = page(items(articles(a -> !q.isEmpty() && (str(a, "Title").contains(q)
                || str(a, "Description").contains(q)))), r, "List");
        JsonArray channels = new JsonArray();
        JsonArray tags = new JsonArray();
        JsonArray tas = new JsonArray();
        for (JsonElement e : arr("Channels")) {
            JsonObject ch = e.getAsJsonObject();
            if (!q.isEmpty() && num(ch, "IsRecommend") == 0 && str(ch, "TagName").contains(q)) {
                JsonObject info = channelInfo(ch, r.user);
                for (Map.Entry<String, JsonElement> t : tagInfo(ch, r.user).entrySet()) {
                    info.add(t.getKey(), t.getValue());
                }
                channels.add(info);
            }
        }
        for (JsonElement e : arr("Tags")) {
            if (!q.isEmpty() && str(e.getAsJsonObject(), "TagName").contains(q)) {
                tags.add(tagInfo(e.getAsJsonObject(), r.user));
            }
        }
        for (JsonElement e : arr("Authors")) {
            JsonObject ta = e.getAsJsonObject();
            if (!q.isEmpty() && str(ta, "TaName").contains(q)) {
                tas.add(pick(ta, "TaId", "TaName", "TaIcon", "TaDescription"));
            }
        }
        res.add("Channel", channels);
        // An empty tag or author array would still give the app a header row, so they are left out.
        if (tags.size() > 0) {
            res.add("Tag", tags);
        }
        if (tas.size() > 0) {
            res.add("TaTaHao", tas);
        }
        return res;
    }

    /** The articles of a channel or tag (tagid), or of the tag named by str, or matching str. */
    private JsonObject searchArticle(Req r) {
        String q = r.s("str");
        JsonObject ch = channel(r.i("tagid"));
        JsonObject tag = tag(r.i("tagid"));
        if (ch == null && tag == null) {
            for (JsonObject t : tagsAndChannels()) {
                if (!q.isEmpty() && str(t, "TagName").equals(q)) {
                    // A channel's name answers as that channel: the channel screen reads Channel.
                    if (channel(num(t, "TagId")) != null) {
                        ch = t;
                    } else {
                        tag = t;
                    }
                }
            }
        }
        JsonObject res;
        if (ch != null) {
            int id = num(ch, "TagId");
            res = page(items(articles(a -> num(a, "ChannelId") == id)), r, "List");
            res.add("Channel", channelInfo(ch, r.user));
            res.add("Tag", tagInfo(ch, r.user));
        } else if (tag != null) {
            JsonPrimitive id = id(tag, "TagId");
            res = page(items(articles(a -> a.getAsJsonArray("Tags").contains(id))), r, "List");
            res.add("Tag", tagInfo(tag, r.user));
        } else {
            res = page(items(articles(a -> !q.isEmpty() && str(a, "Title").contains(q))), r, "List");
            // Both search detail screens read Tag from every answer: text naming no tag gets one
            // of its own, with no id, count or subscription.
            res.add("Tag", o("TagId", 0, "TagName", q, "TagFavoriteCount", "", "IsSetTagFavorite", 0));
        }
        return res;
    }

    private JsonObject getCommentList(Req r) {
        List<JsonObject> all = comments(r.i("itemid"), typeOf(r));
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            list.add(commentData(all.get(i)));
        }
        JsonObject res = page(list, r, "List");
        res.add("HotList", hotComments(r.i("itemid"), typeOf(r)));
        res.add("Document", db.get("CommentDocument"));
        return res;
    }

    /** A comment; the first one of a user on an item earns coins. */
    private JsonObject addComment(Req r) {
        JsonObject u = me(r);
        if (r.s("content").isEmpty()) {
            throw fail(400, "评论内容不能为空");
        }
        if (r.s("content").length() > 500) {
            throw fail(400, "评论内容不能超过500字");
        }
        int itemId = r.i("itemid");
        JsonObject a = typeOf(r) == 1 ? existing(article(itemId), "文章不存在") : null;
        boolean first = true;
        for (JsonObject c : comments(itemId, typeOf(r))) {
            first &= num(c, "UserId") != num(u, "UserId");
        }
        JsonObject c = o("CommentId", nextId++, "ItemId", itemId, "Type", typeOf(r), "UserId", num(u, "UserId"),
                "Content", r.s("content"), "CreateTime", now(), "LikeCount", 0);
        arr("Comments").add(c);
        int coins = 0;
        if (first) {
            coins = num(obj(db, "Wallet"), "CommentCoin");
            addCoins(u, coins, "评论奖励", a != null ? str(a, "Title") : "");
        }
        JsonObject res = commentData(c);
        res.addProperty("GetCoin", coins);
        return res;
    }

    /** A like, and a message to the comment's author. */
    private JsonObject likeComment(Req r) {
        JsonObject c = existing(find("Comments", "CommentId", r.i("commentid")), "评论不存在");
        c.addProperty("LikeCount", num(c, "LikeCount") + 1);
        JsonObject author = userById(num(c, "UserId"));
        JsonObject a = article(num(c, "ItemId"));
        if (author != null && author != r.user && a != null) {
            String who = r.user == null ? "有人" : str(r.user, "UserNick");
            message(author, 1, o("StyleType", 1, "Title", who + " 赞了你的评论", "Count", num(c, "LikeCount"),
                    "ArticleId", String.valueOf(num(a, "ArticleId")), "ArticleTitle", str(a, "Title"),
                    "ArticleType", num(a, "Type"), "ArticleCover", cover(a), "VideoUrl", str(a, "VideoUrl"),
                    "AtlasCount", a.has("Atlas") ? a.getAsJsonArray("Atlas").size() : 0, "Cont", str(c, "Content")));
        }
        return o("LikeCount", num(c, "LikeCount"));
    }

    /** type 1 article (collect), 2 tag or channel (subscribe), 3 author (subscribe). */
    private JsonObject favorite(Req r, boolean add) {
        JsonObject u = me(r);
        int id = r.i("itemid");
        switch (r.i("type")) {
            case 1:
                existing(article(id), "文章不存在");
                toggle(list(u, "FavArticles"), id, add);
                return new JsonObject();
            case 2: {
                JsonObject t = existing(tagOrChannel(id), "标签不存在");
                if (toggle(list(u, "FavTags"), id, add)) {
                    t.addProperty("FavoriteCount", Math.max(0, num(t, "FavoriteCount") + (add ? 1 : -1)));
                }
                return tagRow(t);
            }
            case 3: {
                JsonObject ta = existing(author(id), "她她号不存在");
                if (toggle(list(u, "FavTas"), id, add)) {
                    ta.addProperty("SubscribeCount", Math.max(0, num(ta, "SubscribeCount") + (add ? 1 : -1)));
                }
                JsonObject res = o("TaId", id, "SubscribeCount", String.valueOf(num(ta, "SubscribeCount")));
                if (add) {
                    // A subscription answers with the running Lipstick promo.
                    res.add("Lipstick", db.get("Lipstick"));
                }
                return res;
            }
            default:
                throw fail(400, "参数错误");
        }
    }

    private JsonObject refreshStatus(Req r) {
        int id = r.i("itemid");
        switch (r.i("type")) {
            case 1:
                return flags(r.user, article(id));
            case 2:
                return o("IsSetArticleFavorite", 0, "IsSetTagFavorite", favoriteOf(r.user, "FavTags", id), "IsSubscribe", 0);
            default:
                return o("IsSetArticleFavorite", 0, "IsSetTagFavorite", 0, "IsSubscribe", favoriteOf(r.user, "FavTas", id));
        }
    }

    /** type 1: subscribed tags and channels; 2: subscribed authors, in the same shape. */
    private JsonObject getMyFavoriteTag(Req r) {
        JsonObject u = me(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : reversed(list(u, r.i("type") == 2 ? "FavTas" : "FavTags"))) {
            if (r.i("type") == 2) {
                JsonObject ta = author(e.getAsInt());
                list.add(o("TagId", num(ta, "TaId"), "TagName", str(ta, "TaName"),
                        "TagFavoriteCount", String.valueOf(num(ta, "SubscribeCount")), "TagIcon", str(ta, "TaIcon")));
            } else {
                list.add(tagRow(tagOrChannel(e.getAsInt())));
            }
        }
        return page(list, r, "List");
    }

    /** type 0: all the author's articles; 3: the videos only. */
    private JsonObject getTaTaHaoIndex(Req r) {
        JsonObject ta = existing(author(r.i("taid")), "她她号不存在");
        int taId = num(ta, "TaId");
        JsonObject res = page(items(articles(a -> num(a, "TaId") == taId
                && (r.i("type") != 3 || num(a, "Type") == 3))), r, "List");
        res.add("TaTaHao", taItem(ta, r.user));
        res.add("Share", o("Title", str(ta, "TaName"), "Desc", str(ta, "TaDescription"),
                "Url", baseUrl + "/web/tatahao-" + taId + ".html", "ImgUrl", str(ta, "TaIcon")));
        return res;
    }

    /** Multipart: an optional avatar file plus optional name and date (the profile form). */
    private JsonObject uploadAvatar(Req r) {
        JsonObject u = me(r);
        int uid = num(u, "UserId");
        List<String> done = new ArrayList<>();
        if (r.file != null && r.file.length > 0) {
            avatars.put(uid, r.file);
            // "?v=" marks an uploaded avatar (the profile form accepts only such a one).
            u.addProperty("AvatarUrl", baseUrl + "/avatar/" + uid + "-" + nextId + ".png?v=" + (nextId++));
            done.add("avatar");
        } else if (r.s("name").isEmpty() && r.s("date").isEmpty()) {
            throw fail(400, "请选择头像");
        }
        if (!r.s("name").isEmpty()) {
            u.addProperty("UserNick", r.s("name"));
            done.add("nick");
        }
        if (!r.s("date").isEmpty()) {
            u.addProperty("Birthday", r.s("date"));
            done.add("birthday");
        }
        JsonObject res = rewardHint(u, done.toArray(new String[0]));
        res.addProperty("AvatarUrl", str(u, "AvatarUrl"));
        res.addProperty("UserNick", str(u, "UserNick"));
        res.addProperty("Birthday", str(u, "Birthday"));
        return res;
    }

    /** type 1 trying to conceive, 2 pregnant, 3 has a baby, 4 period only; data is length or gender. */
    private JsonObject setUserDate(Req r) {
        JsonObject u = me(r);
        if (r.i("type") < 1 || r.i("type") > 4 || r.s("date").isEmpty()) {
            throw fail(400, "参数错误");
        }
        u.addProperty("UserType", r.i("type"));
        u.addProperty("UserTypeDate", r.s("date"));
        u.addProperty("UserTypeDay", r.i("data"));
        u.addProperty("UserTypePeriod", r.i("period"));
        return rewardHint(u, "stage");
    }

    private JsonObject editChannels(Req r, boolean add) {
        JsonObject u = me(r);
        JsonObject ch = existing(channel(r.i("channelid")), "频道不存在");
        JsonArray ids = myChannels(u).deepCopy();
        toggle(ids, num(ch, "TagId"), add);
        u.add("Channels", ids);
        return o("List", cates(ids));
    }

    /** type 1 login, 3 password, 6 bind phone. The code is logged to stdout as the "SMS". */
    private JsonObject sendMobileCode(Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw fail(400, "请输入正确的手机号");
        }
        if (r.i("type") == 3 && userByMobile(mobile) == null) {
            throw fail(400, "该手机号未注册");
        }
        // Six digits: the bind-phone screen enables its button only from six.
        String code = String.format("%06d", random.nextInt(1000000));
        validCodes.put(mobile, code);
        System.out.println("[ReplacementServer] SMS to " + mobile + " (type " + r.s("type") + "): code " + code);
        return new JsonObject();
    }

    /**
     * The code stands for the third-party account (it becomes its OpenId here): a known account
     * logs in, an unknown one answers 201 with what the bind-phone screen needs.
     */
    private JsonObject connectLogin(Req r) {
        String openId = existingText(r.s("code"), "授权失败");
        JsonObject u = userByConnect(r.s("type"), openId);
        if (u == null) {
            throw new Fail(201, o("Data", o("OpenId", openId, "Token", openId)));
        }
        return login(r, u, null);
    }

    /**
     * Registers a third-party account: without a mobile as a new user, with one bound to the user
     * of that mobile (203 when that user has another account of this type, unless force_bind=1).
     */
    private JsonObject connectReg(Req r) {
        String openId = existingText(r.s("openid"), "授权信息无效");
        String type = r.s("type");
        if (r.s("mobile").isEmpty()) {
            JsonObject u = newUser(null);
            setConnect(u, type, openId);
            return login(r, u, "0");
        }
        checkCode(r);
        JsonObject u = userByMobile(r.s("mobile"));
        boolean existed = u != null;
        if (existed && obj(u, "Connect").has(connectKey(type))
                && !openId.equals(str(obj(obj(u, "Connect"), connectKey(type)), "OpenId")) && r.i("force_bind") != 1) {
            // The code stays valid for the confirmed second call.
            validCodes.put(r.s("mobile"), r.s("code"));
            throw fail(203, "此手机已绑定其他同类账号");
        }
        if (!existed) {
            u = newUser(r.s("mobile"));
        }
        setConnect(u, type, openId);
        return login(r, u, existed ? "1" : "0");
    }

    /** 201 with the account data when it belongs to another user (the app then offers force). */
    private JsonObject bindConnect(Req r) {
        JsonObject u = me(r);
        String openId = existingText(r.s("code"), "授权失败");
        JsonObject other = userByConnect(r.s("type"), openId);
        if (other != null && other != u) {
            throw new Fail(201, o("ErrorMsg", "该账号已绑定其他用户，是否改为绑定当前用户？",
                    "Data", o("Type", r.s("type"), "Token", openId, "OpenId", openId, "UnionId", "")));
        }
        return setConnect(u, r.s("type"), openId);
    }

    private JsonObject getWallet(Req r) {
        JsonObject u = me(r);
        JsonObject w = obj(db, "Wallet");
        String today = day(now());
        int todayCoins = 0;
        for (JsonElement e : list(u, "CoinLog")) {
            JsonObject log = e.getAsJsonObject();
            if (str(log, "CreateTime").startsWith(today) && num(log, "Type") == 1) {
                todayCoins += parseInt(str(log, "Num").replace("+", ""));
            }
        }
        return o("CoinNum", num(u, "CoinNum"), "GetCoinNum", todayCoins, "CashNum", money(num(u, "Cash")),
                "TotalCash", money(num(u, "TotalCash")), "ShareIncome", money(num(u, "ShareIncome")),
                "ShareIncomeUrl", str(w, "ShareIncomeUrl"), "RatioText1", str(w, "RatioText1"),
                "RatioText2", str(w, "RatioText2"), "RatioText3", str(w, "RatioText3"),
                "RewardRulesUrl", str(w, "RewardRulesUrl"), "AdImgUrl", str(w, "AdImgUrl"));
    }

    private JsonObject getCoinCash(Req r) {
        JsonObject u = me(r);
        JsonObject w = obj(db, "Wallet");
        int ratio = num(w, "Ratio");
        int convertible = num(u, "CoinNum") / ratio * ratio;
        JsonArray faces = new JsonArray();
        for (JsonElement f : w.getAsJsonArray("ConvertCash")) {
            faces.add(o("FaceValue", f.getAsInt(), "IsSelected", false, "Status", num(u, "Cash") >= f.getAsInt() * 100 ? 1 : 0));
        }
        return o("Coin", o("CoinNum", num(u, "CoinNum"), "Ratio", ratio, "ConvertCoinNum", convertible,
                        "GetCash", money(convertible / ratio * 100),
                        "RatioText", str(w, "RatioText1") + "=" + str(w, "RatioText2")),
                "Cash", o("CashNum", num(u, "Cash") / 100.0, "IsBindMobile", str(u, "Mobile").isEmpty() ? 0 : 1,
                        "IsBindWeiXin", obj(u, "Connect").has("weixin") ? 1 : 0,
                        "IsInvite", invitees(u).isEmpty() ? 0 : 1,
                        "ConvertCashList", faces));
    }

    /** Withdraws a face value: 203 without a phone, 204 without WeChat, 400 without enough cash. */
    private JsonObject convertCash(Req r) {
        JsonObject u = me(r);
        int face = r.i("facevalue");
        if (!obj(db, "Wallet").getAsJsonArray("ConvertCash").contains(new JsonPrimitive(face))) {
            throw fail(400, "请选择提现金额");
        }
        if (str(u, "Mobile").isEmpty()) {
            throw fail(203, "请先绑定手机号");
        }
        if (!obj(u, "Connect").has("weixin")) {
            throw fail(204, "请先绑定微信");
        }
        if (num(u, "Cash") < face * 100) {
            throw fail(400, "零钱不足");
        }
        addCash(u, -face * 100, "兑换提现", face + "元微信红包");
        u.addProperty("Withdrawn", num(u, "Withdrawn") + face * 100);
        list(u, "Withdrawals").add(o("Num", money(face * 100), "Status", 1, "StatusText", "审核中",
                "CreateText", "提交申请", "CreateTime", time(now()), "CheckText", "", "CheckTime", "", "StatusTime", ""));
        message(u, 2, o("StyleType", 22, "Title", "提现通知",
                "Cont", "你申请的" + face + "元提现已提交，正在审核",
                "HighLine", face + "元", "Scheme", "newsapp://app/convertHistory"));
        return o("Msg", "提现申请已提交，请等待审核");
    }

    /** Converts whole multiples of the ratio of coins into cash. */
    private JsonObject convertCoin(Req r) {
        JsonObject u = me(r);
        int ratio = num(obj(db, "Wallet"), "Ratio");
        int coins = num(u, "CoinNum") / ratio * ratio;
        if (coins == 0) {
            throw fail(400, "金币不足" + ratio + "，暂不能兑换");
        }
        addCoins(u, -coins, "金币兑换", "兑换成零钱");
        addCash(u, coins / ratio * 100, "金币兑换", coins + "金币");
        return o("CoinNum", num(u, "CoinNum"), "GetCash", money(coins / ratio * 100),
                "GetCashText", "成功兑换" + money(coins / ratio * 100) + "元");
    }

    private JsonObject getReward(Req r) {
        JsonObject u = me(r);
        JsonObject sign = obj(db, "Sign");
        JsonArray days = new JsonArray();
        JsonArray coins = sign.getAsJsonArray("Coins");
        for (int i = 0; i < coins.size(); i++) {
            days.add(o("DayNum", i + 1, "CoinNum", coins.get(i).getAsInt()));
        }
        boolean signed = day(now()).equals(str(u, "LastSign"));
        return o("IsSign", signed ? 1 : 0, "SignNum", currentSignNum(u), "SignList", days,
                "NewbieTask", sign.get("NewbieTask"), "DailyTask", sign.get("DailyTask"),
                "CashRollList", obj(db, "Wallet").get("CashRoll"));
    }

    /** Once a day; consecutive days climb the sign list, a missed day starts it again. */
    private JsonObject setSign(Req r) {
        JsonObject u = me(r);
        String today = day(now());
        if (today.equals(str(u, "LastSign"))) {
            throw fail(400, "今天已经签到过了");
        }
        JsonArray coins = obj(db, "Sign").getAsJsonArray("Coins");
        int signNum = currentSignNum(u) % coins.size() + 1;
        u.addProperty("SignNum", signNum);
        u.addProperty("LastSign", today);
        int coin = coins.get(signNum - 1).getAsInt();
        addCoins(u, coin, "签到奖励", "连续签到" + signNum + "天");
        return o("SignNum", signNum, "SignCoin", coin);
    }

    /** Consecutive sign-in days that still count: yesterday's or today's run, else 0. */
    private int currentSignNum(JsonObject u) {
        String last = str(u, "LastSign");
        return last.equals(day(now())) || last.equals(day(now() - 86400)) ? num(u, "SignNum") : 0;
    }

    private JsonObject getCashRank(Req r) {
        JsonObject me = me(r);
        List<JsonObject> users = users();
        users.sort(Comparator.comparingInt((JsonObject u) -> num(u, "TotalCash")).reversed());
        JsonArray list = new JsonArray();
        for (int i = 0; i < users.size(); i++) {
            JsonObject u = users.get(i);
            List<JsonObject> friends = invitees(u);
            int friendsOfFriends = 0;
            for (JsonObject f : friends) {
                friendsOfFriends += invitees(f).size();
            }
            list.add(o("UserNick", str(u, "UserNick"), "AvatarUrl", str(u, "AvatarUrl"), "CashNum", num(u, "TotalCash") / 100,
                    "FriendNum", friends.size(), "FriendFriendNum", friendsOfFriends, "Rank", i + 1));
        }
        return o("CashRankList", list, "CashRollList", obj(db, "Wallet").get("CashRoll"),
                "AdImgUrl", str(obj(db, "Wallet"), "AdImgUrl"));
    }

    private JsonObject getMyInvite(Req r) {
        JsonObject me = me(r);
        JsonObject invite = obj(db, "Invite");
        JsonArray list = new JsonArray();
        for (JsonObject f : invitees(me)) {
            int signNum = currentSignNum(f);
            list.add(o("UserId", String.valueOf(num(f, "UserId")), "UserNick", str(f, "UserNick"),
                    "AvatarUrl", str(f, "AvatarUrl"), "IsSignFull", signNum >= 7 ? 1 : 0, "SignPercent", signNum * 100 / 7,
                    "SignNumText", "已签到" + signNum + "天", "BonusStatus", num(f, "InviteBonus"),
                    "BonusNum", money(num(f, "InviteBonusCash")), "Share", invite.get("Share")));
        }
        JsonObject res = page(list, r, "List");
        res.addProperty("MaxBonusNum", str(invite, "MaxBonusNum"));
        return res;
    }

    /** type 0 only looks up the inviter; type 1 accepts the code and gives a new-user red packet. */
    private JsonObject acceptInvite(Req r) {
        JsonObject u = me(r);
        JsonObject inviter = null;
        for (JsonObject x : users()) {
            if (str(x, "InviteCode").equalsIgnoreCase(r.s("invite_code"))) {
                inviter = x;
            }
        }
        existing(inviter, "邀请码不存在");
        if (inviter == u) {
            throw fail(400, "不能填写自己的邀请码");
        }
        if (u.has("ParentId")) {
            throw fail(400, "你已经填写过邀请码了");
        }
        if (r.i("type") == 0) {
            return o("UserNick", str(inviter, "UserNick"), "AvatarUrl", str(inviter, "AvatarUrl"));
        }
        JsonObject invite = obj(db, "Invite");
        u.addProperty("ParentId", num(inviter, "UserId"));
        u.addProperty("InviteBonus", 1);
        u.addProperty("InviteBonusCash", num(invite, "FriendBonus"));
        JsonObject bonus = newBonus(u, "新人红包", num(invite, "NewUserBonus"));
        message(inviter, 2, o("StyleType", 23, "Title", "好友通知",
                "Cont", str(u, "UserNick") + " 填写了你的邀请码，快去领红包",
                "HighLine", str(u, "UserNick"), "Scheme", "newsapp://app/wallet?type=1"));
        return o("BonusId", String.valueOf(num(bonus, "BonusId")), "BonusTitle", str(bonus, "BonusTitle"));
    }

    /** bonusid: opens one of my red packets; fuid: claims the bonus for an invited friend. */
    private JsonObject getBonus(Req r) {
        JsonObject u = me(r);
        if (!r.s("fuid").isEmpty()) {
            JsonObject f = userById(r.i("fuid"));
            if (f == null || num(f, "ParentId") != num(u, "UserId") || num(f, "InviteBonus") != 1) {
                throw fail(400, "未达到领取条件");
            }
            f.addProperty("InviteBonus", 2);
            addCash(u, num(f, "InviteBonusCash"), "好友红包", str(f, "UserNick"));
            u.addProperty("ShareIncome", num(u, "ShareIncome") + num(f, "InviteBonusCash"));
            return o("BonusStatus", 2, "CashNum", money(num(f, "InviteBonusCash")), "Share", obj(db, "Invite").get("Share"));
        }
        JsonObject bonus = null;
        for (JsonElement e : arr("Bonuses")) {
            JsonObject b = e.getAsJsonObject();
            if (num(b, "BonusId") == r.i("bonusid") && num(b, "UserId") == num(u, "UserId")) {
                bonus = b;
            }
        }
        existing(bonus, "红包不存在");
        if (num(bonus, "Status") != 0) {
            throw fail(400, "红包已经领取过了");
        }
        bonus.addProperty("Status", 1);
        addCash(u, num(bonus, "Cash"), "红包", str(bonus, "BonusTitle"));
        return o("BonusCash", money(num(bonus, "Cash")) + "元");
    }

    private JsonObject getBonusList(Req r) {
        JsonObject u = me(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("Bonuses")) {
            JsonObject b = e.getAsJsonObject();
            if (num(b, "UserId") == num(u, "UserId") && num(b, "Status") == 0) {
                list.add(o("StyleType", 21, "Title", "红包通知", "Cont", str(b, "BonusTitle"), "BonusId", num(b, "BonusId"),
                        "BonusTitle", str(b, "BonusTitle"), "BonusStatus", 0, "BonusCash", money(num(b, "Cash")) + "元"));
            }
        }
        return o("BonusNum", list.size(), "BonusList", list);
    }

    /**
     * Sorts the posted contacts ([{name, mobile}]): 0/1 a dormant friend I invited (not awakened /
     * awakened), 3 an active friend I invited, 4 myself, 5 registered without an inviter, 2
     * registered under someone else, 6 not registered.
     */
    private JsonObject awakenFriend(Req r) {
        JsonObject me = me(r);
        JsonObject invite = obj(db, "Invite");
        JsonObject share = o("Url", str(obj(invite, "Share"), "Url"), "Text", str(invite, "AwakenText"));
        JsonArray list = new JsonArray();
        for (JsonElement e : GSON.fromJson(r.s("mobile").isEmpty() ? "[]" : r.s("mobile"), JsonArray.class)) {
            JsonObject c = e.getAsJsonObject();
            String name = str(c, "name");
            JsonObject f = userByMobile(str(c, "mobile"));
            int type = 6;
            if (f == me) {
                type = 4;
            } else if (f != null && num(f, "ParentId") == num(me, "UserId")) {
                boolean dormant = now() - num(f, "LastLogin") > 3 * 86400;
                type = !dormant ? 3 : list(me, "Awakened").contains(id(f, "UserId")) ? 1 : 0;
            } else if (f != null) {
                type = f.has("ParentId") ? 2 : 5;
            }
            JsonObject entity = o("Mobile", str(c, "mobile"), "Name", name, "Type", type, "RegStatus", f == null ? 0 : 1,
                    "AwakenStatus", type == 1 ? 1 : 0, "FirstStr", name.isEmpty() || !Character.isLetter(name.charAt(0))
                            || name.charAt(0) > 'z' ? "#" : name.substring(0, 1).toUpperCase());
            if (f != null) {
                entity.addProperty("UserId", num(f, "UserId"));
                entity.addProperty("UserNick", str(f, "UserNick"));
                entity.addProperty("AvatarUrl", str(f, "AvatarUrl"));
            }
            if (type <= 1) {
                // A dormant friend's row shares the wake-up message too.
                entity.add("Share", share);
            }
            list.add(entity);
        }
        JsonObject res = page(list, r, "List");
        res.addProperty("HeaderUrl", str(invite, "HeaderUrl"));
        res.add("Share", share);
        return res;
    }

    /** type 1 messages, 2 notices, 3 report results; reading a list clears its red dot. */
    private JsonObject getNoticeList(Req r) {
        JsonObject u = me(r);
        int type = r.i("type");
        if (type >= 1 && type <= 3 && r.i("offset") == 0) {
            u.addProperty(RED_DOTS[type - 1], 0);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : reversed(arr("Messages"))) {
            JsonObject m = e.getAsJsonObject();
            if (num(m, "UserId") == num(u, "UserId") && num(m, "Type") == type) {
                JsonObject out = m.deepCopy();
                out.remove("UserId");
                out.remove("Type");
                JsonObject b = m.has("BonusId") ? find("Bonuses", "BonusId", num(m, "BonusId")) : null;
                if (b != null) {
                    out.addProperty("BonusTitle", str(b, "BonusTitle"));
                    out.addProperty("BonusStatus", num(b, "Status"));
                    out.addProperty("BonusCash", money(num(b, "Cash")) + "元");
                }
                list.add(out);
            }
        }
        JsonObject res = page(list, r, "List");
        for (String dot : RED_DOTS) {
            res.addProperty(dot, num(u, dot));
        }
        return res;
    }

    /** type 1 add, 2 update (the record at olddate moves to date), 3 delete; dates in seconds. */
    private JsonObject setEmmeniaRecord(Req r) {
        JsonObject owner = owner(r);
        String date = existingText(r.s("date"), "日期不能为空");
        int recordType = r.i("recordtype");
        switch (r.i("type")) {
            case 1:
                putRecord(owner, date, recordType, r.i("days"), r.i("period"), r.s("updatetime"), r.s("createtime"));
                break;
            case 2:
                removeRecord(owner, r.s("olddate"), recordType);
                putRecord(owner, date, recordType, r.i("days"), r.i("period"), r.s("updatetime"), r.s("createtime"));
                break;
            case 3:
                removeRecord(owner, date, recordType);
                break;
            default:
                throw fail(400, "参数错误");
        }
        return new JsonObject();
    }

    private JsonObject getTempleIndex(Req r) {
        JsonObject u = me(r);
        JsonObject temple = obj(db, "Temple");
        List<JsonObject> ranked = templeRanking();
        int participants = num(temple, "BaseNum") + ranked.size();
        JsonArray rank = new JsonArray();
        for (int i = 0; i < Math.min(3, ranked.size()); i++) {
            rank.add(o("FeeNum", num(ranked.get(i), "TempleSpent"), "AvatarUrl", str(ranked.get(i), "AvatarUrl"), "Rank", i + 1));
        }
        JsonArray placed = new JsonArray();
        for (JsonElement e : list(u, "TempleList")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            long out = parseTime(str(p, "CreateTime")) + 7 * 86400 - now();
            p.addProperty("OutTime", (int) Math.max(0, out));
            placed.add(p);
        }
        int popups = u.has("TempleVisited") ? 0 : 1;
        u.addProperty("TempleVisited", 1);
        if (popups == 1) {
            addCoins(u, 10, "姨妈庙", "首次进庙奖励");
        }
        return o("Num", participants, "Money", num(u, "CoinNum"), "Popups", popups, "InviteUrl", str(temple, "InviteUrl"),
                "RankList", rank, "List", placed);
    }

    /**
     * Buys a temple item with coins (202 when short). Offerings and incense (types 2, 3) are placed
     * in the temple and answer Money -1; wishes and merit (1, 4) answer the coins left and a reply.
     */
    private JsonObject templeBuy(Req r) {
        JsonObject u = me(r);
        JsonObject item = null;
        for (JsonElement e : obj(db, "Temple").getAsJsonArray("Items")) {
            if (num(e.getAsJsonObject(), "Id") == r.i("Id")) {
                item = e.getAsJsonObject();
            }
        }
        existing(item, "物品不存在");
        int fee = num(item, "FeeNum");
        if (num(u, "CoinNum") < fee) {
            throw fail(202, "金币不足，快去赚金币吧");
        }
        addCoins(u, -fee, "姨妈庙", str(item, "Title"));
        u.addProperty("TempleSpent", num(u, "TempleSpent") + fee);
        String created = format("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray images = new JsonArray();
        images.add(str(item, "Cover"));
        JsonObject data = o("CreateTime", created, "Images", images);
        int type = num(item, "Type");
        if (type == 2 || type == 3) {
            list(u, "TempleList").add(o("Id", num(item, "Id"), "Index", list(u, "TempleList").size(), "X", 5000, "Y", 5000,
                    "Type", type, "Image", images, "CreateTime", created));
            data.addProperty("Money", -1);
        } else {
            data.addProperty("Money", num(u, "CoinNum"));
            data.add("Tasks", o("User", str(u, "UserNick"), "YM", str(obj(db, "Temple"), "Blessing")));
        }
        return o("Data", data);
    }

    /** Saves where the user's placed items stand ([{Id, X, Y, Index, Createtime}]). */
    private JsonObject templeSave(Req r) {
        JsonObject u = me(r);
        JsonArray saved = new JsonArray();
        for (JsonElement e : GSON.fromJson(existingText(r.s("data"), "数据为空"), JsonArray.class)) {
            JsonObject s = e.getAsJsonObject();
            for (JsonElement p : list(u, "TempleList")) {
                JsonObject placed = p.getAsJsonObject();
                if (num(placed, "Id") == num(s, "Id") && str(placed, "CreateTime").equals(str(s, "Createtime"))) {
                    placed.addProperty("X", num(s, "X"));
                    placed.addProperty("Y", num(s, "Y"));
                    placed.addProperty("Index", num(s, "Index"));
                    saved.add(placed);
                }
            }
        }
        u.add("TempleList", saved);
        return new JsonObject();
    }

    private JsonObject getTempleRank(Req r) {
        JsonObject me = me(r);
        JsonArray list = new JsonArray();
        List<JsonObject> ranked = templeRanking();
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject u = ranked.get(i);
            list.add(o("UserName", str(u, "UserNick"), "AvatarUrl", str(u, "AvatarUrl"), "FeeNum", num(u, "TempleSpent"),
                    "Rank", i + 1, "IsMe", u == me ? 1 : 0));
        }
        return o("List", list);
    }

    // ---------------------------------------------------------------- users and sessions

    private JsonObject userOf(String deviceId) {
        Integer id = sessions.get(deviceId);
        return id == null ? null : userById(id);
    }

    /** The logged-in user, or 551 (the app then logs out and opens the login screen). */
    private static JsonObject me(Req r) {
        if (r.user == null) {
            throw fail(551, EXPIRED);
        }
        return r.user;
    }

    /** Where per-person state lives: the user when logged in, else the device. */
    private JsonObject owner(Req r) {
        return r.user != null ? r.user : device(r.s("deviceid"));
    }

    private JsonObject device(String deviceId) {
        return devices.computeIfAbsent(deviceId, k -> new JsonObject());
    }

    private List<JsonObject> users() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("Users")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The users this user invited: those whose ParentId is this user's id. */
    private List<JsonObject> invitees(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : users()) {
            if (num(f, "ParentId") == num(u, "UserId")) {
                list.add(f);
            }
        }
        return list;
    }

    private JsonObject userById(int id) {
        return find("Users", "UserId", id);
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : users()) {
            if (!mobile.isEmpty() && mobile.equals(str(u, "Mobile"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userByConnect(String type, String openId) {
        for (JsonObject u : users()) {
            JsonObject c = obj(obj(u, "Connect"), connectKey(type));
            if (openId.equals(str(c, "OpenId"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject newUser(String mobile) {
        int id = 1;
        for (JsonObject u : users()) {
            id = Math.max(id, num(u, "UserId") + 1);
        }
        JsonObject u = o("UserId", id, "UserNick", mobile == null ? "用户" + id : "用户" + mobile.substring(7),
                "AvatarUrl", "", "CoinNum", 0, "Cash", 0, "TotalCash", 0, "InviteCode", "HL" + (1000 + id),
                "PushStatus", 1, "CoinPushStatus", 1, "LoginCount", 0);
        if (mobile != null) {
            u.addProperty("Mobile", mobile);
        }
        arr("Users").add(u);
        return u;
    }

    /** Binds the device to the user and answers the user's info with Auth and the login flags. */
    private JsonObject login(Req r, JsonObject u, String boundMobileAccount) {
        sessions.put(r.s("deviceid"), num(u, "UserId"));
        int count = num(u, "LoginCount");
        u.addProperty("LoginCount", count + 1);
        u.addProperty("LastLogin", now());
        JsonObject info = userInfo(u);
        info.addProperty("Auth", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        info.addProperty("IsFirstLogin", count == 0 ? 1 : 0);
        info.addProperty("IsBindMobileAccount", boundMobileAccount == null ? "0" : boundMobileAccount);
        return info;
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject info = pick(u, "UserId", "UserNick", "AvatarUrl", "Mobile", "Birthday", "Gender", "UserType",
                "UserTypeDate", "UserTypeDay", "UserTypePeriod", "CoinNum", "PushStatus", "CoinPushStatus");
        for (String dot : RED_DOTS) {
            info.addProperty(dot, num(u, dot));
        }
        info.addProperty("CashNum", money(num(u, "Cash")));
        info.addProperty("IsSetPassword", !str(u, "Pwd").isEmpty() || obj(u, "Connect").size() > 0 ? 1 : 0);
        info.addProperty("RedHot", num(u, "RedHotMessage") + num(u, "RedHotNotice") + num(u, "RedHotReport") > 0 ? 1 : 0);
        info.addProperty("FavoriteCount", list(u, "FavArticles").size());
        info.add("ConnectList", obj(u, "Connect"));
        JsonObject parent = userById(num(u, "ParentId"));
        if (parent != null) {
            info.addProperty("ParentUserNick", str(parent, "UserNick"));
            info.addProperty("ParentAvatarUrl", str(parent, "AvatarUrl"));
        }
        info.add("Document", db.get("Document"));
        return info;
    }

    private void checkCode(Req r) {
        String code = validCodes.get(r.s("mobile"));
        if (code == null || !code.equals(r.s("code"))) {
            throw fail(400, "验证码错误");
        }
        validCodes.remove(r.s("mobile"));
    }

    /** 26 WeChat, 22 QQ, anything else (20) Weibo. */
    private static String connectKey(String type) {
        return "26".equals(type) ? "weixin" : "22".equals(type) ? "qq" : "weibo";
    }

    /** Binds the account to the user (taking it from anyone else) and answers the Connect entry. */
    private JsonObject setConnect(JsonObject u, String type, String openId) {
        JsonObject x = userByConnect(type, openId);
        if (x != null) {
            obj(x, "Connect").remove(connectKey(type));
        }
        String name = "26".equals(type) ? "微信用户" : "22".equals(type) ? "QQ用户" : "微博用户";
        JsonObject c = o("Type", parseInt(type), "OpenId", openId, "NickName", name);
        if (!u.has("Connect")) {
            u.add("Connect", new JsonObject());
        }
        u.getAsJsonObject("Connect").add(connectKey(type), c);
        return c;
    }

    /**
     * Coins for a profile item done for the first time; the hint tells whether the whole profile
     * (avatar, nick, birthday, stage) is complete.
     */
    private JsonObject rewardHint(JsonObject u, String... items) {
        JsonArray done = list(u, "ProfileDone");
        int coins = num(obj(db, "Wallet"), "ProfileCoin");
        int earned = 0;
        for (String item : items) {
            earned += addOnce(done, item) ? coins : 0;
        }
        JsonObject hint = new JsonObject();
        if (earned > 0) {
            addCoins(u, earned, "完善资料奖励", "资料设置成功");
            hint.addProperty("RewardTitle", "设置成功");
            hint.addProperty("RewardCoinNum", "+" + earned + "金币");
        }
        hint.addProperty("IsCompleteProfiles", done.size() >= 4 ? 1 : 0);
        hint.addProperty("ProfilesText", "完善资料再领" + (4 - done.size()) * coins + "金币");
        return hint;
    }

    private void addCoins(JsonObject u, int n, String title, String text) {
        u.addProperty("CoinNum", num(u, "CoinNum") + n);
        list(u, "CoinLog").add(log(n, String.valueOf(Math.abs(n)), title, text));
    }

    private void addCash(JsonObject u, int cents, String title, String text) {
        u.addProperty("Cash", num(u, "Cash") + cents);
        if (cents > 0) {
            u.addProperty("TotalCash", num(u, "TotalCash") + cents);
        }
        list(u, "CashLog").add(log(cents, money(Math.abs(cents)), title, text));
    }

    /** A wallet log row: Type 1 income (StyleType 1, red), 2 expense. */
    private JsonObject log(int n, String amount, String title, String text) {
        return o("Title", title, "Text", text, "Num", (n >= 0 ? "+" : "-") + amount, "CreateTime", time(now()),
                "Type", n >= 0 ? 1 : 2, "StyleType", n >= 0 ? 1 : 0);
    }

    /** Adds a message to one of the user's lists (1 messages, 2 notices, 3 reports) and lights its dot. */
    private void message(JsonObject u, int type, JsonObject m) {
        m.addProperty("UserId", num(u, "UserId"));
        m.addProperty("Type", type);
        m.addProperty("Date", time(now()).substring(5));
        arr("Messages").add(m);
        u.addProperty(RED_DOTS[type - 1], 1);
    }

    private JsonObject newBonus(JsonObject u, String title, int cents) {
        JsonObject b = o("BonusId", nextId++, "UserId", num(u, "UserId"), "BonusTitle", title, "Cash", cents, "Status", 0);
        arr("Bonuses").add(b);
        message(u, 2, o("StyleType", 21, "Title", "红包通知", "Cont", "你收到一个" + title, "HighLine", title,
                "BonusId", num(b, "BonusId")));
        return b;
    }

    private List<JsonObject> templeRanking() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users()) {
            if (num(u, "TempleSpent") > 0) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparingInt((JsonObject u) -> num(u, "TempleSpent")).reversed());
        return list;
    }

    private void putRecord(JsonObject owner, String date, int recordType, int days, int period, String update, String create) {
        removeRecord(owner, date, recordType);
        String nowText = String.valueOf(now());
        list(owner, "Records").add(o("RecordDate", date, "RecordType", recordType, "Days", days, "Period", period,
                "UpdateTime", update.isEmpty() ? nowText : update, "CreateTime", create.isEmpty() ? nowText : create));
    }

    private void removeRecord(JsonObject owner, String date, int recordType) {
        JsonArray records = list(owner, "Records");
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject rec = records.get(i).getAsJsonObject();
            if (str(rec, "RecordDate").equals(date) && num(rec, "RecordType") == recordType) {
                records.remove(i);
            }
        }
    }

    // ---------------------------------------------------------------- content

    private JsonObject article(int id) {
        return find("Articles", "ArticleId", id);
    }

    private JsonObject channel(int id) {
        return find("Channels", "TagId", id);
    }

    private JsonObject tag(int id) {
        return find("Tags", "TagId", id);
    }

    private JsonObject tagOrChannel(int id) {
        return channel(id) != null ? channel(id) : tag(id);
    }

    private JsonObject author(int id) {
        return find("Authors", "TaId", id);
    }

    private List<JsonObject> tagsAndChannels() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("Channels")) {
            if (num(e.getAsJsonObject(), "IsRecommend") == 0) {
                list.add(e.getAsJsonObject());
            }
        }
        for (JsonElement e : arr("Tags")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The articles that pass the filter, newest first. */
    private List<JsonObject> articles(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("Articles")) {
            if (filter.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparingInt((JsonObject a) -> num(a, "UpdateTime")).reversed());
        return list;
    }

    /** Article ids, most recent first (lists are kept oldest first). */
    private List<JsonObject> idsToArticles(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : reversed(ids)) {
            JsonObject a = article(id.getAsInt());
            if (a != null) {
                list.add(a);
            }
        }
        return list;
    }

    /** Articles as list items (ArticleItemData). */
    private JsonArray items(List<JsonObject> articles) {
        JsonArray list = new JsonArray();
        for (JsonObject a : articles) {
            int id = num(a, "ArticleId");
            list.add(o("ArticleId", String.valueOf(id), "Title", str(a, "Title"), "Type", num(a, "Type"),
                    "CoverType", num(a, "CoverType"), "Cover", a.get("Cover"), "SiteName", str(a, "SiteName"),
                    "CommentCount", String.valueOf(comments(id, 1).size()), "ViewCount", String.valueOf(num(a, "ViewCount")),
                    "IsTop", num(a, "IsTop"), "IsHot", num(a, "IsHot"), "VideoUrl", str(a, "VideoUrl"),
                    "TypeLen", str(a, "TypeLen"), "AtlasCount", a.has("Atlas") ? a.getAsJsonArray("Atlas").size() : 0,
                    "UpdateTime", time(num(a, "UpdateTime")), "UnLikeTag", unLikeTags(a)));
        }
        return list;
    }

    /** A text article's page: its paragraphs, its images as img-N, and the resetimg hook the app calls. */
    private String html(JsonObject a) {
        if (!a.has("Content")) {
            return "";
        }
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><script>function resetimg(id,path)"
                + "{var e=document.getElementById(id);if(e){e.src='file://'+path;}}</script></head><body><h2>")
                .append(str(a, "Title")).append("</h2>").append(str(a, "Content"));
        JsonArray imgs = a.getAsJsonArray("ImgList");
        for (int i = 0; imgs != null && i < imgs.size(); i++) {
            sb.append("<p><img id=\"img-").append(i).append("\" src=\"").append(str(imgs.get(i).getAsJsonObject(), "ImgUrl"))
                    .append("\" onclick=\"obdeno.openImage(").append(i).append(")\"/></p>");
        }
        return sb.append("</body></html>").toString();
    }

    private String cover(JsonObject a) {
        JsonArray cover = a.getAsJsonArray("Cover");
        return cover == null || cover.size() == 0 ? "" : cover.get(0).getAsString();
    }

    private JsonObject share(JsonObject a) {
        return o("Title", str(a, "Title"), "Desc", str(a, "Description"),
                "Url", baseUrl + "/web/article-" + num(a, "ArticleId") + ".html", "ImgUrl", cover(a));
    }

    private JsonObject firstTag(JsonObject a) {
        JsonArray tags = a.getAsJsonArray("Tags");
        return tags == null || tags.size() == 0 ? null : tag(tags.get(0).getAsInt());
    }

    /** The reasons offered for "not interested": the article's tags and the general ones. */
    private JsonArray unLikeTags(JsonObject a) {
        JsonArray list = cates(a.getAsJsonArray("Tags"));
        list.addAll(arr("UnLikeReasons"));
        return list;
    }

    /** Favourite flags of an article for a user (all 0 for a guest). */
    private JsonObject flags(JsonObject u, JsonObject a) {
        JsonObject tag = a == null ? null : firstTag(a);
        return o("IsSetArticleFavorite", a == null ? 0 : favoriteOf(u, "FavArticles", num(a, "ArticleId")),
                "IsSetTagFavorite", tag == null ? 0 : favoriteOf(u, "FavTags", num(tag, "TagId")),
                "IsSubscribe", a == null ? 0 : favoriteOf(u, "FavTas", num(a, "TaId")));
    }

    private int favoriteOf(JsonObject u, String key, int id) {
        return u != null && list(u, key).contains(new JsonPrimitive(id)) ? 1 : 0;
    }

    /** Channels or tags by id, as CateData. */
    private JsonArray cates(JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject t = tagOrChannel(id.getAsInt());
            if (t != null) {
                JsonObject cate = pick(t, "TagId", "TagName", "IsRecommend");
                if (t.has("CateTag")) {
                    JsonArray sub = new JsonArray();
                    for (JsonElement s : t.getAsJsonArray("CateTag")) {
                        sub.add(pick(tag(s.getAsInt()), "TagId", "TagName"));
                    }
                    cate.add("CateTag", sub);
                }
                list.add(cate);
            }
        }
        return list;
    }

    /** The user's home channels, or the default ones. */
    private JsonArray myChannels(JsonObject u) {
        if (u != null && u.has("Channels")) {
            return u.getAsJsonArray("Channels");
        }
        JsonArray ids = new JsonArray();
        for (JsonElement e : arr("Channels")) {
            if (!e.getAsJsonObject().has("Default") || e.getAsJsonObject().get("Default").getAsBoolean()) {
                ids.add(num(e.getAsJsonObject(), "TagId"));
            }
        }
        return ids;
    }

    private JsonObject channelInfo(JsonObject ch, JsonObject u) {
        int id = num(ch, "TagId");
        return o("ChannelId", id, "ChannelName", str(ch, "TagName"),
                "IsMyChannel", myChannels(u).contains(new JsonPrimitive(id)) ? 1 : 0,
                "TagIcon", str(ch, "TagIcon"), "TagCover", str(ch, "TagCover"), "TagList", cates(ch.getAsJsonArray("CateTag")));
    }

    private JsonObject tagInfo(JsonObject t, JsonObject u) {
        int id = num(t, "TagId");
        return o("TagId", id, "TagName", str(t, "TagName"), "TagFavoriteCount", String.valueOf(num(t, "FavoriteCount")),
                "IsSetTagFavorite", favoriteOf(u, "FavTags", id));
    }

    /** A subscribed tag or channel as a row of the subscription lists. */
    private JsonObject tagRow(JsonObject t) {
        return o("TagId", num(t, "TagId"), "TagName", str(t, "TagName"),
                "TagFavoriteCount", String.valueOf(num(t, "FavoriteCount")), "TagIcon", str(t, "TagIcon"));
    }

    private JsonArray authors(Req r, Predicate<JsonObject> filter) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("Authors")) {
            if (filter.test(e.getAsJsonObject())) {
                list.add(taItem(e.getAsJsonObject(), r.user));
            }
        }
        return list;
    }

    private JsonObject taItem(JsonObject ta, JsonObject u) {
        return o("TaId", num(ta, "TaId"), "TaName", str(ta, "TaName"), "TaIcon", str(ta, "TaIcon"),
                "TaDescription", str(ta, "TaDescription"), "SubscribeCount", String.valueOf(num(ta, "SubscribeCount")),
                "IsSubscribe", favoriteOf(u, "FavTas", num(ta, "TaId")));
    }

    /** Comment target type: 1 article unless the call says otherwise. */
    private static int typeOf(Req r) {
        return r.i("type") == 0 ? 1 : r.i("type");
    }

    /** The comments on an item, oldest first. */
    private List<JsonObject> comments(int itemId, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("Comments")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "ItemId") == itemId && num(c, "Type") == type) {
                list.add(c);
            }
        }
        return list;
    }

    /** Up to three liked comments, most liked first. */
    private JsonArray hotComments(int itemId, int type) {
        List<JsonObject> list = comments(itemId, type);
        list.removeIf(c -> num(c, "LikeCount") == 0);
        list.sort(Comparator.comparingInt((JsonObject c) -> num(c, "LikeCount")).reversed());
        JsonArray hot = new JsonArray();
        for (int i = 0; i < Math.min(3, list.size()); i++) {
            hot.add(commentData(list.get(i)));
        }
        return hot;
    }

    private JsonObject commentData(JsonObject c) {
        JsonObject u = userById(num(c, "UserId"));
        return o("CommentId", String.valueOf(num(c, "CommentId")), "UserId", String.valueOf(num(c, "UserId")),
                "UserNick", str(u, "UserNick"), "UserAvatar", str(u, "AvatarUrl"),
                "Content", str(c, "Content"), "CreateTime", time(num(c, "CreateTime")), "LikeCount", num(c, "LikeCount"));
    }

    // ---------------------------------------------------------------- state lookups

    private JsonArray arr(String key) {
        return db.getAsJsonArray(key);
    }

    private JsonObject find(String key, String idKey, int id) {
        for (JsonElement e : arr(key)) {
            if (num(e.getAsJsonObject(), idKey) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
