/*
 * Supplies the keys, game id and transport flag the sender reads.
 */
package com.syvitia.sdk.account.verificationcode.compat;

public interface IGGMobilePhoneNumberVerficationCodeSenderCompatProxy {

    String getSecretKey();

    String getAccesskey();

    String getGameId();

    boolean isCGIApiUseHttps();
}
