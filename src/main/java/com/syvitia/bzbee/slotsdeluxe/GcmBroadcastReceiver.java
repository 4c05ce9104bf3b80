/*
 * Receives push messages and shows each ordinary one as a notification with a custom layout, but
 * only when HandlerGcm reports notifications enabled. onReceive stores the context in ctx before
 * calling sendNotification, which reads it. Tapping the notification opens SlotsDeluxe, and the
 * fixed notification id means a new message replaces the previous one.
 */
package com.syvitia.bzbee.slotsdeluxe;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    /**
     * Fixed id passed to notify, so each message replaces the one already shown rather than adding
     * another.
     */
    public static final int NOTIFICATION_ID = 1;
    static final String TAG = "GcmBroadcastReceiver";
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    /**
     * Assigned in onReceive before sendNotification reads it.
     */
    Context ctx;

    @Override
    public void onReceive(Context context, Intent intent) {
    	// With notifications disabled nothing happens, not even setting the result code.
    	if (HandlerGcm.getInstance().isNotifyEnable(context)) {
	        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
	        ctx = context;
	        
	        String messageType = gcm.getMessageType(intent);
	
	        // send errors and deleted-message notices are ignored
	        if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)
	                && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
	        	intent.getExtras().getString("pushtype");
	                // The title is always the app name; the body comes from the "msg" extra.
	                sendNotification(context.getString(R.string.app_name), intent.getExtras().getString("msg"));
	        }
	   
	        // Set for every message type once notifications are enabled, including send errors and
	        // deleted notices that show nothing.
	        setResultCode(Activity.RESULT_OK);
    	}
    }

    private void sendNotification(String title, String msg) {
    	// Custom layout with a background image, the launcher icon, and white title and message
    	// text.
    	RemoteViews	 contentView = new RemoteViews(ctx.getPackageName(), R.layout.gcm_notification);
    	contentView.setImageViewResource(R.id.gcmbg, R.drawable.gcm_bg);
    	contentView.setImageViewResource(R.id.gcmIcon, R.drawable.ic_launcher);
    	contentView.setTextViewText(R.id.gcmcontentTitle, title);
    	contentView.setTextColor(R.id.gcmcontentTitle, Color.WHITE);
    	contentView.setTextViewText(R.id.gcmContentMsg, msg);
    	contentView.setTextColor(R.id.gcmContentMsg, Color.WHITE);
    	
        Intent intent = new Intent(ctx, SlotsDeluxe.class);
        // Request code 0 and no flags but FLAG_IMMUTABLE (required from API 31), so every
        // notification reuses the same PendingIntent to the main activity.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        
        NotificationCompat.Builder  mBuilder = new NotificationCompat.Builder(ctx);
        mBuilder.setContent(contentView);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        // Red LED blinking one second on and one second off.
        mBuilder.setLights(Color.RED, 1000, 1000);
        // The notification is removed when tapped.
        mBuilder.setAutoCancel(true); 
        mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
