// Part of the stand-in server (see StandInServer): the service area's paths: battle record storage,
// app promotion, the AdWords and log collectors, real-name verification state and the MyCard /
// BlueMobile order numbers. Showcases and cards come from stubs/service-data.json.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceRoutes {

    static final String STORAGE = "snd-storage.gamesdk.example,tw-storage.gamesdk.example,sg-storage.gamesdk.example,"
            + "eu-storage.gamesdk.example,tw-storage.partnergames.example";
    static final String COLLECT = "collect.snd.example,collect.tw.example,collect.sg.example,collect.eu.example,collect.partner.example";
    /** Uploaded battle records: "g_id/file name" → content. */
    static final Map<String, byte[]> records = new ConcurrentHashMap<String, byte[]>();
    /** Showcases a player dismissed forever: "gid/uid/id". */
    static final Set<String> ignored = ConcurrentHashMap.newKeySet();
    /** Real-name states a test set: path → data {state, is_adult}. */
    static final Map<String, JSONObject> realNames = new ConcurrentHashMap<String, JSONObject>();
    private static final AtomicLong nextOrder = new AtomicLong(1);

    static void register() {
        StandInServer.route(STORAGE, "/push.php", r -> {
            Map<String, Object[]> parts = multipart(r);
            Object[] video = parts.get("video");
            Object[] gameId = parts.get("g_id");
            if (video == null || video[0] == null || gameId == null) {
                return StandInServer.Answer.json(new JSONObject().put("errcode", "1"));
            }
            records.put(new String((byte[]) gameId[1], StandardCharsets.UTF_8) + "/" + video[0], (byte[]) video[1]);
            return StandInServer.Answer.json(new JSONObject().put("errcode", "0"));
        });
        StandInServer.route(STORAGE, "/pull.php", r -> {
            byte[] record = records.get(r.param("g_id") + "/" + r.param("video"));
            return record == null ? StandInServer.Answer.status(404) : StandInServer.Answer.bytes(record, "application/octet-stream");
        });
        StandInServer.route("app-promotion.sdkvendor.example,app-promotion.partner.example", "/app-install/client-api.php", r -> {
            String player = r.param("gid") + "/" + r.param("uid") + "/";
            JSONArray showcases = data().getJSONArray("showcases");
            for (int i = 0; i < showcases.length(); i++) {
                JSONObject showcase = showcases.getJSONObject(i);
                String id = String.valueOf(showcase.getInt("id"));
                if ("fetch-promotion".equals(r.param("action")) && !ignored.contains(player + id)) {
                    return StandInServer.Answer.json(new JSONObject().put("error", 0).put("result", showcase));
                }
                if (id.equals(r.param("id")) && ("close".equals(r.param("action")) || "ignore".equals(r.param("action")))) {
                    if ("ignore".equals(r.param("action"))) {
                        ignored.add(player + id);
                    }
                    return StandInServer.Answer.json(new JSONObject().put("error", 0));
                }
            }
            // 30001: nothing (more) to offer, or no such showcase.
            return StandInServer.Answer.json(new JSONObject().put("error", 30001));
        });
        StandInServer.route("collect.snd.vendor.example,collect.tw.vendor.example,collect.sg.vendor.example,"
                + "collect.eu.vendor.example,collect.regional.example", "/google_ad_words_callback.php", r -> {
            String iggId = r.param("iggid");
            boolean ok = !isEmpty(r.param("gid")) && "1".equals(r.param("step"))
                    && ("install".equals(r.param("event_type"))
                    || "signup".equals(r.param("event_type")) && iggId != null && iggId.matches("\\d+"));
            return StandInServer.Answer.json(new JSONObject().put("error_no", ok ? 0 : 1));
        });
        StandInServer.route(COLLECT, "/loginlog.php", r -> collected(r, "from"));
        StandInServer.route(COLLECT, "/adlog.php", r -> collected(r, "channel"));
        for (String channel : new String[]{"mycard", "bluemobile"}) {
            StandInServer.route("pay.payvendor.example,pay.regional.example", "/" + channel + "/get_transaction.php", r -> {
                if (isEmpty(r.param("u_id")) || isEmpty(r.param("g_id")) || isEmpty(r.param("item_id")) || isEmpty(r.param("amount"))) {
                    return StandInServer.Answer.json(new JSONObject().put("code", "1"));
                }
                String sn = channel.toUpperCase() + r.param("g_id") + "-" + r.param("item_id") + "x" + r.param("amount") + "-" + nextOrder.getAndIncrement();
                return StandInServer.Answer.json(new JSONObject().put("code", "0").put("sn", sn));
            });
        }
    }

    /**
     * Sets the real-name verification state the server gives for the request path
     * /api/v1/get-verify-state/{first}/{second}/{third}; isAdult null leaves is_adult out. Only a
     * test calls this: nothing in the code submits a verification.
     */
    public static void setRealNameState(String first, String second, String third, int state, Integer isAdult) throws Exception {
        String path = "/api/v1/get-verify-state/" + first + "/" + second + "/" + third;
        realNames.put(path, new JSONObject().put("state", state).putOpt("is_adult", isAdult));
        StandInServer.route("verify.realname.example", path, r -> StandInServer.Answer.json(new JSONObject()
                .put("error", new JSONObject().put("code", 0)).put("data", realNames.get(r.path))));
    }

    private static StandInServer.Answer collected(StandInServer.Request r, String field) throws Exception {
        boolean ok = !isEmpty(r.param("g_id")) && !isEmpty(r.param("userid")) && r.param(field) != null;
        return StandInServer.Answer.json(new JSONObject().put("error_no", ok ? 0 : 1));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/service-data.json")), StandardCharsets.UTF_8));
    }

    /** The parts of a multipart/form-data body: name → {file name or null, content}. */
    static Map<String, Object[]> multipart(StandInServer.Request r) {
        String type = r.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Map<String, Object[]> parts = new HashMap<String, Object[]>();
        for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start >= 0) {
                String head = part.substring(0, start);
                byte[] content = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                parts.put(attribute(head, "name"), new Object[]{attribute(head, "filename"), content});
            }
        }
        return parts;
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
