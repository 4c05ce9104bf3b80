// Stand-in for the Alipay SDK's PayTask (payV2). No Alipay app or server is reached. It is a
// billing stand-in and answers unpaid: every payment ends with resultStatus "6001" (canceled by
// the user). Like the real call it blocks, so it is called off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String TAG = "PayTask(stand-in)";

    public PayTask(Activity activity) {
    }

    /** Returns resultStatus, result and memo, as Alipay does. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Log.i(TAG, "pay " + orderInfo);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "user canceled");
        return result;
    }
}
