// Part of the stand-in server (see StandInServer): the SDK's account paths on the CGI hosts (main
// and standby) and on the third-party account host (login-m): guest, third-party and IGG account
// logins, key login, bind state, and the email, device, account and platform binds, all kept in
// the maps below.
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import standin.StandInServer.Answer;

class AccountRoutes {

    static final String CGI = "cgi.vendor.example,cgi.regional.example,standby-cgi.vendor.example";
    static final String LOGIN_M = "login-m.vendor.example,login-m.regional.example";
    /** Access key → IGG id of every key handed out. */
    static final Map<String, String> keys = new ConcurrentHashMap<String, String>();
    /** "type:platform id" (type "guest" for a device) → IGG id of every account logged in or bound. */
    static final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    /** IGG ids that have a bound platform account. */
    static final Map<String, Boolean> hasBind = new ConcurrentHashMap<String, Boolean>();
    /** Access key → {login type, keep time in seconds} it was handed out with. */
    static final Map<String, String[]> keyLogins = new ConcurrentHashMap<String, String[]>();
    /** IGG account name → password. */
    static final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    /** IGG id → bound email. */
    static final Map<String, String> emails = new ConcurrentHashMap<String, String>();
    /** "type:token" → the platform id that logged in with the token (how the platform names its user). */
    static final Map<String, String> tokenUsers = new ConcurrentHashMap<String, String>();
    private static final AtomicLong nextIggId = new AtomicLong(1000001);

