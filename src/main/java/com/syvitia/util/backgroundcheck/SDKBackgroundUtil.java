package com.syvitia.util.backgroundcheck;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.syvitia.util.DeviceUtil;

public class SDKBackgroundUtil {
	private static final String TAG = "IGGSDKBackgroundUtil";
	
	public static boolean isIGGSDKAppInForeground(Context context){
		boolean ret = true;
		
		// Below API 21 the platform check is used; from 21 on only the counter of started
		// activities decides.
		if (Build.VERSION.SDK_INT < 21) {
			Log.i(TAG, "DeviceUtil.isAppInForeground");
			ret = DeviceUtil.isAppInForeground(context) ? true : false;
		}
		else {
			Log.i(TAG, "IGGSDKActivityStatistics getCount:"+ SDKActivityStatistics.sharedInstance().getCount());
			ret = SDKActivityStatistics.sharedInstance().getCount() > 0 ? true : false;
		}
		
		return ret;
	}

}
