/*
 * Bridges the game engine's message bus to Android and the analytics, attribution and account
 * SDKs. A single eagerly built instance registers its handler methods with MsgMgr by name, and
 * each handler decodes its message from the raw stream and then acts: it opens URLs or other apps,
 * shows loading, checks installed packages, collects device identifiers or reports events. Other
 * Java code calls the public methods to send navigation messages back to the game. initialize must
 * run before any handler that uses the activity. sendGameIdToJava must have set the static game id
 * before role info carrying a user id arrives, because that id goes into tracking, SDK setup and
 * payment.
 */
package com.syvitia.bzbee.slotsdeluxe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.AdX.tag.AdXConnect;
import com.appsflyer.AppsFlyerLib;
import com.syvitia.bzbee.slotsdeluxe.msgs.IMsgHandler;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgAddAssets;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgCollectAdidEnd;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgConnectTapjoy;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgGetTargetAppInfo;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgGetTargetAppInfoResponse;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgIds;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgInGameNavigate;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgNotEmailTool;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgOpenThemApplication;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgPlatformNotifyFirstLogin;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgPlatformNotifyLoginDay;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgRoleInfo;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgSendEmail;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgShowLoading;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgShowView;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgUpdateRequest;
import com.syvitia.bzbee.slotsdeluxe.utils.DeviceUtil;
import com.syvitia.bzbee.slotsdeluxe.utils.NetTool;
import com.syvitia.bzbee.slotsdeluxe.utils.PreferencesMgr;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.sdk.IGGGameDelegate;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.AssetsMgr;
import org.cocos2dx.lib.Cocos2dxHelper;

public class HandlerMisc extends IMsgHandler
{	
	public static final String TAG = "HandlerMisc";
	public static final String KEY_AF_SING_UP = "afSingUp";
	
