// Part of the stand-in server (see StandInServer): the SDK's email, phone code, transfer and social circle paths.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AccountExtrasRoutes {

    static final String FRIEND = "friend.vendor.example";
    /** Seconds a sent code keeps the player from asking again, per code already sent to the address. */
    static final int COUNTDOWN = 60;
    /** Seconds a transfer key stays valid. */
    static final int TRANSFER_PERIOD = 1800;
    /** Email or phone number → the last verification code sent to it. */
    static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** Email or phone number → how many codes were sent to it. */
    static final Map<String, Integer> sent = new ConcurrentHashMap<String, Integer>();
    /** Transfer key → {iggid (the registering account), data (its m_transfer_data), expires (ms)}. */
    static final Map<String, JSONObject> transfers = new ConcurrentHashMap<String, JSONObject>();
    /** IGG id → "type:platform id" → nickname of the friends the player registered. */
    static final Map<String, Map<String, String>> friends = new ConcurrentHashMap<String, Map<String, String>>();
    private static final SecureRandom random = new SecureRandom();

    static void register() {
        StandInServer.route(AccountRoutes.CGI, "/public/sendVerificationCodeEmail", r -> {
            String iggId = AccountRoutes.keys.get(String.valueOf(r.param("signed_key")));
            if (iggId == null) {
                return StandInServer.Answer.cgiError(100007, "session expired", null);
            }
            return StandInServer.Answer.cgi(new JSONObject().put("countdown", sendCode(r.param("email"))));
        });
        StandInServer.route(AccountRoutes.CGI, "/public/checkEmail", r -> {
            // The email's holder: an account bound to it here, else a passport of the data file.
            String email = r.param("email");
            String holder = AccountRoutes.emails.entrySet().stream().filter(e -> e.getValue().equalsIgnoreCase(email))
                    .map(Map.Entry::getKey).findFirst().orElse(null);
            String game = r.param("m_game_id");
            if (holder == null) {
                for (String line : Files.readAllLines(Paths.get(System.getProperty("standin.passports",
                        "stubs/passport-emails.txt")), StandardCharsets.UTF_8)) {
                    String[] f = line.trim().split("\\s+");
                    if (!line.startsWith("#") && f.length == 3 && f[0].equalsIgnoreCase(email)) {
                        holder = f[1];
                        game = f[2];
                    }
                }
            }
            if (holder == null) {
                return StandInServer.Answer.cgi(null);
            }
            if (game.equals(r.param("m_game_id"))) {
                return StandInServer.Answer.cgiError(100021, "email bound in this game", new JSONObject().put("iggIdInGame", holder));
            }
            return StandInServer.Answer.cgiError(100020, "email bound in another game", new JSONObject().put("boundIggId", holder));
        });
        StandInServer.route(AccountRoutes.CGI, "/public/sendVerificationCodeMsg", r -> {
            if (!AccountRoutes.keys.containsKey(String.valueOf(r.param("signed_key")))) {
                return StandInServer.Answer.cgiError(100007, "session expired", null);
            }
            int countdown = sendCode(r.param("phone_no"));
            return StandInServer.Answer.cgi(new JSONObject().put("countdown", countdown)
                    .put("sentCount", sent.get(r.param("phone_no"))));
        });
        StandInServer.route(AccountRoutes.CGI, "/public/getTransferKey", r -> {
            String iggId = AccountRoutes.keys.get(String.valueOf(r.param("access_key")));
            if (iggId == null) {
                return StandInServer.Answer.cgiError(100007, "session expired", null);
            }
            String key = token();
            transfers.put(key, new JSONObject().put("iggid", iggId).put("data", r.param("m_transfer_data"))
                    .put("expires", System.currentTimeMillis() + TRANSFER_PERIOD * 1000L));
            return StandInServer.Answer.cgi(new JSONObject().put("0", new JSONObject().put("return", key)
                    .put("period_of_validity", TRANSFER_PERIOD)));
        });
        StandInServer.route(AccountRoutes.CGI, "/public/getTransferData", r -> {
            JSONObject transfer = transfer(r.param("m_key"));
            if (transfer == null) {
                return StandInServer.Answer.cgiError(100023, "unknown transfer key", null);
            }
            return StandInServer.Answer.cgi(new JSONObject().put("m_transfer_data", transfer.getString("data")));
        });
        StandInServer.route(AccountRoutes.CGI, "/public/Transfer", r -> {
            // The player's device guests are moved to the registering account; the key is then used up.
            String target = AccountRoutes.keys.get(String.valueOf(r.param("access_key")));
            JSONObject transfer = transfer(r.param("m_key"));
            if (target == null || transfer == null) {
                return StandInServer.Answer.cgiError(100023, "unknown transfer key", null);
            }
            String source = transfer.getString("iggid");
            if (source.equals(target)) {
                return StandInServer.Answer.cgiError(100022, "same IGG id", null);
            }
            transfers.remove(r.param("m_key"));
            for (Map.Entry<String, String> e : AccountRoutes.accounts.entrySet()) {
                if (e.getKey().startsWith("guest:") && e.getValue().equals(target)) {
                    e.setValue(source);
                }
            }
            return StandInServer.Answer.cgi(new JSONObject().put("return", "1"));
        });
        StandInServer.route(AccountRoutes.CGI, "/public/GetMIDBy3rdIdBatch", r -> {
            JSONObject found = new JSONObject();
            for (String id : r.param("b_key").split(",")) {
                String iggId = AccountRoutes.accounts.get(r.param("s_type") + ":" + id);
                if (iggId != null) {
                    found.put(id, iggId);
                }
            }
            return StandInServer.Answer.cgi(new JSONObject().put("0", found));
        });
        StandInServer.route(FRIEND, "/platform_friend/add", r -> {
            String iggId = AccountRoutes.keys.get(String.valueOf(r.param("access_token")));
            if (iggId == null) {
                return StandInServer.Answer.json(new JSONObject().put("error", new JSONObject().put("code", 1)));
            }
            JSONArray users = new JSONArray(r.param("platform_friends"));
            Map<String, String> known = friends.computeIfAbsent(iggId, k -> new ConcurrentHashMap<String, String>());
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                known.put(r.param("type") + ":" + user.getString("uid"), user.getString("nickname"));
            }
            return StandInServer.Answer.json(new JSONObject().put("error", new JSONObject().put("code", 0)));
        });
        StandInServer.route(FRIEND, "/suggest/get", r -> {
            // Players whose platform account the player registered as a friend, with an ETag of the list.
            String iggId = AccountRoutes.keys.get(String.valueOf(r.param("access_token")));
            if (iggId == null) {
                return StandInServer.Answer.json(new JSONObject().put("error", new JSONObject().put("code", 1)));
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> friend : friends.getOrDefault(iggId, Map.of()).entrySet()) {
                String friendId = AccountRoutes.accounts.get(friend.getKey());
                if (friendId != null && !friendId.equals(iggId)) {
                    String type = friend.getKey().substring(0, friend.getKey().indexOf(':'));
                    list.put(new JSONObject().put("iggid", friendId).put("connection", new JSONArray()
                            .put(new JSONObject().put("type", type).put("nickname", friend.getValue()))));
                }
            }
            String body = new JSONObject().put("error", new JSONObject().put("code", 0))
                    .put("data", new JSONObject().put("_version", 1).put("suggest_list", list)).toString();
            String etag = "\"" + StandInServer.trailer(body) + "\"";
            if (etag.equals(r.header("If-None-Match"))) {
                return StandInServer.Answer.status(304).header("ETag", etag);
            }
            return StandInServer.Answer.json(body).header("ETag", etag);
        });
    }

    /** Sends a new code to the address; the answer is the countdown before the next one. */
    static int sendCode(String address) {
        // Nothing is mailed or texted here; the code is only kept in codes. The real service
        // delivers it to the address.
        codes.put(address, String.format("%06d", random.nextInt(1000000)));
        return COUNTDOWN * sent.merge(address, 1, Integer::sum);
    }

    /** A new 12-character transfer key. */
    static String token() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            key.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        }
        return key.toString();
    }

    /** The transfer registered under the key, while it is valid. */
    static JSONObject transfer(String key) throws Exception {
        JSONObject transfer = key == null ? null : transfers.get(key);
        return transfer == null || transfer.getLong("expires") < System.currentTimeMillis() ? null : transfer;
    }
}
