package com.syvitia.sdk.account.verificationcode;

import com.syvitia.sdk.account.verificationcode.bean.IGGMobilePhoneNumberVerficationCodeResult;
import com.syvitia.sdk.error.IGGException;

/**
 * Callback for sending mobile phone number verification code result.
 */
public interface IGGMobilePhoneNumberVerficationCodeSendListener {
    /**
     * Callback for sending mobile phone number verification code.
     *
     * @param exception    If failed, it will nonempty.
     * @param sendResult 获得短信倒计时
     */
    void onSendFinish(IGGException exception, IGGMobilePhoneNumberVerficationCodeResult sendResult);
}
