package com.syvitia.util;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding, no line breaks).
 */
public class Base64 {

    public static String encode(byte[] data) {
        // java.util.Base64 is only available from Android API 26.
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Throws IllegalArgumentException when the text is not valid Base64.
     */
    public static byte[] decode(String data) {
        // The basic decoder also rejects line breaks and the URL-safe characters - and _.
        return java.util.Base64.getDecoder().decode(data);
    }
}
