package com.syvitia.sdk.payment.bean;

import com.syvitia.sdk.payment.IGGPaymentPurchaseLimitation;

/**
 * One rule of the server's purchase limit state: which limitation, whether it applies, and its
 * message.
 */
public class IGGPaymentLimitStateResult {

    /**
     * limitation is null and limit is false until set, so a rule that was never filled in reads as
     * not applying.
     */
    private IGGPaymentPurchaseLimitation limitation;
    private boolean limit;
    private String message;

    public IGGPaymentPurchaseLimitation getLimitation() {
        return limitation;
    }

    public void setLimitation(IGGPaymentPurchaseLimitation limitation) {
        this.limitation = limitation;
    }

    public boolean isLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
