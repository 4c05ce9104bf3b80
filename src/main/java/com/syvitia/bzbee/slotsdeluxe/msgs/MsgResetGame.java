/*
 * Carries a reset flag word whose bits DISCONNECT_SOCKET and RESTART_GAME may be combined. Unlike
 * most messages here, the constructor reads nothing, so resetFlag stays zero until assigned or
 * unpacked.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgResetGame extends IMsgBase {
	public static final int DISCONNECT_SOCKET = 0x1;
	public static final int RESTART_GAME = 0x2;

    public MsgResetGame()
    {
        super(MsgIds.MSG_LOC_RESET_GAME);
    }

    @Override
    public boolean unpack( RawDataInputStream ris )
    {
    	resetFlag = ris.readInt();
        return true;
    }

    @Override
    public boolean pack( RawDataOutputStream ros )
    {
        ros.writeInt( resetFlag );
        return true;
    }

    public int resetFlag = 0;
}
