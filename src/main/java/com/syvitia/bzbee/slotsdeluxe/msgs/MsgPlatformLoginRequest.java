/*
 * Holds a platform id and a bit-flag word for a login request, filled from a stream at
 * construction; pack and unpack move both ints in the same order, and the two helpers each test
 * one bit of the flag word.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgPlatformLoginRequest extends IMsgBase {

    /**
     * Flags combine as bits; 0x9 sets both FORCE_CLEAR_CACHE and FORCE_FACEBOOK_USING_WEB.
     */
    public static final int LOGIN_FLAG_NULL = 0x0;
    public static final int FORCE_CLEAR_CACHE = 0x1;
    public static final int HIDE_LOADING = 0x2;
    public static final int DONT_CACHE_ACCOUNT = 0x4;
    public static final int FORCE_FACEBOOK_USING_WEB = 0x8;

    public MsgPlatformLoginRequest(RawDataInputStream ris) {
        super(MsgIds.MSG_LOC_PLATFORM_LOGIN_REQUEST);
        fromBytes(ris);
    }

    public boolean forceClearCache() {
        // True whenever bit 0x1 is set, whatever other bits are present.
        return (m_loginFlag & FORCE_CLEAR_CACHE) == FORCE_CLEAR_CACHE;
    }

    public boolean forceUsingWeb() {
        return (m_loginFlag & FORCE_FACEBOOK_USING_WEB) == FORCE_FACEBOOK_USING_WEB;
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        m_platformId = ris.readInt();
        m_loginFlag = ris.readInt();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        ros.writeInt(m_platformId);
        ros.writeInt(m_loginFlag);
        return true;
    }

    public int m_platformId = 0;
    public int m_loginFlag = 0;

}
