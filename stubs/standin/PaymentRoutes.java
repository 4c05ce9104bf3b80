// Part of the stand-in server (see StandInServer): the payment area's paths. The card list comes
// from stubs/payment-cards.json (per platform: user_limit, device_limit, cards); the Google Play,
// Bazaar and T-store receipt gateway remembers each receipt by its purchase token or transaction id.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PaymentRoutes {

    static final String CARDS = "pay-fb.vendor.example,pay.regional.example";
    static final String GATEWAY = "pay.payvendor.example,pay.regional.example,pay-app.vendor.example";
    /** Purchase token (T-store: "tstore:" transaction id) → IGG id of every receipt the gateway took. */
    static final Map<String, String> receipts = new ConcurrentHashMap<String, String>();

    static void register() {
        // The platform's cards: card_data is the JSON array as a string, as the SDK reads it.
        StandInServer.route(CARDS, "/api/get_game_card.php", r -> {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/payment-cards.json")), "UTF-8"));
            JSONObject platform = all.optJSONObject(String.valueOf(r.param("p_name")));
            if (r.param("m_id") == null || r.param("g_id") == null || platform == null) {
                return StandInServer.Answer.json(new JSONObject().put("error", new JSONObject().put("code", 1)).put("data", new JSONObject()));
            }
            JSONObject data = new JSONObject().put("user_limit", platform.getBoolean("user_limit"))
                    .put("device_limit", platform.getBoolean("device_limit"))
                    .put("card_data", platform.getJSONArray("cards").toString());
            return StandInServer.Answer.json(new JSONObject().put("error", new JSONObject().put("code", 0)).put("data", data));
        });
        // A Google Play (or Bazaar) receipt: a new one is taken and processing ("1"); one taken before
        // has been delivered ("2"). A receipt without purchase data, signature or user is refused ("-1").
        StandInServer.Route receipt = r -> {
            String code;
            try {
                String token = new JSONObject(r.param("signed_data")).getString("purchaseToken");
                if (r.param("signature") == null || r.param("u_id") == null) {
                    code = "-1";
                } else {
                    code = receipts.putIfAbsent(token, r.param("u_id")) == null ? "1" : "2";
                }
            } catch (Exception e) {
                code = "-1";
            }
            return StandInServer.Answer.json(new JSONObject().put("code", code)).header("X-IGG-DIRECTIVES",
                    new JSONObject().put("report_profile", true).put("retry_interval", "30").toString());
        };
        StandInServer.route(GATEWAY, "/android/callback.php", receipt);
        StandInServer.route(GATEWAY, "/cafebazaar/callback.php", receipt);
        // A T-store receipt is taken ("0") once for one IGG id, and again for that id; for another
        // id, or without transaction id, signed data or user, it is refused ("-1").
        StandInServer.route(GATEWAY, "/tstore/callback.php", r -> {
            String txid = r.param("txid"), iggId = r.param("u_id");
            boolean ok = !AccountRoutes.blank(txid) && !AccountRoutes.blank(r.param("signdata")) && !AccountRoutes.blank(iggId)
                    && iggId.equals(receipts.computeIfAbsent("tstore:" + txid, k -> iggId));
            return StandInServer.Answer.json(new JSONObject().put("code", ok ? "0" : "-1"));
        });
        // The gateway's timing report: taken when it holds transaction_completion.seconds_cost.
        StandInServer.route(GATEWAY, "/api/report.php", r -> {
            JSONObject report = new JSONObject(new String(r.body, "UTF-8"));
            report.getJSONObject("transaction_completion").getString("seconds_cost");
            return StandInServer.Answer.json(new JSONObject().put("data", new JSONObject()).put("error", new JSONObject().put("code", "0")));
        });
    }
}
