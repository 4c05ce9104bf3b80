// Stand-in for the WeChat SDK's BaseResp: the result fields of a WeChat answer and their Bundle
// form (toBundle/fromBundle use the same keys).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    /** WeChat result codes: 0 ok, -1 error, -2 canceled by the user. */
    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public abstract boolean checkArgs();

    /**
     * The WeChat SDK stores these under _wxapi_baseresp_ keys, plus the command type.
     */
    public void toBundle(Bundle bundle) {
        bundle.putInt("errCode", errCode);
        bundle.putString("errStr", errStr);
        bundle.putString("transaction", transaction);
        bundle.putString("openId", openId);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("errCode");
        errStr = bundle.getString("errStr");
        transaction = bundle.getString("transaction");
        openId = bundle.getString("openId");
    }
}
