package com.syvitia.sdk.push;

import android.content.Context;

import com.syvitia.util.LocalStorage;

/**
 * Reads and writes GeTui push state in the "getui_push_message" local storage file.
 */
public class IGGGeTuiPushStorageService {

	private LocalStorage storage;
	public static final String storagePushName = "getui_push_message";
	
	public IGGGeTuiPushStorageService(Context application) {
		
		storage = new LocalStorage(application, storagePushName);
	}
	
	// Indicate which IGG account the push registration is related to.
	public String currentIGGId() {
		
		return storage.readString("iggId");
	}
	
	// Indicate which IGG account the push registration is related to.
	synchronized public void setIGGId(String val) {
		
		if (val == null) {
			val = "";
		}
		storage.writeString("iggId", val);
	}
	
	// Indicate which device registration id is used for push.
		public String currentRegId() {
			
			return storage.readString("regId");
		}
		
		// Indicate which device registration id is used for push.
		synchronized public void setRegId(String val) {
			
			if (val == null) {
				val = "";
			}
			storage.writeString("regId", val);
		}
		
		/*
	 	 * current game Id
	 	 */
	public String currentGameId(){
		return storage.readString("gameId");
	}
	/**
	 * Unlike the other setters, a null gameid is passed through unchanged.
	 */
	public synchronized void setGameId(String gameid){
		storage.writeString("gameId", gameid);
	}
		
	
}
