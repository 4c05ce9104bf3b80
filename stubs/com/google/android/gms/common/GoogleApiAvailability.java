// Stand-in for Google Play services' GoogleApiAvailability: Play services count as available
// unless the system property standin.gms.available is "false".
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        if (Boolean.parseBoolean(System.getProperty("standin.gms.available", "true"))) {
            return ConnectionResult.SUCCESS;
        }
        return ConnectionResult.SERVICE_MISSING;
    }
}
