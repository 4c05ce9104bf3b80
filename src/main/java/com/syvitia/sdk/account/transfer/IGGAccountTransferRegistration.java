/*
 * Holds a transfer token, its expiry date and the account profile it was issued for. It formats
 * the token for display and builds a countdown timer for the expiry date, keeping the last timer
 * built so that stop() can cancel it.
 */
package com.syvitia.sdk.account.transfer;

import java.util.Date;

public class IGGAccountTransferRegistration {
	
	private String transferToken;
	private Date expireDate;
	private IGGAccountTransferRegistrationProfile profile;
	private IGGAccountTransferRegistrationExpirationCountdownTimer countdownTimer;
	
	public IGGAccountTransferRegistration(String transferToken, Date expireDate, IGGAccountTransferRegistrationProfile profile) {
		this.transferToken = transferToken;
		this.expireDate = expireDate;
		this.profile = profile;
	}
	
	/**
	 * Splits the first twelve characters into three space-separated groups of four, so
	 * "ABCD1234EFGH" becomes "ABCD 1234 EFGH". The token needs at least twelve characters, and any
	 * characters after the twelfth are dropped.
	 */
	public String readableTransferToken() {
		return transferToken != null
				? transferToken.substring(0, 4) + " "
					+ transferToken.substring(4, 8) + " "
					+ transferToken.substring(8, 12)
				: null;
	}

	public IGGAccountTransferRegistrationProfile accountProfile() {
		return profile;
	}

	/**
	 * Each call builds a new timer and overwrites the stored one, so stop() reaches only the timer
	 * returned last.
	 */
	public IGGAccountTransferRegistrationExpirationCountdownTimer getCountdownTimer() {
		countdownTimer = new IGGAccountTransferRegistrationExpirationCountdownTimer(expireDate);
		return countdownTimer;
	}

	public String getTransferToken() {
		return transferToken;
	}

	/**
	 * Stops the expiration countdown timer, if one was created.
	 */
	public void stop(){
		if(countdownTimer != null)
			countdownTimer.stop();
	}
}
