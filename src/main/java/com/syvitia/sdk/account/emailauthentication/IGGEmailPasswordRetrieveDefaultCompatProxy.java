/*
 * Default values for the retrieve dialog: game ID from the SDK, language from the default locale,
 * and a null access key, which the reset URL never reads.
 */
package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.IGGSDK;

import java.util.Locale;

public class IGGEmailPasswordRetrieveDefaultCompatProxy implements IGGEmailPasswordDialogCompatProxy {

    @Override
    public String getGameId() {
        return IGGSDK.sharedInstance().getGameId();
    }

    @Override
    public String getAccessKey() {
        return null;
    }

    @Override
    public String getLang() {
        return Locale.getDefault().getLanguage();
    }
}
