package com.syvitia.bzbee.slotsdeluxe.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

/**
 * Device and package identifiers the game hands the native side and the servers.
 */
public class DeviceUtil {

	/**
	 * The phone's device id; without the phone-state permission (or on a device without one) the
	 * Android id stands in.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// An empty id counts as a missing one.
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = getAndorodId(context);
		}
		return deviceId;
	}

	public static String getApkVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns an empty string, not null, when the package is not found.
		return "";
	}

	public static String getAndorodId(Context context) {
		return com.syvitia.util.DeviceUtil.getAndroidId(context);
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Null when Wi-Fi gives no connection info.
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * Blocks while Google Play services answers, so it must not run on the main thread; null when
	 * the id cannot be had.
	 */
	public static String getAdid(Context context) {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getUUID() {
		// Each call gives a new random id. A caller that needs a stable id must store it.
		return UUID.randomUUID().toString();
	}
}
