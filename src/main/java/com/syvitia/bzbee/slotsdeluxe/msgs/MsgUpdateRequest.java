/*
 * Carries one URL string, read from a stream at construction; pack and unpack move only that
 * string.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgUpdateRequest extends IMsgBase {
    
    
    public MsgUpdateRequest(RawDataInputStream ris)
    {
        super(MsgIds.MSG_LOC_UPDATE_REQUEST);
        fromBytes(ris);
    }

    @Override
    public boolean unpack( RawDataInputStream ris )
    {
        strUrl = ris.readString();
        return true;
    }

    @Override
    public boolean pack( RawDataOutputStream ros )
    {
        ros.writeString( strUrl );
        return true;
    }
    

    /**
     * Starts null and holds whatever string unpack reads.
     */
    public String strUrl = null;
}
