/*
 * Holds the parameters of one login or bind request as plain mutable state with no checks. Strings
 * stay null and the two ints stay 0 until a setter runs, so the reader must treat null or zero as
 * not supplied. deviceType is fixed when the object is created, and the two bind-type fields have
 * getters only, so nothing in this class can change them.
 */
package com.syvitia.sdk.bean;

import android.os.Build;

/**
 * The fields of one login or bind request, filled by the account classes and read by
 * IGGLoginService when it builds the request.
 */
public class IGGLoginInfo {

    private String guest;
    private String key;
    /**
     * Seconds or other unit is not fixed here; unset it reads as 0.
     */
    private int keepTime;
    private String gameId;
    private String type;
    private String authCode;
    private String platformId;
    private String platformSecret;
    private String rdAccessKey;
    private String accessKey;
    private String googlePlusToken;
    private String verificationCode;
    /**
     * Unset it reads as 0, which the request builder cannot tell apart from an explicit 0.
     */
    private int flag;
    /**
     * The device model, as the bind requests send it; no caller sets another.
     */
    private String deviceType = Build.MODEL;
    /**
     * Null unless set; IGGLoginService leaves the bind type parameters out when null.
     */
    private String checkBindType;
    /**
     * Has only a getter in this class, so like checkBindType it reads null unless assigned
     * elsewhere in the class.
     */
    private String checkAllBindType;

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getKeepTime() {
        return keepTime;
    }

    public void setKeepTime(int keepTime) {
        this.keepTime = keepTime;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getPlatformSecret() {
        return platformSecret;
    }

    public void setPlatformSecret(String platformSecret) {
        this.platformSecret = platformSecret;
    }

    public String getRdAccessKey() {
        return rdAccessKey;
    }

    public void setRdAccessKey(String rdAccessKey) {
        this.rdAccessKey = rdAccessKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getGooglePlusToken() {
        return googlePlusToken;
    }

    public void setGooglePlusToken(String googlePlusToken) {
        this.googlePlusToken = googlePlusToken;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * With no setter, this is always the model captured when the object was created.
     */
    public String getDeviceType() {
        return deviceType;
    }

    public String getCheckBindType() {
        return checkBindType;
    }

    /**
     * Returns null on a freshly created object.
     */
    public String getCheckAllBindType() {
        return checkAllBindType;
    }
}
