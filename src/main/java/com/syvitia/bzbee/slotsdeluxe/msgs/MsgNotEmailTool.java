/*
 * Outgoing id-only message. Pack writes nothing, so toBytes yields just the id, while unpack
 * returns false, so fromBytes on it reports failure.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgNotEmailTool extends IMsgBase {

	public MsgNotEmailTool() {
		super(MsgIds.MSG_LOC_NOT_EMAIL_TOOL);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		return false;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		return true;
	}

}
