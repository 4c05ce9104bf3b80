/*
 * Decodes an incoming request holding one string, itemId, in its constructor. The field's null
 * initializer runs before fromBytes, so the decoded value survives.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgBillingRequest extends IMsgBase {

	public String itemId = null;

	public MsgBillingRequest(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_BILLING_REQUEST);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		itemId = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeString(itemId);
		return true;
	}

}
