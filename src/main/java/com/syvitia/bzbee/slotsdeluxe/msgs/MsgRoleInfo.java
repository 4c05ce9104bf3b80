/*
 * Carries account role details: a field mask, two id strings, a notification switch and a payment
 * key string, read from a stream at construction. pack and unpack move them in one fixed order:
 * int, string, boolean, string, string.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgRoleInfo extends IMsgBase {
	/**
	 * Bits for fieldMask; 0x5 marks FIELD_IGG_ID and FIELD_USER_ID. Every field is still written
	 * and read whatever the mask holds.
	 */
	static public final int FIELD_IGG_ID = 0x1;
	static public final int FIELD_ENABLE_NOTIFICATION = 0x2;
	static public final int FIELD_USER_ID = 0x4;
	
    public MsgRoleInfo(RawDataInputStream ris)
    {
        super(MsgIds.MSG_LOC_ROLE_INFO);
		fromBytes(ris);
    }

    @Override
    public boolean unpack( RawDataInputStream ris )
    {
    	fieldMask = ris.readInt();
    	strIggId = ris.readString();
    	notifyEnabled = ris.readBoolean();
    	strUserId = ris.readString();
    	strAndroidPaymentKey = ris.readString();
		return true;
    }

    @Override
    public boolean pack( RawDataOutputStream ros )
    {
    	ros.writeInt(fieldMask);
        ros.writeString( strIggId );
        ros.writeBoolean(notifyEnabled);
        ros.writeString( strUserId );
        ros.writeString(strAndroidPaymentKey);
        return true;
    }

    public int fieldMask = 0;
    public String strIggId;
    public boolean notifyEnabled = true;
    public String strUserId;
    public String strAndroidPaymentKey;
}
