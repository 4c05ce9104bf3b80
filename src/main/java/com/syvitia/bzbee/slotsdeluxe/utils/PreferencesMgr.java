/*
 * Reads and writes typed settings in one private SharedPreferences file through a shared instance.
 * initialize must be called before the get and set methods, which all use the preferences object
 * it stores; only getGcmNotifyState loads that object itself from the context it is given. Every
 * setter commits its single change synchronously.
 */
package com.syvitia.bzbee.slotsdeluxe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferencesMgr {
	
	private static PreferencesMgr s_instance = new PreferencesMgr();
	
	private static final String FILE_NAME = "slotsdeluxeconfig";
	
	private SharedPreferences m_sharePref = null;
	
	public static PreferencesMgr getInstance() {
		return s_instance;
	}

	public boolean initialize(Context context) {
		m_sharePref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return true;
	}
	
	public boolean getBoolean(String key, boolean defaultValue) {
		return m_sharePref.getBoolean(key, defaultValue);
	}
	
	public void setBoolean(String key, boolean value) {
		Editor ed = m_sharePref.edit();
		ed.putBoolean(key, value);
		// commit writes synchronously, so the value is stored when the setter returns.
		ed.commit();
	}
	
	/**
	 * Initializes from ctx on demand when initialize has not been called yet; since initialize
	 * always returns true, the result is the stored value or defaultValue.
	 */
	public boolean getGcmNotifyState(Context ctx, String key, boolean defaultValue) {
		boolean ret = true;
		if(m_sharePref != null) {
			ret = m_sharePref.getBoolean(key, defaultValue);
		} else {
			if(this.initialize(ctx)) {
				ret = m_sharePref.getBoolean(key, defaultValue);
			}
		}
		return ret;
	}
	
	public int getInt(String key, int defaultValue) {
		return m_sharePref.getInt(key, defaultValue);
	}
	
	public void setInt(String key, int value) {
		Editor ed = m_sharePref.edit();
		ed.putInt(key, value);
		ed.commit();
	}
	
	public long getLong(String key, long defaultValue) {
		return m_sharePref.getLong(key, defaultValue);
	}
	
	public void setLong(String key, long value) {
		Editor ed = m_sharePref.edit();
		ed.putLong(key, value);
		ed.commit();
	}
	
	public String getString(String key, String defaultValue) {
		return m_sharePref.getString(key, defaultValue);
	}
	
	public void setString(String key, String value) {
		Editor ed = m_sharePref.edit();
		ed.putString(key, value);
		ed.commit();
	}

}
