package com.syvitia.util.backgroundcheck;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Singleton holding an activity counter; foreground is reported only while the count is above
 * zero. Registered on the Application (IGGSDK.setApplication), it counts the started activities.
 */
public class SDKActivityStatistics implements Application.ActivityLifecycleCallbacks {
	private int count;
	private static SDKActivityStatistics instance;
	public synchronized static SDKActivityStatistics sharedInstance() {
	     if (null==instance) {
	         instance = new SDKActivityStatistics();            
	     }
	    return instance;
	  }

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		count++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// An activity started before the Application was handed over was never counted.
		if (count > 0)
			count--;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

}
