/*
 * Carries a single int, unSetupTime, built from a stream at construction; pack and unpack move
 * only that int.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgPlatformNotifyFirstLogin extends IMsgBase {
	public MsgPlatformNotifyFirstLogin(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_NOTIFY_FIRST_LOGIN);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		
		unSetupTime = ris.readInt();
		return false;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeInt(unSetupTime);
		return false;
	}
	/**
	 * Public so handlers can read it directly once the message is built.
	 */
	public int unSetupTime;
}
