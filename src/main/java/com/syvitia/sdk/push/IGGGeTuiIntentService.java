/*
 * Handles callbacks from the GeTui push library's GTIntentService, most of which only log. When a
 * client ID arrives, onReceiveClientId saves it and registers the device with the game ID and IGG
 * ID already held in GeTui storage. Payload messages are parsed as JSON and rebroadcast to the
 * notification message center with the app state. Unless a CRM field is present or custom handling
 * is configured, they are also shown as a system notification that opens the launch activity.
 * Concrete subclasses supply the notification icon and title.
 */
package com.syvitia.sdk.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGMobileDeviceService;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IGGGeTuiIntentService extends GTIntentService{
	
	private static final String TAG = "IGGGeTuiIntentService";
	
	/**
	 * Push type code for this channel; the GCM class uses "3".
	 */
	public static final String GETUI_PUSH_TYPE = "7";
	
	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Log.d(TAG, "onReceiveServicePid -> " + pid);
	}
	
	@Override
	public void onReceiveClientId(final Context context, final String clientid) {
		Log.e(TAG, "onReceiveClientId -> " + "clientid = "+ clientid);	
		final String registrationId = clientid;
		Log.d(TAG, "registrationId:" + registrationId);
		final String currentGameID;
    	final String storedRegId;
    	final String iggId;
    	// The advertising ID is always sent empty on this path.
    	final String ADID = "";
		IGGGeTuiPushStorageService geTuiService = new IGGGeTuiPushStorageService(context);
		// The previous values are read before setRegId overwrites the stored ID; storedRegId is
		// only logged.
		storedRegId = geTuiService.currentRegId();
		iggId = geTuiService.currentIGGId();
		currentGameID = geTuiService.currentGameId();
		geTuiService.setRegId(clientid);
		
		Log.d(TAG, "storaged registrationId: " +storedRegId );
		Log.d(TAG, "current registrationId: " +clientid );
		
		// The new client ID was already stored above, whatever this registration returns, and the
		// outcome is only logged.
		new IGGMobileDeviceService().registerDevice(context, currentGameID, GETUI_PUSH_TYPE, clientid, iggId, ADID, new IGGMobileDeviceService.DeviceRegistrationListener() {
			@Override
			 public void onDeviceRegistrationFinished(IGGException exception) {
				if(exception.isOccurred()){				
					Log.d(TAG, "registrationId:" + registrationId + " Registered Device  failure");	
				}else {
					Log.d(TAG, "registrationId:" + registrationId + " Registered Device  successfully");
				}
			}
		});	
	}
	
	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
		cmdMessage.getAction();
	}
	
	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
		Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId()
					+ "\npkg = " + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }
	
	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
		Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId()
		+ "\npkg = " + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
	}
	
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		
		byte[] payload = msg.getPayload();
		
		// A message without a payload is ignored.
		if (payload == null) {
			return;
		}
		
		// Decodes the bytes with the platform default charset.
		String data = new String(payload);
		Log.d(TAG, "Get payload data:"+data);
		
		if(data==null){
			return;
		}

		try{
			JSONObject job = new JSONObject(data);
			Intent onMessageIntent = new Intent();		
			if(onMessageIntent!=null){
				Bundle bundle = new Bundle();		
				// "msg" and "m_qid" are required. If either is missing, getString throws a
				// JSONException, which the outer catch logs, so nothing is broadcast or shown.
				String message = job.getString("msg");
				String messageId = job.getString("m_qid");
				// "id" and "m_crm" are optional and copied only when present and not JSON null.
				if(!job.isNull("id"))
					bundle.putString("id", job.getString("id"));
				if(!job.isNull("m_crm"))
					bundle.putString("m_crm", job.getString("m_crm"));
				
				bundle.putString("msg", message);
				bundle.putString("m_qid", messageId);
				
				// Delivered to the message center action within this app's package, with m_state
				// taken from getAPPState.
				onMessageIntent.setAction(IGGNotificationMessageCenter.ACTION_CODE_RECEIVER);
				onMessageIntent.setPackage(context.getPackageName());
				bundle.putString("m_state", IGGGCMPushNotification.getAPPState(context));
				
				onMessageIntent.putExtras(bundle);
				context.sendBroadcast(onMessageIntent);	
			}
			
			
			try{ // Deal with PUSH Message
				String message = job.getString("msg");	            		
    			// CRM messages are only logged and never produce a notification.
    			if (!job.isNull("m_crm")) { 
    				String crmMessage = job.getString("m_crm");
    				
    				Log.e(TAG, "IGGGeTuiIntentService:crm Message:" + crmMessage);
    			} else  {
    				// When the app has configured custom handling, no notification is built here.
    				if (!IGGNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context)) {
    					Log.e(TAG, "Push Message no Custom Handle");
	    				String messageId = job.getString("m_qid");
	    				Log.e(TAG, "messageId:"+messageId);
	    				
	    				String m_state = IGGGCMPushNotification.getAPPState(context);
	    				
	    				// An empty message text produces no notification.
	    				if(message != null && !message.equals(""))
	    					generateNotification(context, message, messageId, m_state, getLaunchActivity(context));
    				}
    			} 
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
				
		} catch (JSONException e) {		
			Log.w(TAG, "Data format error:"+data);
			Log.w(TAG, "Data format error:"+e.getMessage());
		}		
	}
	
    /**
     * Builds an intent to the launch activity carrying messageId and messageState, wraps it in a
     * PendingIntent and reports the state right away through onMessage. The state is therefore
     * sent when the notification is posted, not when it is tapped. It then builds the notification
     * to suit the running API level.
     */
    protected void generateNotification(Context context, String message, String messageId, String m_state, Class<?> launcherActivity) {
        int id = notificationIcon(context);
        String title = notificationTitle(context);
        Intent intent = new Intent(context, launcherActivity);

        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("messageState", m_state);
        intent.putExtras(bundle);

        // Reuses an existing instance of the launch activity instead of stacking a new one on top
        // of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );


       // With request code 0 and FLAG_UPDATE_CURRENT, each new notification replaces the extras of
       // the previous PendingIntent.
       PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int version;

        IGGGCMPushNotification.onMessage(intent);

        try {
            version = Build.VERSION.SDK_INT;
        } catch (NumberFormatException nfe) {
            version = 0;
        }

       // Above N_MR1, meaning API 26 and later, a notification must name a channel, so channel "1"
       // is created before building.
       if(version > Build.VERSION_CODES.N_MR1) {

            //Getting the notification manager instance
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder notification = new Notification.Builder(context, "1");
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), notificationIcon(context));
            notification.setSmallIcon(notificationIcon(context))
                    .setLargeIcon(largeIcon)
                    .setContentIntent(contentIntent)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setNumber(3);

    		// Every notification uses id 0, so each new message replaces the one shown before it.
    		notificationManager.notify(0, notification.build());

        } else {
        	
        	Notification notification;
            // API levels 20 to 25 use the builder without a channel. KitKat and older build a bare
            // Notification and set its content reflectively, and reflection failures are only
            // logged.
            if (version > Build.VERSION_CODES.KITKAT){
            	
            	Bitmap largLogoBitmap = BitmapFactory.decodeResource(context.getResources(), notificationIcon(context));
            	notification = new Notification.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title).setContentText(message)
                .setSmallIcon(notificationIcon(context))
                .setLargeIcon(largLogoBitmap)
                .setContentIntent(contentIntent)
                .build();
            	
            } else{

                notification = new Notification();
                
                notification.icon = id;
                try{
                    notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class).
                                invoke(notification, context, title, message, contentIntent);
            	}catch(NoSuchMethodException e){
            		Log.w(TAG, "Method not found", e );
            	} catch (IllegalAccessException e) {
                    Log.w(TAG, "Method not found", e );
				} catch (IllegalArgumentException e) {
					Log.w(TAG, "Method not found", e );
				} catch (InvocationTargetException e) {
					Log.w(TAG, "Method not found", e );
				}
            }

            //Hide the notification after its selected
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Replaces any default flags with lights only, after the auto-cancel bit is set above.
            notification.defaults = Notification.DEFAULT_LIGHTS;

    		NotificationManager notificationManager =
    			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    		notificationManager.notify(0, notification);
        }
    }
    
    @SuppressWarnings("deprecation")
    public boolean isAppInForeground(Context context){
    	if(IGGSDK.sharedInstance().getApplication() != null){
    		ActivityManager am = (ActivityManager)IGGSDK.sharedInstance().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName topActivity = taskInfo.get(0).topActivity;
                if(topActivity.getPackageName().equals(IGGSDK.sharedInstance().getApplication().getPackageName())) {
                    return true;
                }			               
                
            }
    	}else {
    		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName topActivity = taskInfo.get(0).topActivity;
                if(topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }			               
                
            }
    	}
    	return false;
		
    }
    
    /**
     * Resolves the package's launcher intent to its activity class; Class.forName throws
     * ClassNotFoundException if the class cannot be loaded.
     */
    protected Class<?> getLaunchActivity(Context context) throws ClassNotFoundException {
        String packageName = context.getApplicationContext().getPackageName();
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        ComponentName componentName = launchIntent.getComponent();
        return Class.forName(componentName.getClassName());
    }
    
    /**
     * Subclass hook that supplies the drawable resource used for both the small and the large
     * notification icon.
     */
    protected abstract int notificationIcon(Context context);

    /**
     * Subclass hook that supplies the title shown on every notification.
     */
    protected abstract String notificationTitle(Context context);
    
}
