/*
 * Starts a WeChat payment for a game item and reports the outcome to a listener as an integer
 * code: 1 for success, -1 for failure, -2 when a purchase restriction blocks the item, and -5 when
 * the restriction check itself fails. The constructor registers a receiver for the pay result
 * broadcast, and destroy should be called to unregister it. Two paths report results: the IGGWXPay
 * callback, and that receiver, which uses the listener stored by the most recent payInternal call.
 */
package com.syvitia.sdk.payment.general_iap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseRestriction;
import com.syvitia.sdk.payment.general.wxpay.IGGWXPay;

public class IGGWXPayment {
    private static final String TAG = "IGGWXPayment";
    private Activity activity;
    private BroadcastReceiver receiver;

    /**
     * Written by payInternal and read by the broadcast receiver, so a broadcast result goes to the
     * listener of the latest payment started; it is null until the first payment.
     */
    private IGGGeneralPayResultListener wxGeneralPayResultListener;

    public IGGWXPayment(Activity activity) {
        this.activity = activity;
        receiver = new WXPayResultBroadcastReceiver();
        IntentFilter filter = new IntentFilter("pay.result.send");
        // The result comes from this app's WeChat pay entry screen; the receiver is not exported from
        // API 33 on, and before that takes it only from senders holding this app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.activity.registerReceiver(receiver, filter, activity.getPackageName() + IGGWXPay.PAY_RESULT_PERMISSION_SUFFIX, null);
        }
    }

    /**
     * With a restriction, the processor checks the current account's purchase limit for this item
     * before paying; without one, payment starts at once.
     */
    public void pay(final IGGGameItem currentItem, final String wxAppId,final IGGPaymentPurchaseRestriction paymentPurchaseRestriction, final IGGGeneralPayResultListener listener) {
         if(paymentPurchaseRestriction != null) {
             IGGPaymentPurchaseRestrictionProcessor processor =
                     new IGGPaymentPurchaseRestrictionProcessor(IGGSDK.sharedInstance().getGameId(),
                             IGGAccountSession.currentSession.getIGGId(),
                             currentItem.getId(),
                             paymentPurchaseRestriction);
             processor.process(new IGGPaymentPurchaseRestrictionProcessor.IGGPaymentPurchaseRestrictionProcessResultListener() {
                 @Override
                 public void onFinished(int purchaseLimitation, IGGError iggError) {
                     // A failed check reports -5 and payment is never started.
                     if( iggError.isOccurred() ) {
                         listener.onFinish(-5);
                     }else {
                         // Only a limitation of 0 lets payment go ahead; any other value, for
                         // example 1, reports -2.
                         if(purchaseLimitation == 0) {
                             payInternal(currentItem, wxAppId,listener);
                         }else {
                             listener.onFinish(-2);
                         }
                     }
                 }
             });
         }else {
             payInternal(currentItem,wxAppId,listener);
         }
    }
    /**
     * The listener is stored before the IGGWXPay instance is created, so a broadcast arriving
     * during this payment finds it; each call builds a new IGGWXPay with the current session's IGG
     * id.
     */
    private  void payInternal(IGGGameItem currentItem, String wxAppId,final IGGGeneralPayResultListener listener){
        this.wxGeneralPayResultListener = listener;
       IGGWXPay mIGGWXPay = new IGGWXPay(activity, IGGAccountSession.currentSession.getIGGId(),wxAppId);
        mIGGWXPay.pay(currentItem, new IGGPayResultListener() {
            @Override
            public void onPayFinish(IGGError iggError, IGGPayResult result) {
                // A null listener skips both the toast and the report.
                if (listener != null) {
                    if (iggError.isNone()) {
                        Toast.makeText(activity, "pay ok", Toast.LENGTH_SHORT).show();
                        listener.onFinish(1);
                    } else {
                        Toast.makeText(activity, "pay error", Toast.LENGTH_SHORT).show();
                        listener.onFinish(-1);
                    }
                }
            }
        });

    }
    /**
     * Any exception from unregistering, such as when the receiver is no longer registered, is
     * printed and swallowed.
     */
    public void destroy() {
        try {
            activity.unregisterReceiver(receiver);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private class WXPayResultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The result is read from the "pay_result" bundle and logged; errCode 0 maps to 1 and
            // any other value maps to -1.
            Bundle bundle = intent.getBundleExtra("pay_result");
            IGGWXPay.WXPayResp resp = new IGGWXPay.WXPayResp();
            resp.fromBundle(bundle);
            Log.i(TAG, "errCode:" + resp.errCode + ",errStr:" + resp.errStr + ",transaction:" + resp.transaction + ",openId:" + resp.openId);
            if ( wxGeneralPayResultListener != null ) {
                if ( resp.errCode == 0 ) {
                    wxGeneralPayResultListener.onFinish(1);
                } else {
                    wxGeneralPayResultListener.onFinish(-1);
                }
            }
        }
    }
}
