package com.syvitia.util;

/**
 * Rejects MAC addresses that do not identify a device: the fixed value Android returns to apps
 * since 6.0, and the all-zero and broadcast addresses.
 */
public class FilterMacAddress {

    private static final String[] INVALID_MAC_ADDRESSES = {
        "02:00:00:00:00:00",
        "00:00:00:00:00:00",
        "ff:ff:ff:ff:ff:ff"
    };

    /**
     * Takes a raw MAC or a "mac=..." entry and returns it unchanged, or "" if the MAC is invalid.
     */
    public static String filterIsInvalidMacAdress(String macAddress) {
        // The prefix is stripped only for the check, e.g. "mac=FF:FF:FF:FF:FF:FF" gives "" because
        // matching ignores case. A null MAC throws.
        String raw = macAddress.startsWith("mac=") ? macAddress.substring(4) : macAddress;
        return isInvalidMacAdress(raw) ? "" : macAddress;
    }

    public static boolean isInvalidMacAdress(String macAddress) {
        // Blank is invalid, and only colon-separated forms can match the list.
        if (macAddress.trim().equals("")) {
            return true;
        }
        for (String invalid : INVALID_MAC_ADDRESSES) {
            if (invalid.equalsIgnoreCase(macAddress.trim())) {
                return true;
            }
        }
        return false;
    }
}
