// Stand-in for the SDK's backend (/sp/api/... and /reward/... paths): an in-process HTTP server on 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Keeps users, tokens (header X-Tt-sp-user-token), wallets, unlock records, orders and reward
 * accounts in memory, built from the requests it gets. Settings, the drama catalogue, combos and
 * reward tasks come from backend-data.json. An order becomes paid only through POST /cashier/pay
 * {trade_no} (or {@link #payOrder}), which is what the cashier stand-in calls.
 */
public final class BackendServer {
    public static final String BASE_URL_PROPERTY = "noun.api.base_url";
    public static final String TOKEN_HEADER = "X-Tt-sp-user-token";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private static HttpServer server;
    private static String baseUrl;
    private static JSONObject data;
    private static final Map<String, String> tokens = new HashMap<>();          // token -> open id
    private static final Map<String, JSONObject> users = new HashMap<>();       // open id -> user
    private static final Map<String, String> wxSessions = new HashMap<>();      // X-Tt-Token -> WeChat code
    private static final Map<String, String> wxAccounts = new HashMap<>();      // WeChat code -> open id
    private static final Map<String, JSONObject> unlocks = new HashMap<>();     // open id/skit id -> record
    private static final Map<String, JSONObject> orders = new LinkedHashMap<>(); // trade no -> order
    private static final Map<String, JSONObject> rewardAccounts = new HashMap<>(); // open id or "guest"
    private static final Map<String, String> replies = new HashMap<>();         // path -> fixed reply
    private static final Map<String, Request> lastRequests = new HashMap<>();
    private static long nextId = 100001;

    private BackendServer() {
    }

    /** Starts once per class loader and returns the base URL, also set as system property noun.api.base_url. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", BackendServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend-stub");
                    t.setDaemon(true);
                    return t;
                }));
                // Started from a daemon thread so the dispatcher does not keep the JVM alive.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
                data = new JSONObject(loadData().replace("{base}", baseUrl));
            } catch (IOException | InterruptedException | JSONException e) {
                throw new IllegalStateException("backend stand-in failed to start", e);
            }
        }
        System.setProperty(BASE_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Forgets users, tokens, orders, reward accounts, fixed replies and recorded requests. */
    public static synchronized void reset() {
        tokens.clear();
        users.clear();
        wxSessions.clear();
        wxAccounts.clear();
        unlocks.clear();
        orders.clear();
        rewardAccounts.clear();
        replies.clear();
        lastRequests.clear();
    }

    /** Makes every request to path answer body as it is (null restores the normal reply). */
    public static synchronized void setReply(String path, String body) {
        if (body == null) replies.remove(path);
        else replies.put(path, body);
    }

    /** The last request that reached path, or null. */
    public static synchronized Request lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** Pays an order as the cashier does; returns the reply JSON. */
    public static synchronized String payOrder(String tradeNo) {
        return pay(tradeNo).body;
    }

    /** One request as the server got it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, String> query = new HashMap<>();
        public final String body;
        private JSONObject json;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name);
        }

        /** The body as JSON: a JSON object body, or form fields; empty otherwise. */
        public JSONObject json() {
            if (json == null) {
                json = new JSONObject();
                String b = body.trim();
                try {
                    if (b.startsWith("{")) {
                        json = new JSONObject(b);
                    } else if (!b.isEmpty()) {
                        for (Map.Entry<String, String> e : parseForm(b).entrySet()) json.put(e.getKey(), e.getValue());
                    }
                } catch (JSONException ignored) {
                }
            }
            return json;
        }

        /** A parameter from the query string, else from the body. */
        public String param(String name) {
            String v = query.get(name);
            return v != null ? v : json().has(name) ? json().optString(name) : null;
        }
    }

    private static final class Reply {
        int status = 200;
        String body;
        String contentType = "application/json; charset=utf-8";
        byte[] bytes;
        String token;
        String session;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), readAll(ex.getRequestBody()));
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) req.headers.put(h.getKey(), h.getValue().get(0));
            }
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) req.query.putAll(parseForm(rawQuery));
            synchronized (BackendServer.class) {
                lastRequests.put(req.path, req);
                String fixed = replies.get(req.path);
                if (fixed != null) {
                    reply = new Reply();
                    reply.body = fixed;
                } else {
                    reply = route(req);
                }
            }
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
            reply.status = 500;
        }
        byte[] out = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.token != null) ex.getResponseHeaders().set(TOKEN_HEADER, reply.token);
        // A new sign-in also opens a session that the token SDK keeps and sends back (X-Tt-Token).
        if (reply.token != null) ex.getResponseHeaders().set("X-Tt-Token", "ss_" + reply.token);
        if (reply.session != null) ex.getResponseHeaders().set("X-Tt-Token", reply.session);
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Reply route(Request req) throws JSONException {
        JSONObject user = userOf(req);
        switch (req.path) {
            case "/sp/api/init/boot_settings":
                if ("privacy".equals(req.param("req_type"))) {
                    return json(new JSONObject().put("code", "PC0000").put("message", "success")
                            .put("data", new JSONObject().put("policy_config", copy(data.getJSONObject("privacy")))));
                }
                return bootSettings(user);
            case "/sp/api/init/app_init_config":
                return ok(copy(data.getJSONObject("app_init_config")));
            case "/sp/api/login/weixin_auth":
                return weixinAuth(req.param("code"));
            case "/sp/api/login/authorized_login":
                return authorizedLogin(req, user);
            case "/sp/api/login/logout":
                if (user != null) tokens.remove(req.header(TOKEN_HEADER));
                return withNewToken(ok(newUser("guest")), lastOpenId());
            case "/sp/api/login/auto_login":
                if (user == null || !user.optString("login_type").equals(req.param("login_type"))) {
                    return error(10004, "token invalid");
                }
                tokens.remove(req.header(TOKEN_HEADER));
                user.put("token_expire_time", now() + data.getJSONObject("new_user").getLong("token_ttl_seconds"));
                return withNewToken(ok(user), user.getString("open_id"));
            case "/sp/api/user/user_info":
                return user == null ? error(10002, "not logged in") : ok(new JSONObject().put("user_info", user));
            case "/sp/api/skit/query_info":
                return skitInfo(user, req.param("skit_id"));
            case "/sp/api/skit/unlock":
                return unlockSkit(user, req.param("skit_id"), req.json().optInt("skit_video_id"));
            case "/sp/api/combo/create_order":
                return createOrder(user, req.param("combo_id"));
            case "/sp/api/combo/query_order": {
                JSONObject order = orders.get(req.param("trade_no"));
                return order == null ? error(30002, "order not found") : ok(order);
            }
            case "/cashier/pay":
                return pay(req.param("trade_no"));
            case "/reward/customer/tasks/detail":
                return taskDetail(req.param("task_keys"));
            case "/reward/customer/tasks/done":
                return taskDone(rewardAccount(user), req.param("task_key"));
            case "/reward/customer/take_cash/page":
                return takeCashPage(rewardAccount(user));
            case "/reward/customer/take_cash/withdraw":
                return withdraw(rewardAccount(user), req.param("task_key"));
            default:
                if (req.path.startsWith("/static/")) {
                    Reply r = new Reply();
                    r.bytes = PNG;
                    r.contentType = "image/png";
                    return r;
                }
                if (req.path.startsWith("/h5/")) {
                    Reply r = new Reply();
                    r.body = "<html><body><h1>" + req.path.substring(4) + "</h1></body></html>";
                    r.contentType = "text/html; charset=utf-8";
                    return r;
                }
                Reply r = error(404, "no such path " + req.path);
                r.status = 404;
                return r;
        }
    }

    // ---- users and tokens ----

    private static JSONObject userOf(Request req) {
        String token = req.header(TOKEN_HEADER);
        String openId = token == null ? null : tokens.get(token);
        return openId == null ? null : users.get(openId);
    }

    private static JSONObject newUser(String loginType) throws JSONException {
        JSONObject tpl = data.getJSONObject("new_user");
        long id = nextId++;
        JSONObject u = new JSONObject()
                .put("open_id", String.valueOf(id))
                .put("nick_name", tpl.optString("nick_name_prefix") + id)
                .put("avatar", tpl.optString("avatar"))
                .put("third_party_open_id", "")
                .put("access_token", "")
                .put("refresh_token", "")
                .put("login_type", loginType)
                .put("token_expire_time", now() + tpl.getLong("token_ttl_seconds"))
                .put("membership_info", new JSONObject().put("is_member", false).put("member_expire_time", 0))
                .put("wallet_info", copy(tpl.getJSONArray("wallet_info")));
        users.put(String.valueOf(id), u);
        return u;
    }

    private static String lastOpenId() {
        return String.valueOf(nextId - 1);
    }

    private static Reply withNewToken(Reply r, String openId) {
        r.token = "tk_" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(r.token, openId);
        return r;
    }

    private static Reply bootSettings(JSONObject user) throws JSONException {
        JSONObject d = copy(data.getJSONObject("boot_settings"));
        if (user != null) return ok(d.put("user_info", user));
        d.put("user_info", newUser("guest"));
        return withNewToken(ok(d), lastOpenId());
    }

    /** WeChat's code is the proof of one WeChat user: the reply opens a session (X-Tt-Token) naming that user. */
    private static Reply weixinAuth(String code) throws JSONException {
        if (code == null || code.isEmpty()) return error(10006, "weixin code missing");
        Reply r = ok(new JSONObject());
        r.session = "wx_" + UUID.randomUUID().toString().replace("-", "");
        wxSessions.put(r.session, code);
        return r;
    }

    /**
     * A weixin login gives the account of the WeChat user that the session names. The first time,
     * that user's account is the caller's guest account when there is one, else a new account.
     */
    private static Reply authorizedLogin(Request req, JSONObject user) throws JSONException {
        String type = req.param("login_type");
        if (!"weixin".equals(type)) return error(10003, "unsupported login type");
        String wx = wxSessions.get(String.valueOf(req.header("X-Tt-Token")));
        if (wx == null) return error(10005, "weixin not signed in");
        JSONObject account = wxAccounts.containsKey(wx) ? users.get(wxAccounts.get(wx)) : null;
        if (account == null) {
            account = user != null && "guest".equals(user.optString("login_type")) ? user : newUser("guest");
            String id = account.getString("open_id");
            account.put("login_type", type).put("third_party_open_id", "wx_" + id)
                    .put("access_token", "wx_at_" + id).put("refresh_token", "wx_rt_" + id);
            wxAccounts.put(wx, id);
        }
        return withNewToken(ok(account), account.getString("open_id"));
    }

    private static JSONObject wallet(JSONObject user, int currency) throws JSONException {
        JSONArray ws = user.getJSONArray("wallet_info");
        for (int i = 0; i < ws.length(); i++) {
            if (ws.getJSONObject(i).optInt("currency") == currency) return ws.getJSONObject(i);
        }
        JSONObject w = new JSONObject().put("currency", currency).put("amount", 0);
        ws.put(w);
        return w;
    }

    // ---- dramas ----

    private static JSONObject skit(long skitId) throws JSONException {
        JSONObject s = copy(data.getJSONObject("skit_default"));
        JSONObject own = data.getJSONObject("skits").optJSONObject(String.valueOf(skitId));
        if (own != null) {
            for (Iterator<String> it = own.keys(); it.hasNext(); ) {
                String k = it.next();
                s.put(k, own.get(k));
            }
        }
        s.put("skit_id", skitId);
        s.put("recharge_url", s.optString("recharge_url").replace("{skit_id}", String.valueOf(skitId)));
        s.put("purchase_url", s.optString("purchase_url").replace("{skit_id}", String.valueOf(skitId)));
        return s;
    }

    private static JSONObject unlockRecord(JSONObject user, long skitId) throws JSONException {
        String key = user.getString("open_id") + "/" + skitId;
        JSONObject r = unlocks.get(key);
        if (r == null) unlocks.put(key, r = new JSONObject().put("unlock_from", 0).put("unlock_to", 0));
        return r;
    }

    private static Reply skitInfo(JSONObject user, String skitId) throws JSONException {
        if (skitId == null || skitId.isEmpty()) return error(20002, "skit_id missing");
        long id = Long.parseLong(skitId);
        JSONObject s = skit(id);
        s.put("skit_unlock_record", user == null ? new JSONObject().put("unlock_from", 0).put("unlock_to", 0)
                : copy(unlockRecord(user, id)));
        return ok(s);
    }

    /** Unlocks episodes up to skit_video_id, paying the episode price from the user's wallet. */
    private static Reply unlockSkit(JSONObject user, String skitId, int episode) throws JSONException {
        if (user == null) return error(10002, "not logged in");
        if (skitId == null || episode <= 0) return error(20002, "skit_id or skit_video_id missing");
        long id = Long.parseLong(skitId);
        JSONObject s = skit(id);
        JSONObject record = unlockRecord(user, id);
        if (episode > Math.max(s.optInt("free_count"), record.optInt("unlock_to"))) {
            JSONObject price = s.getJSONObject("episode_price");
            JSONObject w = wallet(user, price.optInt("currency"));
            if (w.optInt("amount") < price.optInt("amount")) return error(20001, "余额不足");
            w.put("amount", w.optInt("amount") - price.optInt("amount"));
            if (record.optInt("unlock_from") == 0) record.put("unlock_from", episode);
            record.put("unlock_to", episode);
        }
        return ok(new JSONObject().put("user_data", user).put("skit_unlock_record", copy(record)));
    }

    // ---- orders ----

    private static Reply createOrder(JSONObject user, String comboId) throws JSONException {
        if (user == null) return error(10002, "not logged in");
        JSONObject combo = comboId == null ? null : data.getJSONObject("combos").optJSONObject(comboId);
        if (combo == null) return error(30001, "combo not found");
        String tradeNo = "T" + System.currentTimeMillis() + (orders.size() + 1);
        JSONObject payData = new JSONObject()
                .put("merchant_id", data.optString("merchant_id"))
                .put("trade_no", tradeNo)
                .put("total_amount", combo.optInt("price"))
                .put("subject", combo.optString("title"))
                .put("pay_url", baseUrl + "/cashier/pay");
        JSONObject order = new JSONObject()
                .put("trade_no", tradeNo)
                .put("combo_id", comboId)
                .put("open_id", user.getString("open_id"))
                .put("amount", combo.optInt("price"))
                .put("pay_status", 0)
                .put("status", "unpaid")
                .put("pay_data", payData.toString());
        orders.put(tradeNo, order);
        return ok(order);
    }

    /** Marks the order paid once and credits its combo: coins to the wallet or membership days. */
    private static Reply pay(String tradeNo) {
        try {
            JSONObject order = tradeNo == null ? null : orders.get(tradeNo);
            if (order == null) return error(30002, "order not found");
            if (order.optInt("pay_status") == 0) {
                order.put("pay_status", 1).put("status", "paid");
                JSONObject user = users.get(order.getString("open_id"));
                JSONObject combo = data.getJSONObject("combos").getJSONObject(order.getString("combo_id"));
                if (combo.has("membership_days")) {
                    JSONObject m = user.getJSONObject("membership_info");
                    long from = Math.max(now(), m.optLong("member_expire_time"));
                    m.put("is_member", true).put("member_expire_time", from + combo.getLong("membership_days") * 86400);
                } else {
                    JSONObject w = wallet(user, combo.optInt("currency"));
                    w.put("amount", w.optInt("amount") + combo.optInt("amount"));
                }
            }
            return ok(order);
        } catch (JSONException e) {
            return error(500, e.toString());
        }
    }

    // ---- reward ----

    private static JSONObject rewardAccount(JSONObject user) throws JSONException {
        String key = user == null ? "guest" : user.getString("open_id");
        JSONObject account = rewardAccounts.get(key);
        if (account == null) {
            account = copy(data.getJSONObject("reward_user")).put("done", new JSONObject()).put("timer_times", 0);
            rewardAccounts.put(key, account);
        }
        return account;
    }

    private static Reply taskDetail(String keys) throws JSONException {
        JSONArray tasks = new JSONArray();
        JSONObject defs = data.getJSONObject("reward_tasks");
        for (String key : keys == null ? new String[0] : keys.split(",")) {
            JSONObject def = defs.optJSONObject(key);
            if (def == null) continue;
            tasks.put(new JSONObject().put("task_key", key)
                    .put("server_extra", new JSONObject().put("reward_list", copy(def.getJSONArray("reward_list"))))
                    .put("task_play_conf", new JSONObject().put("rit_conf",
                            new JSONArray().put(new JSONObject().put("id", def.optInt("rit"))))));
        }
        JSONObject r = envelope(0, "success").put("data", new JSONObject().put("tasks", tasks));
        r.put("extra", new JSONObject().put("ab_config",
                new JSONObject().put("ab_params", data.getJSONObject("ab_params").toString())));
        return json(r);
    }

    /** Grants a task's rewards to the account; timer_redpack only while times remain. */
    private static Reply taskDone(JSONObject account, String key) throws JSONException {
        JSONObject def = key == null ? null : data.getJSONObject("reward_tasks").optJSONObject(key);
        if (def == null) return error(90001, "task not found");
        JSONObject d = new JSONObject();
        if (def.has("action_times")) {
            int times = account.optInt("timer_times");
            if (times >= def.optInt("action_times")) return error(10010, "no times left");
            account.put("timer_times", ++times);
            d.put("timer_redpack", new JSONObject().put("times", times)
                    .put("action_times", def.optInt("action_times")).put("interval", def.optInt("interval")));
        }
        JSONArray list = def.getJSONArray("reward_list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String type = item.optString("type");
            int amount = item.optInt("amount");
            if ("exp".equals(type)) {
                long exp = account.optLong("current_exp") + amount;
                while (exp >= account.optLong("next_level_exp")) {
                    exp -= account.optLong("next_level_exp");
                    account.put("level", account.optInt("level") + 1);
                }
                account.put("current_exp", exp);
            } else if ("gold".equals(type) || "rmb".equals(type)) {
                account.put(type, account.optInt(type) + amount);
            }
        }
        return ok(d.put("reward_list", copy(list)).put("reward_data_list", balances(account))
                .put("user_data", userLevel(account)));
    }

    private static JSONArray balances(JSONObject account) throws JSONException {
        return new JSONArray()
                .put(new JSONObject().put("reward_type", "gold").put("reward_amount", account.optInt("gold")))
                .put(new JSONObject().put("reward_type", "rmb").put("reward_amount", account.optInt("rmb")));
    }

    private static JSONObject userLevel(JSONObject account) throws JSONException {
        JSONObject u = new JSONObject();
        for (String k : new String[]{"level", "current_exp", "next_level_exp", "active_last_day",
                "withdraw_url", "active_desc", "reward_type", "user_active_count"}) {
            u.put(k, account.get(k));
        }
        return u;
    }

    private static Reply takeCashPage(JSONObject account) throws JSONException {
        JSONObject tc = data.getJSONObject("take_cash");
        JSONArray cash = copy(tc.getJSONArray("cash_list"));
        for (int i = 0; i < cash.length(); i++) {
            JSONObject c = cash.getJSONObject(i);
            c.put("is_done", account.getJSONObject("done").has(c.optString("task_key")));
        }
        JSONObject level = tc.getJSONObject("level_task");
        JSONObject d = new JSONObject()
                .put("take_cash_list", new JSONArray().put(new JSONObject()
                        .put("take_cash_type", tc.optInt("take_cash_type")).put("cash_list", cash)))
                .put("level_task", new JSONObject().put("task_key", level.optString("task_key"))
                        .put("rit_conf", new JSONObject().put("id", level.optInt("rit"))))
                .put("reward_data_list", balances(account))
                .put("user_data", userLevel(account))
                .put("reward_type", tc.optInt("reward_type"))
                .put("part_take_cash", copy(tc.getJSONObject("part_take_cash")));
        return ok(d);
    }

    /** Withdraws one tier: balance, level and active days must reach it; cash_type 0 tiers once only. */
    private static Reply withdraw(JSONObject account, String key) throws JSONException {
        JSONArray cash = data.getJSONObject("take_cash").getJSONArray("cash_list");
        JSONObject tier = null;
        for (int i = 0; i < cash.length(); i++) {
            if (cash.getJSONObject(i).optString("task_key").equals(key)) tier = cash.getJSONObject(i);
        }
        if (tier == null) return error(10015, "no such withdraw option");
        int amount = tier.optInt("cash_amount");
        if (tier.optInt("cash_type") == 0 && account.getJSONObject("done").has(key)) return error(10014, "already withdrawn");
        if (account.optInt("rmb") < amount) return error(10011, "余额不足");
        if (account.optInt("level") < tier.optInt("level_limit")) return error(10012, "等级不足");
        if (account.optInt("user_active_count") < tier.optInt("active_limit")) return error(10013, "活跃天数不足");
        account.put("rmb", account.optInt("rmb") - amount);
        account.getJSONObject("done").put(key, true);
        return ok(new JSONObject().put("amount", amount).put("type", account.optInt("reward_type"))
                .put("task_key", key).put("reward_data_list", balances(account)));
    }

    // ---- helpers ----

    private static JSONObject envelope(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("message", msg);
    }

    private static Reply ok(Object d) throws JSONException {
        return json(envelope(0, "success").put("data", d));
    }

    private static Reply error(int code, String msg) {
        try {
            return json(envelope(code, msg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply json(JSONObject o) {
        Reply r = new Reply();
        r.body = o.toString();
        return r;
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    private static JSONArray copy(JSONArray o) throws JSONException {
        return new JSONArray(o.toString());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("backend-data.json");
        if (in == null) in = new FileInputStream(new File("stubs/stubserver/backend-data.json"));
        return readAll(in);
    }
}
