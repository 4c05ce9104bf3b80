package com.syvitia.util;

/**
 * Rejects Android ids shared by many devices: the id a batch of Android 2.2 devices all report,
 * and the all-zero id some emulators and custom builds report.
 */
public class FilterAndroidId {

    private static final String[] INVALID_ANDROID_IDS = {
        "9774d56d682e549c",
        "0000000000000000"
    };

    /**
     * Takes an "aid=..." entry (or a raw id) and returns it unchanged, or "" if the id is invalid.
     */
    public static String filterIsInvalidAndroidId(String androidId) {
        // Only the check uses the stripped id; the input comes back with its prefix, e.g.
        // "aid=abc" gives "aid=abc". A null id throws.
        String raw = androidId.startsWith("aid=") ? androidId.substring(4) : androidId;
        return isInvalidAndroidId(raw) ? "" : androidId;
    }

    public static boolean isInvalidAndroidId(String androidId) {
        // Blank ids are invalid, and the list comparison trims and ignores case.
        if (androidId.trim().equals("")) {
            return true;
        }
        for (String invalid : INVALID_ANDROID_IDS) {
            if (invalid.equalsIgnoreCase(androidId.trim())) {
                return true;
            }
        }
        return false;
    }
}
