// Stand-in for Google Play services' GooglePlayServicesUtil: the availability check answers as
// the GoogleApiAvailability stand-in does (system property standin.gms.available).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
