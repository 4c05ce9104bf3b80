/*
 * Contract for a push backend: support check, registration for an account, teardown and a destroy
 * hook.
 */
package com.syvitia.sdk.push;

public interface IIGGPushNotification {
	
	public boolean isSupported();
		
	public IIGGPushNotification initialize(String iggId);
	
	public void uninitialize();
	
	public void onDestroy();
}
