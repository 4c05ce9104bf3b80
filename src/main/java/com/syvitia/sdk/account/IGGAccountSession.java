package com.syvitia.sdk.account;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.util.LocalStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The player's login session: IGG id, access key and the time the key expires. A session made by
 * a login is saved in local storage, so the next start restores it.
 */
public class IGGAccountSession {

	private static final String TAG = "IGGAccountSession";

	/**
	 * Name of the LocalStorage holding the session. Changing it loses every stored session.
	 */
	private static final String storageName = "IGGSDK_session_file";

	/**
	 * Same format as IGGAccountLogin.getExpireTime.
	 */
	private static final String EXPIRE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The session in use; set by a login or by restoreAsCurrent, null after
	 * invalidateCurrentSession.
	 */
	public static IGGAccountSession currentSession;

	/**
	 * Fields default to empty values, not null, so a new session is invalid.
	 */
	private IGGSDKConstant.IGGLoginType loginType = IGGSDKConstant.IGGLoginType.NONE;
	private String IGGId = "";
	private String accesskey = "";
	private boolean hasBind;
	private String expireTime = "";
	private String thirdPlatformToken = "";
	private String thirdPlatformId = "";
	private HashMap<String, String> extra;

	/**
	 * Receives the outcome of verifyIfNeed.
	 */
	public interface IGGSessionListener {
		/**
		 * @param isExpired the access key had passed its expiry time.
		 * @param isReloginCachedCredentialSuccess the server accepted the expired key again and the
		 *        session was renewed.
		 * @param session the renewed session, the unchanged one, or the invalidated one.
		 */
		void onSessionExpired(boolean isExpired, boolean isReloginCachedCredentialSuccess, IGGAccountSession session);
	}

	/**
	 * Creates a session from a login result and saves it as the stored session. The caller makes it
	 * current.
	 *
	 * @param expireTime "yyyy-MM-dd HH:mm:ss", when the access key expires.
	 */
	public static IGGAccountSession quickCreate(IGGSDKConstant.IGGLoginType type, String iggId, String accessKey,
			boolean hasBind, String expireTime, String thirdPlatformToken, String thirdPlatformId) {
		IGGAccountSession session = new IGGAccountSession();
		session.loginType = type;
		session.IGGId = iggId;
		session.accesskey = accessKey;
		session.hasBind = hasBind;
		session.expireTime = expireTime;
		session.thirdPlatformToken = thirdPlatformToken;
		session.thirdPlatformId = thirdPlatformId;
		session.save();
		return session;
	}

	/**
	 * Loads the stored session and makes it current. With nothing stored the session is empty and
	 * not valid; it is never null.
	 */
	public static IGGAccountSession restoreAsCurrent() {
		LocalStorage storage = storage();
		IGGAccountSession session = new IGGAccountSession();
		String type = storage.readString("loginType");
		// Empty means nothing is stored, or the session was invalidated, and loginType stays NONE.
		// A name that is not an enum constant makes valueOf throw IllegalArgumentException.
		if (!type.equals("")) {
			session.loginType = IGGSDKConstant.IGGLoginType.valueOf(type);
		}
		session.IGGId = storage.readString("IGGId");
		session.accesskey = storage.readString("accesskey");
		session.hasBind = storage.readBoolean("hasBind");
		session.expireTime = storage.readString("expireTime");
		session.thirdPlatformToken = storage.readString("thirdPlatformToken");
		session.thirdPlatformId = storage.readString("thirdPlatformId");
		// The session is made current even when empty, so check isValid before using it.
		currentSession = session;
		return session;
	}

	/**
	 * Clears the stored session and the current one. The returned session (the former current one,
	 * or an empty one) keeps its id and type but has no access key, so it is no longer valid.
	 */
	public static IGGAccountSession invalidateCurrentSession() {
		// An empty session stands in when none is current, so the caller never gets null.
		IGGAccountSession session = currentSession != null ? currentSession : new IGGAccountSession();
		// Only the key and the expiry are cleared in memory. The id, type and bind flag stay
		// readable.
		session.accesskey = "";
		session.expireTime = "";
		currentSession = null;

		LocalStorage storage = storage();
		// Every key is overwritten, so a later restoreAsCurrent gives an invalid session.
		storage.writeString("loginType", "");
		storage.writeString("IGGId", "");
		storage.writeString("accesskey", "");
		storage.writeBoolean("hasBind", false);
		storage.writeString("expireTime", "");
		storage.writeString("thirdPlatformToken", "");
		storage.writeString("thirdPlatformId", "");
		return session;
	}

