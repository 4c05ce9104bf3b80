package com.syvitia.sdk.account.transfer;

/**
 * Receives the whole seconds left on each tick, and then an expiry notice.
 */
public interface IGGAccountTransferRegistrationExpirationCountdownTimerListener {

	void tick(int seconds);

	void expired();

}
