package com.syvitia.util;

public class VersionUtil {

    /**
     * Version of this SDK, sent in the User-Agent as "IGGSDK/" + version.
     */
    private static final String IGGSDK_VERSION = "1.0.0";

    /**
     * Changing IGGSDK_VERSION changes the User-Agent the server sees.
     */
    public static String getIGGSDKVersion() {
        return IGGSDK_VERSION;
    }
}
