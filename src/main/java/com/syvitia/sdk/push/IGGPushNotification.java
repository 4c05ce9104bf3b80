/*
 * Facade that forwards each call to IGGGCMPushNotification's shared instance, which getCurrent
 * looks up again on every call. sharedInstance returns that same instance.
 */
package com.syvitia.sdk.push;

public class IGGPushNotification {

	public static IIGGPushNotification sharedInstance() {
		
		return getCurrent();
	}
	
	public static IIGGPushNotification getCurrent() {
		
		return IGGGCMPushNotification.sharedInstance();
	}
	
	public boolean isSupported() {
		
		return getCurrent().isSupported();
	}
	
	public IIGGPushNotification initialize(String iggId) {
		
		return getCurrent().initialize(iggId);
	}
	
	public void uninitialize() {
		
		getCurrent().uninitialize();
	}
}
