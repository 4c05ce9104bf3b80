// Stand-in for Google Play services' GooglePlayServicesRepairableException: only declared as
// thrown by the AdvertisingIdClient stand-in, so callers' catch clauses compile.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
