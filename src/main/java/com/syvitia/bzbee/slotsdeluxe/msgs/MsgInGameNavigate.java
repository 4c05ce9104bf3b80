package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

/**
 * Asks the game to open a screen; the main id is one of the UI_ values, and the second id picks a
 * sub-page.
 */
public class MsgInGameNavigate extends IMsgBase {
	public static final int UI_NONE = 0;
	public static final int UI_PAY_MENT = 100;
	public static final int UI_THEME = 101;
	public static final int UI_TOURNAMENT = 102;
	public static final int UI_PLAY_STORE = 103;
	public static final int UI_PAY_GEMS = 104;

	/**
	 * Zero matches UI_NONE, so an unset target means no screen.
	 */
	private int m_nMainUiId = 0;
	private int m_nSecondUiId = 0;

	public MsgInGameNavigate(int mainUiId, int secondUiId) {
		super(MsgIds.MSG_LOC_INGAME_NAVIGATE);
		m_nMainUiId = mainUiId;
		m_nSecondUiId = secondUiId;
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		m_nMainUiId = ris.readInt();
		m_nSecondUiId = ris.readInt();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeInt(m_nMainUiId);
		ros.writeInt(m_nSecondUiId);
		return true;
	}

}