    static void register() {
        StandInServer.route(CGI, "/public/guest_user_login_igg", r -> {
            String iggId = account("guest", r.param("m_guest"));
            return Answer.cgi(new JSONObject().put("0", login(iggId, "guest", r.param("keep_time"))));
        });
        StandInServer.route(CGI, "/public/google_plus_login_igg", r -> {
            String user = googleUser(r.param("m_google_plus_token"));
            String iggId = account("googleplus", user);
            // A Google account the server has blocked (here one named blocked@...) is refused: "login" 0.
            boolean blocked = new String(Base64.getUrlDecoder().decode(user.substring(user.indexOf('.') + 1)), StandardCharsets.UTF_8).startsWith("blocked@");
            return Answer.cgi(new JSONObject().put("0", login(iggId, "googleplus", r.param("keep_time")).put("login", blocked ? "0" : "1")));
        });
        StandInServer.route(CGI, "/public/3rd_guest_login_igg_by_key", r -> {
            String type = r.param("s_type");
            String id = r.param("platform_id");
            if (blank(r.param(type.equals("phone_no") ? "verification_code" : "platform_key"))) {
                return Answer.cgiError(100002, "Error parameter:platform_key", null);
            }
            tokenUsers.put(type + ":" + r.param("platform_key"), id);
            return Answer.cgi(login(account(type, id), type, r.param("keep_time")).put("platformUid", id));
        });
        StandInServer.route(LOGIN_M, "/auth", r -> {
            String type = r.param("s_type");
            String id = r.params.getOrDefault("platform_id", r.param("platform_key"));
            JSONObject login = login(account(type, id), type, r.param("keep_time")).put("platformUid", id);
            if (type.equals("WeChat")) {
                login.put("wechat_info", new JSONObject().put("openid", id).toString());
            }
            return Answer.cgi(new JSONObject().put("0", login));
        });
        // A VK account logs in to the account it is connected to, or is connected to the caller's.
        StandInServer.route(LOGIN_M, "/vk/connect", r -> {
            String current = iggIdOf(r.param("access_key"));
            String iggId = accounts.computeIfAbsent("VK:" + r.param("platform_id"),
                    k -> current != null ? current : String.valueOf(nextIggId.getAndIncrement()));
            hasBind.put(iggId, true);
            return Answer.cgi(new JSONObject().put("0", login(iggId, "VK", null).put("platformUid", r.param("platform_id"))));
        });
        StandInServer.route(CGI, "/public/get_iggid_by_key", r -> {
            String iggId = iggIdOf(r.param("signed_key"));
            if (iggId == null) {
                return Answer.cgiError(100011, "get_iggid_by_key:iggid is empty", null);
            }
            String[] login = keyLogins.get(r.param("signed_key"));
            return Answer.cgi(new JSONObject().put("iggid", iggId).put("login_type", login[0])
                    .put("platformUid", iggId).put("keep_time", login[1]));
        });
        StandInServer.route(CGI, "/public/igg_register", r -> {
            Answer refused = refuseNewAccount(r);
            if (refused != null) {
                return refused;
            }
            String iggId = account("IGG", r.param("m_name"));
            if (r.param("email") != null) {
                emails.putIfAbsent(iggId, r.param("email"));
            }
            return Answer.cgi(login(iggId, "IGG", r.param("m_keeptime")));
        });
        StandInServer.route(CGI, "/public/igg_login", r -> {
            String name = String.valueOf(r.param("m_name"));
            if (!String.valueOf(r.param("m_pass")).equals(passwords.get(name))) {
                return Answer.cgiError(100005, "Wrong name or password", null);
            }
            return Answer.cgi(login(accounts.get("IGG:" + name), "IGG", r.param("m_keeptime")));
        });

        StandInServer.route(CGI, "/public/checkHasEmail", r -> {
            String iggId = iggIdOf(r.param("signed_key"));
            if (iggId == null) {
                return Answer.cgiError(100001, "Error parameter:signed_key", null);
            }
            String email = emails.get(iggId);
            return Answer.cgi(new JSONObject().put("return", email == null ? "0" : "1").put("emailWithMask", mask(email)));
        });
        StandInServer.Route bindEmail = r -> {
            String iggId = iggIdOf(r.param("signed_key"));
            if (iggId == null || blank(r.param("email")) || blank(r.param("password"))
                    || (r.path.endsWith("/bindEmail") && blank(r.param("code")))) {
                return Answer.cgiError(100001, "Error parameter", null);
            }
            String held = emails.putIfAbsent(iggId, r.param("email"));
            if (held != null) {
                return Answer.cgiError(100027, "The account has an email bound", new JSONObject().put("emailWithMask", mask(held)));
            }
            return Answer.cgi(null);
        };
        StandInServer.route(CGI, "/public/bindEmailAccount", bindEmail);
        StandInServer.route(CGI, "/public/bindEmail", bindEmail);

        StandInServer.route(CGI, "/iggaccount/CheckHasBind", r -> Answer.cgi(new JSONObject().put("0",
                new JSONObject().put("return", hasBind.containsKey(String.valueOf(r.param("m_id"))) ? "1" : "0"))));
        StandInServer.route(CGI, "/public/GetMIDBy3rdId", r -> Answer.cgi(new JSONObject().put("0",
                new JSONObject().put("return", accounts.getOrDefault(r.param("s_type") + ":" + r.param("b_key"), "0")))));
        // A device free or held by the same IGG id is bound ("1" or 100015); one held by another is not ("0").
        StandInServer.route(CGI, "/public/BindToIggByKey", r -> {
            String iggId = iggIdOf(r.param("signed_key"));
            if (iggId == null || blank(r.param("b_key"))) {
                return Answer.cgiError(iggId == null ? 100001 : 100002, "Error parameter:signed_key or b_key", null);
            }
            String holder = accounts.putIfAbsent(r.param("s_type") + ":" + r.param("b_key"), iggId);
            if (iggId.equals(holder)) {
                return Answer.cgiError(100015, "GetMIDBy3rdId:Users already bind to igg", null);
            }
            return Answer.cgi(new JSONObject().put("0", new JSONObject().put("return", holder == null ? "1" : "0")));
        });
        // The guest's device and platform accounts move to the parent account.
        StandInServer.route(CGI, "/public/GuestBindParentAccountByKey", r -> {
            String guest = iggIdOf(r.param("access_key"));
            String parent = accounts.get("IGG:" + r.param("m_name"));
            if (guest == null || parent == null || !String.valueOf(r.param("m_pass")).equals(passwords.get(r.param("m_name")))) {
                return Answer.cgiError(100005, "Wrong name or password", null);
            }
            accounts.replaceAll((k, v) -> v.equals(guest) ? parent : v);
            hasBind.put(parent, true);
            return Answer.cgi(new JSONObject().put("0", new JSONObject().put("return", 1)));
        });
        StandInServer.route(CGI, "/public/CreateIGGAccountByKey", r -> {
            String iggId = iggIdOf(r.param("access_key"));
            Answer refused = iggId == null ? Answer.cgiError(100001, "Error parameter:access_key", null) : refuseNewAccount(r);
            if (refused != null) {
                return refused;
            }
            accounts.put("IGG:" + r.param("m_name"), iggId);
            if (r.param("email") != null) {
                emails.putIfAbsent(iggId, r.param("email"));
            }
            hasBind.put(iggId, true);
            return Answer.cgi(new JSONObject().put("0", new JSONObject().put("return", 1)));
        });
        StandInServer.route(CGI, "/public/GuestBind3rdByKey", r -> {
            String type = r.param("s_type");
            String token = r.param("3rd_access_key");
            String id = type.equals("googleplus") ? googleUser(token) : tokenUsers.getOrDefault(type + ":" + token, token);
            return bind(r.param("access_key"), type, id, 10023);
        });
        StandInServer.route(LOGIN_M, "/bind", r -> bind(r.param("access_key"), r.param("s_type"),
                r.params.getOrDefault("platform_id", r.param("3rd_access_key")), 200242));
    }

