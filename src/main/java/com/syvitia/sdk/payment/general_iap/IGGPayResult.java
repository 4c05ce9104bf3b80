package com.syvitia.sdk.payment.general_iap;

/**
 * 渠道支付结果（目前各渠道都只回调错误，结果为 null）
 *
 */
public class IGGPayResult {

}
