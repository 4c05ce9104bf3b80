// Stand-in for Google Play services' GooglePlayServicesAvailabilityException (play-services-auth):
// thrown by the GoogleAuthUtil stand-in when Play services count as unavailable.
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Unlike Play services, there is no getConnectionStatusCode here.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    public GooglePlayServicesAvailabilityException(String message, Intent intent) {
        super(message, intent);
    }
}
