/*
 * Makes blocking HTTP calls through HttpURLConnection, so none of them belongs on the main thread.
 * httpPost URL-encodes a map into a form body and posts it, registerGcmFromPost builds that map
 * from GcmInfo by reflection, and getHtml does a plain GET. All of them read the whole body
 * through readAll and disconnect in a finally block, and failures surface as IOException.
 */
package com.syvitia.bzbee.slotsdeluxe.utils;

import com.syvitia.bzbee.slotsdeluxe.GcmInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain HTTP calls: form posts and page fetches, each answering the response body.
 */
public class NetTool {

	/**
	 * Posts the fields as an application/x-www-form-urlencoded form.
	 */
	public static String httpPost(String url, Map<String, String> form) throws IOException {
		// Pairs are joined with '&' in the map's iteration order and a null value becomes empty:
		// {a:"x y", b:null} gives "a=x+y&b=".
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			body.append('=');
			body.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		byte[] data = body.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The length is the encoded byte count, not the character count, so multi-byte text is
			// declared correctly.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readAll(conn.getInputStream(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Posts every set public field of the GcmInfo under its own name (g_id, d_regid, iggid...).
	 */
	public static String registerGcmFromPost(String url, GcmInfo info) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		// getFields yields only public fields, inherited ones included; null values are left out,
		// and LinkedHashMap keeps the order getFields gave.
		for (Field field : GcmInfo.class.getFields()) {
			try {
				Object value = field.get(info);
				if (value != null) {
					form.put(field.getName(), value.toString());
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return httpPost(url, form);
	}

	public static String getHtml(String url, String charset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			return readAll(conn.getInputStream(), charset);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Reads 4 KB chunks until end of stream and decodes only at the end, so a multi-byte character
	 * split across chunks still decodes whole.
	 */
	private static String readAll(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString(charset);
	}
}
