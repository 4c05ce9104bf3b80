/*
 * Default values for the modification dialog, read fresh on each call: game ID from the SDK,
 * access key from the current account session, which must exist by then, and language from the
 * default locale.
 */
package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;

import java.util.Locale;

public class IGGEmailPasswordModificationDefaultCompatProxy implements IGGEmailPasswordDialogCompatProxy {

    @Override
    public String getGameId() {
        return IGGSDK.sharedInstance().getGameId();
    }

    @Override
    public String getAccessKey() {
        return IGGAccountSession.currentSession.getAccesskey();
    }

    @Override
    public String getLang() {
        return Locale.getDefault().getLanguage();
    }
}
