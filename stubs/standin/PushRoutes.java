// Part of the stand-in server (see StandInServer): the SDK's push paths on the push host. Devices
// are kept by registration id (GCM registration id or GeTui client id), users by game and IGG id,
// message states by queue id.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class PushRoutes {

    static final String PUSH = "push.vendor.example,push.regional.example";
    /** Registration id → the fields of its register_device (d_type, g_id, iggid, ...), as set_device updates them. */
    public static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<String, Map<String, String>>();
    /** "g_id:iggid" → the fields of the user's last set_user (mt_ids, last_login_time, ...). */
    public static final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
    /** Queue id → the last state set_msg_opened gave it (2 offline, 4 background, 5 foreground). */
    public static final Map<String, String> messageStates = new ConcurrentHashMap<String, String>();

    static void register() {
        StandInServer.route(PUSH, "/api/register_device.php", r -> {
            devices.put(r.param("d_regid"), new HashMap<String, String>(r.params));
            return done(true);
        });
        StandInServer.route(PUSH, "/api/unregister_device.php", r -> {
            Map<String, String> device = devices.get(r.param("d_regid"));
            boolean owned = device != null && device.get("g_id").equals(r.param("g_id"))
                    && device.get("iggid").equals(r.param("iggid"));
            return done(owned && devices.remove(r.param("d_regid")) != null);
        });
        StandInServer.route(PUSH, "/api/set_device.php", r -> {
            Map<String, String> device = devices.remove(r.param("d_regid"));
            if (device == null) {
                return done(false);
            }
            for (String key : new String[]{"tz_timezone", "d_country", "d_language", "d_status", "d_mute_start", "d_mute_end"}) {
                device.put(key, r.param(key));
            }
            device.put("d_regid", r.param("new_regid"));
            devices.put(r.param("new_regid"), device);
            return done(true);
        });
        StandInServer.route(PUSH, "/api/set_user.php", r -> {
            users.put(r.param("g_id") + ":" + r.param("iggid"), new HashMap<String, String>(r.params));
            return done(true);
        });
        // The game's message types: those its users have chosen (set_user's comma-separated mt_ids).
        StandInServer.route(PUSH, "/api/get_msg_type.php", r -> {
            TreeSet<String> types = new TreeSet<String>();
            for (Map.Entry<String, Map<String, String>> user : users.entrySet()) {
                if (user.getKey().startsWith(r.param("g_id") + ":")) {
                    for (String type : user.getValue().get("mt_ids").split(",")) {
                        if (!type.trim().isEmpty()) {
                            types.add(type.trim());
                        }
                    }
                }
            }
            return StandInServer.Answer.cgi(new JSONObject().put("return",
                    new JSONObject().put("success", "1").put("types", new JSONArray(types))));
        });
        StandInServer.route(PUSH, "/api/set_msg_opened.php", r -> {
            messageStates.put(r.param("qid"), r.param("q_status"));
            return done(true);
        });
    }

    /** The push host's answer: {"errCode":"0","result":{"return":{"success":"1"|"0"}}}. */
    static StandInServer.Answer done(boolean success) throws Exception {
        return StandInServer.Answer.json(new JSONObject().put("errCode", "0")
                .put("result", new JSONObject().put("return", new JSONObject().put("success", success ? "1" : "0"))));
    }
}
