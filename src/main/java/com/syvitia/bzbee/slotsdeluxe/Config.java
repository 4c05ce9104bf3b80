/*
 * Collects compile-time constants for the game's network endpoints, login and account-binding
 * flows, billing, crash reporting and push registration. Most entries are complete addresses. The
 * others are String.format templates whose %s slots are filled at the point of use.
 */
package com.syvitia.bzbee.slotsdeluxe;

public class Config 
{
    //IP address of server for Slots Deluxe
    public static final String IP_ADDRESS = "cgi.example";
    public static final boolean RANDOM_DEVICE_ID = false;
    public static final String LANG = "en";
    /**
     * Login return prefix; the signed key value is appended directly after the trailing
     * "signed_key=", and the _HTTPS twin differs only in scheme.
     */
    public static final String SIGNED_URL_START = "http://passport.example/account/login/return.php?signed_key=";
    public static final String SIGNED_URL_START_HTTPS = "https://passport.example/account/login/return.php?signed_key=";
    /**
     * The connect endpoint receives its return address percent-encoded in the url parameter. The
     * provider variants below add only a trailing provider parameter.
     */
    public static final String IGG_CONNECT = "http://passport.example/account/connect.php?url=http%3A%2F%2Fpassport.example%2Faccount%2Flogin%2Freturn.php";
    public static final String IGG_BIND_ACCOUNT = "http://passport.example/account/bind_account.php";
    public static final String TYPE_GOOGLE_URL = "http://passport.example/account/connect.php?url=http%3A%2F%2Fpassport.example%2Faccount%2Flogin%2Freturn.php&provider=google";
    public static final String TYPE_TWITTER_URL = "http://passport.example/account/connect.php?url=http%3A%2F%2Fpassport.example%2Faccount%2Flogin%2Freturn.php&provider=twitter";
    public static final String TYPE_YAHOO_URL = "http://passport.example/account/connect.php?url=http%3A%2F%2Fpassport.example%2Faccount%2Flogin%2Freturn.php&provider=yahoo";
    public static final String TYPE_MSN_URL = "http://passport.example/account/connect.php?url=http%3A%2F%2Fpassport.example%2Faccount%2Flogin%2Freturn.php&provider=msn";
    public static final String IGG_BIND_ACCOUNT_RETURN = "http://passport.example/account/return/bind_account.php";
    public static final String  IGG_BIND_ACCOUNT_RETURN_HTTPS = "https://passport.example/account/return/bind_account.php";
    /**
     * Success and failure return addresses differ from the plain return address only by result=1
     * or result=0, so a caller can tell outcomes apart by exact string comparison.
     */
    public static final String IGG_BIND_ACCOUNT_SUCCESS = "http://passport.example/account/return/bind_account.php?result=1";
    public static final String IGG_BIND_ACCOUNT_SUCCESS_HTTPS = "https://passport.example/account/return/bind_account.php?result=1";
    public static final String IGG_BIND_ACCOUNT_FAILED = "http://passport.example/account/return/bind_account.php?result=0";
    public static final String IGG_BIND_ACCOUNT_FAILED_HTTPS = "https://passport.example/account/return/bind_account.php?result=0";
    public static final String IGG_BILLING_INTERFACE = "http://pay.example/android/sd_callback.php";
    /**
     * Format template that yields a small JSON object. The value is inserted without quotes, so
     * formatting with "42" gives {"u_id":42}.
     */
    public static final String BILLING_DEVELOP_PAYLOAD = "{\"u_id\":%s}";
    
    /**
     * Takes one %s for the profile id and always requests a 128 by 128 picture.
     */
    public static final String FACEBOOK_PROFILEPIC_URL_FORMAT = "http://graph.facebook.com/v2.0/%s/picture?width=128&height=128";
    /**
     * In Java's formatter, %1s is %s with a minimum width of 1. A non-empty access key is
     * therefore inserted unchanged; the same holds for the four lines below.
     */
    public static final String FACEBOOK_BIND_IGG = "https://passport.example/account/bind_account.php?provider=facebook&access_key=%1s";
    public static final String GOOGLE_BIND_IGG = "https://passport.example/account/bind_account.php?provider=google&access_key=%1s";
    public static final String TWITTER_BIND_IGG = "https://passport.example/account/bind_account.php?provider=twitter&access_key=%1s";
    public static final String YAHOO_BIND_IGG = "https://passport.example/account/bind_account.php?provider=yahoo&access_key=%1s";
    public static final String MSN_BIND_IGG = "https://passport.example/account/bind_account.php?provider=msn&access_key=%1s";
    /**
     * CrashActivity posts its collected log fields to this address.
     */
    public static final String CRUSH_REPORT_URL = "http://logs-pre.example/slot/logs/doSave.php";
    /**
     * Takes three %s arguments in order: g_id, userid, then channel.
     */
    public static final String SUBMIT_ADX_CHANNEL = "http://collect.example/adlog.php?g_id=%s&userid=%s&channel=%s";
	public static final String PUSH_MSG_REGISTER_DEVICE = "https://push.example/api/register_device.php";
	/**
	 * Takes two %s arguments: g_id first, then iggid.
	 */
	public static final String GCM_GET_USER_INFO = "http://push.example/api/get_user.php?g_id=%s&iggid=%s";

}
