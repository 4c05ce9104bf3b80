package com.syvitia.sdk.payment;

/**
 * Tells how far the server got with a purchase. The gateway maps response codes "0", "1" and "2"
 * to these values in that order.
 */
public enum IGGPaymentDeliveryState {
	/**
	 * Request has been accepted by an IGG server. It is not guaranteed to
	 * succeed if the purchase request has incorrect value(s).
	 */
	REQUEST_ACK,
	/** Request has been queued and the current state is processing. */
	PROCESSING,
	/** In game item was delivered successfully by server. */
	DELIVERED,
}
