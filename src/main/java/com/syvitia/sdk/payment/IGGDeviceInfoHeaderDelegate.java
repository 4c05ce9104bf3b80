/*
 * Builds the device-identification header that IGGPaymentGateway attaches to its payment POSTs,
 * creating a new delegate for each one. getHeader looks up a filtered local MAC address and the
 * Google Play advertising ID, then buildHeaderString flattens both into one query-style string
 * stored under the single key X-IGG-DEVICE.
 */
package com.syvitia.sdk.payment;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.DeviceUtil;

import java.io.IOException;
import java.util.HashMap;

public class IGGDeviceInfoHeaderDelegate implements IGGService.HeaderDelegate {
	
	static final String TAG = "HeaderDelegate";
	
	private Context context;
	
	public IGGDeviceInfoHeaderDelegate(Context context) {
		this.context = context;
	}

	@Override
	public HashMap<String, String> getHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		
		// The lookup follows the SDK's configured device-id strategy; a null result becomes an
		// empty string, so the header carries "wifi_mac=" rather than the text "null".
		String macAddress = DeviceUtil.getFilterLocalMacAddress(context, IGGSDK.sharedInstance().getDeviceIdStrategy());
		if (macAddress == null) {
			macAddress = "";
		}
		
		header.put("wifi_mac", macAddress);
		
		// Starts empty so that each caught Play services failure still produces "adid=" instead of
		// aborting the header; getAdvertisingIdInfo blocks and must run off the main thread.
		String adid = "";
		try {
			adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (IOException e){
			// Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).
			Log.e(TAG, "the old version of the service doesn't support getting AdvertisingId");
		} catch (GooglePlayServicesNotAvailableException e) {
			// Google Play services is not available entirely.
			Log.e(TAG, "Google Play services is not available entirely.");
		} catch (GooglePlayServicesRepairableException e) {
			// Encountered a recoverable error connecting to Google Play services.
			
		}
		header.put("adid", adid);
		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("X-IGG-DEVICE", buildHeaderString(header));
		
		return hashMap;
	}

	private String buildHeaderString(HashMap<String, String> device) {
		// Entries are appended in HashMap iteration order, not insertion order, and values go in
		// as they are, e.g. "OS=Android&adid=x&wifi_mac=aa".
		String header = "OS=Android";
		for (String key : device.keySet()) {
			header += "&" + key + "=" + device.get(key);
		}
		return header;
	}

}
