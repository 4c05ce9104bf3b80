// Stand-in for the GeTui SDK's PushManager: no GeTui cloud and no push process. initialize gives
// this app on this device a client id (MD5 of package name and ANDROID_ID) and hands it to the
// registered intent service (GTIntentService.onReceiveClientId), once both initialize and
// registerPushIntentService have been called. stopService ends delivery until the next initialize.
// deliverTransmitMessage is not GeTui API: tests and the launcher call it to play the GeTui cloud
// sending a transmitted message; it reaches the intent service's onReceiveMessageData.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PushManager {

	private static PushManager instance;

	private Class<?> intentService;
	private boolean initialized = false;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null)
			instance = new PushManager();
		return instance;
	}

	// pushService is the app's GeTui push service class; the stand-in runs no push process.
	public void initialize(Context context, Class<?> pushService) {
		initialized = true;
		if (intentService != null)
			sendClientId(context);
	}

	public void registerPushIntentService(Context context, Class<?> intentService) {
		this.intentService = intentService;
		if (initialized)
			sendClientId(context);
	}

	public void stopService(Context context) {
		initialized = false;
		if (intentService != null)
			context.stopService(new Intent(context, intentService));
	}

	/**
	 * Test and launcher hook (not GeTui API): the GeTui cloud transmits payload to this app. Reaches
	 * the registered intent service's onReceiveMessageData; dropped while not initialized or when
	 * no intent service is registered.
	 */
	public static void deliverTransmitMessage(Context context, byte[] payload) {
		PushManager manager = getInstance();
		if (!manager.initialized || manager.intentService == null)
			return;
		Intent intent = new Intent(context, manager.intentService);
		intent.putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_TRANSMIT);
		intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
		context.startService(intent);
	}

	private void sendClientId(Context context) {
		Intent intent = new Intent(context, intentService);
		intent.putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_CLIENT_ID);
		intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(context));
		context.startService(intent);
	}

	private static String clientId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((context.getPackageName() + ":" + androidId).getBytes(StandardCharsets.UTF_8));
			StringBuilder id = new StringBuilder();
			for (byte b : digest)
				id.append(String.format("%02x", b));
			return id.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
