package com.syvitia.sdk.instagram.models;

/**This class has user name, user id, full name and profile picture of an instagram user
 */
public class IGGInstagramFriend {
    public String userName;
    public String profilePicture;
    public String fullName;
    public String id;

    @Override
    public String toString(){
        // Every field is concatenated as is, so a field that was never set prints as "null" rather
        // than failing.
        return "(userName:" + this.userName + ",profilePicture:" + this.profilePicture + ",fullName:" + this.fullName + ",id:" + this.id + ")";
    }
}