	/**
	 * Each id is bound to a method name given as a string, so renaming a handler without changing
	 * its string here stops its messages from being dispatched to it. Registration happens once,
	 * when s_Instance is built at class load.
	 */
	public HandlerMisc()
	{
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_ADD_ASSETS, this, "onAddAsset");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_UPDATE_REQUEST, this, "onUpdateRequest");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_SHOW_VIEW, this, "onShowView");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_NOTIFY_FIRST_LOGIN, this, "onNotifyFirstLogin");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_LOGIN_DAY, this, "onLoginDay");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_SHOW_LOADING, this, "onShowLoading");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_ROLE_INFO, this, "onRoleInfo");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_RESTORE, this, "onRestore");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_SHOW_OFFER_LIST, this, "onShowOffer");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_CONNECT_TAPJOY, this, "onConnectTapjoy");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_START_ACTIVITY, this, "onStartActivity");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_SEND_EMAIL, this, "onSendEmail");		
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_GET_TARGET_APP_INFO, this, "getTargetAppInfo");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_OPEN_THE_APPLICATION, this, "openTheApplication");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_ACTION_DAY2_RETENTION, this, "actionDay2Retetion");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_COLLECTED_DEVICE_INFO, this, "requestCollectDeviceInfo");
	}
	
	public static HandlerMisc getInstance()
	{
		return s_Instance;
	}
	
	/**
	 * Stores the activity that all later handlers use. It also records the first-launch time,
	 * where a stored 0 means unset: on a fresh install the current millis are saved, and on later
	 * runs the saved value is kept.
	 */
	public boolean initialize(SlotsDeluxe activity)
	{
		m_Activity = activity; 
        m_FirstLoginTime = PreferencesMgr.getInstance().getLong(KEY_FIRST_LOGIN_TIME, 0);
        if(0 == m_FirstLoginTime)
        {
        	m_FirstLoginTime = System.currentTimeMillis();
        	PreferencesMgr.getInstance().setLong(KEY_FIRST_LOGIN_TIME, m_FirstLoginTime);
        }
		return true;
	}
	
	public void terminate()
	{
		
	}
	public String getCurrentIggId()
	{
		return m_currIggId;
	}
	
	public String getCurrentUserId()
	{
		return m_currUserId;
	}
	
	public void onAddAsset(int msgId, RawDataInputStream dataReader)
	{
		MsgAddAssets msg = new MsgAddAssets(dataReader);
		AssetsMgr.getInstance().addZipPath(msg.strPath);
	}
	
	/**
	 * Opens the update URL in a new task and then terminates this process, so nothing after this
	 * handler runs in the game.
	 */
	public void onUpdateRequest(int msgId, RawDataInputStream dataReader)
	{
		MsgUpdateRequest msg = new MsgUpdateRequest(dataReader);
        Uri uri = Uri.parse(msg.strUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        m_Activity.startActivity(intent);
        Cocos2dxHelper.terminateProcess();
	}
	
	public void onShowView(int msgId, RawDataInputStream dataReader)
	{
		MsgShowView msg = new MsgShowView(dataReader);
		navigateToUrl(msg.strUrl);
	}

	public void navigateToUrl(String strUrl)
	{
		if(strUrl.length() > 0)
        {
			if(strUrl.startsWith("market://"))
			{
				Uri uri = Uri.parse(strUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				m_Activity.startActivity(intent);
			}
			else if(strUrl.startsWith("mailto:"))
			{
				Uri uri = Uri.parse(strUrl);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				m_Activity.startActivity(intent);
			}
			else
			{
				m_Activity.showWeb(strUrl);
			}
        }
	}
	
	public void onStartActivity(int msgId, RawDataInputStream dataReader)
	{
		// Reuses the update-request layout to read a single URL; unlike onUpdateRequest, it
		// neither adds FLAG_ACTIVITY_NEW_TASK nor ends the process.
		MsgUpdateRequest msg = new MsgUpdateRequest(dataReader);
		if(msg.strUrl.length() > 0)
        {
            Uri uri = Uri.parse(msg.strUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            m_Activity.startActivity(intent);
        }
	}
	
	public void onSendEmail(int msgId, RawDataInputStream dataReader)
	{
		// The message body is decoded only when at least one activity accepts a message/rfc822
		// send. Otherwise the stream is left unread and a MsgNotEmailTool reply tells the game
		// there is no mail app.
		List<ResolveInfo> resolveInfo = getShareEmail(m_Activity);
		if (!resolveInfo.isEmpty()) {			
			MsgSendEmail msg = new MsgSendEmail(dataReader);
			if (msg.strUrl.length() > 0) {
				Uri uri = Uri.parse(msg.strUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.putExtra(Intent.EXTRA_SUBJECT, msg.strTitle);
				intent.putExtra(Intent.EXTRA_TEXT, msg.strContent);
				m_Activity.startActivity(intent);
			}
		} else {
			MsgNotEmailTool msg = new MsgNotEmailTool();
			MsgMgr.getInstance().sendMessage(msg);
		}
	}
	
	private List<ResolveInfo> getShareEmail(Activity activity) {
		final Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.setType("message/rfc822");
		return activity.getPackageManager().queryIntentActivities(intent, 0);
	}
	
	public void onNotifyFirstLogin(int msgId, RawDataInputStream dataReader)
	{
		MsgPlatformNotifyFirstLogin msg = new MsgPlatformNotifyFirstLogin(dataReader);
		
		// AdX failures are logged and swallowed so that a tracking error cannot break the login
		// flow.
		try
		{
			AdXConnect.getAdXConnectEventInstance(m_Activity.getApplicationContext(),"signup",DeviceUtil.getDeviceId(m_Activity),"");
			Log.d("AdXAppTracker","Signup" + DeviceUtil.getDeviceId(m_Activity));
		}
		catch(Exception e)
		{
			Log.d("AdXAppTracker","Signup error:"+e.getMessage() );
		}
	}
	
	public void onLoginDay(int msgId, RawDataInputStream dataReader)
	{
		MsgPlatformNotifyLoginDay msg = new MsgPlatformNotifyLoginDay(dataReader);
		
		try
		{
			// The event name is built from the day number, so unDay 2 produces the event
			// "Day2Login".
			AdXConnect.getAdXConnectEventInstance(m_Activity.getApplicationContext(),"Day"+Integer.toString(msg.unDay)+"Login","","");
			Log.d("AdXAppTracker","Send Day" + msg.unDay + "Login event to ADX and flurry");
		}
		catch(Exception e)
		{
			Log.d("AdXAppTracker","Send Day error: " + e.getMessage() );
		}
		
	}
	
	public void onShowLoading(int msgId, RawDataInputStream dataReader)
	{
		MsgShowLoading msg = new MsgShowLoading(dataReader);
		// Flags other than SHOW_LOADING and HIDE_LOADING are ignored.
		switch(msg.m_nShowingFlag)
		{
		case MsgShowLoading.SHOW_LOADING:
			m_Activity.showLoading();
			break;
		case MsgShowLoading.HIDE_LOADING:
			m_Activity.hideLoading();
			break;
		default:
			break;
		}
	}
	
	public void onRoleInfo(int msgId, RawDataInputStream dataReader)
	{
		MsgRoleInfo msg = new MsgRoleInfo(dataReader);
		// fieldMask bits: 1 = IGG id, 2 = notify flag, 4 = user id
		if((msg.fieldMask & MsgRoleInfo.FIELD_IGG_ID) == MsgRoleInfo.FIELD_IGG_ID)
		{
			m_currIggId = msg.strIggId;
			HandlerGcm.getInstance().initialize(m_Activity);
		}
		if((msg.fieldMask & MsgRoleInfo.FIELD_ENABLE_NOTIFICATION) == MsgRoleInfo.FIELD_ENABLE_NOTIFICATION)
		{
			HandlerGcm.getInstance().enableNotify(msg.notifyEnabled);
		}
		// The game id is read from the static set by sendGameIdToJava. If that call has not yet
		// happened, the null game id is passed on to AdX, AppsFlyer, the SDK and payment setup.
		if((msg.fieldMask & MsgRoleInfo.FIELD_USER_ID) == MsgRoleInfo.FIELD_USER_ID)
		{
			m_currUserId = msg.strUserId;
			
			getAdxChannelInfo();
			sendSingUpEventToAppsFlayer();
			initIggsdk(m_currUserId, m_GameId);
	
			HandlerBilling.getInstance().updateIggPayment(m_GameId, m_currUserId, msg.strAndroidPaymentKey);
		}
	}
	
	/**
	 * The value passed as iggId becomes the delegate's character id. The delegate, game id and
	 * application must be set before initialize is called.
	 */
	private void initIggsdk(String iggId, String gameId)
	{
		GameDelegate roleInfo = new GameDelegate();
		roleInfo.iggid = iggId;
	
		IGGSDK.sharedInstance().setGameDelegate(roleInfo);
		IGGSDK.sharedInstance().setGameId(gameId);
		IGGSDK.sharedInstance().setApplication(m_Activity.getApplication());
		IGGSDK.sharedInstance().initialize(new InitFinish());
	}
	
	/**
	 * The preference flag is written after the try block whatever trackEvent did, so SIGN_UP is
	 * attempted at most once while the stored flag stays true.
	 */
	private void sendSingUpEventToAppsFlayer()
    {
    	boolean bSingUp = PreferencesMgr.getInstance().getBoolean(KEY_AF_SING_UP, false);
    	if(!bSingUp)
    	{
    		Map<String, Object> eventValue= new HashMap<String, Object>();  
    		
    		eventValue.put("g_id", m_GameId);
    		eventValue.put("userid", m_currUserId);

    		try {
    	 		AppsFlyerLib.getInstance().trackEvent(m_Activity, "SIGN_UP", eventValue);
    	 		} catch (Exception e){
    	 			Log.d("AppsFlyerLib", "trackEventr: " + e.getMessage());
    	 		}
    		
    		PreferencesMgr.getInstance().setBoolean(KEY_AF_SING_UP, true);
    	}
    }
	
	/**
	 * The blocking referral lookup and the HTTP report run on a new thread to keep them off the
	 * caller's thread. All exceptions, both inside the thread and around its setup, are discarded.
	 */
	private void getAdxChannelInfo()
	{
		try {
			 AdXConnect.getAdXConnectInstance(m_Activity, false, 0);   
	         AdXConnect.getAdXConnectEventInstance(m_Activity, "Launch", "", "");

	         // Report the AdX referral channel in the background
	         new Thread(new Runnable() {
	             @Override
	             public void run() {
	                    try {
	                       String strRef = AdXConnect.getAdXReferral(m_Activity, 30);
	                       // A request is sent only for a non-empty referral. The referral is
	                       // URL-encoded as UTF-8 so that it can sit in the query string; the game
	                       // id and user id are inserted as they are.
	                       if (strRef.length() > 0) {
	                           String channel = URLEncoder.encode(strRef, "UTF-8");
	           
	                           String srvUrl = String.format("http://collect.example/adlog.php?g_id=%s&userid=%s&channel=%s",
	                        		   m_GameId, m_currUserId, channel);
	                           NetTool.getHtml(srvUrl, "UTF-8");
	                       }
	                    } catch (Exception e) {
	                    }
	             }
	          }).start();
		} catch (Exception e){		
		}
	}
	
	public void onShowOffer(int msgId, RawDataInputStream dataReader)
	{
		
	}
	
	public void onConnectTapjoy(int msgId, RawDataInputStream dataReader)
	{
		MsgConnectTapjoy msg = new MsgConnectTapjoy(dataReader);
		
	}

	public void onRestore(int msgId, RawDataInputStream dataReader)
	{
		
	}
	
	/**
	 * These navigation helpers each send a MsgInGameNavigate naming a target screen. Only
	 * enterTheme passes a non-zero argument, the theme id.
	 */
	public void openPaymentPage()
	{
		MsgInGameNavigate msg =  new MsgInGameNavigate(MsgInGameNavigate.UI_PAY_MENT, 0);
		MsgMgr.getInstance().sendMessage(msg);
	}
	
	public void enterTournament()
	{
		MsgInGameNavigate msg =  new MsgInGameNavigate(MsgInGameNavigate.UI_TOURNAMENT, 0);
		MsgMgr.getInstance().sendMessage(msg);
	}
	
	public void enterTheme(int nThemeId)
	{
		MsgInGameNavigate msg =  new MsgInGameNavigate(MsgInGameNavigate.UI_THEME, nThemeId);
		MsgMgr.getInstance().sendMessage(msg);
	}
	
	public void openPlayStore()
	{
		MsgInGameNavigate msg =  new MsgInGameNavigate(MsgInGameNavigate.UI_PLAY_STORE, 0);
		MsgMgr.getInstance().sendMessage(msg);
	}
	
	public void openPayGems()
	{
		MsgInGameNavigate msg =  new MsgInGameNavigate(MsgInGameNavigate.UI_PAY_GEMS, 0);
		MsgMgr.getInstance().sendMessage(msg);
	}
	
	/**
	 * url2 is tried only when no activity can handle url1, and if url2 also has no handler the
	 * call quietly does nothing. Parse or other runtime errors are not caught.
	 */
	public void navigateDoubleUrls(String url1, String url2)
	{
		try
		{
			Uri uri = Uri.parse(url1);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            m_Activity.startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			try
			{
				Uri uri = Uri.parse(url2);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        m_Activity.startActivity(intent);
			}
			catch(ActivityNotFoundException e2)
			{
				
			}
		}
	}
	
	public void closeWeb()
	{
		m_Activity.closeWeb();
	}
	
	public static String getGameId() {
		return m_GameId;
	}

	/**
	 * Sets the static game id that the role-info, day-2 retention and AdX report paths read.
	 */
	public static void sendGameIdToJava(String gameId) {
		m_GameId = gameId;
	}
	
	/**
	 * Each call creates and acquires a new screen-bright wake lock tagged with TAG and replaces
	 * m_WakeLock, so releaseWakeLock only reaches the lock from the latest call.
	 */
	public void setUnlock()
	{
		PowerManager pm = (PowerManager) m_Activity.getSystemService(Context.POWER_SERVICE);
		m_WakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
		m_WakeLock.acquire();

	}
	
	public void releaseWakeLock()
	{
		if (m_WakeLock != null) {
			m_WakeLock.release();
		}
	}
	
	/**
	 * A package that is not installed throws NameNotFoundException and leaves appLabel null. The
	 * response then reports INSTALLED_STATE_NO and echoes back the promotion type and index.
	 */
	public void getTargetAppInfo(int msgId, RawDataInputStream dataReader)
	{
		MsgGetTargetAppInfo msg = new MsgGetTargetAppInfo(dataReader);
		
		String appPackageName = msg.appPackageName;
		String appLabel = null;
		PackageManager pm = m_Activity.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(appPackageName,
					PackageManager.GET_META_DATA);
			appLabel = pm.getApplicationLabel(ai).toString();
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		getTargetAppInfoResponse(appLabel, msg.promotionType, msg.promotionIndex);
	}
	
	/**
	 * Only a null label counts as not installed. Any non-null label, even an empty one, gives
	 * INSTALLED_STATE_YES.
	 */
	public void getTargetAppInfoResponse(String label, int promotionType, int promotionIndex)
	{
		int installState = MsgGetTargetAppInfoResponse.INSTALLED_STATE_YES;
		if(null == label)
		{
			installState = MsgGetTargetAppInfoResponse.INSTALLED_STATE_NO;
		}
		MsgGetTargetAppInfoResponse msg = new MsgGetTargetAppInfoResponse(installState, promotionType, promotionIndex);
		MsgMgr.getInstance().sendMessage(msg);
	}
	
	public void openTheApplication(int msgId, RawDataInputStream dataReader)
	{
		MsgOpenThemApplication msg = new MsgOpenThemApplication(dataReader);
		String appPackageName = msg.appPackageName;
		
		PackageManager packageManager = m_Activity.getPackageManager();  
		Intent i = null;
    	try {
    		// getLaunchIntentForPackage gives null when the package is missing or has no launcher
    		// entry. Then, or if the call throws, nothing is started.
    		i = packageManager.getLaunchIntentForPackage(appPackageName);  
    	} catch (Exception e) {
    	}
    	if (i != null) {
    		m_Activity.startActivity(i);
    	}
	}
	
	public void actionDay2Retetion(int msgId, RawDataInputStream dataReader)
	{
		if (m_Activity != null) {
    		// The DAY2_RETENTION event is sent only once both the game id and the user id are
    		// known and non-empty; otherwise the message is ignored.
    		if(m_GameId != null && !m_GameId.isEmpty() && m_currUserId != null && !m_currUserId.isEmpty()) {
    			Map<String, Object> eventValue = new HashMap<String, Object>();
    			eventValue.put("g_id", m_GameId);
    			eventValue.put("userid", m_currUserId);

    			try {
    				AppsFlyerLib.getInstance().trackEvent(m_Activity, "DAY2_RETENTION", eventValue);
    			} catch (Exception e){
    				Log.d("AppsFlyerLib", "trackEventr: " + e.getMessage());
    			}
    		}
    	}
	}	
	
	public void requestCollectDeviceInfo(int msgId, RawDataInputStream dataReader) {
		// Collection runs here only when requestPermissionsIfNeed(100) returns false. When it
		// returns true, this handler collects nothing.
		if(!m_Activity.requestPermissionsIfNeed(100)){
			collectDeviceInfo();
		}
	}
	
	public void collectDeviceInfo(){
		// A new cache object is built on every call and replaces the previous one. The data layer
		// is filled in even when initCachInfo reports failure.
		m_DeviceLocalCachInfo = new DeviceLocalCachInfo();
		boolean successInit = m_DeviceLocalCachInfo.initCachInfo(m_Activity);
		
		String androidId = m_DeviceLocalCachInfo.androidId_intenal;
		Log.d(TAG, androidId);
		DataLayer.setDeviceId(androidId);
		
		String mac = m_DeviceLocalCachInfo.mac_intenal;
		DataLayer.setLocalMacAddress(mac);	
		
		// The same internal Android id is stored twice, first as the device id and then as the
		// Android id.
		androidId = m_DeviceLocalCachInfo.androidId_intenal;
		DataLayer.setAndroidId(androidId);	

		String adid = m_DeviceLocalCachInfo.adid_intenal;
		// A null or empty advertising id is never written, so any value already in DataLayer is
		// kept.
		if(adid != null && !adid.isEmpty()){
			DataLayer.setGoogleAdvertisingID(m_DeviceLocalCachInfo.adid_intenal);
		}
		
		String uuid = m_DeviceLocalCachInfo.uuid_intenal;
		DataLayer.setUUID(uuid);
		// The game is told that collection finished only on success, and it receives the external
		// advertising id rather than the internal one.
		if(successInit){
			MsgCollectAdidEnd msg = new MsgCollectAdidEnd(m_DeviceLocalCachInfo.adid_external);
			MsgMgr.getInstance().sendMessage(msg);
		}
	}

	/**
	 * Built eagerly at class load, and its constructor registers all the handlers; getInstance
	 * always returns this single object.
	 */
	private static HandlerMisc s_Instance = new HandlerMisc();
	private SlotsDeluxe m_Activity = null;
	/**
	 * Milliseconds since the epoch for the first launch, loaded or created in initialize.
	 */
	private long m_FirstLoginTime = 0;
    private String m_currIggId = null;
    private String m_currUserId = null;
	private PowerManager.WakeLock m_WakeLock =  null;
	private DeviceLocalCachInfo m_DeviceLocalCachInfo = null;
    
    private static String m_GameId = null;	
    
    private static final String KEY_FIRST_LOGIN_TIME = "first_login_time";
    
    /**
     * Supplies the SDK with the current character. Only the id is filled in, and the name, level
     * and server id are empty strings.
     */
    public class GameDelegate implements IGGGameDelegate {
    	public String iggid;

		@Override
		public IGGCharacter getCharacter() {
			IGGCharacter character = new IGGCharacter();
			character.setCharId(iggid);
			character.setCharName("");  
			character.setLevel("");
			return character;
		}
		@Override
		public IGGServerInfo getServerInfo() {
			IGGServerInfo serverInfo = new IGGServerInfo();
			serverInfo.setServerId(""); 
			return serverInfo;
		}
    }
    
    /**
     * Completion listener handed to IGGSDK.initialize; its finish callback takes no action.
     */
    public class InitFinish implements IGGSDK.IGGSDKinitFinishListener {
		@Override
		public void finish() {
		}
    }
}
