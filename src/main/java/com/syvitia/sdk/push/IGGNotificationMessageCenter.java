/*
 * Singleton that receives push messages through a broadcast for ACTION_CODE_RECEIVER and routes
 * each one to listeners keyed by business type. init must run first, because it creates the
 * listener map and registers the receiver with the given context. addPushMessageLister is ignored
 * before init, because the map is still null then. For each broadcast, the receiver builds an
 * IGGPushCommonMessageInfo from the extras, and the "m_crm" extra picks the route. Config reads
 * and writes the custom-handling flag through IGGPushStorageService.
 */
package com.syvitia.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant.PushMessageBusinessType;
import com.syvitia.sdk.bean.IGGPushCommonMessageInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IGGNotificationMessageCenter  {
	public static final String ACTION_CODE_RECEIVER = "action.IGGNotification_message_rceiver";
	private Map<PushMessageBusinessType, IGGPushMesageListener> listeners;
	private static IGGNotificationMessageCenter instance;
	BroadcastCodeReceiver receiver = new BroadcastCodeReceiver();
	private  final static String TAG = "IGGNotificationCenter";
	private Context context;
	/**
	 * Set true once the receiver is registered and never reset here. A second init therefore
	 * builds a new empty map but does not register again.
	 */
	private boolean ifReg;
	private Config config = new Config();
	
	public static IGGNotificationMessageCenter sharedInstance(){
		if(instance==null)
			instance = new IGGNotificationMessageCenter();
		return instance;
	}
	
	public  void init(Context c){
		// Each init replaces the map, which drops any listeners added earlier.
		listeners = new HashMap<PushMessageBusinessType, IGGPushMesageListener>();
		context = c;
		registerReceiver();
	}
	
	/**
	 * Holds one listener per type, so adding a second listener for the same type replaces the
	 * first.
	 */
	public  void addPushMessageLister(PushMessageBusinessType type, IGGPushMesageListener listener){
		if(listeners!=null){
			listeners.put(type, listener);
		}
	}
	
	public boolean isReg(){
		return ifReg;
	} 
	private void registerReceiver(){
		if (!ifReg) {
			Log.i(TAG, "registerReceiver");
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_CODE_RECEIVER);
			// On API 33 and later the receiver is registered as not exported, so other apps cannot
			// deliver this broadcast to it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter);
			}
			ifReg = true;
		}
	}
	
	public static class Config{
		public boolean isCustomHandle(Context c){
			IGGPushStorageService pushStorageService = new IGGPushStorageService(c);
			Log.e(TAG, " pushStorageService.isCustomHandleMessage"+pushStorageService.isCustomHandleMessage());
			return pushStorageService.isCustomHandleMessage();
		}
		
		public void setCustomHandle(Context c,boolean ifcustomHandle){
			IGGPushStorageService pushStorageService = new IGGPushStorageService(c);
			pushStorageService.setCustomHandleMessageFlag(ifcustomHandle);
		}
	}
	
	public Config getConfig(){
		return config;
	}

	public interface IGGPushMesageListener {
		public void handleMessage(IGGPushCommonMessageInfo info,String msg);
	} 

	public class BroadcastCodeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "BroadcastCodeReceiver");
			Bundle b = intent.getExtras();
			IGGPushCommonMessageInfo info = new IGGPushCommonMessageInfo();
			info.setMessage(intent.getExtras().getString("msg"));
			info.setMqId(intent.getExtras().getString("m_qid"));
			info.setDisplay(intent.getExtras().getString("m_display"));
			info.setMessageState(intent.getExtras().getString("m_state"));
			String msg_Crm = b.getString("m_crm");
			// Only types that have a listener are visited, and each listener is called at most
			// once per broadcast. Example: with m_crm "abc", the CRM listener gets "abc" and the
			// SDK listener is skipped. With m_crm absent or "", only the SDK listener runs and
			// gets info.getMessage(). Other types are never called.
			Set<PushMessageBusinessType> keySet = listeners.keySet();
			for (PushMessageBusinessType key : keySet) {
				if (key == PushMessageBusinessType.CRM) {
					if(msg_Crm !=null&&!msg_Crm.equals("")){
						listeners.get(PushMessageBusinessType.CRM).handleMessage(info, msg_Crm);
					}
				} else if (key == PushMessageBusinessType.SDK) {//如果是库的消息，需要过滤掉crm的消息 m_crm
					if(msg_Crm ==null||msg_Crm.equals("")){
						listeners.get(PushMessageBusinessType.SDK).handleMessage(
								info, info.getMessage());
					}
				}
			}
		}
	}
}
