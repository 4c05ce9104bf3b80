/*
 * Integer message ids shared by Java and the side reached through DataLayer. Every IMsgBase
 * subclass passes one to its super constructor, and IMsgBase.toBytes writes it as a short right
 * after the frame length. MsgMgr.sendDataToJava reads that short back to pick the registered
 * handler. All ids here lie in 10001..10051, below 32767, so the short cast and its sign extension
 * leave them unchanged. Numbering is not contiguous: 10045 through 10048 are absent.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

/**
 * Ids must stay unique, because MsgMgr keys its handler map by id and a second registration under
 * the same id replaces the first.
 */
public class MsgIds {
	// platform
	public static final int MSG_LOC_PLATFORM_LOGIN_REQUEST = 10001;
	public static final int MSG_LOC_PLATFORM_LOGIN_RESPONSE = 10002;
	public static final int MSG_LOC_PLATFORM_FRIENDS_REQUEST = 10003;
	public static final int MSG_LOC_PLATFORM_FRIENDS_RESPONSE = 10004;
	public static final int MSG_LOC_PLATFORM_BIND_REQUEST = 10005;
	public static final int MSG_LOC_PLATFORM_BIND_RESPONSE = 10006;
	public static final int MSG_LOC_PLATFORM_USER_INFO_REQUEST = 10007;
	public static final int MSG_LOC_PLATFORM_USER_INFO_RESPONSE = 10008;
	// iggid
	public static final int MSG_LOC_IGG_ID_REQUEST = 10009;
	public static final int MSG_LOC_IGG_ID_RESPONSE = 10010;
	public static final int MSG_LOC_LOADING_FILE = 10011;
	public static final int MSG_LOC_LOADING_DATA = 10012;
	public static final int MSG_LOC_ADD_ASSETS = 10013;
	public static final int MSG_LOC_10014 = 10014;
	/**
	 * Used by MsgBillingRequest and MsgBillingResponse. A request id and its reply id are
	 * consecutive, as with the platform pairs above and 10040/10041 below.
	 */
	public static final int MSG_LOC_BILLING_REQUEST = 10015;
	public static final int MSG_LOC_BILLING_RESPONSE = 10016;
	public static final int MSG_LOC_UPDATE_REQUEST = 10017;
	public static final int MSG_LOC_10018 = 10018;
	public static final int MSG_LOC_PLATFORM_LOG = 10019;
	public static final int MSG_LOG_10020 = 10020;
	// igg register
	public static final int MSG_LOC_IGG_REGISTER_REQUEST = 10021;
	public static final int MSG_LOC_IGG_REGISTER_RESPONSE = 10022;
	public static final int MSG_LOC_SHOW_VIEW = 10023;
	public static final int MSG_LOC_10024 = 10024;
	public static final int MSG_LOC_NOTIFY_FIRST_LOGIN = 10025;
	public static final int MSG_LOC_LOGIN_DAY = 10026;
	public static final int MSG_LOC_SHOW_LOADING = 10027;
	public static final int MSG_LOC_10028 = 10028;
	public static final int MSG_LOC_ROLE_INFO = 10029;
	public static final int MSG_LOC_10030 = 10030;
	public static final int MSG_LOC_10031 = 10031;
	public static final int MSG_LOC_RESET_GAME = 10032;
	public static final int MSG_LOC_RESTORE = 10033;

	public static final int MSG_LOC_SHOW_OFFER_LIST = 10034;

	public static final int MSG_LOC_CONNECT_TAPJOY = 10035;

	public static final int MSG_LOC_START_ACTIVITY = 10036;
	public static final int MSG_LOC_INGAME_NAVIGATE = 10037;
	// send email
	public static final int MSG_LOC_SEND_EMAIL = 10038;

	// no email tool
	public static final int MSG_LOC_NOT_EMAIL_TOOL = 10039;
	
	// check target app installed 
	public static final int MSG_LOC_GET_TARGET_APP_INFO = 10040;
	public static final int MSG_LOC_GET_TARGET_APP_INFO_RESPONSE = 10041;
	
	// request to download file
	public static final int MSG_LOC_REQUEST_LOAD_FILE = 10042;
	// download progress info
	public static final int MSG_LOC_LOADER_PROGRESS_INFO = 10043;
	
	// launch target app by package
	public static final int MSG_LOC_OPEN_THE_APPLICATION = 10044;
	// retention
	public static final int MSG_LOC_ACTION_DAY2_RETENTION=10049;
	// collect device info
	public static final int MSG_LOC_COLLECTED_DEVICE_INFO=10050;
	
	// notify the adid
	public static final int MSG_LOC_COLLECTED_ADID_END=10051;
}
