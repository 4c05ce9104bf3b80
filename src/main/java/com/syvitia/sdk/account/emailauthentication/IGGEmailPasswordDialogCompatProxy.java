/*
 * Supplies the game ID, access key and language a password dialog builds its page URL from.
 */
package com.syvitia.sdk.account.emailauthentication;

public interface IGGEmailPasswordDialogCompatProxy {
    String getGameId();

    String getAccessKey();

    String getLang();
}
