/*
 * Reads little-endian primitives, arrays of them and length-prefixed strings from an in-memory
 * byte array. Every read advances one shared position in the underlying ByteArrayInputStream, so
 * values must be read in the order they were written, and reset rewinds to the start.
 */
package com.syvitia.bzbee.slotsdeluxe.utils;

import java.io.ByteArrayInputStream;

public class RawDataInputStream {
    
    private ByteArrayInputStream bais;
    
    public RawDataInputStream(byte[] buf) {
        bais = new ByteArrayInputStream(buf);
    }
    
    public boolean readBoolean() {
        // At the end of data read returns -1, which casts to a nonzero byte, so reading past the
        // end gives true.
        return (byte) bais.read() == 0 ? false : true;
    }
    
    public byte readByte() {
        return (byte) bais.read();
    }
    
    public boolean readBytes(byte[] buf) {
        // Returns false only when no bytes remain; a short read still returns true with the rest
        // of buf unchanged.
        return bais.read(buf, 0, buf.length) != -1;
    }
    
    public short readShort() {
        byte[] tmp = new byte[2];
        bais.read(tmp, 0, tmp.length);
        
        short s = 0;
        // The first byte is the low byte: bytes 34 12 give 0x1234. If fewer than two bytes remain,
        // the missing bytes stay zero.
        s |= tmp[0] & 0xff;
        s |= (tmp[1] & 0xff) << 8;
        return s;
    }
    
    public void readShorts(short[] buf) {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = readShort();
        }
    }
    
    public int readInt() {
        byte[] tmp = new byte[4];
        bais.read(tmp, 0, tmp.length);
        
        int i = 0;
        i |= tmp[0] & 0xff;
        i |= (tmp[1] & 0xff) << 8;
        i |= (tmp[2] & 0xff) << 16;
        i |= (tmp[3] & 0xff) << 24;
        return i;
    }
    
    public void readInts(int[] buf) {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = readInt();
        }
    }
    
    public float readFloat() {
        byte[] tmp = new byte[4];
        bais.read(tmp, 0, tmp.length);
        
        int b = 0;
        b |= tmp[0] & 0xff;
        b |= (tmp[1] & 0xff) << 8;
        b |= (tmp[2] & 0xff) << 16;
        b |= (tmp[3] & 0xff) << 24;
        // The assembled bits are reinterpreted as an IEEE 754 float: bytes 00 00 80 3F give
        // 0x3F800000, which is 1.0f.
        return Float.intBitsToFloat(b);
    }
    
    public void readFloats(float[] buf) {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = readFloat();
        }
    }
    
    public long readLong() {
        byte[] tmp = new byte[8];
        bais.read(tmp, 0, tmp.length);
        
        long l = 0;
        // The long mask keeps each shift in 64 bits, so the shifts by 32 and more land in the
        // upper half instead of wrapping.
        l |= tmp[0] & 0xffL;
        l |= (tmp[1] & 0xffL) << 8;
        l |= (tmp[2] & 0xffL) << 16;
        l |= (tmp[3] & 0xffL) << 24;
        l |= (tmp[4] & 0xffL) << 32;
        l |= (tmp[5] & 0xffL) << 40;
        l |= (tmp[6] & 0xffL) << 48;
        l |= (tmp[7] & 0xffL) << 56;
        return l;
    }
    
    public void readLongs(long[] buf) {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = readLong();
        }
    }
    
    public String readString() {
        int nLen = readInt();
        // The 4-byte length prefix is clamped to the bytes left: a prefix of 10 with 6 bytes
        // remaining reads 6, and a negative prefix reads none.
        nLen = Math.max(0, Math.min(nLen, bais.available()));
        
        byte[] tmp = new byte[nLen];
        readBytes(tmp);
        
        // Bytes after the first zero are dropped when converting.
        return StringUtil.convertBytesToString(tmp);
    }
    
    // rewinds to the start so the data can be read again
    public void reset() {
        bais.reset();
    }
}
