/*
 * Reports a platform login outcome with an access token, vendor id and token, name and picture
 * URL. The constructor passes the picture URL through StringUtil.formatImageUrl before storing it,
 * while unpack stores the string it reads unchanged. pack and unpack handle two ints followed by
 * five strings in one fixed order.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.StringUtil;

public class MsgPlatformLoginResponse extends IMsgBase {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_USER_CANCEL = 1;
    public static final int RESULT_FAILED = 2;

    public MsgPlatformLoginResponse(int platformId, int result, String iggAccessToken, String vendorId, String vendorToken, String name, String headPic) {
        super(MsgIds.MSG_LOC_PLATFORM_LOGIN_RESPONSE);
        m_platformId = platformId;
        m_result = result;
        m_iggAccessToken = iggAccessToken;
        m_vendorId = vendorId;
        m_vendorAccessToken = vendorToken;
        m_name = name;
        // Only this path reformats the picture URL; a value arriving through unpack is kept
        // exactly as read.
        m_picUrl = StringUtil.formatImageUrl(headPic);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        m_platformId = ris.readInt();
        m_result = ris.readInt();
        m_iggAccessToken = ris.readString();
        m_vendorId = ris.readString();
        m_vendorAccessToken = ris.readString();
        m_name = ris.readString();
        m_picUrl = ris.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        // Order must match unpack: platform id, result, access token, vendor id, vendor token,
        // name, picture URL.
        ros.writeInt(m_platformId);
        ros.writeInt(m_result);
        ros.writeString(m_iggAccessToken);
        ros.writeString(m_vendorId);
        ros.writeString(m_vendorAccessToken);
        ros.writeString(m_name);
        ros.writeString(m_picUrl);
        return true;
    }

    private int m_platformId = 0;
    private int m_result = MsgPlatformLoginResponse.RESULT_FAILED;
    private String m_iggAccessToken;
    private String m_vendorId;
    private String m_vendorAccessToken;
    private String m_name;
    private String m_picUrl;
}
