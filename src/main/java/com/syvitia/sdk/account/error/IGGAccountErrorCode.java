/*
 * Holds the account feature's error codes as six-digit String constants, so callers must compare
 * them with equals rather than ==. Each value reads as a fixed 11 prefix, two digits naming a
 * feature group and a two-digit sequence within it, as block comments such as "auto login 11 01
 * 01" show; for example 110301 is the first Facebook code. Declaration order does not follow value
 * order, so a new code's number must be chosen by scanning values, not by position. Interface
 * fields are implicitly public static final compile-time constants, so Java copies their values
 * into calling classes and a changed value needs every caller recompiled.
 */
package com.syvitia.sdk.account.error;

/**
 * Account功能错误码。
 */
public interface IGGAccountErrorCode {

    /* auto login 11 01 01 */
    /**
     * AUTO_LOGIN_ERROR_FOR_UNKNOW
     */
    public static final String AUTO_LOGIN_ERROR_FOR_UNKNOW = "110101";

    /* guest login 11 02 01 */
    /**
     * GUEST_LOGIN_ERROR_FOR_UNKNOW
     */
    public static final String GUEST_LOGIN_ERROR_FOR_UNKNOW = "110201";
    /**
     * GUEST_LOGIN_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String GUEST_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "110202";
    /**
     * GUEST_LOGIN_ERROR_FOR_REMOTE_DATA
     */
    public static final String GUEST_LOGIN_ERROR_FOR_REMOTE_DATA = "110203";
    /**
     * GUEST_LOGIN_ERROR_FOR_GUSET_ID_EMPTY
     */
    public static final String GUEST_LOGIN_ERROR_FOR_GUSET_ID_EMPTY = "110204";
    /**
     * GUEST_LOGIN_ERROR_FOR_LOGIN_ERROR
     */
    public static final String GUEST_LOGIN_ERROR_FOR_LOGIN_ERROR = "110205";
    /**
     * GUEST_LOGIN_ERROR_FOR_IGGID_EMPTY
     */
    public static final String GUEST_LOGIN_ERROR_FOR_IGGID_EMPTY = "110206";

    /* device bind 11 02 07 */
    /**
     * DEVICE_BIND_ERROR_FOR_UNKNOW
     */
    public static final String DEVICE_BIND_ERROR_FOR_UNKNOW = "110207";
    /**
     * DEVICE_BIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String DEVICE_BIND_ERROR_FOR_SYSTEM_NETWORK = "110208";
    /**
     * DEVICE_BIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String DEVICE_BIND_ERROR_FOR_REMOTE_DATA = "110209";
    /**
     * DEVICE_BIND_ERROR_FOR_BUSINESS
     */
    public static final String DEVICE_BIND_ERROR_FOR_BUSINESS = "110210";

    /* facebook login 11 03 01 */
    /**
     * FACEBOOK_LOGIN_ERROR_FOR_UNKNOW
     */
    public static final String FACEBOOK_LOGIN_ERROR_FOR_UNKNOW = "110301";
    /**
     * FACEBOOK_LOGIN_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String FACEBOOK_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "110302";
    /**
     * FACEBOOK_LOGIN_ERROR_FOR_REMOTE_DATA
     */
    public static final String FACEBOOK_LOGIN_ERROR_FOR_REMOTE_DATA = "110303";
    /**
     * FACEBOOK_BIND_ERROR_FOR_UNKNOW
     */
    public static final String FACEBOOK_BIND_ERROR_FOR_UNKNOW = "110304";
    /**
     * FACEBOOK_BIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String FACEBOOK_BIND_ERROR_FOR_SYSTEM_NETWORK = "110305";
    /**
     * FACEBOOK_BIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String FACEBOOK_BIND_ERROR_FOR_REMOTE_DATA = "110306";

    /* instagram login 11 08 01 */
    /**
     * INSTAGRAM_LOGIN_ERROR_FOR_UNKNOW
     */
    public static final String INSTAGRAM_LOGIN_ERROR_FOR_UNKNOW = "110801";
    /**
     * INSTAGRAM_LOGIN_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String INSTAGRAM_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "110802";
    /**
     * INSTAGRAM_LOGIN_ERROR_FOR_REMOTE_DATA
     */
    public static final String INSTAGRAM_LOGIN_ERROR_FOR_REMOTE_DATA = "110803";
    /**
     * INSTAGRAM_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY
     */
    public static final String INSTAGRAM_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY = "110804";
    /**
     * INSTAGRAM_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY
     */
    public static final String INSTAGRAM_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY = "110805";


