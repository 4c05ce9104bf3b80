// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: only declared as
// thrown by the AdvertisingIdClient stand-in, so callers' catch clauses compile.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
