/*
 * Base for bridge messages: subclasses fix their id through the constructor and implement pack and
 * unpack, which must handle the same fields in the same order.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public abstract class IMsgBase {
	private int m_msgId = 0;

	public IMsgBase(int msgId) {
		m_msgId = msgId;
	}

	public int getMsgId() {
		return m_msgId;
	}

	/**
	 * Expects the reader to be already past the id, because toBytes writes the id but this method
	 * does not read it.
	 */
	public boolean fromBytes(RawDataInputStream ris) {
		return unpack(ris);
	}

	public byte[] toBytes() {
		RawDataOutputStream ros = new RawDataOutputStream();
		ros.writeShort((short) m_msgId);
		if (!pack(ros)) {
			return null;
		}

		return ros.getBytes();
	}

	public abstract boolean unpack(RawDataInputStream ris);

	public abstract boolean pack(RawDataOutputStream ros);
}
