/*
 * Checks the phone-number verification code senders from IGGAccountLogin and IGGAccountBind after
 * a guest login. The send helper renders each answer as error state, countdown and sent count,
 * then waits for it.
 */
package com.syvitia.sdk.account.verificationcode;

import static org.junit.Assert.assertEquals;

import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.account.IGGAccountBind;
import com.syvitia.sdk.account.IGGAccountLogin;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class IGGMobilePhoneNumberVerficationCodeSenderTest extends SdkTestBase {

    @Test
    public void loginAndBindSendersSendThenResend() {
        guestLogin();
        IGGMobilePhoneNumberVerficationCodeSender login = new IGGAccountLogin().verificationCodeSenderOfMobilePhoneNumberLogin("+15550100001");
        // For the login number, the first send is expected to give countdown 60 and count 1, and
        // the resend 120 and 2.
        assertEquals("none 60 1", send(login));
        assertEquals("none 120 2", send(login));
        IGGMobilePhoneNumberVerficationCodeSender bind = new IGGAccountBind().verificationCodeSenderOfMobilePhoneNumberBind("+15550100002");
        // The bind sender for another number starts again at 60 and 1, so the login sender's sends
        // do not carry over to it.
        assertEquals("none 60 1", send(bind));
    }

    private String send(IGGMobilePhoneNumberVerficationCodeSender sender) {
        final List<String> answer = new ArrayList<String>();
        // When r is null, only the error state is recorded.
        sender.send((e, r) -> answer.add((e.isNone() ? "none" : e.getCode()) + (r == null ? "" : " " + r.getCountdown() + " " + r.getSentCount())));
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }
}
