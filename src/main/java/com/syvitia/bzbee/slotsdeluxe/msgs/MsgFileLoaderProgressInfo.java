/*
 * Outgoing download progress report built from a file id, two byte counts and two codes. It is
 * encoded as a string followed by four ints, in field order.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgFileLoaderProgressInfo extends IMsgBase {
	/**
	 * Values for m_nInfoType. They are separate from the STATE_ values stored in m_nState, so one
	 * message carries both an info type and a state.
	 */
	public static final int INFO_TYPE_PROGRESS = 0;
	public static final int INFO_TYPE_COMPLETE = 1;

	public static final int STATE_LOADING = 0;
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_FAILED = 2;
	// member
	private String m_strFileId;
	private int m_nDownloadSize;
	private int m_nTotalSize;
	private int m_nInfoType;
	private int m_nState;

	public MsgFileLoaderProgressInfo(String strFileId, int nDownloadSize,
			int nTotalSize, int nInfoType, int nState) {
		super(MsgIds.MSG_LOC_LOADER_PROGRESS_INFO);
		m_strFileId = strFileId;
		m_nDownloadSize = nDownloadSize;
		m_nTotalSize = nTotalSize;
		m_nInfoType = nInfoType;
		m_nState = nState;
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		m_strFileId = ris.readString();
		m_nDownloadSize = ris.readInt();
		m_nTotalSize = ris.readInt();
		m_nInfoType = ris.readInt();
		m_nState = ris.readInt();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		// The order (string, download size, total size, info type, state) must match unpack
		// exactly, or every later field is read from the wrong position.
		ros.writeString(m_strFileId);
		ros.writeInt(m_nDownloadSize);
		ros.writeInt(m_nTotalSize);
		ros.writeInt(m_nInfoType);
		ros.writeInt(m_nState);
		return true;
	}

}
