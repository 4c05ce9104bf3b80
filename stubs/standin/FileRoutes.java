// Part of the stand-in server (see StandInServer): the game's file downloads and crash reports.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FileRoutes {

    /** Every crash report received (Config.CRUSH_REPORT_URL), its form fields in order. */
    public static final List<Map<String, String>> crashReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    static void register() {
        // The engine's files (10042) on the game's server host (Config.IP_ADDRESS): get.php serves
        // the file `name` of `size` bytes, its name repeated, so what was saved can be checked;
        // stream.php serves the same without a length (chunked); gone.php is a file the server no
        // longer has.
        StandInServer.route("cgi.example", "/slot/files/get.php", r -> StandInServer.Answer.bytes(content(r.param("name"), Integer.parseInt(r.param("size"))), "application/octet-stream"));
        StandInServer.route("cgi.example", "/slot/files/stream.php", r -> StandInServer.Answer.bytes(content(r.param("name"), Integer.parseInt(r.param("size"))), "application/octet-stream").chunked());
        StandInServer.route("cgi.example", "/slot/files/gone.php", r -> StandInServer.Answer.status(404));
        StandInServer.route("logs-pre.example", "/slot/logs/doSave.php", r -> {
            crashReports.add(r.params);
            return StandInServer.Answer.text("ok");
        });
    }

    static byte[] content(String name, int size) {
        byte[] unit = name.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = unit[i % unit.length];
        }
        return data;
    }
}
