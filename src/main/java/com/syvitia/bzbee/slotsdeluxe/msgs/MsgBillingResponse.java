/*
 * Outgoing billing outcome built from a result code and an error string. It is encoded as an int
 * followed by a string, and unpack reads them back in the same order.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgBillingResponse extends IMsgBase {

	/**
	 * Result codes 0 through 7, written by pack as a plain int. The constructor accepts any int,
	 * so only these values have a name here and the receiver must use the same numbering.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_UNSUPPORT = 2;
	public static final int RESULT_PREVIOUS_PURCHASE_SUCCESS = 3;
	public static final int RESULT_PREVIOUS_PURCHASE_FAIL = 4;
	public static final int RESULT_RREVIOUS_RESUBMIT_SUCCESS = 5;
	public static final int RESULT_RREVIOUS_RESUBMIT_FAIL = 6;
	public static final int RESULT_CANCELED = 7;

	private int m_result = RESULT_FAILED;
	private String m_errorString = null;

	public MsgBillingResponse(int result, String errorString) {
		super(MsgIds.MSG_LOC_BILLING_RESPONSE);
		m_result = result;
		m_errorString = errorString;
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		m_result = ris.readInt();
		m_errorString = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeInt(m_result);
		ros.writeString(m_errorString);
		return true;
	}

}
