/*
 * Persists the flag that tells IGGNotificationMessageCenter.Config whether push messages are
 * handled by custom code. It is stored under "pushMessageHandleFlag" in the same file that the
 * GeTui storage service uses.
 */
package com.syvitia.sdk.push;

import android.content.Context;

import com.syvitia.util.LocalStorage;

public class IGGPushStorageService {

	private LocalStorage storage;
	public static final String storagePushName = "igg_push_storage_message";
	
	public IGGPushStorageService(Context application) {
		
		// Shares the GeTui storage file rather than storagePushName.
		storage = new LocalStorage(application, "getui_push_message");
	}
	
	public boolean isCustomHandleMessage(){
		return storage.readBoolean("pushMessageHandleFlag");
	}
	
	public synchronized void setCustomHandleMessageFlag(boolean val){
		storage.writeBoolean("pushMessageHandleFlag", val);
	}
}
