// Stand-in for Google Play services' ConnectionResult: only the status codes the availability
// stand-ins answer with.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    public static final int SERVICE_MISSING = 1;
}
