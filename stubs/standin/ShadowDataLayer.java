// Stand-in for the cocos2d-x game engine's native side (not rebuilt): a Robolectric shadow of
// DataLayer's native methods. It records every value and frame Java hands the engine and prints
// each as it arrives ("datalayer NAME VALUE", "engine <- ID HEX"), and sends engine messages into
// Java in the engine's frame: [int16 length counting itself][int16 id][payload], little-endian,
// strings as an int32 byte count and their UTF-8 bytes, through MsgMgr.sendDataToJava.
package standin;

import com.syvitia.bzbee.slotsdeluxe.DataLayer;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(DataLayer.class)
public class ShadowDataLayer {

    /** Every fact the engine was handed, in order. */
    public static final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

    static void record(String line) {
        seen.add(line);
        System.out.println(line);
    }

    /** The engine sends message id with these fields (Integer: int32, Boolean: one byte, String). */
    public static void send(int id, Object... fields) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (Object f : fields) {
            if (f instanceof Boolean) {
                payload.write((Boolean) f ? 1 : 0);
            } else if (f instanceof Integer) {
                payload.writeBytes(le(4).putInt((Integer) f).array());
            } else {
                byte[] s = String.valueOf(f).getBytes(StandardCharsets.UTF_8);
                payload.writeBytes(le(4).putInt(s.length).array());
                payload.writeBytes(s);
            }
        }
        byte[] body = payload.toByteArray();
        ByteBuffer frame = le(4 + body.length).putShort((short) (4 + body.length)).putShort((short) id).put(body);
        MsgMgr.sendDataToJava(frame.array());
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void frame(byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        in.getShort();
        int id = in.getShort();
        StringBuilder hex = new StringBuilder();
        while (in.hasRemaining()) {
            hex.append(String.format("%02x", in.get()));
        }
        record("engine <- " + id + " " + hex);
    }

    @Implementation
    public static void invokeMsg(byte[] data) {
        frame(data);
    }

    @Implementation
    public static void sendDataToCpp(byte[] data) {
        frame(data);
    }

    @Implementation
    public static void setPackageName(String value) {
        record("datalayer packageName " + value);
    }

    @Implementation
    public static void setVersionName(String value) {
        record("datalayer versionName " + value);
    }

    @Implementation
    public static void setDeviceId(String value) {
        record("datalayer deviceId " + value);
    }

    @Implementation
    public static void setUUID(String value) {
        record("datalayer uuid " + value);
    }

    @Implementation
    public static void setLocalMacAddress(String value) {
        record("datalayer localMacAddress " + value);
    }

    @Implementation
    public static void setAndroidId(String value) {
        record("datalayer androidId " + value);
    }

    @Implementation
    public static void setDeviceModel(String value) {
        record("datalayer deviceModel " + value);
    }

    @Implementation
    public static void setCUPType(String value) {
        record("datalayer cpuType " + value);
    }

    @Implementation
    public static void setGoogleAdvertisingID(String value) {
        record("datalayer googleAdvertisingID " + value);
    }

    @Implementation
    public static void setDumpFilePath(String value) {
        record("datalayer dumpFilePath " + value);
    }
}
