/*
 * Incoming message whose constructor decodes one string, strUserId, through fromBytes. Pack writes
 * it back unchanged, so encoding and decoding round-trip with no other payload.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgConnectTapjoy extends IMsgBase {

	// 用户ID
	public String strUserId;

	public MsgConnectTapjoy(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_CONNECT_TAPJOY);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		strUserId = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeString(strUserId);
		return true;
	}

}