	private static LocalStorage storage() {
		return new LocalStorage(IGGSDK.sharedInstance().getApplication(), storageName);
	}

	private void save() {
		LocalStorage storage = storage();
		// name() pairs with valueOf in restoreAsCurrent. Renaming a login type constant makes
		// stored sessions unreadable.
		storage.writeString("loginType", loginType.name());
		storage.writeString("IGGId", IGGId);
		storage.writeString("accesskey", accesskey);
		storage.writeBoolean("hasBind", hasBind);
		storage.writeString("expireTime", expireTime);
		storage.writeString("thirdPlatformToken", thirdPlatformToken);
		storage.writeString("thirdPlatformId", thirdPlatformId);
	}

	/**
	 * A session is valid when it has an IGG id, an access key and a readable expiry time. Whether
	 * that time has passed is for verifyIfNeed to find out.
	 */
	public boolean isValid() {
		return IGGId != null && !IGGId.equals("")
				&& accesskey != null && !accesskey.equals("")
				&& parseExpireTime(expireTime) != null;
	}

	/**
	 * Before its expiry time the session is used as it is. After it, the server is asked whether it
	 * still accepts the access key: if so the session is renewed for the keep time the server gives
	 * and saved; if not the session is invalidated.
	 */
	public void verifyIfNeed(final IGGSessionListener listener) {
		Date expireDate = parseExpireTime(expireTime);
		// A missing or unreadable time goes to the server check, the same as a passed one. Expiry
		// is judged against the device clock.
		if (expireDate != null && expireDate.after(new Date())) {
			listener.onSessionExpired(false, false, this);
			return;
		}

		Log.i(TAG, "Access key expired at " + expireTime + ", checking it with the server");
		new IGGLoginService().keyLogin(accesskey, new IGGLoginService.LoginOperationListener() {
			@Override
			public void onLoginOperationFinished(IGGException exception, Map<String, Object> result) {
				// The session is renewed only when the server accepts the key and returns this
				// same IGG id. An error or any other id leads to invalidation.
				if (!exception.isOccurred() && IGGId.equals(result.get("IggId"))) {
					try {
						// keep_time is seconds sent as a string: "86400" gives now plus one day.
						long keepTime = Long.parseLong((String) result.get("keep_time"));
						SimpleDateFormat df = new SimpleDateFormat(EXPIRE_TIME_FORMAT, Locale.US);
						// Formatted in the device's default time zone, the same one
						// parseExpireTime reads with.
						expireTime = df.format(new Date(System.currentTimeMillis() + keepTime * 1000L));
						save();
						listener.onSessionExpired(true, true, IGGAccountSession.this);
						return;
					} catch (NumberFormatException e) {
						// A keep_time that is not a number falls through to invalidation below.
						Log.w(TAG, "keep_time is not a number: " + result.get("keep_time"));
					}
				}
				listener.onSessionExpired(true, false, invalidateCurrentSession());
			}
		});
	}

	/**
	 * Returns null for null, empty or unreadable text. Parsing is lenient, so an out-of-range
	 * field such as month 13 rolls over instead of failing.
	 */
	private static Date parseExpireTime(String time) {
		if (time == null || time.equals("")) {
			return null;
		}
		try {
			// A new SimpleDateFormat is made per call, because instances are not thread-safe.
			return new SimpleDateFormat(EXPIRE_TIME_FORMAT, Locale.US).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	public void dumpToLogCat() {
		Log.i(TAG, "loginType: " + loginType);
		Log.i(TAG, "IGGId: " + IGGId);
		Log.i(TAG, "accesskey: " + accesskey);
		Log.i(TAG, "hasBind: " + hasBind);
		Log.i(TAG, "expireTime: " + expireTime);
		Log.i(TAG, "thirdPlatformId: " + thirdPlatformId);
		Log.i(TAG, "extra: " + extra);
	}

	public IGGSDKConstant.IGGLoginType getLoginType() {
		return loginType;
	}

	public String getIGGId() {
		return IGGId;
	}

	public String getAccesskey() {
		return accesskey;
	}

	public String getThirdPlatformId() {
		return thirdPlatformId;
	}

	/**
	 * Saved with the session, so a restored session keeps its bind state.
	 */
	public void setHasBind(boolean hasBind) {
		this.hasBind = hasBind;
		// An invalid session is not saved, so setting the flag on an empty or invalidated session
		// leaves storage as it was.
		if (isValid()) {
			save();
		}
	}

	/**
	 * Extra login data such as wechat_info or email; kept in memory only.
	 */
	public void setExtra(HashMap<String, String> extra) {
		this.extra = extra;
	}

}
