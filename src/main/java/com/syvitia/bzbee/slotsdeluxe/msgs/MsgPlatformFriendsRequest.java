/*
 * Incoming friends request whose constructor decodes a platform id (int) and then an id string.
 * Pack writes the same two fields in the same order, so the payload round-trips.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgPlatformFriendsRequest extends IMsgBase {

	public int m_platformId = 0;
	public String m_iggId = null;

	public MsgPlatformFriendsRequest(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_PLATFORM_FRIENDS_REQUEST);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		m_platformId = ris.readInt();
		m_iggId = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeInt(m_platformId);
		ros.writeString(m_iggId);
		return true;
	}
}
