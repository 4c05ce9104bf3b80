/*
 * Receives two login events: a local session expiring, and a finished login with its error and
 * session.
 */
package com.syvitia.sdk.account;

import com.syvitia.sdk.error.IGGException;

public interface IGGLoginListener {
	
	void onLocalSessionExpired(boolean forced, IGGAccountSession localSession);
	
	void onLoginFinished(IGGException exception, IGGAccountSession session);
	
}
