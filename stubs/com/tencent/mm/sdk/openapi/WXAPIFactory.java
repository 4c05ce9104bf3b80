// Stand-in for the WeChat SDK's WXAPIFactory. No WeChat app is reached: it counts as installed
// and as supporting the API per the system properties wechat.installed / wechat.supported
// ("true"; both false when unset). It is a billing stand-in and answers unpaid: sendReq gives a
// user-cancel result, broadcast as the app's WXPayEntryActivity would send it: action
// "pay.result.send" with the BaseResp bundle under "pay_result".
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String TAG = "WXAPI(stand-in)";

    /** The WeChat answer type of a pay request. */
    private static final int COMMAND_PAY_BY_WX = 5;

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean isWXAppInstalled() {
                return Boolean.parseBoolean(System.getProperty("wechat.installed"));
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return Boolean.parseBoolean(System.getProperty("wechat.supported"));
            }

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.i(TAG, "pay request appId=" + req.appId + " prepayId=" + req.prepayId + " (registered " + registeredAppId + ")");
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return COMMAND_PAY_BY_WX;
                    }

                    @Override
                    public boolean checkArgs() {
                        return true;
                    }
                };
                resp.errCode = BaseResp.ERR_USER_CANCEL;
                resp.errStr = "user canceled";
                resp.transaction = req.prepayId;
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                Intent intent = new Intent("pay.result.send");
                intent.setPackage(context.getPackageName());
                intent.putExtra("pay_result", bundle);
                context.sendBroadcast(intent);
                return true;
            }
        };
    }
}
