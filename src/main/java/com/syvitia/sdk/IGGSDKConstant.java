package com.syvitia.sdk;

/**
 * IGGSDKConstant contains several predefined constants that will be used by IGG SDK functions.
 *
 */
public class IGGSDKConstant {

    public static final String GCM_REGISTERED_SUCCESS_INFO = "From GCM Server: successfully added device!";
    public static final String GCM_REGISTERED_FAIL_INFO = "From GCM Server: failed added device!";
    public static final String ADM_REGISTERED_SUCCESS_INFO = "From Amazon ADM Server: successfully added device!";
    public static final String ADM_REGISTERED_FAIL_INFO = "From Amazon ADM Server: failed added device!";

    /**
     * Read with String.contains, so membership is a substring test rather than an exact match on
     * the comma-separated ids.
     */
    public static final String LO_GAME_IDS = "1051029902,1051019902,1051039902,1051049902,1051059902,1051069902,1051079902,1051089902,1051099902,1051109902,1051119902,1051129902,1051139902,1051149902,1051159902,1051169902,1051179902,1051189902,1051199902,1051209902,1051219902,1051019905,1051029905,1051039905,1051049905,1051059905,1051069905,1051079905,1051089905,1051099905,1051109905,1051119905,1051129905,1051139905,1051149905,1051159905,1051169905,1051179905,1051189905,1051089911";


    public enum PushMessageBusinessType {
        CRM, SDK
    }

    public enum orderType {
        NORMAL, FRAUD_REPAY
    }

    /**
     * Third party authorization type
     *
     */
    public enum ThirdAccountType {
        /**
         * Google play
         */
        GOOGLE_PLAY,
        /**
         * Facebook
         */
        FACEBOOK,
        /**
         * WeChat
         */
        WECHAT,
        /**
         * Amazon
         */
        AMAZON,
        /**
         * All type
         */
        ALL_TYPE
    }

    /**
     * Payment DNS
     *
     */
    public enum PayDNS {
        PAY_SKYUNION,
        PAY_APP_IGG
    }

    /**
     * Payment type
     *
     */
    public enum PaymentType {
        /**
         * Google play
         */
        GOOGLE_PLAY,
        /**
         * Bazaar
         */
        BAZAAR
    }

    /**
     * IGG character language translation type
     *
     */
    public enum IGGTranslationType {
        /**
        * Common translation
        */
        NORMAL,
        /**
         * Name
         */
        NAME
    }

    /**
     * Device identifier strategy
     *
     */
    public enum DeviceIdStrategy {
        /**
         * Legacy strategy: for LO games only
         */
        LEGACY,

        /**
         * Standard strategy: for other games
         */
        STANDARD
    }

    /**
     * IGG family denotes the company family that the current game belongs to
     *
     */
    public enum IGGFamily {
        /**
         * An IGG family
         */
        IGG,

        /**
         * An Fantasy Plus family
         */
        FP
    }

    /**
     * Storage type in International Datacenter
     *
     */
    public enum IGGIDC {
        /**
         * IGGStorage maps each value to its own storage host.
         */
        SND,
        TW,
        SG,
        EU
    }

    /**
     * CDN address type
     *
     */
    public enum CDNType {
        /**
         * Static address mode
         */
        STATIC_ADDRESS,
        /**
         * Dynamic address mode
         */
        DYNAMIC_ADDRESS
    }

    /**
     * IGG login type
     *
     */
    public enum IGGLoginType {

        /**
         * None
         */
        NONE,

        /**
         * Guest
         */
        GUEST,

        /**
         * Google Play
         */
        GOOGLE_PLAY,

        /**
         * IGG
         */
        IGG,

        /**
         * Facebook
         */
        FACEBOOK,

        /**
         * Phone number
         */
        PHONE_NO,

        /**
         * WeChat
         */
        WECHAT,

        /**
         * Amazon
         */
        AMAZON,

        /**
         * VK (Vkontakte)
         */
        VK,

        /**
         * Twitter
         */
        TWITTER,

        /**
         * LINE
         */
        LINE,

        /**
         * Instagram
         */
        INSTAGRAM


    }

    /**
     * State of a message on the mobile device
     *
     */
    public enum IGGMobileDeviceMessageState {
        /**
         * Device is offline, and message has arrived
         */
        OFFLINE_ARRIVAL,

        /**
         * Device is offline, and message has read
         */
        OFFLINE_READ,

        /**
         * Device is online, and message has arrived
         */
        ONLINE_ARRIVAL
    }

    /**
     * Enumeration of content format for program configuration
     */
    public enum IGGAppConfigContentFormat {

        /**
         * Application default
         */
        DEFAULT,

        /**
         * JSON format
         */
        JSON,

        /**
         * XML format
         */
        XML
    }

    /**
     * Enumeration of configuration source
     *
     */
    public enum IGGAppSource {

        /**
         * REMOTE, LOCAL and RESCUE name where a loaded configuration came from.
         */
        REMOTE,

        LOCAL,

        RESCUE
    }

}
