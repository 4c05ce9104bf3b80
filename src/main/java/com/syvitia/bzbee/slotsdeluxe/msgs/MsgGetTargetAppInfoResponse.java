/*
 * Outgoing reply built from an install state and a promotion type and index. All three are sent as
 * ints in that order, and unpack restores them in the same order.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgGetTargetAppInfoResponse extends IMsgBase {
	/**
	 * Candidate values for m_InstallState. The constructor does not check that installState is one
	 * of them.
	 */
	public static int INSTALLED_STATE_NO = 0;
	public static int INSTALLED_STATE_YES = 1;

	public int m_InstallState = 0;
	public int m_PromotionType = 0;
	public int m_promotionIndex = 0;

	public MsgGetTargetAppInfoResponse(int installState, int promotionType, int promotionIndex) {
		super(MsgIds.MSG_LOC_GET_TARGET_APP_INFO_RESPONSE);
		m_InstallState = installState;
		m_PromotionType = promotionType;
		m_promotionIndex = promotionIndex;
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		m_InstallState = ris.readInt();
		m_PromotionType = ris.readInt();
		m_promotionIndex = ris.readInt();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeInt(m_InstallState);
		ros.writeInt(m_PromotionType);
		ros.writeInt(m_promotionIndex);
		return true;		
	}
		
}
