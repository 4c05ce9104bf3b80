/*
 * Receives a send outcome: an error object, plus a result carrying the resend countdown.
 */
package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.error.IGGException;

public interface IGGEmailVerficationCodeSenderListener {
    void onSend(IGGException exception, IGGEmailVerficationCodeSenderResult result);
}
