/*
 * Incoming bind request decoded in its constructor. It reads a platform id as an int, then an id
 * string and an access token string, in the same order pack writes them.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgPlatformBindRequest extends IMsgBase {

	public int m_platformId = 0;
	public String m_iggId;
	public String m_iggAccessToken;

	public MsgPlatformBindRequest(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_PLATFORM_BIND_REQUEST);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		m_platformId = ris.readInt();
		m_iggId = ris.readString();
		m_iggAccessToken = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeInt(m_platformId);
		ros.writeString(m_iggId);
		ros.writeString(m_iggAccessToken);
		return true;
	}
}
