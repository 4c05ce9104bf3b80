package com.syvitia.sdk.account.verificationcode.bean;

/**
 * Represents result of sending verification code.
 */
public class IGGMobilePhoneNumberVerficationCodeResult {

    private int countdown;
    private int sentCount;
    private String ip;

    /**
     * Argument order is countdown, ip, sentCount, which differs from the field order.
     */
    public IGGMobilePhoneNumberVerficationCodeResult(int countdown, String ip, int sentCount) {
        super();
        this.countdown = countdown;
        this.ip = ip;
        this.sentCount = sentCount;
    }

    /**
     * Getter for countdown.
     *
     * @return Countdown for resending verification code.
     */
    public int getCountdown() {
        // 0 when the server omitted the countdown.
        return countdown;
    }

    /**
     * Getter for ip address.
     *
     * @return Ip address.
     */
    public String getIp() {
        // Empty string when the server omitted clientIP.
        return ip;
    }

    /**
     * Getter for sentCount.
     *
     * @return Sent count of this phone number.
     */
    public int getSentCount() {
        return sentCount;
    }
}
