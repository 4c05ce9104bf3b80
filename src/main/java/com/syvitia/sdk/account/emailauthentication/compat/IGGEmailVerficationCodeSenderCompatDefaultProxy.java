/*
 * Returns the secret key and game id from the IGGSDK shared instance and the access key from the
 * current account session, looked up again on every call.
 */
package com.syvitia.sdk.account.emailauthentication.compat;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;

public class IGGEmailVerficationCodeSenderCompatDefaultProxy implements IGGEmailVerficationCodeSenderCompatProxy {

    @Override
    public String getSecretKey() {
        return IGGSDK.sharedInstance().getSecretKey();
    }

    @Override
    public String getAccesskey() {
        return IGGAccountSession.currentSession.getAccesskey();
    }

    @Override
    public String getGameId() {
        return IGGSDK.sharedInstance().getGameId();
    }

}
