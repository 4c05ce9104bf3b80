/*
 * Signal-only message with an empty payload. Unpack consumes nothing from the reader, toBytes
 * produces just the id, and both hooks report success.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgDay2Retention extends IMsgBase {

	public MsgDay2Retention(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_ACTION_DAY2_RETENTION);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		return true;
	}

}