    /**
     * INSTAGRAM_BIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String INSTAGRAM_BIND_ERROR_FOR_SYSTEM_NETWORK = "110806";
    /**
     * INSTAGRAM_BIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String INSTAGRAM_BIND_ERROR_FOR_REMOTE_DATA = "110807";

    /**
     * INSTAGRAM_BIND_ERROR_FOR_PLATFORMKEY_EMPTY
     */
    public static final String INSTAGRAM_BIND_ERROR_FOR_PLATFORMKEY_EMPTY = "110808";

    /**
     * INSTAGRAM_BIND_ERROR_FOR_BUSINESS
     */
    public static final String INSTAGRAM_BIND_ERROR_FOR_BUSINESS = "110809";

    /* wechat login 11 04 01 */
    /**
     * WECHAT_LOGIN_ERROR_FOR_UNKNOW
     */
    public static final String WECHAT_LOGIN_ERROR_FOR_UNKNOW = "110401";
    /**
     * WECHAT_LOGIN_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String WECHAT_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "110402";
    /**
     * WECHAT_LOGIN_ERROR_FOR_REMOTE_DATA
     */
    public static final String WECHAT_LOGIN_ERROR_FOR_REMOTE_DATA = "110403";

    /* wechat bind 11 04 04 */
    /**
     * WECHAT_BIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String WECHAT_BIND_ERROR_FOR_SYSTEM_NETWORK = "110404";
    /**
     * WECHAT_BIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String WECHAT_BIND_ERROR_FOR_REMOTE_DATA = "110405";

    /**
     * WECHAT_BIND_ERROR_FOR_BUSINESS
     */
    public static final String WECHAT_BIND_ERROR_FOR_BUSINESS = "110406";

    /* vk login 11 06 01 */
    /**
     * VK_LOGIN_ERROR_FOR_UNKNOW
     */
    public static final String VK_LOGIN_ERROR_FOR_UNKNOW = "110601";
    /**
     * VK_LOGIN_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String VK_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "110602";
    /**
     * VK_LOGIN_ERROR_FOR_REMOTE_DATA
     */
    public static final String VK_LOGIN_ERROR_FOR_REMOTE_DATA = "110603";
    /**
     * VK_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY
     */
    public static final String VK_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY = "110604";
    /**
     * VK_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY
     */
    public static final String VK_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY = "110605";
    /**
     * VK_BIND_ERROR_FOR_UNKNOW
     */
    public static final String VK_BIND_ERROR_FOR_UNKNOW = "110606";
    /**
     * VK_BIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String VK_BIND_ERROR_FOR_SYSTEM_NETWORK = "110607";
    /**
     * VK_BIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String VK_BIND_ERROR_FOR_REMOTE_DATA = "110608";

    /* twitter login 11 07 01 */
    /**
     * TWITTER_LOGIN_ERROR_FOR_UNKNOW
     */
    public static final String TWITTER_LOGIN_ERROR_FOR_UNKNOW = "110701";
    /**
     * TWITTER_LOGIN_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String TWITTER_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "110702";
    /**
     * TWITTER_LOGIN_ERROR_FOR_REMOTE_DATA
     */
    public static final String TWITTER_LOGIN_ERROR_FOR_REMOTE_DATA = "110703";
    /**
     * TWITTER_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY
     */
    public static final String TWITTER_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY = "110704";
    /**
     * TWITTER_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY
     */
    public static final String TWITTER_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY = "110705";
    /**
     * TWITTER_BIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String TWITTER_BIND_ERROR_FOR_SYSTEM_NETWORK = "110706";
    /**
     * TWITTER_BIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String TWITTER_BIND_ERROR_FOR_REMOTE_DATA = "110707";

    /**
     * TWITTER_BIND_ERROR_FOR_REQUEST_PARAM
     */
    public static final String TWITTER_BIND_ERROR_FOR_REQUEST_PARAM = "110708";

    /**
     * TWITTER_BIND_ERROR_FOR_BUSINESS
     */
    public static final String TWITTER_BIND_ERROR_FOR_BUSINESS = "110709";

