package com.syvitia.sdk.account;

/**
 * A Facebook user id and the access token issued to it.
 */
public class IGGFaceBookPlatformAccessToken {

	private String userID;
	private String tokenString;

	/**
	 * Both values are kept as given. Nothing here checks them for null or empty.
	 */
	public IGGFaceBookPlatformAccessToken(String userID, String tokenString) {
		this.userID = userID;
		this.tokenString = tokenString;
	}

	public String getUserID() {
		return userID;
	}

	public String getTokenString() {
		return tokenString;
	}

}
