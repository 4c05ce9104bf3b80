package com.syvitia.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.syvitia.sdk.IGGDeviceStorage;
import com.syvitia.sdk.IGGSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The device's UUID. It is kept in the SDK's device storage and, when the game allows external
 * storage (IGGSDK.setUseExternalStorage), also in a file on the SD card, which outlives a
 * reinstall of the app.
 */
public class UUIDUtil {

    private static final String TAG = "UUIDUtil";
    private static final String SD_UUID_FILE = "iggsdk_uuid";

    /**
     * Returns the kept UUID: the one in device storage, else the one on the SD card, else a new
     * random one, which is kept from then on.
     */
    public static synchronized String getUUID(Context context) {
        // An empty string from device storage counts as no UUID kept there.
        String uuid = new IGGDeviceStorage(context).getUUID();
        if (uuid.equals("")) {
            uuid = getSDUUID(context);
        }
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            Log.i(TAG, "new uuid:" + uuid);
        }
        // The UUID is written back even when it was found. A UUID read from the SD card reaches
        // device storage, and one from device storage reaches the card.
        setUUID(context, uuid);
        return uuid;
    }

    /**
     * Returns the UUID kept on the SD card, or "" when external storage is not used or holds none.
     */
    public static String getSDUUID(Context context) {
        if (!IGGSDK.sharedInstance().isUseExternalStorage()) {
            return "";
        }
        File file = new File(getSDPath(context), SD_UUID_FILE);
        if (!file.exists()) {
            return "";
        }
        try {
            // Trimmed so that a trailing newline or space in the file is not part of the UUID.
            return FileHelper.readStream(new FileInputStream(file)).trim();
        } catch (IOException e) {
            // A read error counts as no UUID. getUUID may then make a new one and write it over
            // this file.
            Log.e(TAG, "read sd uuid failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * Keeps uuid (for example the one the server gave) in device storage and, when external
     * storage is used, on the SD card.
     */
    public static synchronized void setUUID(Context context, String uuid) {
        // Device storage is written first, so it keeps the UUID even when the SD card write below
        // fails.
        new IGGDeviceStorage(context).setUUID(uuid);
        if (!IGGSDK.sharedInstance().isUseExternalStorage()) {
            return;
        }
        File dir = new File(getSDPath(context));
        // The result of mkdirs is not checked. A folder that cannot be made shows up as an
        // IOException from the open below, which is only logged.
        dir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, SD_UUID_FILE));
            out.write(uuid.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "write sd uuid failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String getSDPath(Context context) {
        // A folder named after the package under the external storage root. SD_UUID_FILE goes
        // inside it.
        return Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName();
    }
}
