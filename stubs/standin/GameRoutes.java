// Part of the stand-in server (see StandInServer): the game area's paths.
package standin;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameRoutes {

    /** GCM registration id → the fields of the device's last register_device.php post. */
    public static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<String, Map<String, String>>();
    /** "g_id:userid" → the AdX referral channel last reported for that user. */
    public static final Map<String, String> channels = new ConcurrentHashMap<String, String>();

    static void register() {
        // The push server: remembers each device under its registration id, with the IGG id and
        // game it belongs to; a second post from the same device updates it.
        StandInServer.route("push.example", "/api/register_device.php", r -> {
            String regId = r.param("d_regid");
            if (regId == null || regId.isEmpty() || r.param("g_id") == null) {
                return StandInServer.Answer.status(400);
            }
            boolean known = devices.put(regId, new LinkedHashMap<String, String>(r.params)) != null;
            return StandInServer.Answer.json(new JSONObject().put("status", known ? "updated" : "registered")
                    .put("d_regid", regId).put("iggid", r.params.getOrDefault("iggid", "")));
        });
        // The channel log: records which install referral brought each user.
        StandInServer.route("collect.example", "/adlog.php", r -> {
            String channel = r.param("channel");
            if (channel == null || channel.isEmpty()) {
                return StandInServer.Answer.status(400);
            }
            channels.put(r.param("g_id") + ":" + r.param("userid"), channel);
            return StandInServer.Answer.text("logged " + r.param("userid") + " " + channel);
        });
    }
}
