/*
 * Incoming message whose constructor decodes one string, appPackageName. Pack writes that string
 * back as the only payload, keeping encoding symmetric with unpack.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgOpenThemApplication extends IMsgBase {

	public MsgOpenThemApplication(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_OPEN_THE_APPLICATION);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		appPackageName = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeString(appPackageName);
		return true;
	}

	public String appPackageName;

}
