package com.syvitia.sdk.bean;

/**
 * A device registered for push messages; its registration id is the one being replaced.
 */
public class IGGMobileDeviceInfo {

    private String regId;

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }
}
