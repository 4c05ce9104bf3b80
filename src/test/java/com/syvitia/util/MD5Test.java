package com.syvitia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

    /** 32 upper-case hex digits of the UTF-8 bytes (callers lower-case it where the server wants that). */
    @Test
    public void digestOfUtf8Text() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", new MD5().getMD5ofStr("abc"));
        // Chinese text checks that the digest is taken over UTF-8 bytes.
        assertEquals("A7BAC2239FCDCB3A067903D8077C4A07", new MD5().getMD5ofStr("中文"));
    }
}
