/*
 * Declares a wakeful push broadcast receiver whose onReceive is empty, so intents delivered to it
 * are not processed.
 */
package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class IGGGcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
