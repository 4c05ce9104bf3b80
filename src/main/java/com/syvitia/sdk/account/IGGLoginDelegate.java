package com.syvitia.sdk.account;

/**
 * Implemented by the game: supplies the Facebook access token the player signed in with, or null.
 */
public interface IGGLoginDelegate {
	
	IGGFaceBookPlatformAccessToken thirdPlatformAccessToken();
	
}
