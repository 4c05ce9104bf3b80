package com.syvitia.util.backgroundcheck;

/**
 * Singleton holding an activity counter; foreground is reported only while the count is above
 * zero.
 */
public class SDKActivityStatistics {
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

}
