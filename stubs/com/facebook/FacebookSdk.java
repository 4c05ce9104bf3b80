// Stand-in for the Facebook SDK's FacebookSdk: sdkInitialize only. The stand-in SDK has nothing
// to set up and makes no network calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
