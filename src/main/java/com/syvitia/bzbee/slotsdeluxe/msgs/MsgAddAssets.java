/*
 * Carries one string, strPath. The constructor decodes it from a reader already positioned past
 * the id, and pack re-encodes it as the whole payload.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgAddAssets extends IMsgBase {

	public MsgAddAssets(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_ADD_ASSETS);
		fromBytes(ris);
	}

	public String strPath;

	@Override
	public boolean unpack(RawDataInputStream ris) {
		strPath = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeString(strPath);
		return true;
	}

}
