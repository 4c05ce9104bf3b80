/*
 * Carries a single int that selects showing or hiding a loading indicator, read from a stream at
 * construction; pack and unpack move only that int.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgShowLoading extends IMsgBase {
	/**
	 * Plain values for m_nShowingFlag, not bits; 0, also the field's initial value, means unknown.
	 */
	public static final int SHOWING_FLAG_UNKNOWN = 0;
	public static final int SHOW_LOADING = 1;
	public static final int HIDE_LOADING = 2;
    public MsgShowLoading(RawDataInputStream ris) {
        super(MsgIds.MSG_LOC_SHOW_LOADING);
        fromBytes(ris);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        m_nShowingFlag = ris.readInt();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        ros.writeInt(m_nShowingFlag);
        return true;
    }
    public int m_nShowingFlag = 0;
}
