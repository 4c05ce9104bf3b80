// Stand-in for the GeTui SDK's GTIntentService: the service an app subclasses to receive the GeTui
// client id and messages. The stand-in's PushManager starts it with an intent saying what arrived
// (a client id or a transmitted message), and onStartCommand hands that to the callback.
// Under Robolectric a started service is only recorded; whoever plays the host runs it:
//   Intent started = shadowOf(app).getNextStartedService();
//   Robolectric.buildService(TheSubclass.class, started).create().startCommand(0, 1);
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

	static final String EXTRA_KIND = "com.igexin.sdk.kind";
	static final String EXTRA_CLIENT_ID = "com.igexin.sdk.client_id";
	static final String EXTRA_PAYLOAD = "com.igexin.sdk.payload";
	static final String KIND_CLIENT_ID = "client_id";
	static final String KIND_TRANSMIT = "transmit";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String kind = intent.getStringExtra(EXTRA_KIND);
			if (KIND_CLIENT_ID.equals(kind)) {
				onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
			} else if (KIND_TRANSMIT.equals(kind)) {
				onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_PAYLOAD)));
			}
		}
		return START_NOT_STICKY;
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

	public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

	public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);
}
