/*
 * Carries a single int, unDay, built from a stream at construction; pack and unpack move only that
 * int.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgPlatformNotifyLoginDay extends IMsgBase {
	public MsgPlatformNotifyLoginDay(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_LOGIN_DAY);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		
		unDay = ris.readInt();
		return false;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeInt(unDay);
		return false;
	}
	/**
	 * Public so handlers can read it directly once the message is built.
	 */
	public int unDay;
}