    /** The IGG id of the account, made on its first login; accounts other than guests count as bound. */
    static String account(String type, String platformId) {
        String iggId = accounts.computeIfAbsent(type + ":" + platformId, k -> String.valueOf(nextIggId.getAndIncrement()));
        if (!type.equals("guest")) {
            hasBind.put(iggId, true);
        }
        return iggId;
    }

    /** A login answer for the IGG id with a fresh access key, kept for the keep time asked (30 days if none). */
    static JSONObject login(String iggId, String type, String keepTime) throws Exception {
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, iggId);
        keyLogins.put(key, new String[]{type, keepTime == null ? "2592000" : keepTime});
        return new JSONObject().put("iggid", iggId).put("login", "1").put("access_key", key)
                .put("platformUid", iggId).put("hasbind", hasBind.containsKey(iggId) ? "1" : "0");
    }

    /** Binds the platform account to the access key's IGG id, or answers boundElsewhere when another IGG id holds it. */
    static Answer bind(String accessKey, String type, String platformId, int boundElsewhere) throws Exception {
        String iggId = iggIdOf(accessKey);
        if (iggId == null || blank(platformId)) {
            return Answer.cgiError(400, "missing request params", null);
        }
        String holder = accounts.putIfAbsent(type + ":" + platformId, iggId);
        if (holder != null && !holder.equals(iggId)) {
            return Answer.cgiError(boundElsewhere, "The " + type + " account is bound to another IGG id", null);
        }
        hasBind.put(iggId, true);
        return Answer.cgi(new JSONObject().put("0", new JSONObject().put("return", "1")));
    }

    /** An error answer when the request's new IGG account name is taken or its passwords do not do; else keeps the password. */
    static Answer refuseNewAccount(StandInServer.Request r) {
        String pass = r.param("m_pass");
        if (blank(r.param("m_name")) || blank(pass) || !pass.equals(r.param("m_pass2"))) {
            return Answer.cgiError(100005, "Error parameter:m_name or m_pass", null);
        }
        if (passwords.putIfAbsent(r.param("m_name"), pass) != null) {
            return Answer.cgiError(100002, "The name is taken", null);
        }
        return null;
    }

    static String iggIdOf(String accessKey) {
        return accessKey == null ? null : keys.get(accessKey);
    }

    /** The Google user a stand-in token names: the token up to its last dot (see the GoogleAuthUtil stand-in). */
    static String googleUser(String token) {
        return token.substring(0, token.lastIndexOf('.'));
    }

    static String mask(String email) {
        return email == null ? null : email.charAt(0) + "****" + email.substring(email.indexOf('@'));
    }

    static boolean blank(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }
}
