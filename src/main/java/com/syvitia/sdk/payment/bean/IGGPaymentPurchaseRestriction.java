package com.syvitia.sdk.payment.bean;

import java.io.Serializable;

/**
 * The purchase restriction a game asks to check before paying: anti-addiction on or off and the
 * period cost quota sent with the limit state request.
 */
public class IGGPaymentPurchaseRestriction implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable after compatible changes to the class. Change
     * it only when the stored form breaks.
     */
    private static final long serialVersionUID = 1L;

    private boolean antiAddictionEnable;
    private float antiAddictionPeriodCostQuota;

    /**
     * There are no setters, so both values are fixed at construction.
     */
    public IGGPaymentPurchaseRestriction(boolean antiAddictionEnable, float antiAddictionPeriodCostQuota) {
        this.antiAddictionEnable = antiAddictionEnable;
        this.antiAddictionPeriodCostQuota = antiAddictionPeriodCostQuota;
    }

    public boolean isAntiAddictionEnable() {
        return antiAddictionEnable;
    }

    public float getAntiAddictionPeriodCostQuota() {
        return antiAddictionPeriodCostQuota;
    }
}
