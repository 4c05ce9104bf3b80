package com.syvitia.sdk.account;

/**
 * A guest account, known to the server only by an identifier.
 */
public interface IGGGuest {
	
	/**
	 * May be computed on each call, as IGGDeviceGuest does.
	 */
	String getIdentifier();
	
}