    /* Amazon login 11 05 01 */
    /**
     * AMAZON_LOGIN_ERROR_FOR_UNKNOW
     */
    public static final String AMAZON_LOGIN_ERROR_FOR_UNKNOW = "110501";
    /**
     * AMAZON_LOGIN_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String AMAZON_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "110502";
    /**
     * AMAZON_LOGIN_ERROR_FOR_REMOTE_DATA
     */
    public static final String AMAZON_LOGIN_ERROR_FOR_REMOTE_DATA = "110503";
    /**
     * AMAZON_BIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String AMAZON_BIND_ERROR_FOR_SYSTEM_NETWORK = "110504";
    /**
     * AMAZON_BIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String AMAZON_BIND_ERROR_FOR_REMOTE_DATA = "110505";
    /**
     * AMAZON_BIND_ERROR_FOR_BUSINESS
     */
    public static final String AMAZON_BIND_ERROR_FOR_BUSINESS = "110506";

    /* googleplay login 11 09 01 */
    /**
     * GOOGLEPLAY_LOGIN_ERROR_FOR_UNKNOW
     */
    public static final String GOOGLEPLAY_LOGIN_ERROR_FOR_UNKNOW = "110901";
    /**
     * GOOGLEPLAY_LOGIN_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String GOOGLEPLAY_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "110902";
    /**
     * GOOGLEPLAY_LOGIN_ERROR_FOR_REMOTE_DATA
     */
    public static final String GOOGLEPLAY_LOGIN_ERROR_FOR_REMOTE_DATA = "110903";
    /**
     * GOOGLEPLAY_LOGIN_ERROR_FOR_TOKEN_EMPTY
     */
    public static final String GOOGLEPLAY_LOGIN_ERROR_FOR_TOKEN_EMPTY = "110904";
    /**
     * GOOGLEPLAY_BIND_ERROR_FOR_UNKNOW
     */
    public static final String GOOGLEPLAY_BIND_ERROR_FOR_UNKNOW = "110905";
    /**
     * GOOGLEPLAY_BIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String GOOGLEPLAY_BIND_ERROR_FOR_SYSTEM_NETWORK = "110906";
    /**
     * GOOGLEPLAY_BIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String GOOGLEPLAY_BIND_ERROR_FOR_REMOTE_DATA = "110907";

    /* iggid login 11 10 01 */
    /**
     * IGG_LOGIN_ERROR_FOR_UNKNOW
     */
    public static final String IGG_LOGIN_ERROR_FOR_UNKNOW = "111001";
    /**
     * IGG_LOGIN_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String IGG_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "111002";
    /**
     * IGG_LOGIN_ERROR_FOR_REMOTE_DATA
     */
    public static final String IGG_LOGIN_ERROR_FOR_REMOTE_DATA = "111003";
    /**
     * IGG_LOGIN_ERROR_FOR_USERNAME_PASSWORD_NOT_MATCH
     */
    public static final String IGG_LOGIN_ERROR_FOR_USERNAME_PASSWORD_NOT_MATCH = "111004";
    /* mobile phone number login 11 11 01 */
    /**
     * MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_UNKNOW
     */
    public static final String MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_UNKNOW = "111101";
    /**
     * MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "111102";
    /**
     * MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_REMOTE_DATA
     */
    public static final String MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_REMOTE_DATA = "111103";
    /**
     * MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_UNKNOW
     */
    public static final String MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_UNKNOW = "111104";
    /**
     * MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_SYSTEM_NETWORK = "111105";
    /**
     * MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_REMOTE_DATA = "111106";
    /**
     * VERIFICATIONCODE_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String VERIFICATIONCODE_ERROR_FOR_SYSTEM_NETWORK = "111107";
    /**
     * VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA
     */
    public static final String VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA = "111108";

    /**
     * VERIFICATIONCODE_ERROR_FOR_BUSINESS
     */
    public static final String VERIFICATIONCODE_ERROR_FOR_BUSINESS = "111109";
    /* line login 11 12 01 */
    /**
     * LINE_LOGIN_ERROR_FOR_UNKNOW
     */
    public static final String LINE_LOGIN_ERROR_FOR_UNKNOW = "111201";
    /**
     * LINE_LOGIN_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String LINE_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "111202";
    /**
     * LINE_LOGIN_ERROR_FOR_REMOTE_DATA
     */
    public static final String LINE_LOGIN_ERROR_FOR_REMOTE_DATA = "111203";
    /**
     * LINE_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY
     */
    public static final String LINE_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY = "111204";
    /**
     * LINE_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY
     */
    public static final String LINE_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY = "111205";
    /**
     * LINE_BIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String LINE_BIND_ERROR_FOR_REMOTE_DATA = "111208";
    /**
     * LINE_BIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String LINE_BIND_ERROR_FOR_SYSTEM_NETWORK = "111207";
    /**
     * LINE_BIND_ERROR_FOR_PLATFORMKEY_EMPTY
     */
    public static final String LINE_BIND_ERROR_FOR_PLATFORMKEY_EMPTY = "111209";

