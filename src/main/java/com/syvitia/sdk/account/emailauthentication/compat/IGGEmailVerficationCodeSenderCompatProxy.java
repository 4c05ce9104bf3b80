/*
 * Abstracts where the secret key, access key and game id come from.
 */
package com.syvitia.sdk.account.emailauthentication.compat;

public interface IGGEmailVerficationCodeSenderCompatProxy {
    String getSecretKey();

    String getAccesskey();

    String getGameId();
}
