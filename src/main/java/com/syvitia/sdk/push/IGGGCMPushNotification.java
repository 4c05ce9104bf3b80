/*
 * Registers the device for Google Cloud Messaging push, reports the registration ID to the device
 * service and broadcasts the outcome inside the app. A lazily created singleton checks Play
 * Services, the device and the manifest when it is built. initialize starts a worker thread that
 * calls gcm.register, reads the advertising ID and posts a REGISTER_REQUEST message to the
 * handler. The handler calls IGGMobileDeviceService.registerDevice and, on success, stores the ID
 * with the app version code in local storage. SDK value changes clear isInitialized and run
 * initialize again, and uninitialize reads the stored ID back to unregister it. Static helpers
 * report message states to the service and classify the app as not running, in the foreground or
 * in the background.
 */
package com.syvitia.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKObservior;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGMobileDeviceService;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LocalStorage;
import com.syvitia.util.backgroundcheck.SDKBackgroundUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class IGGGCMPushNotification implements IGGSDKObservior, IIGGPushNotification {

	/**
	 * Created by the first sharedInstance call; no shown code resets it.
	 */
	private static IGGGCMPushNotification instance;
	private Context context;
	private static final String TAG = "IGGPushNotification";
	
	/**
	 * Null until the first registerReceiver call; onDestroy unregisters every entry and sets it
	 * back to null.
	 */
	private ArrayList<BroadcastReceiver> registeredMessageReceivers;
	private AsyncTask<Void, Void, Void> registerTask;
	
	/**
	 * Stops initialize from registering twice; SDKValueChanged and uninitialize clear it so the
	 * next initialize registers again.
	 */
	private boolean isInitialized = false;
	/**
	 * Starts true and is cleared by any failed check in the constructor.
	 */
	private boolean isSupported = true;
	private GoogleCloudMessaging gcm;
	private static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * Push type code sent with registerDevice for this channel; the GeTui intent service sends "7"
	 * instead.
	 */
	public static final String GCM_PUSH_TYPE = "3";
	/**
	 * Replaced by a new LocalStorage over "GCMInfo_file" each time the ID is read or stored.
	 */
	private LocalStorage storage;
	
	private IGGGCMPushNotification(){
		// The observer is added before the support checks, so an unsupported instance still
		// receives SDKValueChanged but then skips initialize.
		IGGSDK.sharedInstance().addValueObservor(this);						
		context = IGGSDK.sharedInstance().getApplication();
		
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// When Play Services is missing, the constructor returns here and the GCM device and
		// manifest checks never run.
		if( resultCode != ConnectionResult.SUCCESS ){
			Log.i(TAG, "This device GCM is not supported. No valid Google Play Services APK found");
			this.isSupported = false;
			return;
		}
		
		// Later failures only clear isSupported, so both the device check and the manifest check
		// always run once Play Services is present.
		try {
			GCMRegistrar.checkDevice(context);
		} catch (UnsupportedOperationException UOE) {
			Log.e(TAG, "GCM does not been supported by this device, package com.google.android.gsf not found");
			isSupported = false;
		} catch (Exception e) {
			Log.e(TAG, "GCMRegistrar checkDevice Exception:" + e.getMessage());
			isSupported = false;
		}
		try {
			GCMRegistrar.checkManifest(context);
		} catch (IllegalStateException IllegalS) {
			Log.e(TAG, "GCMRegistrar checkManifest IllegalStateException:" + IllegalS.getMessage());
			isSupported = false;
		} catch (Exception e) {
			Log.e(TAG, "GCMRegistrar checkManifest Exception:" + e.getMessage());
			isSupported = false;
		}
		
	}

	public static IGGGCMPushNotification sharedInstance(){
		if (instance == null)
			instance = new IGGGCMPushNotification();		
		return instance;
	}
	
	@Override
	public void SDKValueChanged(String key, String value) {
		// The flag is cleared first so the initialize call below starts a fresh registration even
		// if one already ran. For example, a second value change starts a second registration
		// thread using the current session's ID.
		isInitialized = false;
		Log.e(TAG, "=========== SDKValueChanged ============ value:"+value);
		if(sharedInstance().isSupported())
			sharedInstance().initialize(IGGAccountSession.currentSession.getIGGId());
	}
	
	public boolean isSupported(){
		return this.isSupported;
	}
	
    @Override
    public IIGGPushNotification initialize(String iggId ) {    
    	// The message center is initialised on every call, not only the first.
    	IGGNotificationMessageCenter.sharedInstance().init(context);
        if (!isInitialized) {
        	isInitialized = true;
            gcm = GoogleCloudMessaging.getInstance(context);
            gcmRegisterDevice(iggId); 
        }        
        // Returns this on every call, including repeat calls that do nothing else.
        return this;
    }


    private void gcmRegisterDevice(final String iggId){        	
    	
    	// gcm.register is a blocking network call, so registration runs on its own thread and
    	// hands its result back through the handler.
    	new Thread(new Runnable() {			
			public void run() {
				try{    	        	    	        	
            	        // Falls back to getting the instance here if the field is still null when
            	        // the thread runs.
            	        if (gcm == null)
            	        {
            	        	Log.i(TAG, "GoogleCloudMessaging Start Initialization");
            	        	gcm = GoogleCloudMessaging.getInstance(context);
            	        }
            	        Log.i(TAG, "GoogleCloudMessaging Successful Initialization");
            	        	
						// Uses the sender ID configured on the SDK. An IOException skips the rest
						// of the block and posts REGISTER_NOTIFY_FAIL instead.
						String regid = gcm.register(IGGSDK.sharedInstance().getGCMSenderId());	
            	        Log.i(TAG, "Device registered, registration ID="+regid);
            	        
            	        AdvertisingIdClient.Info adInfo = DeviceUtil.getAdvertisingIdInfo(IGGSDK.sharedInstance().getApplication());
            	        // Stays an empty string when no advertising ID info is returned, and is
            	        // still sent to the service.
            	        String ADID = "";
            	        if(adInfo != null)
            	        	ADID = adInfo.getId();
            	        
            	        showMsg(regid,iggId,ADID);
            	        
                	} catch (IOException ex) {
                		Log.e(TAG,"gcmRegisterDevice Error :"+ex.getMessage());
                		nofifyRegisterFailMessage();
                	}	
			}
		}).start();
      
    }
    
    /**
     * Built with the Looper of the thread that creates the singleton, so results posted from the
     * registration thread are handled on that thread.
     */
    final private Handler hander = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch( msg.what )
            {
	            case REGISTER_REQUEST:
	            {
	            	// The map is built by showMsg, which always fills these three keys.
	            	HashMap<String, String> datas = (HashMap<String, String>)msg.obj;
	            	final String registrationId = datas.get("registrationId");
	            	String iggId = datas.get("iggId");
	            	String adId = datas.get("adId");
	            	Log.i(TAG, "registrationId :"+registrationId);
	            	
	            	new IGGMobileDeviceService().registerDevice(GCM_PUSH_TYPE, registrationId, iggId, adId, new IGGMobileDeviceService.DeviceRegistrationListener() {					
						@Override
						public void onDeviceRegistrationFinished(IGGException idfsException) {
							// Only a successful server registration stores the ID and app version.
							// A failure only broadcasts, so any earlier stored ID is kept.
							if(idfsException.isNone()){
								storeRegistrationId(registrationId);
								sendBroadcast("From GCM Server: successfully added device!");
							}else {
								sendBroadcast("From GCM Server: failed added device!");
							}	
						}
					});
	                break;
	            }
	            // Posted by nofifyRegisterFailMessage when gcm.register throws an IOException.
	            case REGISTER_NOTIFY_FAIL:
	            {
	            	sendBroadcast("From GCM Server: failed added device!");
	                break;
	            }
	            default:
	            break;
            }
        }
    };
    
    private String getRegistrationId(Context context) {
    	// Reads the ID that storeRegistrationId last saved under PROPERTY_REG_ID.
    	storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), "GCMInfo_file");
    	String registrationId = storage.readString(PROPERTY_REG_ID);
        Log.i(TAG, "storage registrationId："+registrationId);
        return registrationId;
    }
    
    private void storeRegistrationId(String regId) {
    	storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), "GCMInfo_file");
        // getAppVersion throws a RuntimeException if the package cannot be found, and that happens
        // before anything is written.
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving registrationId: " + regId);
        storage.writeString(PROPERTY_REG_ID, regId);
        Log.i(TAG, "Saving registrationId on app version: " + appVersion);
        storage.writeInt(PROPERTY_APP_VERSION, appVersion);
    }
    
    public void uninitialize(){
    	// Clearing the flag first makes a second call do nothing. An empty stored ID skips the
    	// server call.
    	if(isInitialized){
    		Log.i(TAG,"Gcm start uninitialize");
    		isInitialized = false;
    		String registrationId = getRegistrationId(context);
    		Log.i("registrationId", "uninitialize get regid:"+registrationId);
    		if(!registrationId.equals("")){
    			new IGGMobileDeviceService().unregisterDevice(registrationId, new IGGMobileDeviceService.DeviceRegistrationListener() {
					
					@Override
					public void onDeviceRegistrationFinished(IGGException idfsException) {
						if(idfsException.isNone()){
							Log.i(TAG, "Gcm uninitialize notification server successfully");
						}else {
							Log.e(TAG, "Gcm uninitialize notification server  failed");
						}					
				   }
			   });
    		}
    	}    	
    }
    
    public static void onMessage(Intent intent){
    	// Passes the messageId and messageState extras unchanged to onMessageRead.
    	// generateNotification calls it with the intent it builds.
    	String messageId = intent.getExtras().getString("messageId");
    	String messageState = intent.getExtras().getString("messageState");
    	
    	Log.i(TAG,"Received messageId: "+messageId);
    	Log.i(TAG,"State of queue to be updated to: "+messageState);
    	
    	onMessageRead(messageId, messageState);
    }
    
    public static void onMessageUpdateState(Intent intent){
		// Tolerates a null intent or extras and only reports messages whose state is offline
		// arrival.
		if(intent != null && intent.getExtras() != null){
			String messageId = intent.getExtras().getString("messageId");
			String messageState = intent.getExtras().getString("messageState");
			
			// A message received while the app was offline (state 2) is marked as shown in the background.
			if(messageId != null && !messageId.equals("") && messageState != null && messageState.equals(IGGMobileDeviceService.MESSAGE_STATE_OFFLINE_ARRIVAL))
				onMessageRead(messageId, IGGMobileDeviceService.MESSAGE_STATE_OFFLINE_READ); // Define 4 = Message showed On Background
			
		}
	}
    
    public static void onMessageRead(String messageId, String messageState){
		// Fire-and-forget: the marking result is only logged.
		new IGGMobileDeviceService().markMessage(messageId, messageState, new IGGMobileDeviceService.MessageMarkingListener() {
	        @Override
	        public void onMessageMarkingFinished(IGGException e) {
	            if (e.isNone()) {
	                Log.i(TAG, "onMessageRead success");
	            } else {
	            	Log.i(TAG, "onMessageRead failed");
	            }
	        }
	    });
    }
    
    public static String getAPPState(Context context){
    	String messageState="";
        // Three cases. If the app is not running, the state is offline arrival. If it is running
        // in the foreground, the state is online arrival. If it is running but not in the
        // foreground, the literal "4" is returned rather than a named constant.
        if(!DeviceUtil.isAPPRun(context)){
            Log.i(TAG, "Received message when app is offline");
            messageState = IGGMobileDeviceService.MESSAGE_STATE_OFFLINE_ARRIVAL;
        }
        else {
            if(SDKBackgroundUtil.isIGGSDKAppInForeground(context)){	
            	Log.i(TAG, "Received message when app in foreground");
                messageState = IGGMobileDeviceService.MESSAGE_STATE_ONLINE_ARRIVAL;
            }
            else{
            	Log.i(TAG, "Received message when app in background");
                messageState = "4";
            }
        }
        return messageState;
    }
    
    /**
     * gcm is assigned only by initialize, so before initialize, or on an unsupported device, there
     * is no gcm to close.
     */
    @Override
    public void onDestroy(){    
    	if(registerTask != null)
    		registerTask.cancel(true);
    	if(registeredMessageReceivers != null){
    		Log.e("IGGPushNotification", "Destroy unregister Receiver service");
	        // Each receiver recorded by registerReceiver is unregistered from the same context,
	        // and null entries are skipped.
	        for (BroadcastReceiver receiver : registeredMessageReceivers) {
	        	if(receiver != null)
	        		context.unregisterReceiver(receiver);
	        }
    	}
        // Reset so a later registerReceiver call starts a new list.
        registeredMessageReceivers = null;
        if(gcm != null)
        	gcm.close();
    }
    
    private static int getAppVersion(Context context) {
		try {
		    PackageInfo packageInfo = context.getPackageManager()
		            .getPackageInfo(context.getPackageName(), 0);
		    // This versionCode is stored next to the registration ID under PROPERTY_APP_VERSION.
		    return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		    throw new RuntimeException("Could not get package name: " + e);
		}
	}

	
	/**
	 * Packs the three values under the keys the REGISTER_REQUEST case reads and posts them to the
	 * handler; it can be called from any thread.
	 */
	public void showMsg(final String registrationId,final String iggId,final String adId){		
        final Message msg = new Message();
        msg.what = REGISTER_REQUEST;
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("registrationId", registrationId);
        datas.put("iggId", iggId);
        datas.put("adId", adId);
        msg.obj = datas;
        hander.sendMessage(msg);
    }
	
	/**
	 * Posts REGISTER_NOTIFY_FAIL, which the handler turns into a failure broadcast.
	 */
	public void nofifyRegisterFailMessage(){
        final Message msg = new Message();
        msg.what = REGISTER_NOTIFY_FAIL;
        hander.sendMessage(msg);
    }
	
	/**
	 * Holds the same string as the action; receivers read the status text under this extra key.
	 */
	public static final String BROADCAST_EXTRA_KEY = "com.syvitia.sdk.push.NOTIFICATION_ACTION";
	private static final String NOTIFICATION_ACTION = "com.syvitia.sdk.push.NOTIFICATION_ACTION";
	
	/**
	 * Values of Message.what that the handler switches on.
	 */
	public static final int REGISTER_REQUEST = 2;
	public static final int REGISTER_NOTIFY_FAIL = 3;
	
	/**
     * Registers a receiver for the push registration status broadcasts.
     * 
     * @param receiver
     */
    public void registerReceiver(BroadcastReceiver receiver) {
    	Log.i(TAG,"register BroadcastReceiver");
        // From API 33 on, a runtime receiver must declare whether it is exported; the status
        // broadcast stays within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(
                    NOTIFICATION_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(
                    NOTIFICATION_ACTION));
        }
        // The list is created lazily, and the same receiver is added again if it is registered
        // twice.
        if(registeredMessageReceivers == null){
        	Log.i(TAG,"init registeredMessageReceivers");
        	registeredMessageReceivers = new ArrayList<BroadcastReceiver>();
        }
        registeredMessageReceivers.add(receiver);
    }
    
    /**
     * BroadCast the Message to your Activity the Message was contained in intent.
     * 
     * @param message
     *            : String
     */
    private void sendBroadcast(final String message) {
    	Log.i(TAG,"sendBroadcast:"+message);
        Intent intentNotification = new Intent(NOTIFICATION_ACTION);
        // Setting the package limits delivery to receivers in this app.
        intentNotification.setPackage(context.getPackageName());
        intentNotification.putExtra(BROADCAST_EXTRA_KEY, message);
        context.sendBroadcast(intentNotification);
    }
}
