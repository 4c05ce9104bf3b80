// Part of the stand-in server (see StandInServer): Amazon, WeChat and Alipay payments and purchase
// limits. The Amazon receipt gateway remembers each receipt with the IGG id it was credited to;
// WeChat and Alipay orders get a new order number and a signature over the order; the limit rules
// come from stubs/payment-limits.json (limited users, accounts allowed per device, each user's
// spending this period).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class GeneralPaymentRoutes {

    static final String GATEWAY = "pay.payvendor.example,pay.regional.example,pay-app.vendor.example";
    static final String ORDERS = "pay.payvendor.example,pay.regional.example";
    static final String LIMITS = "pay-fb.vendor.example,pay.regional.example,standby-pay-fb.vendor.example,standby-pay.regional.example";
    /** Amazon receipt id → IGG id it was credited to. */
    static final Map<String, String> amazonReceipts = new ConcurrentHashMap<String, String>();
    /** Device (advertising id) → IGG ids that asked for their limits from it. */
    static final Map<String, Set<String>> deviceAccounts = new ConcurrentHashMap<String, Set<String>>();
    private static final AtomicLong nextOrder = new AtomicLong(1);

    static void register() {
        // An Amazon receipt is credited ("0") once to one IGG id; the same receipt again for that id
        // is "0" again (so the store is told it is fulfilled), for another id or incomplete "-1".
        StandInServer.route(GATEWAY, "/amazon_mobile/callback.php", r -> {
            String receipt = r.param("receipt_id"), iggId = r.param("u_id");
            boolean ok = receipt != null && iggId != null && r.param("amazon_user_id") != null && r.param("sku") != null
                    && iggId.equals(amazonReceipts.computeIfAbsent(receipt, k -> iggId));
            return StandInServer.Answer.json(new JSONObject().put("code", ok ? "0" : "-1"));
        });
        // A WeChat prepay order, signed as WeChat's app pay request is: MD5 of the sorted fields
        // and the merchant key, upper case.
        StandInServer.route(ORDERS, "/wechat/create_order.php", r -> {
            if (!validOrder(r)) {
                return error(1, "invalid order");
            }
            JSONObject data = new JSONObject().put("appid", "wx" + r.param("gid")).put("noncestr", Long.toHexString(System.nanoTime()))
                    .put("package", "Sign=WXPay").put("partnerid", "1" + r.param("gid"))
                    .put("prepayid", "wx" + nextOrder.getAndIncrement()).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (String key : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
                signed.append(key).append('=').append(data.getString(key)).append('&');
            }
            data.put("sign", hex(digest("MD5", signed + "key=stand-in-merchant-key")).toUpperCase());
            return StandInServer.Answer.json(new JSONObject().put("error", new JSONObject().put("code", "0")).put("data", data));
        });
        // An Alipay order: the client's order info with the order number and notify URL added, and
        // its signature (Base64; the client URL-encodes it).
        StandInServer.route(ORDERS, "/alipay_mobile/create_order.php", r -> {
            if (!validOrder(r) || r.param("orderInfo") == null) {
                return error(1, "invalid order");
            }
            String orderNo = "A" + nextOrder.getAndIncrement();
            String notifyUrl = "https://" + r.host + "/alipay_mobile/notify.php";
            String orderInfo = r.param("orderInfo") + "&out_trade_no=\"" + orderNo + "\"&notify_url=\"" + notifyUrl + "\"";
            // Alipay order signatures are RSA signatures made with the merchant's private key.
            // Here the sign is only a SHA-256 hash of the order info and a fixed key.
            JSONObject data = new JSONObject().put("orderNo", orderNo).put("notifyUrl", notifyUrl).put("orderInfo", orderInfo)
                    .put("sign", Base64.getEncoder().encodeToString(digest("SHA-256", orderInfo + "stand-in-merchant-key")));
            return StandInServer.Answer.json(new JSONObject().put("error", new JSONObject().put("code", "0")).put("data", data));
        });
        // Limit state: user (type 10) when the IGG id is listed; device (20) when more IGG ids than
        // allowed have asked from the device; quota (11) when anti-addiction is on and the user's
        // spending this period has reached the quota.
        StandInServer.route(LIMITS, "/api/get_user_limit.php", r -> {
            String iggId = r.param("m_id");
            if (iggId == null || !iggId.matches("\\d+") || r.param("g_id") == null || r.param("pc_id") == null) {
                return error(2, "invalid user");
            }
            JSONObject rules = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/payment-limits.json")), StandardCharsets.UTF_8));
            Map<String, String> device = new ConcurrentHashMap<String, String>();
            StandInServer.parse(String.valueOf(r.header("X-IGG-DEVICE")), device);
            Set<String> accounts = deviceAccounts.computeIfAbsent(String.valueOf(device.get("adid")), k -> ConcurrentHashMap.newKeySet());
            accounts.add(iggId);
            JSONArray users = rules.getJSONArray("limited_users");
            boolean user = false;
            for (int i = 0; i < users.length(); i++) {
                user |= iggId.equals(users.getString(i));
            }
            boolean quota = "1".equals(r.param("anti_addiction_enabled"))
                    && rules.getJSONObject("period_spent").optDouble(iggId, 0) >= Double.parseDouble(r.param("anti_addiction_pcq"));
            boolean deviceLimit = accounts.size() > rules.getInt("accounts_per_device");
            JSONArray data = new JSONArray()
                    .put(new JSONObject().put("type", 10).put("limit", user).put("message", user ? "user limited" : ""))
                    .put(new JSONObject().put("type", 11).put("limit", quota).put("message", quota ? "period quota used up" : ""))
                    .put(new JSONObject().put("type", 20).put("limit", deviceLimit).put("message", deviceLimit ? "device limited" : ""));
            return StandInServer.Answer.json(new JSONObject().put("error", new JSONObject().put("code", 0).put("message", "")).put("data", data));
        });
    }

    /** An order needs the game, the IGG id, a numeric item, a positive price and quantity. */
    private static boolean validOrder(StandInServer.Request r) {
        try {
            return r.param("gid") != null && r.param("iggid").matches("\\d+") && r.param("itemId").matches("\\d+")
                    && Double.parseDouble(r.param("unitPrice")) > 0 && Integer.parseInt(r.param("quantity")) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static StandInServer.Answer error(int code, String message) throws Exception {
        return StandInServer.Answer.json(new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)).put("data", new JSONArray()));
    }

    private static byte[] digest(String algorithm, String text) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
