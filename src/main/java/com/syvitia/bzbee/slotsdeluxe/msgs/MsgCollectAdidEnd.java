/*
 * Outgoing message carrying its constructor argument as a single string. The empty-string
 * initializer is overwritten by the constructor before any packing.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgCollectAdidEnd extends IMsgBase {
	public String m_adidStr = "";

	public MsgCollectAdidEnd(String adid) {
		super(MsgIds.MSG_LOC_COLLECTED_ADID_END);
		m_adidStr = adid;
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		m_adidStr = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeString(m_adidStr);
		return true;
	}
}
