package com.syvitia.sdk.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.sdk.IGGAppProfile;
import com.syvitia.sdk.IGGDeviceStorage;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.account.verificationcode.IGGMobilePhoneNumberVerficationCodeSender;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.IGGCGIRequestRetryService;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.UUIDUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that exposes functionality for account login.
 */
public class IGGAccountLogin {

	/**
	 * Log tag for the automatic login path; the other methods log under their own per-call tags.
	 */
	public static final String TAG = "IGGLogin";

	/**
	 * Error code used when the server rejects a guest login.
	 */
	private final static int loginRejectedErrorCode = 200005;


	/**
	 * Error code used when the server returns an empty IGG ID.
	 */
	private final static int emptyIggIdErrorCode = 200006;

	/**
	 * Session invalid error code.
	 */
	private final static int sessionInvalidErrorCode = 200002;
	/**
	 * Third-party login error code.
	 */
	private final static int thirdPartyLoginErrorCode = 200003;
	/**
	 * Third-party token error code.
	 */
	private final static int thirdPartyTokenErrorCode = 200003;

	/**
	 * Login request error code.
	 */
	private final static int loginRequestErrorCode = 200001;

	/**
	 * Account login service error code.
	 */
	private final static int loginServiceErrorCode = 200010;
	/**
	 * Access key lifetime in seconds (30 days).
	 */
	public static int ACCESS_KEY_EXPIRED_IN = 2592000;


	/**
	 * Receives the result of an {@link IGGAccountLogin#loginWithIGGAccount loginWithIGGAccount} call.
	 */
	public interface IGGLoginListener {
		/**
		 * A callback method that called after account login operation finished.
		 * @param e error return if needed.
		 * @param session login session return if needed.
		 * @param resultCode login exception if needed.
		 * @param errMsg login exception description if needed.
		 */
		void onLoginFinished(IGGException e, IGGAccountSession session, String resultCode, String errMsg);

	}

