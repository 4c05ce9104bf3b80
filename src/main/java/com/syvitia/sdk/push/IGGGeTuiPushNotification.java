/*
 * Singleton that manages GeTui push registration for one account. initialize saves the account id
 * in GeTui storage, clears the stored registration id if a re-registration is pending, and starts
 * PushManager. uninitialize asks the device service to unregister the stored registration id,
 * clears both stored ids and stops the push service. The constructor subscribes to SDK value
 * changes, and each change tears registration down and starts it again for the current session's
 * account. isInitialized turns repeated initialize or uninitialize calls into no-ops.
 */
package com.syvitia.sdk.push;

import android.util.Log;

import com.igexin.sdk.PushManager;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKObservior;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGMobileDeviceService;

public class IGGGeTuiPushNotification implements IGGSDKObservior, IIGGPushNotification {
	
	protected final static String TAG = "GeTuiPush";
	
	/**
	 * Created lazily by sharedInstance without synchronization.
	 */
	private static IGGGeTuiPushNotification instance = null;
	private boolean isInitialized = false;
	private boolean isSupported = true;
	/**
	 * Set by SDKValueChanged and consumed by the next initialize, which then clears the stored
	 * registration id.
	 */
	private boolean isReRegistration = false;
	
	private IGGGeTuiPushNotification() {
		
		IGGSDK.sharedInstance().addValueObservor(this);
	}
	
	public static IGGGeTuiPushNotification sharedInstance() {
		
		if(instance == null)
			instance = new IGGGeTuiPushNotification();
		return instance;
	}
	
	@Override
	public  void SDKValueChanged(String key,String value){
		Log.e(TAG, key+"=>"+value);
		// Set before initialize is called below, so that initialize sees it and resets the stored
		// regId.
		isReRegistration = true;
		uninitialize();
		isInitialized = false;
		sharedInstance().initialize(IGGAccountSession.currentSession.getIGGId()) ;
	};
	
	@Override
	public boolean isSupported() {
		
		return isSupported;
	}
	
	@Override
	public IIGGPushNotification initialize(String iggId) {
		
		initialize(iggId, null, null);
		return this;
	}
	
	/**
	 * receiver and intentService may be null, and the one-argument overload passes null for both,
	 * so no intent service is registered. iggId must be non-null because equals is called on it.
	 */
	public IIGGPushNotification initialize(String iggId, Class receiver, Class intentService) {
		
		if(isInitialized == false)
		{
			isInitialized = true;

			IGGGeTuiPushStorageService pushStorageService = new IGGGeTuiPushStorageService(IGGSDK.sharedInstance().getApplication());
			if (!iggId.equals(pushStorageService.currentIGGId())) {
				pushStorageService.setIGGId(iggId);
			}
			if(isReRegistration){
				isReRegistration = false;
				pushStorageService.setRegId("");
			}
			PushManager.getInstance().initialize(IGGSDK.sharedInstance().getApplication(),receiver);
			if(intentService != null) {
				PushManager.getInstance().registerPushIntentService(IGGSDK.sharedInstance().getApplication(), intentService);
			}
			Log.i(TAG, "GeTui server has registered");
			
		}
		return this;
	}
	
	@Override
	public void uninitialize() {
		
		if(isInitialized == true)
		{
			IGGGeTuiPushStorageService pushStorageService = new IGGGeTuiPushStorageService(IGGSDK.sharedInstance().getApplication());
			String regId = pushStorageService.currentRegId();
			IGGMobileDeviceService service = new IGGMobileDeviceService();
			// The listener only logs the outcome, and the local ids are cleared below regardless
			// of it.
			service.unregisterDevice(regId, new IGGMobileDeviceService.DeviceRegistrationListener() {
				
				@Override
				public void onDeviceRegistrationFinished(IGGException error) {
					
					if(error.isNone())
						Log.i(TAG, "GeTui uninitialize notification server successfully");
					else
						Log.e(TAG, "GeTui uninitialize notification server  failed");
				}
			});
			pushStorageService.setIGGId("");
			pushStorageService.setRegId("");
			PushManager.getInstance().stopService(IGGSDK.sharedInstance().getApplication());
			isInitialized = false;
		}
	}
	
	@Override
	public void onDestroy(){
		
	}

}
