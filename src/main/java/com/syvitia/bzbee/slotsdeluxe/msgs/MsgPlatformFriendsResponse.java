/*
 * Carries a platform id, an account id string and a list of friends, each with a vendor id, name
 * and picture URL. addFriend fills the list from FBUtils.AppFriend objects. pack writes the
 * platform id, the id string, the friend count and then three strings per friend, and unpack reads
 * them back in that same order.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.FBUtils;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

import java.util.Vector;

public class MsgPlatformFriendsResponse extends IMsgBase {
    
    

    public MsgPlatformFriendsResponse(int platform, String iggId) {
        super(MsgIds.MSG_LOC_PLATFORM_FRIENDS_RESPONSE);
        m_platformId = platform;
        this.m_iggId = iggId;
    }

    /**
     * Copies the three fields into a new FriendInfo instead of keeping the AppFriend; entries are
     * appended in call order and duplicates are not checked.
     */
    public void addFriend(FBUtils.AppFriend friend) {
        FriendInfo fInfo = new FriendInfo();
        fInfo.strVendorId = friend.id;
        fInfo.strName = friend.name;
        fInfo.strPicUrl = friend.picUrl;
        m_friendList.add(fInfo);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        this.m_platformId = ris.readInt();
        m_iggId = ris.readString();
        // Clearing first makes a repeated unpack replace the list instead of appending to it.
        m_friendList.clear();
        // The count tells how many three-string groups follow; zero or a negative count leaves the
        // list empty.
        int num = ris.readInt();
        for (int i = 0; i < num; i++) {
            FriendInfo fInfo = new FriendInfo();
            fInfo.strVendorId = ris.readString();
            fInfo.strName = ris.readString();
            fInfo.strPicUrl = ris.readString();
            m_friendList.add(fInfo);
        }
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        ros.writeInt(m_platformId);
        ros.writeString(m_iggId);
        int num = m_friendList.size();
        ros.writeInt(num);
        // Each friend is written as vendor id, name, picture URL, the order unpack reads them; two
        // friends give int, string, int 2, then six strings.
        for (int i = 0; i < num; i++) {
            FriendInfo fInfo = m_friendList.get(i);
            ros.writeString(fInfo.strVendorId);
            ros.writeString(fInfo.strName);
            ros.writeString(fInfo.strPicUrl);
        }
        return true;
    }
    

    public class FriendInfo {
        public String strVendorId;
        public String strName;
        public String strPicUrl;
    }

    private int m_platformId = 0;
    private String m_iggId;

    private Vector<FriendInfo> m_friendList = new Vector<FriendInfo>();
}
