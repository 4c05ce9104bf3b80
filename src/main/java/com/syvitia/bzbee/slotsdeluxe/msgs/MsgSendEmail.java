/*
 * Carries a URL, a title and body text for an email, read from a stream at construction; pack and
 * unpack move the three strings in that order.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgSendEmail extends IMsgBase {
	public MsgSendEmail(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_SEND_EMAIL);
		fromBytes(ris);
	}
	
	@Override
	public boolean unpack(RawDataInputStream ris) {
		// Order URL, title, content must match pack; each field stays null until read or assigned.
		strUrl = ris.readString();
		strTitle = ris.readString();
		strContent = ris.readString();
		return false;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeString( strUrl );
		ros.writeString( strTitle );
		ros.writeString( strContent );
		return false;
	}
	
	public String strUrl = null;
	public String strTitle = null;
	public String strContent = null;
}
