package com.syvitia.bzbee.slotsdeluxe.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes little-endian values into a growing byte array, the mirror of RawDataInputStream. A
 * string is an int32 byte count then its UTF-8 bytes; null is written as an empty string.
 */
public class RawDataOutputStream {
    
    private ByteArrayOutputStream baos;
    
    public RawDataOutputStream() {
        baos = new ByteArrayOutputStream();
    }
    
    public void writeBoolean(boolean b) {
        baos.write(b ? 1 : 0);
    }
    
    public void writeBytes(byte[] buf) {
        baos.write(buf, 0, buf.length);
    }
    
    public void writeShort(short s) {
        // Low byte first: 0x1234 is written as 34 12.
        baos.write(s & 0xff);
        baos.write((s >> 8) & 0xff);
    }
    
    public void writeInt(int i) {
        // 0x01020304 is written as 04 03 02 01. A negative int writes its two's-complement bytes.
        baos.write(i & 0xff);
        baos.write((i >> 8) & 0xff);
        baos.write((i >> 16) & 0xff);
        baos.write((i >> 24) & 0xff);
    }
    
    public void writeString(String s) {
        byte[] tmp = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        // The count is in bytes, not chars: "é" writes 02 00 00 00 C3 A9.
        writeInt(tmp.length);
        writeBytes(tmp);
    }
    
    public byte[] getBytes() {
        return baos.toByteArray();
    }
}
