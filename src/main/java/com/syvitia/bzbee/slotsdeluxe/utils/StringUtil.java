/*
 * Static helpers that convert strings to and from fixed-size byte buffers, in zero-terminated
 * default-charset, UTF-8 and two-byte little-endian forms, plus image address normalizing, XOR of
 * base64 data with a key, and directory creation. RawDataInputStream decodes its strings through
 * convertBytesToString.
 */
package com.syvitia.bzbee.slotsdeluxe.utils;

import android.util.Log;

import com.syvitia.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class StringUtil {
	
	public static String formatImageUrl(String url) {
		String rst = "";
		boolean isGif = false;
		if (url!=null && url.length()>0) { 
			if (url.endsWith(".gif")) {
				isGif = true;
			}
			
			String pre_http = "";
			String pre_https = "";
			
			if(!isGif) {
				// Math.min keeps substring valid for addresses shorter than the prefix.
				pre_http = url.substring(0, Math.min(7, url.length()));
				pre_https = url.substring(0, Math.min(8, url.length()));
				if (!pre_http.equals("http://") && !pre_https.equals("https://")) {
					url = "http:" + url;
				} else {
					url = url.replace("https://", "http://");
				}
				rst = url;
			} else {
				rst = "";
			}
		}
		return rst;
	}
	
	/**
	 * Decodes up to the first zero byte with the platform default charset; without a zero byte the
	 * whole array is used.
	 */
	public static String convertBytesToString(byte[] bytes) {
		int nRealLen = 0;
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == 0) {
				break;
			}
			++nRealLen;
		}

		return new String(bytes, 0, nRealLen);
	}

	/**
	 * Copies at most output.length bytes of the default-charset encoding and adds a zero
	 * terminator only when room remains; returns the bytes copied without the terminator, so "abc"
	 * into 8 bytes returns 3 with output[3] set to 0, while into 2 bytes it returns 2 with no
	 * terminator.
	 */
	public static int convertStringToBytes(byte[]output, String message)
	{
		byte[] inputData = message.getBytes();

		int i;
		for (i = 0; i < output.length && i < inputData.length; ++i) {
			output[i] = inputData[i];
		}
		if(i < output.length) {
			output[i] = 0; // if less, use '\0' for the end.
		}
		return i; // return used length
	}

	public static String convertUtf8BytesToString(byte[] bytes) {
		int nRealLen = 0;
		String rst = null;
		try {
			for (int i = 0; i < bytes.length; i++) {
				if (bytes[i] == 0) {
					break;
				}
				++nRealLen;
			}
			rst = new String(bytes, 0, nRealLen, "utf-8");
			// Leading and trailing whitespace and control characters are also removed.
			rst = rst.trim();
		} catch (UnsupportedEncodingException e) {
			rst = new String("");
			e.printStackTrace();
		}
		return rst;
	}
	
	/**
	 * Pairs are decoded low byte first; an empty or odd-length array returns an empty string. A
	 * zero character ends the loop after being appended, and trim then removes it.
	 */
	public static String convertWideCharBytesToString(byte[] bytes) {
		char c = '\0';
		String rst = new String();
		if (bytes.length > 0 && bytes.length % 2 == 0) {
			for (int i = 0; i < bytes.length; i+=2) {
				c =	(char)(((short)bytes[0+i]&0xFF) |
						(((short)bytes[1+i]&0xFF)<<8));
				rst += c;
				if (c == 0)
					break;
			}
			rst = rst.trim();
		}
		return rst;
	}
	
	/**
	 * Returns 0 and writes nothing when the buffer is too small; otherwise writes each char low
	 * byte first with no terminator, so "AB" becomes 41 00 42 00 and returns 4.
	 */
	public static int convertStringToWideCharBytes(byte[] outputBytes, String inputMsg) {
		char c[] = inputMsg.toCharArray();
		if (outputBytes.length < (c.length*2)) {
			return 0;
		}
		else {
			for (int i = 0; i < c.length; i++) {
				outputBytes[0+i*2] = (byte)(((short)c[i]&0xFF)); 
				outputBytes[1+i*2] = (byte)((((short)c[i]>>8)&0xFF)); 
			}
		}

		return c.length*2;
	}
	/**
	 * Any exception from decoding, key conversion or encoding is logged and yields null instead of
	 * propagating.
	 */
	public static String xorBase64String(String base64Input, String xorkey) {
		String xorString = null;
		try {
			byte[] out = Base64.decode(base64Input);
			byte[] key = xorkey.getBytes("UTF-8");
			for(int i = 0; i < out.length; i++) {
				// xor each decoded byte with the repeating key
				out[i] ^= key[i % key.length];
			}
			//convert xor  to base64 string
			xorString = Base64.encode(out);
	
		}
		catch (Exception ex) {
			xorString = null;
			Log.e("Exception", "convert base64 failed" + ex.toString());
		}
		
		return xorString;
	}
	
	/**
	 * Creates any missing parent directories as well; a failed creation is not reported.
	 */
	public static void mkdir (String filename) {
		try {
			File file = new File (filename);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
}
