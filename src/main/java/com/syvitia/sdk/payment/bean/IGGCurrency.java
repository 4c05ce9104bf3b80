package com.syvitia.sdk.payment.bean;

/**
 * Currencies a game item can be priced in; the name is the key of the item's server price.
 */
public class IGGCurrency {

    public enum Currency {
        /**
         * Constant names are the price keys. Renaming one stops it matching the server's prices.
         */
        RMB
    }
}
