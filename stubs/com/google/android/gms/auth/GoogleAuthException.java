// Stand-in for Google Play services' GoogleAuthException (play-services-auth): a token request
// that failed for good; the GoogleAuthUtil stand-in throws it for an account not on the device.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
