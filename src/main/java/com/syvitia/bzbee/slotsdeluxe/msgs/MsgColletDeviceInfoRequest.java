/*
 * Incoming request whose constructor decodes one string, gameId, from a stream positioned past the
 * id. Pack writes the same string back as the only payload.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgColletDeviceInfoRequest extends IMsgBase {

	public String gameId = null;

	public MsgColletDeviceInfoRequest(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_COLLECTED_DEVICE_INFO);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		gameId = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeString(gameId);
		return true;
	}

}
