package com.syvitia.sdk.account;

import com.syvitia.sdk.IGGSDK;

/**
 * The guest identified by this device: its identifier is the device registration id
 * ("gaid=..,mac=..,aid=.." or "uuid=..."), read at each call because login may update it.
 */
public class IGGDeviceGuest implements IGGGuest {

	@Override
	public String getIdentifier() {
		return IGGSDK.sharedInstance().getDeviceRegisterId();
	}

}
