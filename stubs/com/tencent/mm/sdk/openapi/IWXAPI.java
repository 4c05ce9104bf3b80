// Stand-in for the WeChat SDK's IWXAPI (the calls the payment code makes).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean registerApp(String appId);

    /**
     * The SDK's sendReq takes any BaseReq; here only PayReq.
     */
    boolean sendReq(PayReq req);
}
