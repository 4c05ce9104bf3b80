/*
 * Incoming query whose constructor decodes a package name plus two ints, promotionType then
 * promotionIndex. The fields have no initializers, so they hold exactly what fromBytes read, and
 * pack writes them back in the same order.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgGetTargetAppInfo extends IMsgBase {

	public MsgGetTargetAppInfo(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_GET_TARGET_APP_INFO);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		appPackageName = ris.readString();
		promotionType = ris.readInt();
		promotionIndex = ris.readInt();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeString(appPackageName);
		ros.writeInt(promotionType);
		ros.writeInt(promotionIndex);
		return true;
	}

	public String appPackageName;
	public int promotionType;
	public int promotionIndex;
}
