// Stand-in for Google Play services' GoogleCloudMessaging (GCM, since shut down): no network.
// register gives a registration id made from the sender id(s) and the app's package name; a
// message's type is its "message_type" extra, an ordinary message when that is absent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		return instance;
	}

	/**
	 * Throws IOException when no sender id is given or one is empty.
	 */
	public String register(String... senderIds) throws IOException {
		// Unlike Play services, no main-thread check; there register on the main thread throws
		// IOException.
		if (senderIds == null || senderIds.length == 0)
			throw new IOException("No sender id");
		StringBuilder source = new StringBuilder(context.getPackageName());
		for (String senderId : senderIds) {
			if (senderId == null || senderId.isEmpty())
				throw new IOException("Empty sender id");
			source.append(':').append(senderId);
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.toString().getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}

	public void close() {
		synchronized (GoogleCloudMessaging.class) {
			if (instance == this)
				instance = null;
		}
	}
}
