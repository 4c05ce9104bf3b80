/*
 * Registers the device for push messages and reports it to the game's push server. initialize gets
 * a GoogleCloudMessaging instance and starts a background task. That task obtains a registration
 * id and posts it with the player id, game id, time zone, country, advertising id and device
 * serial, then saves the id in preferences. The notification on/off flag is kept in preferences,
 * not in this object.
 */
package com.syvitia.bzbee.slotsdeluxe;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvitia.bzbee.slotsdeluxe.utils.DeviceUtil;
import com.syvitia.bzbee.slotsdeluxe.utils.NetTool;
import com.syvitia.bzbee.slotsdeluxe.utils.PreferencesMgr;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

public class HandlerGcm
{
	private static HandlerGcm s_Instance = new HandlerGcm();
	
	public static HandlerGcm getInstance()
	{
		return s_Instance;
	}	
	
	private SlotsDeluxe m_Activity = null;
	
	private GoogleCloudMessaging m_gcm = null;
    private String m_regId = null;
    private boolean m_notifyEnable = true;
    
    public HandlerGcm()
	{
		
	}
	
    public boolean initialize(SlotsDeluxe activity) 
	{	
    	m_Activity= activity;
    	// Must be set before registerBackground, because its task reads m_gcm on a worker thread.
    	m_gcm = GoogleCloudMessaging.getInstance(m_Activity);
		this.registerBackground();
		return true;
	}
    
    public void terminate() {
    	
    }
    
    public boolean isNotifyEnable(Context context)
    {
    	// Reads the stored flag and defaults to true when it was never set.
    	return PreferencesMgr.getInstance().getGcmNotifyState(context, ENABLE_NOTIFY_GCM, true);
    }
    
    public void enableNotify(boolean enable)
    {
    	PreferencesMgr.getInstance().setBoolean(ENABLE_NOTIFY_GCM, enable);
    }

    private void registerBackground() {
    	new AsyncTask<Object, Object, Object>() {
    		@Override
			protected Object doInBackground(Object... params) {
    			String msg = "";
    			try {
    				// This is a blocking network call, hence the AsyncTask. Any exception here or
    				// in the post below skips the remaining steps, so the registration id is then
    				// neither sent nor saved.
    				m_regId = m_gcm.register(GCM_SENDER_ID);
    				msg = "Device registered, registration id=" + m_regId;
    				Log.e(TAG, msg);
    				
    				TimeZone tz = TimeZone.getDefault();
    				// The raw offset in milliseconds divided by 3,600,000 gives hours as a float;
    				// for example 19,800,000 ms becomes 5.5. Daylight saving is not part of the
    				// raw offset.
    				float timezone = tz.getRawOffset() / (1000f*3600);//GMT+8 = 8.0
    				String timezoneStr = String.valueOf(timezone);
    				Locale defaultLocale = Locale.getDefault();
    				String country = defaultLocale.getCountry();
    				GcmInfo info = new GcmInfo();
    				info.iggid = HandlerMisc.getInstance().getCurrentIggId();
    				info.g_id = HandlerMisc.getGameId();
    				info.d_type = "3";
    				info.d_regid = m_regId;
    				info.tz_timezone = timezoneStr;
    				info.d_country = country;
    				info.d_language = "en";
    				info.d_adid = DeviceUtil.getAdid(m_Activity);
    				info.d_serial_id = Build.SERIAL;
    				  				
    				String serverResult = NetTool.registerGcmFromPost(Config.PUSH_MSG_REGISTER_DEVICE, info);
    				Log.e(TAG, serverResult);
    				// Stored only after the server post returned without throwing.
    				PreferencesMgr.getInstance().setString(PROPERTY_REG_ID, m_regId);
    			} catch (IOException ex) {
    				msg = "Error :" + ex.getMessage();
    				ex.printStackTrace();
    			}
                catch(Exception ex) {
                	msg = "Error :" + ex.getMessage();
                	ex.printStackTrace();                	
                }
    			return msg;
			}    		
    	}.execute(null, null, null);
	}
    
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public final static String PROPERTY_REG_ID = "registration_id";
	public final static String ENABLE_NOTIFY_GCM = "enableNotifyGcm";
	
    public static final String TAG = "HandlerGcm";
	
}
