/*
 * Default source of sender settings. The secret key, game id and transport-security flag come from
 * the shared SDK instance, and the access key comes from the current account session, looked up on
 * each call.
 */
package com.syvitia.sdk.account.verificationcode.compat;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;

public class IGGMobilePhoneNumberVerficationCodeSenderCompatDefaultProxy implements IGGMobilePhoneNumberVerficationCodeSenderCompatProxy {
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

    @Override
    public boolean isCGIApiUseHttps() {
        return IGGSDK.sharedInstance().isUMSTransportSecurityEnabled();
    }
}
