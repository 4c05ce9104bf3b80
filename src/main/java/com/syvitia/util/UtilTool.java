package com.syvitia.util;

public class UtilTool {

    /**
     * Returns the host part of a URL, with its port if it has one: "http://pay.example.com:9000/a/b"
     * gives "pay.example.com:9000".
     */
    public static String getDns(String url) {
        int start = url.indexOf("://");
        // With no scheme the host starts at 0, so "a.com/x" gives "a.com".
        start = start == -1 ? 0 : start + 3;
        int end = url.indexOf('/', start);
        return end == -1 ? url.substring(start) : url.substring(start, end);
    }
}
