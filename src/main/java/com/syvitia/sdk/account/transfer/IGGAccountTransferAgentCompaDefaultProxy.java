package com.syvitia.sdk.account.transfer;

import com.syvitia.sdk.account.IGGAccountSession;

/**
 * The default implementation of the account switching agent compatibility proxy.
 *
 */
public class IGGAccountTransferAgentCompaDefaultProxy implements IGGAccountTransferCompatProxy {

	@Override
	public String getIGGId() {
		// Reads the static current session on every call, so the result follows whichever session
		// is current at that moment.
		return IGGAccountSession.currentSession.getIGGId();
	}

	@Override
	public String getAccessKey() {
		return IGGAccountSession.currentSession.getAccesskey();
	}

}
