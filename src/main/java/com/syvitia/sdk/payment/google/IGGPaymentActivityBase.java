/*
 * Activity base that sends activity results to the payment's IAB helper while the payment is
 * available, so the purchase flow can handle its own results.
 */
package com.syvitia.sdk.payment.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class IGGPaymentActivityBase extends Activity {

    /**
     * Must be set by a subclass before any result arrives.
     */
    protected IGGPayment payment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payment.isAvailable()) {
            // Pass on the activity result to the helper for handling
            boolean bNormalResult = !payment.getIABHelper().handleActivityResult(requestCode, resultCode, data);

            if (bNormalResult) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        else {
            Log.d("onActivityResult", "onActivityResult");

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