    /**
     * LINE_BIND_ERROR_FOR_BUSINESS
     */
    public static final String LINE_BIND_ERROR_FOR_BUSINESS = "111210";

    /* getTransfer key 11 18 01 */
    /**
     * GETTRANSFERKEY_ERROR_FOR_UNKNOW
     */
    public static final String GETTRANSFERKEY_ERROR_FOR_UNKNOW = "111801";
    /**
     * GETTRANSFERKEY_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String GETTRANSFERKEY_ERROR_FOR_SYSTEM_NETWORK = "111802";
    /**
     * GETTRANSFERKEY_ERROR_FOR_REMOTE_DATA
     */
    public static final String GETTRANSFERKEY_ERROR_FOR_REMOTE_DATA = "111803";
    /**
     * GETTRANSFERKEY_ERROR_FOR_BUSINESS_ERROR
     */
    public static final String GETTRANSFERKEY_ERROR_FOR_BUSINESS_ERROR = "111804";
    /**
     * EXISTINGACCOUNT_BIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String EXISTINGACCOUNT_BIND_ERROR_FOR_SYSTEM_NETWORK = "111301";
    /**
     * EXISTINGACCOUNT_BIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String EXISTINGACCOUNT_BIND_ERROR_FOR_REMOTE_DATA = "111302";
    /**
     * EXISTINGACCOUNT_BIND_ERROR_FOR_BUSINESS
     */
    public static final String EXISTINGACCOUNT_BIND_ERROR_FOR_BUSINESS = "111303";
    /**
     * NEWACCOUNT_BIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String NEWACCOUNT_BIND_ERROR_FOR_SYSTEM_NETWORK = "111401";
    /**
     * NEWACCOUNT_BIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String NEWACCOUNT_BIND_ERROR_FOR_REMOTE_DATA = "111402";

    /**
     * NEWACCOUNT_BIND_ERROR_FOR_BUSINESS
     */
    public static final String NEWACCOUNT_BIND_ERROR_FOR_BUSINESS = "111403";
    /**
     * CHECK_BIND_ERROR_FOR_UNKNOW
     */
    public static final String CHECK_BIND_ERROR_FOR_UNKNOW = "111501";

    /**
     * CHECK_BIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String CHECK_BIND_ERROR_FOR_SYSTEM_NETWORK = "111502";
    /**
     * CHECK_BIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String CHECK_BIND_ERROR_FOR_REMOTE_DATA = "111503";

    /* check bind email 11 16 01 */
    /**
     * GETTRANSFERDATA_ERROR_FOR_UNKNOW
     */
    public static final String GETTRANSFERDATA_ERROR_FOR_UNKNOW = "111805";

    /**
     * First code of group 16, matching the "11 16 01" block comment; that comment sits above a
     * GETTRANSFERDATA constant whose value is 111805 in group 18, so neighbours in the source are
     * not neighbours in value here.
     */
    public static final String CHECK_BIND_EMAIL_ERROR_FOR_UNKNOW = "111601";

    /**
     * GETTRANSFERDATA_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String GETTRANSFERDATA_ERROR_FOR_SYSTEM_NETWORK = "111806";

    /**
     * 111602 continues group 16 at sequence 02; it may follow an 1118xx constant because the order
     * of constants in an interface has no effect on their values or on how they are looked up.
     */
    public static final String CHECK_BIND_EMAIL_ERROR_FOR_SYSTEM_NETWORK = "111602";
    /**
     * GETTRANSFERDATA_ERROR_FOR_REMOTE_DATA
     */
    public static final String GETTRANSFERDATA_ERROR_FOR_REMOTE_DATA = "111807";

    /**
     * Sequence 03 of group 16; the UNKNOW, SYSTEM_NETWORK, REMOTE_DATA suffix order used for 01 to
     * 03 repeats the order of many other groups, for example 110301 to 110303 for the Facebook
     * login codes and 111001 to 111003 for the iggid ones.
     */
    public static final String CHECK_BIND_EMAIL_ERROR_FOR_REMOTE_DATA = "111603";

