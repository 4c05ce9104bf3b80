// Part of the stand-in server (see StandInServer): the SDK's account paths on the CGI host.
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class AccountRoutes {

    static final String CGI = "cgi.vendor.example,cgi.regional.example";
    /** Access key → IGG id of every key handed out. */
    static final Map<String, String> keys = new ConcurrentHashMap<String, String>();
    /** "type:platform id" (type "guest" for a device) → IGG id of every account logged in or bound. */
    static final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    /** IGG ids that have a bound platform account. */
    static final Map<String, Boolean> hasBind = new ConcurrentHashMap<String, Boolean>();
    private static final AtomicLong nextIggId = new AtomicLong(1000001);

    static void register() {
        StandInServer.route(CGI, "/public/guest_user_login_igg", r -> {
            String iggId = account("guest", r.param("m_guest"));
            return StandInServer.Answer.cgi(new JSONObject().put("0", login(iggId)));
        });
    }

    /** The IGG id of the account, made on its first login. */
    static String account(String type, String platformId) {
        return accounts.computeIfAbsent(type + ":" + platformId, k -> String.valueOf(nextIggId.getAndIncrement()));
    }

    /** A login answer for the IGG id with a fresh access key. */
    static JSONObject login(String iggId) throws Exception {
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, iggId);
        return new JSONObject().put("iggid", iggId).put("login", "1").put("access_key", key)
                .put("platformUid", iggId).put("hasbind", hasBind.containsKey(iggId) ? "1" : "0");
    }
}