	/**
	 * Account login.
	 *
	 * 1.if the delegate supplies a Facebook access token that does not belong to the cached session, logs in with Facebook;
	 * 2.otherwise, if the session cached locally is valid, it is verified and used;
	 * 3.if not, logs in as a guest identified by the device, fetching the advertising id first when it is missing.
	 *
	 * @param listener callback methods listener.
	 * @param delegate supplies a third platform access token, may be null.
	 */
	public void login(final com.syvitia.sdk.account.IGGLoginListener listener, final IGGLoginDelegate delegate) {

		// The restored session is what the Facebook check below compares against and what the
		// validity check relies on, so it must be read before either branch runs.
		Log.i(TAG, "Attempt to restore session from local storage");
		final IGGAccountSession session = IGGAccountSession.restoreAsCurrent();
		if (delegate != null)
		{
			// A delegate may return no token, in which case control falls through to the cached
			// session and then to guest login.
			IGGFaceBookPlatformAccessToken accessToken = delegate.thirdPlatformAccessToken();
			if (null != accessToken)
			{
				// Two cases force a fresh Facebook login: the cached session has another login
				// type, or it is a Facebook session for a different user id. Because this check
				// runs before the validity check, a token for another account always wins over a
				// still-valid cached session.
				if (session.getLoginType() != IGGSDKConstant.IGGLoginType.FACEBOOK)
				{
					// The cached session is invalidated before the new login starts, so a failed
					// Facebook login cannot fall back to it.
					IGGAccountSession.invalidateCurrentSession();
					IGGAccountLogin.this.loginWithFacebook(accessToken.getUserID(), accessToken.getTokenString(), listener);
					return;
				}
				else if (!accessToken.getUserID().equals(session.getThirdPlatformId()))
				{
					// Same outcome when the token's user id differs from the cached session's
					// third-platform id, for example a token for user B while user A's session is
					// cached.
					IGGAccountSession.invalidateCurrentSession();
					IGGAccountLogin.this.loginWithFacebook(accessToken.getUserID(), accessToken.getTokenString(), listener);
					return;
				}
			}
		}

		// A valid cached session is not reported straight away. verifyIfNeed decides its fate, and
		// the callback below calls exactly one of onLocalSessionExpired or onLoginFinished.
		if (session.isValid()) {
			Log.i(TAG, "Session fetched from local storage is valid:");
			session.dumpToLogCat();
			session.verifyIfNeed(new IGGAccountSession.IGGSessionListener() {
				@Override
				public void onSessionExpired(boolean isExpired, boolean isReloginCachedCredentialSuccess, IGGAccountSession session) {
					// An expired session and a successful relogin with cached credentials are both
					// reported through onLocalSessionExpired with true, together with the session
					// the verifier supplies. Only a session that is neither counts as a plain
					// successful login.
					if (isExpired || isReloginCachedCredentialSuccess){
						listener.onLocalSessionExpired(true, session);
					}
					else{
						listener.onLoginFinished(IGGException.noneException(), session);
						// Last-login time is updated only on this path, and only after the
						// listener has run.
						IGGAppProfile.sharedInstance().updateLastLoginTime();
					}
				}
			});
			// Returning here keeps the guest fallback from also running when a valid cached
			// session exists.
			return;
		}

		Log.i(TAG, "Session fetched from local storage is valid. Trying to login as guest with device identifier");

		// Only exceptions thrown synchronously while the guest branch is being set up reach the
		// catch at the end of this method.
		try {
			Log.i(TAG,"IGGSDK.sharedInstance().getDeviceRegisterId() device ID:"+IGGSDK.sharedInstance().getDeviceRegisterId());
			// falls back to user guest mode
			final IGGGuest guest = new IGGDeviceGuest();
			if (guest != null) {
				// Set when the stored device id has no advertising id. In that case guest login
				// waits until DeviceUtil.getAdvertisingId answers.
				boolean fetchAdvertisingId = false;
				// The storage object and the device id read here are captured by the callback
				// below, which rewrites the id before logging in.
				final IGGDeviceStorage deviceStorage = new IGGDeviceStorage(IGGSDK.sharedInstance().getApplication());
			    final String deviceUid = deviceStorage.currentDeviceUID();
				Log.i(TAG,"IGGSDK.sharedInstance().isChinaMainland()====="+IGGSDK.sharedInstance().isChinaMainland());

				// When isChinaMainland() is true or the emulator flag is set, the advertising id
				// lookup is skipped and the guest login uses whatever id is stored.
				if (IGGSDK.sharedInstance().isChinaMainland() || deviceStorage.getEmulatorFlag() )
				{
					IGGAccountLogin.this.loginAsGuest(guest, listener);
				}
				else
				{
					// The test is a plain substring search: a stored id containing "gaid" anywhere
					// counts as having one, and an empty id always triggers the lookup.
					if (deviceUid.equals("") || deviceUid.indexOf("gaid") == -1){
						fetchAdvertisingId = true;
						Log.e(TAG,"gaid Delay");
					}
					if (fetchAdvertisingId){//如果没有就延迟获取
						// For this branch the listener is notified only after the lookup's
						// callback has run, because guest login starts from inside it.
						DeviceUtil.getAdvertisingId(new DeviceUtil.getAdvertisingIdListener() {
							public void onRequestFinished(String gaid) {
								// without an advertising id, log in with the stored device id
								if (gaid == null || gaid.equals("")) {
									// A null or empty advertising id leaves the stored device id
									// untouched and logs in with it.
									IGGAccountLogin.this.loginAsGuest(guest, listener);
									return;
								}

							    Log.i(TAG,"Delay gaid:"+gaid);
                                String deviceRegisterId = "";
								// A non-empty stored id is extended rather than replaced. For
								// example, stored "aid=7" with advertising id "G1" has no "gaid="
								// entry, so the new id is "aid=7,gaid=G1".
								if (!deviceUid.equals("")){
									if (deviceUid.indexOf("gaid=") == -1){
										deviceRegisterId = deviceUid + ",gaid="+gaid;
									}else{
										if (deviceUid.indexOf(",") == -1){// single entry
											String[] propertyValue = deviceUid.split("=");
											if (propertyValue[0] != null && propertyValue[0].equals("gaid")){
												deviceRegisterId = "gaid="+gaid;
                                            }	else{
												deviceRegisterId = "," + "gaid="+gaid;
											}
										}else{	//不止一个
											if (deviceUid.indexOf(",") != -1){
												String[] propertyValues = deviceUid.split(",");
												for (int i= 0;i<propertyValues.length;i++) {
													String[] propertyValue = propertyValues[i].split("=");
													if (propertyValue[0] != null && propertyValue[0].equals("gaid")){
														deviceRegisterId = deviceRegisterId + "gaid="+gaid+",";
													}else{
														deviceRegisterId = deviceRegisterId + propertyValues[i] + ",";
													}
												}
												deviceRegisterId = deviceRegisterId.substring(0, deviceRegisterId.length() - 1 );
											}
										}
									}
									// The rewritten id goes both to device storage, for later
									// currentDeviceUID reads, and to the SDK's register id, which
									// loginWithGooglePlay sends as its guest value.
									deviceStorage.setDeviceUID(deviceRegisterId);// store the updated device id
									IGGSDK.sharedInstance().setDeviceRegisterId(deviceRegisterId);
								}else{
									// With no stored id, the advertising id alone becomes the
									// device id, for example "gaid=G1".
									deviceStorage.setDeviceUID("gaid="+gaid);
									IGGSDK.sharedInstance().setDeviceRegisterId("gaid="+gaid);
								}

								// Every path through this callback ends in loginAsGuest, either
								// here or in the early return above.
								IGGAccountLogin.this.loginAsGuest(guest, listener);
							}
						});
					}else{
						IGGAccountLogin.this.loginAsGuest(guest, listener);
					}
				}
			}
		} catch (Exception e) {
			// The listener gets a null session here, and the current session is left as it was.
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.AUTO_LOGIN_ERROR_FOR_UNKNOW,"10",1001), null);
		}
	}

	/**
	 * Log in with a guest account who holds a IGG_ID different from regular ones.
	 *
	 * @param guest an object represents a guest account.
	 * @param listener an object implements IGGLoginListener interface.
	 *
	 * @see com.syvitia.sdk.account.IGGLoginListener
	 * @see IGGGuest
	 */
	public void loginAsGuest(IGGGuest guest, final com.syvitia.sdk.account.IGGLoginListener listener) {
		// Resolves a device identifier, falling back to a generated UUID, then sends a guest
		// login. The reply is checked field by field before a GUEST session becomes current.
		IGGDeviceStorage deviceStorage = new IGGDeviceStorage(IGGSDK.sharedInstance().getApplication());
		String deviceUid = deviceStorage.currentDeviceUID();

		IGGLoginInfo loginInfo = new IGGLoginInfo();

		try {
			// The stored id read above survives only if getIdentifier throws. Otherwise the
			// guest's identifier replaces it, even when that identifier is null or empty.
			deviceUid = guest.getIdentifier();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// In this fallback, storage and the register id receive the value prefixed with "uuid=",
		// while the login request below sends the bare UUID.
		if (deviceUid == null || deviceUid.equals("")){// no identifier, fall back to uuid
            Log.i("loginAsGuest","uuid as deviceid ");
            deviceUid = UUIDUtil.getUUID(IGGSDK.sharedInstance().getApplication());
            deviceStorage.setDeviceUID("uuid="+deviceUid);
            IGGSDK.sharedInstance().setDeviceRegisterId("uuid="+deviceUid);
        }

		// This fails only when the UUID fallback also produced nothing. The listener then gets a
		// null session, and no request is sent.
		if (deviceUid != null && !deviceUid.equals("")) {
			loginInfo.setGuest(deviceUid);
		}else {
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.GUEST_LOGIN_ERROR_FOR_GUSET_ID_EMPTY,"10",1005), null);
			return;
		}

		// The expiry is computed before the request is sent, so it counts from the moment of
		// sending rather than from the server's reply.
		final String  expireTime = getExpireTime();
		Log.i("GuestLoginOperation", "expireTime：" + expireTime);

		// The request key is the current time in milliseconds as a decimal string.
		loginInfo.setKey("" + System.currentTimeMillis());
		loginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
		loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		new IGGLoginService().guestLogin(loginInfo, new IGGLoginService.LoginOperationListener() {
			@Override
			public void onLoginOperationFinished(IGGException e, Map<String, Object> userInfoDic) {
				// A service error is remapped into a guest-specific code, and the current session
				// is cleared.
				if (e.isOccurred()) {
					listener.onLoginFinished(mapGuestLoginError(e), IGGAccountSession.invalidateCurrentSession());
				} else {
					// The server signals acceptance with the string "1" under "login". Any other
					// value is reported with the guest rejection code and clears the session.
					String loginResult = (String) userInfoDic.get("login");
					if(!loginResult.equals("1")){
						listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.GUEST_LOGIN_ERROR_FOR_LOGIN_ERROR,"10",loginRejectedErrorCode), IGGAccountSession.invalidateCurrentSession());
						return;
					}
					// An accepted login that returns an empty IggId is also treated as a failure,
					// with its own code.
					String iggIDString = (String) userInfoDic.get("IggId");
					if(iggIDString.equals("")){
						listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.GUEST_LOGIN_ERROR_FOR_IGGID_EMPTY,"10",emptyIggIdErrorCode), IGGAccountSession.invalidateCurrentSession());
						return;
					}

					// A hasbind value of "1" marks the guest as bound. Empty strings fill the two
					// trailing arguments, which the third-party routes fill with platform data.
					IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST,
							userInfoDic.get("IggId").toString(),
							(String) userInfoDic.get("AccessKey"),
							((String) userInfoDic.get("hasbind")).equals("1") ? true : false,
							expireTime, "", "");

					// adopt the uuid returned by the server
					String uuid = (String) userInfoDic.get("uuid");
					// When the server returns a uuid, it becomes the device identity in three
					// places: the SDK register id, device storage and UUIDUtil.
					if(uuid!=null&&!uuid.equals("")){
						IGGSDK.sharedInstance().setDeviceRegisterId("uuid=" + uuid);
						deviceStorage.setDeviceUID("uuid=" + uuid);
						UUIDUtil.setUUID(IGGSDK
								.sharedInstance().getApplication(), uuid);
					}

					// Here last-login time is updated before the listener runs. The Google Play
					// and account-password routes update it afterwards.
					IGGAppProfile.sharedInstance().updateLastLoginTime();
					listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);
				}
			}
		});

	}

	/**
	 * Wraps a service error in a guest-specific error whose underlying exception keeps the
	 * original code. That code must parse as an int, or Integer.parseInt throws
	 * NumberFormatException. Network errors get category "32", empty and malformed remote data
	 * both map to the remote-data code with "20", and anything else becomes the unknown code with
	 * "10".
	 */
	private IGGException mapGuestLoginError(IGGException originalError){
		IGGException result = IGGException.exception(originalError.getCode());

		switch (Integer.parseInt(originalError.getCode())){
			case IGGService.SYSTEM_NETWORK_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.GUEST_LOGIN_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_EMPTY_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.GUEST_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_FORMAT_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.GUEST_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			default:
				result = IGGException.exception(IGGAccountErrorCode.GUEST_LOGIN_ERROR_FOR_UNKNOW, "10").underlyingException(result);
				break;
		}

		return result;
	}

	/**
	 * Log in with a Facebook account.
	 *
	 * @param facebookUserId a string of facebook UserID
	 * @param accessToken a string of facebook Token
	 * @param listener an object implements IGGLoginListener interface.
	 *
	 * @see com.syvitia.sdk.account.IGGLoginListener
	 */
	public void loginWithFacebook(String facebookUserId, String accessToken, final com.syvitia.sdk.account.IGGLoginListener listener) {

		// Sends the Facebook user id as platform id and the access token as the third-party key,
		// with flag 1 and the standard keep time. A success creates a bound FACEBOOK session that
		// also keeps the token and the user id.
		IGGLoginInfo faceBookLoginInfo = new IGGLoginInfo();

		final String  expireTime = getExpireTime();
		Log.i("GuestLoginOperation", "expireTime：" + expireTime);

		faceBookLoginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
		faceBookLoginInfo.setGameId(IGGSDK.sharedInstance().getGameId());

		faceBookLoginInfo.setRdAccessKey(accessToken);
		faceBookLoginInfo.setPlatformId(facebookUserId);
		faceBookLoginInfo.setType(IGGLoginTypeNames.FACEBOOK);
		faceBookLoginInfo.setFlag(1);

		try {
			// This catch covers only exceptions thrown while the request is being started. It
			// reports a null session and, unlike the callback's error branch, does not invalidate
			// the current session.
			new IGGLoginService().thirdFacebookAccountLogin(faceBookLoginInfo, new IGGLoginService.LoginOperationListener() {
				@Override
				public void onLoginOperationFinished(IGGException e, Map<String, Object> userInfoDic) {
					// Success is decided by the exception alone: no "login" field is checked, and
					// the session is always marked as bound.
					if (e.isNone()) {
						IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.FACEBOOK,
								(String) userInfoDic.get("IggId"),
								userInfoDic.get("AccessKey").toString(),
								true,
								expireTime, accessToken, facebookUserId);
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);

					} else {
						listener.onLoginFinished(mapFacebookLoginError(e), IGGAccountSession.invalidateCurrentSession());
					}
				}
			});
		} catch (Exception exp) {
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.FACEBOOK_LOGIN_ERROR_FOR_REMOTE_DATA,"20",loginRequestErrorCode), null);
		}
	}

	/**
	 * Applies the same code-to-category mapping as mapGuestLoginError, using the Facebook error
	 * codes.
	 */
	private IGGException mapFacebookLoginError(IGGException originalError){
		IGGException result = IGGException.exception(originalError.getCode());

		switch (Integer.parseInt(originalError.getCode())){
			case IGGService.SYSTEM_NETWORK_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.FACEBOOK_LOGIN_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_EMPTY_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.FACEBOOK_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_FORMAT_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.FACEBOOK_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			default:
				result = IGGException.exception(IGGAccountErrorCode.FACEBOOK_LOGIN_ERROR_FOR_UNKNOW, "10").underlyingException(result);
				break;
		}

		return result;
	}

	/**
	 * Log in with a WeChat account.
	 *
	 * @param weChatAuthCode a string of WeChat AuthCode
	 * @param listener an object implements IGGLoginListener interface.
	 *
	 * @see com.syvitia.sdk.account.IGGLoginListener
	 */
	public void loginWithWeChat(String weChatAuthCode, final com.syvitia.sdk.account.IGGLoginListener listener){
		// Exchanges a WeChat authorization code for a session. No platform id is sent; the
		// platform uid comes back from the server as "platformUid".
		IGGLoginInfo wechatLoginInfo = new IGGLoginInfo();
		wechatLoginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		wechatLoginInfo.setType(IGGLoginTypeNames.WECHAT);
		wechatLoginInfo.setAuthCode(weChatAuthCode);

		final String  expireTime = getExpireTime();
		Log.i("loginWithWeChat", "expireTime：" + expireTime);

		wechatLoginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);

		try {
			new IGGLoginService().thirdWechatAccountLogin(wechatLoginInfo, new IGGLoginService.LoginOperationListener() {
				@Override
				public void onLoginOperationFinished(IGGException e, Map<String, Object> userInfoDic) {
					if (e.isNone()) {
						// The session is built locally and given its extra map before it is
						// published as currentSession, so anyone reading the current session sees
						// the cached "wechat_info" value with it.
						IGGAccountSession loginSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.WECHAT,
								(String) userInfoDic.get("IggId"),
								userInfoDic.get("AccessKey").toString(),
								true,expireTime, null, (String) userInfoDic.get("platformUid"));

						HashMap<String, String> extra = new HashMap<String, String>();
						//用来缓存微信的基本信息
						extra.put("wechat_info", (String) userInfoDic.get("wechat_info"));
						loginSession.setExtra(extra);

						IGGAccountSession.currentSession = loginSession;
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);

					} else {
						listener.onLoginFinished(mapWeChatLoginError(e), IGGAccountSession.invalidateCurrentSession());
					}
				}
			});
		} catch (Exception exp) {
			// As in the other routes, a synchronous failure reports a null session and leaves the
			// current session in place.
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.WECHAT_LOGIN_ERROR_FOR_REMOTE_DATA,"20",loginRequestErrorCode), null);
		}

	}

	/**
	 * Applies the same mapping as mapGuestLoginError, using the WeChat error codes.
	 */
	private IGGException mapWeChatLoginError(IGGException originalError){
		IGGException result = IGGException.exception(originalError.getCode());

		switch (Integer.parseInt(originalError.getCode())){
			case IGGService.SYSTEM_NETWORK_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.WECHAT_LOGIN_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_EMPTY_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.WECHAT_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_FORMAT_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.WECHAT_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			default:
				result = IGGException.exception(IGGAccountErrorCode.WECHAT_LOGIN_ERROR_FOR_UNKNOW, "10").underlyingException(result);
				break;
		}

		return result;
	}

	/**
	 * Log in with a Amazon account.
	 *
	 * @param authCode a string of Amazon AuthCode
	 * @param listener an object implements IGGLoginListener interface.
	 *
	 * @see com.syvitia.sdk.account.IGGLoginListener
	 */
	public void loginWithAmazon(String authCode, final com.syvitia.sdk.account.IGGLoginListener listener) {
		// Same flow as the WeChat route, but with an Amazon authorization code and no extra data
		// on the session.
		IGGLoginInfo amazonLoginInfo = new IGGLoginInfo();
		amazonLoginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		amazonLoginInfo.setType(IGGLoginTypeNames.AMAZON);
		amazonLoginInfo.setAuthCode(authCode);

		final String  expireTime = getExpireTime();
		Log.i("loginWithAmazon", "expireTime：" + expireTime);

		amazonLoginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);

		try {
			new IGGLoginService().thirdAmazonAccountLogin(amazonLoginInfo, new IGGLoginService.LoginOperationListener() {
				@Override
				public void onLoginOperationFinished(IGGException e, Map<String, Object> userInfoDic) {
					if (e.isNone()) {
						IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.AMAZON,
								(String) userInfoDic.get("IggId"),
								userInfoDic.get("AccessKey").toString(),
								true,
								expireTime, null, (String) userInfoDic.get("platformUid"));
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);

					} else {
						listener.onLoginFinished(mapAmazonLoginError(e), IGGAccountSession.invalidateCurrentSession());
					}
				}
			});
		} catch (Exception exp) {
			// This catch builds its error by hand: the underlying exception carries
			// loginRequestErrorCode as a string, "200001", under the Amazon remote-data code.
			IGGException originalError = IGGException.exception(loginRequestErrorCode + "");
			listener.onLoginFinished(IGGException.exception(IGGAccountErrorCode.AMAZON_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(originalError), null);
		}

	}

	/**
	 * Applies the same mapping as mapGuestLoginError, using the Amazon error codes.
	 */
	private IGGException mapAmazonLoginError(IGGException originalError){
		IGGException result = IGGException.exception(originalError.getCode());

		switch (Integer.parseInt(originalError.getCode())){
			case IGGService.SYSTEM_NETWORK_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.AMAZON_LOGIN_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_EMPTY_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.AMAZON_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_FORMAT_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.AMAZON_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			default:
				result = IGGException.exception(IGGAccountErrorCode.AMAZON_LOGIN_ERROR_FOR_UNKNOW, "10").underlyingException(result);
				break;
		}

		return result;
	}

	/**
	 * Login with a VK account.
	 *
	 * @param platform_key A partial string from the login returned to the user get oauth token
	 * @param platform_id A partial string from the login returned to the user get VKID.
	 * @param listener an object implements com.syvitia.sdk.account.IGGLoginListener interface.
	 * @see com.syvitia.sdk.account.IGGLoginListener
	 */
	public void loginVKAccount(String platform_key, String platform_id, final com.syvitia.sdk.account.IGGLoginListener listener){
		// Both the VK key and the VK id must be non-empty. Each missing value is reported
		// immediately with its own code and a null session, before any network call.
		if(platform_key==null||platform_key.equals("")){
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.VK_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY,"20",loginRequestErrorCode), null);
			return;
		}
		if(platform_id==null||platform_id.equals("")){
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.VK_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY,"20",loginRequestErrorCode), null);
			return;
		}
		// The request carries the access key of the current session, so
		// IGGAccountSession.currentSession must already be set when this is called. The connect
		// call is a GET request sent through IGGService rather than IGGLoginService.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_key",IGGAccountSession.currentSession.getAccesskey());
		params.put("platform_key", platform_key);
		params.put("platform_id", platform_id);
		params.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		new IGGService().CGIGeneralGetRequest(
				IGGURLHelper.getWeChatAPI("/vk/connect"),
				params,
				new IGGService.CGIRequestListener() {
					@Override
					public void onCGIRequestFinished(IGGException e,
							JSONObject cgiResultJSON, String resultString) {
						// A transport error clears the session and is remapped by mapVKLoginError.
						if(e.isOccurred()){
							listener.onLoginFinished(mapVKLoginError(e), IGGAccountSession.invalidateCurrentSession());
							return;
						}
						try {
							Log.e("LoginVKAccount","====================================");
							// errCode arrives as a string and is parsed to decide the outcome; 0
							// means success.
							String errcode = cgiResultJSON.getString("errCode");
							Log.i("LoginVKAccount","errCode:" +errcode);
							String errCodeDescription = cgiResultJSON.getString("errStr");
							Log.i("LoginVKAccount","codeDescription:" +errCodeDescription);

							int errorCodeInt = Integer.parseInt(errcode);
							if(errorCodeInt==0){
								// The user record sits under "result" as an object keyed by the
								// string "0", not as an array element.
								JSONObject userRecord = cgiResultJSON.getJSONObject("result").getJSONObject("0");
								String iggid = userRecord.getString("iggid");										String uid=userRecord.getString("platformUid");
								String hasbind =userRecord.getString("hasbind");

								Boolean iggidIsBind = false;
								// Only the exact string "1" marks the account as bound.
								if((hasbind!=null)&&(hasbind.equals("1"))){
									iggidIsBind = true;
								}
								String accessKey = userRecord.getString("access_key");
								// Unlike the other routes, the expiry here is computed when the
								// response arrives, and the VK key itself is stored on the session
								// together with the returned platform uid.
								IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.VK,
										iggid,
										accessKey,
										iggidIsBind,
										getExpireTime(), platform_key, uid);
								listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);
							}else{
								// A non-zero errCode becomes the underlying code (errCode "5"
								// yields 5), and the current session is left untouched.
								listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.VK_LOGIN_ERROR_FOR_UNKNOW,"20",errorCodeInt), null);
							}	
						} catch (JSONException e1) {
							e1.printStackTrace();
							// Any missing or mistyped JSON field ends here, reported with the
							// third-party token code and a null session.
							listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.VK_LOGIN_ERROR_FOR_REMOTE_DATA,"20",thirdPartyTokenErrorCode), null);
						}
					}
				});
	}

	/**
	 * Applies the same mapping as mapGuestLoginError, using the VK error codes.
	 */
	private IGGException mapVKLoginError(IGGException originalError){
		IGGException result = IGGException.exception(originalError.getCode());

		switch (Integer.parseInt(originalError.getCode())){
			case IGGService.SYSTEM_NETWORK_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.VK_LOGIN_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_EMPTY_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.VK_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_FORMAT_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.VK_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			default:
				result = IGGException.exception(IGGAccountErrorCode.VK_LOGIN_ERROR_FOR_UNKNOW, "10").underlyingException(result);
				break;
		}

		return result;
	}

	/**
	 * Log in with a mobile phone account.
	 *
	 * @param platformId a string of mobile phone number
	 * @param verificationCode a string of verification code of the mobile phone
	 * @param listener an object implements IGGLoginListener interface.
	 *
	 * @see com.syvitia.sdk.account.IGGLoginListener
	 */
	public void loginWithMobilePhoneNumber(String platformId, String verificationCode, final com.syvitia.sdk.account.IGGLoginListener listener) {

		// Logs in with a phone number and the code delivered through the sender from
		// verificationCodeSenderOfMobilePhoneNumberLogin. On success the phone number becomes the
		// session's platform id.
		IGGLoginInfo loginInfo = new IGGLoginInfo();

		final String  expireTime = getExpireTime();
		Log.i("GuestLoginOperation", "expireTime：" + expireTime);

		loginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);
		loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		loginInfo.setType(IGGLoginTypeNames.PHONE_NO);
		loginInfo.setPlatformId(platformId);
		loginInfo.setVerificationCode(verificationCode);

		try {
			new IGGLoginService().thirdFacebookAccountLogin(loginInfo, new IGGLoginService.LoginOperationListener() {
				@Override
				public void onLoginOperationFinished(IGGException e, Map<String, Object> userInfoDic) {
					if (e.isNone()) {
						IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.PHONE_NO,
								(String) userInfoDic.get("IggId"),
								userInfoDic.get("AccessKey").toString(),
								true,
								expireTime,
								null,
								platformId);
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);

					} else {
						// A service error clears the session and is rewrapped with the
						// phone-number codes.
						listener.onLoginFinished(mapPhoneNumberLoginError(e), IGGAccountSession.invalidateCurrentSession());
					}
				}
			});
		} catch (Exception exp) {
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_UNKNOW,"20",loginRequestErrorCode), null);
		}
	}

	/**
	 * Applies the same mapping as mapGuestLoginError, using the mobile phone number error codes.
	 */
	private IGGException mapPhoneNumberLoginError(IGGException originalError){
		IGGException result = IGGException.exception(originalError.getCode());

		switch (Integer.parseInt(originalError.getCode())) {
			case IGGService.SYSTEM_NETWORK_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_EMPTY_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_FORMAT_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			default:
				result = IGGException.exception(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_UNKNOW, "10").underlyingException(result);
				break;
		}

		return result;
	}

	/**
	 * Returns a sender for sending mobile phone number verification code. This sender is for verification code used for loggin without password.
	 *
	 * @param mobilePhoneNumber a string of number of the mobile phone which will receive the code
	 *
	 * @see IGGMobilePhoneNumberVerficationCodeSender
	 */
	public IGGMobilePhoneNumberVerficationCodeSender verificationCodeSenderOfMobilePhoneNumberLogin(String mobilePhoneNumber){
		// A new sender is created on every call and bound to the LOGIN scene, so senders for other
		// scenes are never reused here.
		IGGMobilePhoneNumberVerficationCodeSender sender = new IGGMobilePhoneNumberVerficationCodeSender();
		sender.init(mobilePhoneNumber, IGGMobilePhoneNumberVerficationCodeSender.IGGMobilePhoneNumberVerficationCodeSceneType.LOGIN);
		return sender;
	}

	/**
	 * Login with a twitter account.
	 *
	 * @param twitterToken   Twitter OAuth token.
	 * @param twitterUserId  Twitter user ID.
	 * @param twitterSecret  Twitter OAuth token secret.
	 * @param listener an object implements com.syvitia.sdk.account.IGGLoginListener interface.
	 * @see com.syvitia.sdk.account.IGGLoginListener
	 */
	public void loginWithTwitterAccount(String twitterToken, String twitterUserId, String twitterSecret, final com.syvitia.sdk.account.IGGLoginListener listener){
		// The token and the user id are required and checked in that order. The secret is passed
		// through unchecked and may be null.
		if(twitterToken==null||twitterToken.equals("")){
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.TWITTER_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY,"20",loginRequestErrorCode), null);
			return;
		}
		if(twitterUserId==null||twitterUserId.equals("")){
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.TWITTER_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY,"20",loginRequestErrorCode), null);
			return;
		}
		IGGLoginInfo twitterLoginInfo = new IGGLoginInfo();
		twitterLoginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		twitterLoginInfo.setType(IGGLoginTypeNames.TWITTER);
		twitterLoginInfo.setAuthCode(twitterToken);
		twitterLoginInfo.setPlatformId(twitterUserId);
		twitterLoginInfo.setPlatformSecret(twitterSecret);

		final String  expireTime = getExpireTime();
		Log.i("loginWithWeChat", "expireTime：" + expireTime);

		twitterLoginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);

		try {
			// Twitter, Line and Instagram all go through thirdAccountCommonLogin. They differ only
			// in the type name and in which fields are set on the login info.
			new IGGLoginService().thirdAccountCommonLogin(twitterLoginInfo, new IGGLoginService.LoginOperationListener() {
				@Override
				public void onLoginOperationFinished(IGGException e, Map<String, Object> userInfoDic) {
					if (e.isNone()) {
						IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.TWITTER,
								(String) userInfoDic.get("IggId"),
								userInfoDic.get("AccessKey").toString(),
								true,
								expireTime, null, (String) userInfoDic.get("platformUid"));
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);
					} else {
						listener.onLoginFinished(mapTwitterLoginError(e), IGGAccountSession.invalidateCurrentSession());
					}
				}
			});
		} catch (Exception exp) {
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.TWITTER_LOGIN_ERROR_FOR_UNKNOW,"20",loginRequestErrorCode), null);
		}
	}

	/**
	 * Applies the same mapping as mapGuestLoginError, using the Twitter error codes.
	 */
	private IGGException mapTwitterLoginError(IGGException originalError){
		IGGException result = IGGException.exception(originalError.getCode());

		switch (Integer.parseInt(originalError.getCode())){
			case IGGService.SYSTEM_NETWORK_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.TWITTER_LOGIN_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_EMPTY_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.TWITTER_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_FORMAT_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.TWITTER_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			default:
				result = IGGException.exception(IGGAccountErrorCode.TWITTER_LOGIN_ERROR_FOR_UNKNOW, "10").underlyingException(result);
				break;
		}

		return result;
	}

	/**
	 * Login with a Line account.
	 *
	 * @param access_token    Line access token.
	 * @param userID  Line ID.
	 * @param listener an object implements com.syvitia.sdk.account.IGGLoginListener interface.
	 * @see com.syvitia.sdk.account.IGGLoginListener
	 */
	public void loginWithLineAccount(String access_token, String userID, final com.syvitia.sdk.account.IGGLoginListener listener){
		// The access token is checked before the user id, so a call missing both reports only the
		// token error.
		if(access_token==null||access_token.equals("")){
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.LINE_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY,"20",loginRequestErrorCode), null);
			return;
		}
		if(userID==null||userID.equals("")){
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.LINE_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY,"20",loginRequestErrorCode), null);
			return;
		}
		IGGLoginInfo lineLoginInfo = new IGGLoginInfo();
		lineLoginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		lineLoginInfo.setType(IGGLoginTypeNames.LINE);
		lineLoginInfo.setAuthCode(access_token);
		lineLoginInfo.setPlatformId(userID);

		final String  expireTime = getExpireTime();
		Log.i("loginWithLineAccount", "expireTime：" + expireTime);

		lineLoginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);

		try {
			new IGGLoginService().thirdAccountCommonLogin(lineLoginInfo, new IGGLoginService.LoginOperationListener() {
				@Override
				public void onLoginOperationFinished(IGGException e, Map<String, Object> userInfoDic) {
					if (e.isNone()) {
						IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.LINE,
								(String) userInfoDic.get("IggId"),
								userInfoDic.get("AccessKey").toString(),
								true,
								expireTime, null, (String) userInfoDic.get("platformUid"));
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);
					} else {
						listener.onLoginFinished(mapLineLoginError(e), IGGAccountSession.invalidateCurrentSession());
					}
				}
			});
		} catch (Exception exp) {
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.LINE_LOGIN_ERROR_FOR_UNKNOW,"20",loginRequestErrorCode), null);
		}
	}

	/**
	 * Applies the same mapping as mapGuestLoginError, using the Line error codes.
	 */
	private IGGException mapLineLoginError(IGGException originalError){
		IGGException result = IGGException.exception(originalError.getCode());

		switch (Integer.parseInt(originalError.getCode())){
			case IGGService.SYSTEM_NETWORK_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.LINE_LOGIN_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_EMPTY_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.LINE_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_FORMAT_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.LINE_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			default:
				result = IGGException.exception(IGGAccountErrorCode.LINE_LOGIN_ERROR_FOR_UNKNOW, "10").underlyingException(result);
				break;
		}

		return result;
	}

	/**
	 * Login with a Instagram account.
	 *
	 * @param Token    Instagram access token.
	 * @param userID  Instagram ID.
	 * @param listener an object implements com.syvitia.sdk.account.IGGLoginListener interface.
	 * @see com.syvitia.sdk.account.IGGLoginListener
	 */
	public void loginWithInstagramAccount(String Token, String userID, final com.syvitia.sdk.account.IGGLoginListener listener){
		// The same two-step validation as the Line and Twitter routes, with Instagram-specific
		// codes.
		if(Token==null||Token.equals("")){
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.INSTAGRAM_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY,"20",loginRequestErrorCode), null);
			return;
		}
		if(userID==null||userID.equals("")){
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.INSTAGRAM_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY,"20",loginRequestErrorCode), null);
			return;
		}
		IGGLoginInfo instagramLoginInfo = new IGGLoginInfo();
		instagramLoginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
		instagramLoginInfo.setType(IGGLoginTypeNames.INSTAGRAM);
		instagramLoginInfo.setAuthCode(Token);
		instagramLoginInfo.setPlatformId(userID);

		final String  expireTime = getExpireTime();
		Log.i("loginWithWeChat", "expireTime：" + expireTime);

		instagramLoginInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);

		try {
			new IGGLoginService().thirdAccountCommonLogin(instagramLoginInfo, new IGGLoginService.LoginOperationListener() {
				@Override
				public void onLoginOperationFinished(IGGException e, Map<String, Object> userInfoDic) {
					if (e.isNone()) {
						IGGAccountSession loginSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.INSTAGRAM,
								(String) userInfoDic.get("IggId"),
								userInfoDic.get("AccessKey").toString(),
								true,
								expireTime,null, (String) userInfoDic.get("platformUid"));

						// An empty extra map is attached, so this route's session has an extra map
						// with no entries.
						HashMap<String, String> extra = new HashMap<String, String>();
						loginSession.setExtra(extra);
						IGGAccountSession.currentSession = loginSession;
						listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);

					} else {
						listener.onLoginFinished(mapInstagramLoginError(e), IGGAccountSession.invalidateCurrentSession());
					}
				}
			});
		} catch (Exception exp) {
			listener.onLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.INSTAGRAM_LOGIN_ERROR_FOR_UNKNOW,"20",loginRequestErrorCode), null);
		}
	}

	/**
	 * Applies the same mapping as mapGuestLoginError, using the Instagram error codes.
	 */
	private IGGException mapInstagramLoginError(IGGException originalError) {
		IGGException result = IGGException.exception(originalError.getCode());

		switch (Integer.parseInt(originalError.getCode())) {
			case IGGService.SYSTEM_NETWORK_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.INSTAGRAM_LOGIN_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_EMPTY_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.INSTAGRAM_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_FORMAT_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.INSTAGRAM_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			default:
				result = IGGException.exception(IGGAccountErrorCode.INSTAGRAM_LOGIN_ERROR_FOR_UNKNOW, "10").underlyingException(result);
				break;
		}

		return result;
	}

	/**
	 * Callback for loginWithGooglePlay. Every call in this class passes false for isNewAccount.
	 */
	public interface SwitchLoginListener {
		/**
		 * A callback method that called after account login operation finished.
		 * @param e error return if needed.
		 * @param session login session return if needed.
		 * @param isNewAccount switch login account is new.
		 */
		void onSwitchLoginFinished(IGGException e, IGGAccountSession session, boolean isNewAccount);
	}

	/**
	 * Switch login account.
	 * @param account google play account ID
	 * @param activity     current activity
	 * @param listener call back
	 */
	public void loginWithGooglePlay(final String account, final Activity activity, final SwitchLoginListener listener){
		// Token retrieval blocks on the network and Play services, so it runs in the task's
		// background thread. The login request is then started from onPostExecute, which AsyncTask
		// runs on the main thread.
		AsyncTask<Object, Integer, Object> googlePlayTokenTask = new AsyncTask<Object, Integer, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					Log.i("loginWithGooglePlay", account + "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile" + activity.getApplicationContext());

					// The token is invalidated in the local cache right away, so the next call
					// fetches a fresh one. The copy obtained here is still returned and sent to
					// the server.
					String token = GoogleAuthUtil.getToken(activity.getApplicationContext(), account, "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile");
					Log.i("loginWithGooglePlay", "get google play account token");

					GoogleAuthUtil.invalidateToken(activity.getApplicationContext(), token);
					Log.i("loginWithGooglePlay", "GoogleAuthUtil.invalidateToken");

					return token;
				} catch (GooglePlayServicesAvailabilityException playEx) {
					Log.e("loginWithGooglePlay","GooglePlayServicesAvailabilityException: " + playEx.getMessage());
				} catch (UserRecoverableAuthException userAuthEx) {
					//没有授权的情况会在这里处理，重新弹框让用户选择

					activity.startActivityForResult(userAuthEx.getIntent(), IGGAccountBind.REQUEST_CODE_RECOVER_FROM_AUTH_ERROR);
					// The user is shown the authorization screen with IGGAccountBind's request
					// code. This sentinel string tells onPostExecute to report nothing, so the
					// caller has to start the login again once the activity result arrives.
					return "UserRecoverableAuthException";
				} catch (GoogleAuthException authEx) {
					// This is likely unrecoverable.
					Log.e("loginWithGooglePlay","GoogleAuthException: " + authEx.getMessage());
				} catch (IOException ioEx) {
					Log.e("loginWithGooglePlay","IOException: " + ioEx.getMessage());
				} catch (IllegalArgumentException ex) {
					Log.e("loginWithGooglePlay","IllegalArgumentException: " + ex.getMessage());
				} catch (SecurityException shouldntHappen){
					Log.e("loginWithGooglePlay","SecurityException: " + shouldntHappen.getMessage());
					shouldntHappen.printStackTrace();
				} catch (Exception shouldntHappen) {
					Log.e("loginWithGooglePlay","Exception: " + shouldntHappen.getMessage());
					shouldntHappen.printStackTrace();
				}
				// Every other failure falls through to null, which onPostExecute reports as an
				// empty-token error with a null session.
				Log.i("loginWithGooglePlay", "========null========");
				return null;
		    }

			@Override
			protected void onPostExecute(Object token) {
				// The listener is not called at all when the task returned the recovery sentinel.
				if(token==null){
					listener.onSwitchLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.GOOGLEPLAY_LOGIN_ERROR_FOR_TOKEN_EMPTY,"10",thirdPartyTokenErrorCode),null,false);
				}else{
					if(token.equals("UserRecoverableAuthException")){
						// the user was asked to authorize; nothing to report here
					}else{
						IGGLoginInfo gogleAccountInfo = new IGGLoginInfo();

						gogleAccountInfo.setGooglePlusToken((String) token);
						Log.i("loginWithGooglePlay","IGGSDK.sharedInstance().getDeviceRegisterId(): "+IGGSDK.sharedInstance().getDeviceRegisterId());
						// The device register id maintained by login() and loginAsGuest is sent as
						// the guest value, alongside a millisecond key and the standard keep time.
						gogleAccountInfo.setGuest(IGGSDK.sharedInstance().getDeviceRegisterId());
						gogleAccountInfo.setKey("" + System.currentTimeMillis());
						gogleAccountInfo.setGameId(IGGSDK.sharedInstance().getGameId());
						gogleAccountInfo.setKeepTime(ACCESS_KEY_EXPIRED_IN);

						final String  expireTime = getExpireTime();

						try {
							new IGGLoginService().thirdAccountLogin(gogleAccountInfo, new IGGLoginService.LoginOperationListener() {
								@Override
								public void onLoginOperationFinished(IGGException e, Map<String, Object> userInfoDic) {
									if (e.isNone()) {
										String loginResult = (String) userInfoDic.get("login");
										IGGException errorException = IGGException.noneException();
										// A response other than "1" is a refused login: the session
										// is cleared and the error reported.
										if(loginResult.equals("1")){
											HashMap<String, String> extra = new HashMap<String, String>();
											// The Google account name is kept in the session's
											// extra under "email".
											extra.put("email",account);
											IGGAccountSession loginSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.GOOGLE_PLAY,
													(String) userInfoDic.get("IggId"),
													userInfoDic.get("AccessKey").toString(),
													true,
													expireTime, "", "");
											loginSession.setExtra(extra);
											IGGAccountSession.currentSession = loginSession;
											listener.onSwitchLoginFinished(errorException, IGGAccountSession.currentSession,false);
											IGGAppProfile.sharedInstance().updateLastLoginTime();
										}else{
											listener.onSwitchLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.GOOGLEPLAY_LOGIN_ERROR_FOR_UNKNOW,"10",loginRejectedErrorCode),IGGAccountSession.invalidateCurrentSession(),false);
										}
									} else {
										listener.onSwitchLoginFinished(mapGooglePlayLoginError(e), IGGAccountSession.invalidateCurrentSession(),false);
									}
								}
							});
						} catch (Exception e) {
							// Only a synchronous failure while starting the request ends here. It
							// uses the login service code, and the current session is not
							// invalidated.
							listener.onSwitchLoginFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.GOOGLEPLAY_LOGIN_ERROR_FOR_UNKNOW,"10",loginServiceErrorCode),null,false);
							e.printStackTrace();
						}
					}
				}
			}
		};
		// execute needs one argument for its varargs; doInBackground ignores the null.
		googlePlayTokenTask.execute((Void) null);
	}

	/**
	 * Applies the same mapping as mapGuestLoginError, using the Google Play error codes.
	 */
	private IGGException mapGooglePlayLoginError(IGGException originalError){
		IGGException result = IGGException.exception(originalError.getCode());

		switch (Integer.parseInt(originalError.getCode())) {
			case IGGService.SYSTEM_NETWORK_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.GOOGLEPLAY_LOGIN_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_EMPTY_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.GOOGLEPLAY_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_FORMAT_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.GOOGLEPLAY_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			default:
				result = IGGException.exception(IGGAccountErrorCode.GOOGLEPLAY_LOGIN_ERROR_FOR_UNKNOW, "10").underlyingException(result);
				break;
		}

		return result;
	}

	/**
	 * igg account login.
	 * @param account      igg account ID
	 * @param passwd       igg account password
	 * @param listener login callback
	 */
	public void loginWithIGGAccount(final String account, final String passwd, final IGGLoginListener listener){
		// The listener here is the nested four-argument IGGLoginListener. The other routes spell
		// out com.syvitia.sdk.account.IGGLoginListener because inside this class the simple name
		// refers to the nested interface. Name and password go out as flat form parameters.
		String urlString = IGGURLHelper.getCGIURL("/public/igg_login");
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		parameters.put("m_name", account);
		parameters.put("m_pass", passwd);
		parameters.put("m_keeptime", String.valueOf(ACCESS_KEY_EXPIRED_IN));

		final String  expireTime = getExpireTime();

		IGGCGIRequestRetryService iggCgiRequest = new IGGCGIRequestRetryService();
		// Retries are enabled only when the SDK reports transport security as enabled.
		iggCgiRequest.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());

		iggCgiRequest.postCGIRequestForFlatStruct(urlString, parameters, new IGGCGIRequestRetryService.IGGRequestListener() {
			@Override
			public void onIGGRequestFinished(IGGException e, JSONObject cgiResultJSON, String resultString) {
				if (e.isOccurred()) {
					// Request failures clear the session and report resultCode "B000" with a null
					// message.
					listener.onLoginFinished(mapIGGLoginError(e), IGGAccountSession.invalidateCurrentSession(), "B000", null);
				} else {
					try {
						// A missing or non-numeric "login" field raises JSONException and lands in
						// the catch below.
						int loginResult = cgiResultJSON.getInt("login");
						if (loginResult != 1) {
							// errCode is read from a fresh parse of the raw response text rather
							// than from cgiResultJSON.
							JSONObject resultJson = new JSONObject(resultString);
							int codeInt = resultJson.getInt("errCode");
							String responseCode = String.valueOf(codeInt);
							String codeDescription = "";

							IGGException exception;

							// Server codes 100005 and 100006 both become resultCode "B101" with a
							// username/password mismatch error whose underlying code is 101. Any
							// other code passes through as its decimal string, so 100099 gives
							// "100099". The description stays empty in both cases.
							switch (codeInt){
								case 100005:
								case 100006:
									responseCode = "B101";
									exception = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.IGG_LOGIN_ERROR_FOR_USERNAME_PASSWORD_NOT_MATCH,"10",101);
									break;

								default:
									exception = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.IGG_LOGIN_ERROR_FOR_UNKNOW,"10",codeInt);
									break;
							}

							listener.onLoginFinished(exception, IGGAccountSession.invalidateCurrentSession(), responseCode, codeDescription);
						} else {
							// A success yields a bound IGG-type session, resultCode "0" and an
							// empty message. Last-login time is updated after the listener runs.
							IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.IGG,
									cgiResultJSON.get("iggid").toString(),
									(String) cgiResultJSON.get("access_key"),
									true, expireTime, "", "");
							listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession, "0", "");
							IGGAppProfile.sharedInstance().updateLastLoginTime();
						}
					} catch (JSONException je) {
						je.printStackTrace();
						// A malformed response uses the remote-data error. resultCode is the code
						// of the underlying exception attached by IGGExceptionUtils, and the
						// message comes from the JSONException.
						IGGException ge = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.IGG_LOGIN_ERROR_FOR_REMOTE_DATA,"10",  1001);
						listener.onLoginFinished(ge, IGGAccountSession.invalidateCurrentSession(), ge.getUnderlyingException().getCode(), je.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Maps a failed IGG account login request to an SDK error.
	 */
	private IGGException mapIGGLoginError(IGGException originalError){
		// Uses the same category scheme as the other mappers: "32" for network errors, "20" for
		// empty or malformed data, and "10" for everything else, each wrapping the original code.
		IGGException result = IGGException.exception(originalError.getCode());

		switch (Integer.parseInt(originalError.getCode())){
			case IGGService.SYSTEM_NETWORK_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.IGG_LOGIN_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_EMPTY_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.IGG_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;
			case IGGService.REMOTE_DATA_FORMAT_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.IGG_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			default:
				result = IGGException.exception(IGGAccountErrorCode.IGG_LOGIN_ERROR_FOR_UNKNOW, "10").underlyingException(result);
				break;
		}

		return result;
	}

	/**
	 * Result of registerIGGAccount. On every failure path the iggId argument is the string "0".
	 */
	public interface IGGRegisterListener {
		/**
		 * A callback method that called after account register operation finished.
		 * @param e error return if needed.
		 * @param iggId iggid return if needed.
		 * @param resultCode register Exception if needed.
		 * @param errMsg register Exception description if needed.
		 */
		void onRegisterFinished(IGGException e, String iggId, String resultCode, String errMsg);
	}


	/**
	 * igg account register.
	 *
	 * @param account username of the new account.
	 * @param password password of the new account.
	 * @param mail email address.
	 * @param listener an object implements IGGRegisterListener interface.
	 * @see IGGAccountLogin.IGGRegisterListener
	 */
	public void registerIGGAccount(final String account, final String password, final String mail, final IGGRegisterListener listener){
		// Registers without creating a session for the new account.
		IGGAccountLogin.this.registerIGGAccount(account,password,mail,false,listener);
	}

	/**
	 * igg account register.
	 *
	 * @param account username of the new account.
	 * @param password password of the new account.
	 * @param mail email address.
	 * @param loginAfterRegister using the new account to login if it's register successful
	 * @param listener an object implements IGGRegisterListener interface.
	 * @see IGGAccountLogin.IGGRegisterListener
	 */
	public void registerIGGAccount(final String account, final String password, final String mail, final boolean loginAfterRegister, final IGGRegisterListener listener){
		// The password is sent twice, as m_pass and m_pass2. The reply's access_key is used only
		// when loginAfterRegister is set.
		String urlString = IGGURLHelper.getCGIURL("/public/igg_register");
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		parameters.put("m_name", account);
		parameters.put("m_pass", password);
		parameters.put("m_pass2", password);
		parameters.put("email", mail);
		parameters.put("m_keeptime", String.valueOf(ACCESS_KEY_EXPIRED_IN));

		final String  expireTime = getExpireTime();

		IGGCGIRequestRetryService iggCgiRequest = new IGGCGIRequestRetryService();
		iggCgiRequest.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());

		iggCgiRequest.postCGIRequestForFlatStruct(urlString, parameters, new IGGCGIRequestRetryService.IGGRequestListener() {
			@Override
			public void onIGGRequestFinished(IGGException e, JSONObject cgiResultJSON, String resultString) {
				if (e.isOccurred()) {
					// A request failure gives null for both resultCode and message, and the
					// current session is not touched.
					listener.onRegisterFinished(mapIGGRegisterError(e), "0", null, null);
				} else {
					try {
						// Success is signalled by the same "login" field of value 1 that the login
						// endpoint uses.
						int registerResult = cgiResultJSON.getInt("login");
						if (registerResult != 1) {
							JSONObject resultJson = new JSONObject(resultString);
							int codeInt = resultJson.getInt("errCode");
							String responseCode = String.valueOf(codeInt);

							//map from cgi to igg sdk provide
							switch (codeInt){
								// Server codes are grouped into B101 to B104 (100012 becomes
								// "B104"), and other codes keep their decimal string. These codes
								// are separate from loginWithIGGAccount's: there "B101" comes from
								// 100005, which here becomes "B102".
								case 100002:
								case 100003:
									responseCode = "B101";
									break;
								case 100005:
									responseCode = "B102";
									break;
								case 100008:
								case 100009:
									responseCode = "B103";
									break;
								case 100011:
								case 100012:
								case 100013:
									responseCode = "B104";
									break;
							}
							// Every business failure uses the same register error, with the server
							// code as its underlying code.
							IGGException exception =  IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.IGG_REGISTER_ERROR_FOR_BUSINESS,"10", codeInt);
							listener.onRegisterFinished(exception, "0", responseCode, "");
						} else {
							// With loginAfterRegister set, the new account becomes the current
							// session before the listener runs; otherwise the current session is
							// not touched. Last-login time is not updated on either path.
							if (loginAfterRegister) {
								IGGAccountSession.currentSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.IGG,
										cgiResultJSON.get("iggid").toString(),
										(String) cgiResultJSON.get("access_key"),
										true, expireTime, "", "");
							}
							listener.onRegisterFinished(IGGException.noneException(), cgiResultJSON.get("iggid").toString(), "0", "");
						}
					} catch (JSONException je) {
						je.printStackTrace();
						IGGException ge = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.IGG_REGISTER_ERROR_FOR_REMOTE_DATA,"10",  1001);
						// Malformed replies report "B001" together with the parser's message.
						listener.onRegisterFinished(ge, "0", "B001", je.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Maps a failed IGG account register request to an SDK error.
	 */
	private IGGException mapIGGRegisterError(IGGException originalError){
		// Applies the same mapping as mapIGGLoginError, using the register error codes.
		IGGException result = IGGException.exception(originalError.getCode());

		switch (Integer.parseInt(originalError.getCode())){
			case IGGService.SYSTEM_NETWORK_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.IGG_REGISTER_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(result);
				break;

			case IGGService.REMOTE_DATA_EMPTY_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.IGG_REGISTER_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;
			case IGGService.REMOTE_DATA_FORMAT_ERROR:
				result = IGGException.exception(IGGAccountErrorCode.IGG_REGISTER_ERROR_FOR_REMOTE_DATA, "20").underlyingException(result);
				break;

			default:
				result = IGGException.exception(IGGAccountErrorCode.IGG_REGISTER_ERROR_FOR_UNKNOW, "10").underlyingException(result);
				break;
		}
		return result;
	}

	/**
	 * Adds ACCESS_KEY_EXPIRED_IN seconds to the current time and formats the result in the
	 * device's default time zone. Locale.US keeps the digits ASCII whatever the device locale.
	 */
	public static String getExpireTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date date = new Date();
		long timeP = date.getTime();
		// The 1000L forces long arithmetic. As int, 2592000 × 1000 = 2,592,000,000 would exceed
		// 2,147,483,647 and wrap to a negative offset.
		long loginDate = timeP + (ACCESS_KEY_EXPIRED_IN * 1000L);
		return df.format(loginDate);
	}

	/**
	 An interface that declares login type string.
	 */
	public interface IGGLoginTypeNames {
		/**
		 * "IGG"
		 */
		String IGG = "IGG";

		/**
		 * "WeChat"
		 */
		String WECHAT = "WeChat";

		/**
		 * "Guest"
		 */
		String GUEST = "Guest";

		/**
		 * "Facebook"
		 */
		String FACEBOOK = "Facebook";

		/**
		 * "Amazon"
		 */
		String AMAZON = "Amazon";

		/**
		 * "Twitter"
		 */
		String TWITTER = "Twitter";

		/**
		 * "Line"
		 */
		String LINE = "Line";

		/**
		 * "Instagram"
		 */
		String INSTAGRAM = "Instagram";

		/**
		 * "GooglePlay"
		 */
		String GOOGLE_PLAY = "GooglePlay";

		/**
		 * "phone_no"
		 */
		String PHONE_NO = "phone_no";

		/**
		 * "VK"
		 */
		String VK = "VK";
	}

}
