/*
 * Outgoing bind result built from a platform id, a result code and two strings. It is encoded as
 * two ints then two strings, and unpack decodes them in the same order.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgPlatformBindResponse extends IMsgBase {

	/**
	 * Result codes sent as m_result. The RESULT_FAILED default is always overwritten by the
	 * constructor, which takes the code unchecked.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_USER_CANCEL = 1;
	public static final int RESULT_FAILED = 2;

	private int m_platformId = 0;
	private int m_result = RESULT_FAILED;
	private String m_iggId;
	private String m_iggAccessToken;

	public MsgPlatformBindResponse(int platformId, int result, String iggId,
			String iggAccessToken) {
		super(MsgIds.MSG_LOC_PLATFORM_BIND_RESPONSE);
		m_platformId = platformId;
		m_result = result;
		m_iggId = iggId;
		m_iggAccessToken = iggAccessToken;
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		m_platformId = ris.readInt();
		m_result = ris.readInt();
		m_iggId = ris.readString();
		m_iggAccessToken = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeInt(m_platformId);
		ros.writeInt(m_result);
		ros.writeString(m_iggId);
		ros.writeString(m_iggAccessToken);
		return true;
	}

}
