package com.syvitia.sdk.account.transfer;

public class IGGAccountTransferParticipator {

	private String iggId;
	private String accessKey;
	
	private IGGAccountTransferCompatProxy proxy;
	
	/**
	 * The ID involved in the account transfer operation, taking the identifier and authentication information from the default proxy.
	 */
	public IGGAccountTransferParticipator() {
		// IGGId and access key are captured here once. Later session changes do not reach
		// getIGGId() or getAccessKey().
		this.proxy = new IGGAccountTransferAgentCompaDefaultProxy();
		this.iggId = this.proxy.getIGGId();
		this.accessKey = this.proxy.getAccessKey();
	}

	public String getIGGId() {
		return iggId;
	}
	
	public String getAccessKey() {
		return accessKey;
	}
	
}
