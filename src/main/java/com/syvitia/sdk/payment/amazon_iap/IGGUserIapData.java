/*
 * Immutable pair of Amazon user id and marketplace, created by the manager whenever the Amazon
 * user id changes and read back through the getters.
 */
package com.syvitia.sdk.payment.amazon_iap;

/**
 * 保存Amazon IAP用户相关信息.
 *
 */
public class IGGUserIapData {

    private final String amazonUserId;
    private final String amazonMarketplace;

    public String getAmazonUserId() {
        return amazonUserId;
    }


    public String getAmazonMarketplace() {
        return amazonMarketplace;
    }

    public IGGUserIapData(final String amazonUserId, final String amazonMarketplace) {
        this.amazonUserId = amazonUserId;
        this.amazonMarketplace = amazonMarketplace;
    }
}