    /**
     * BUSINESS at 111604 closes the check-bind-email run; group 16 then continues at 111605 with
     * EMAIL_BIND_WITH_PASSWORD, so several operations share group 16 and are told apart only by
     * their sequence digits.
     */
    public static final String CHECK_BIND_EMAIL_ERROR_FOR_BUSINESS = "111604";

    /**
     * GETTRANSFERDATA_ERROR_FOR_BUSINESS_ERROR
     */
    public static final String GETTRANSFERDATA_ERROR_FOR_BUSINESS_ERROR = "111808";
    /*email bind with password 111605*/
    public static final String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_UNKNOW = "111605";
    /**
     * 111606: the sequence keeps counting across operations inside group 16 instead of restarting
     * at 01, so password bind takes 05 to 08 and the verification-code bind that follows takes 09
     * to 12.
     */
    public static final String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_SYSTEM_NETWORK = "111606";
    /**
     * 111607, the REMOTE_DATA slot of password bind; like its siblings it is a String, so ==
     * against a String built at runtime can be false even when the digits match, while equals
     * compares the characters.
     */
    public static final String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_REMOTE_DATA = "111607";
    /**
     * 111608 ends the password-bind block of four: UNKNOW 05, SYSTEM_NETWORK 06, REMOTE_DATA 07,
     * BUSINESS 08, each one step above the last.
     */
    public static final String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_BUSINESS = "111608";

    /**
     * Verification-code bind starts at 111609, directly after 111608, so a code added to the
     * password-bind block cannot take the next number without renumbering this block and every one
     * after it.
     */
    public static final String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_UNKNOW = "111609";
    /**
     * 111610, the SYSTEM_NETWORK slot of the verification-code bind block, which runs 09 UNKNOW,
     * 10, 11, 12 BUSINESS.
     */
    public static final String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_SYSTEM_NETWORK = "111610";
    /**
     * 111611, the REMOTE_DATA slot, in the same suffix position as 111607 in the password-bind
     * block four values earlier.
     */
    public static final String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA = "111611";
    /**
     * 111612, BUSINESS, closes the verification-code bind block; the next value used in group 16
     * is 111613.
     */
    public static final String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_BUSINESS = "111612";

    /**
     * The EMAIL_VERIFICATIONCODE block has no UNKNOW entry and begins with SYSTEM_NETWORK at
     * 111613, so it is three codes long, 13 to 15, unlike the four-code blocks on either side.
     */
    public static final String EMAIL_VERIFICATIONCODE_ERROR_FOR_SYSTEM_NETWORK = "111613";
    /**
     * 111614, REMOTE_DATA of that three-code block; it is a different value from
     * VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA, 111108, which sits in group 11 beside the mobile
     * phone number codes.
     */
    public static final String EMAIL_VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA = "111614";
    /**
     * 111615 is the last code of the EMAIL_VERIFICATIONCODE block, BUSINESS as in the blocks
     * before it.
     */
    public static final String EMAIL_VERIFICATIONCODE_ERROR_FOR_BUSINESS = "111615";


    /**
     * EMAIL_AVAILABLE_CHECK begins with UNKNOW at 111617 and runs to 111620, four codes in the
     * same suffix order as the password and verification-code bind blocks.
     */
    public static final String EMAIL_AVAILABLE_CHECK_ERROR_FOR_UNKNOW = "111617";
    /**
     * 111618, SYSTEM_NETWORK, one above the block's UNKNOW entry as in the other four-code blocks.
     */
    public static final String EMAIL_AVAILABLE_CHECK_ERROR_FOR_SYSTEM_NETWORK = "111618";
    /**
     * 111619, REMOTE_DATA of the email availability check.
     */
    public static final String EMAIL_AVAILABLE_CHECK_ERROR_FOR_REMOTE_DATA = "111619";
    /**
     * 111620, BUSINESS, is the highest group-16 value; any later group-16 code would go above it.
     */
    public static final String EMAIL_AVAILABLE_CHECK_ERROR_FOR_BUSINESS = "111620";

