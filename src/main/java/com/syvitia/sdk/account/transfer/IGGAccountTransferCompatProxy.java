package com.syvitia.sdk.account.transfer;

/**
 * The compatibility proxy of the account switch agent, supplying the IGGID and access key used by the transfer operations.
 *
 */
public interface IGGAccountTransferCompatProxy {
	/**
	 * Its values are read only once, by the IGGAccountTransferParticipator constructor.
	 */
	public String getIGGId();

	public String getAccessKey();
}
