/*
 * Holds the send response's countdown in seconds; each getCountdownTimer call builds a new timer
 * for countdown*1000 ms, so 60 gives 60000.
 */
package com.syvitia.sdk.account.emailauthentication;

public class IGGEmailVerficationCodeSenderResult {

	public int getCountdown() {
		return countdown;
	}
	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}
	
	public IGGEmailVerficationCodeResendingCountdownTimer getCountdownTimer() {
		return new IGGEmailVerficationCodeResendingCountdownTimer(countdown * 1000);
	}
	
	private int countdown;
}