    /**
     * REGISTER_FRIENDS_ERROR_FOR_UNKNOW
     */
    public static final String REGISTER_FRIENDS_ERROR_FOR_UNKNOW = "112001";
    /**
     * REGISTER_FRIENDS_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String REGISTER_FRIENDS_ERROR_FOR_SYSTEM_NETWORK = "112002";
    /**
     * REGISTER_FRIENDS_ERROR_FOR_REMOTE_DATA
     */
    public static final String REGISTER_FRIENDS_ERROR_FOR_REMOTE_DATA = "112003";
    /**
     * REGISTER_FRIENDS_ERROR_FOR_TYPE_BUSINESS
     */
    public static final String REGISTER_FRIENDS_ERROR_FOR_TYPE_BUSINESS = "112004";
    /**
     * REGISTER_FRIENDS_ERROR_FOR_TYPE_EMPTY
     */
    public static final String REGISTER_FRIENDS_ERROR_FOR_TYPE_EMPTY = "112005";
    /**
     * REGISTER_FRIENDS_ERROR_FOR_FRIENDS_EMPTY
     */
    public static final String REGISTER_FRIENDS_ERROR_FOR_FRIENDS_EMPTY = "112006";
    /**
     * FIND_PEOPLE_PLAYER_ERROR_FOR_UNKNOW
     */
    public static final String FIND_PEOPLE_PLAYER_ERROR_FOR_UNKNOW = "112007";
    /**
     * FIND_PEOPLE_PLAYER_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String FIND_PEOPLE_PLAYER_ERROR_FOR_SYSTEM_NETWORK = "112008";
    /**
     * FIND_PEOPLE_PLAYER_ERROR_FOR_REMOTE_DATA
     */
    public static final String FIND_PEOPLE_PLAYER_ERROR_FOR_REMOTE_DATA = "112009";
    /**
     * FIND_PEOPLE_PLAYER_ERROR_FOR_TYPE_BUSINESS
     */
    public static final String FIND_PEOPLE_PLAYER_ERROR_FOR_TYPE_BUSINESS = "112010";
    /**
     * RELATIONSHIP_FIND_ERROR_FOR_UNKNOW
     */
    public static final String RELATIONSHIP_FIND_ERROR_FOR_UNKNOW = "111701";
    /**
     * RELATIONSHIP_FIND_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String RELATIONSHIP_FIND_ERROR_FOR_SYSTEM_NETWORK = "111702";
    /**
     * RELATIONSHIP_FIND_ERROR_FOR_REMOTE_DATA
     */
    public static final String RELATIONSHIP_FIND_ERROR_FOR_REMOTE_DATA = "111703";

    /* transfer error code 11 18 09 */
    /**
     * TRANSFER_ERROR_FOR_UNKNOW
     */
    public static final String TRANSFER_ERROR_FOR_UNKNOW = "111809";
    /**
     * TRANSFER_ERROR_FOR_SYSTEM_NETWORK
     */
    public static final String TRANSFER_ERROR_FOR_SYSTEM_NETWORK = "111810";
    /**
     * TRANSFER_ERROR_FOR_REMOTE_DATA
     */
    public static final String TRANSFER_ERROR_FOR_REMOTE_DATA = "111811";
    /**
     * TRANSFER_ERROR_FOR_SAME_IGGID
     */
    public static final String TRANSFER_ERROR_FOR_SAME_IGGID = "111812";
    /**
     * TRANSFER_ERROR_FOR_TRANSFER_BUT_REQUEST_OK
     */
    public static final String TRANSFER_ERROR_FOR_TRANSFER_BUT_REQUEST_OK = "111813";

    /**
     * IGG_REGISTER codes form group 19 (1119xx) and are declared last, after group 20 (112001 to
     * 112010, friends and find-people) and group 18 (transfer, up to 111813); 111901 is its UNKNOW
     * entry.
     */
    public static final String IGG_REGISTER_ERROR_FOR_UNKNOW = "111901";
    /**
     * 111902, SYSTEM_NETWORK of register, following the usual order of UNKNOW, SYSTEM_NETWORK,
     * REMOTE_DATA, BUSINESS.
     */
    public static final String IGG_REGISTER_ERROR_FOR_SYSTEM_NETWORK = "111902";
    /**
     * 111903, REMOTE_DATA of register.
     */
    public static final String IGG_REGISTER_ERROR_FOR_REMOTE_DATA = "111903";
    /**
     * 111904 closes the register block; as with every constant here it is a String, so switch
     * statements over it need String case labels.
     */
    public static final String IGG_REGISTER_ERROR_FOR_BUSINESS = "111904";
}
